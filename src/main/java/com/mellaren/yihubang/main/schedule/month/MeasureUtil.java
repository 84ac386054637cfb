/*
 * Converts a dp length to whole pixels by screen density, rounding half up: 3dp at 1.5 gives 5.
 */
package com.mellaren.yihubang.main.schedule.month;

import android.content.Context;

/**
 * dp 转 px
 */
public class MeasureUtil {

	public static int dp2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
