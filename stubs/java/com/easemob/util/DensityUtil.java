/*
 * Stand-in for the EaseMob chat SDK's com.easemob.util.DensityUtil, which no package registry
 * serves: dp to pixels on the device's screen density.
 */
package com.easemob.util;

import android.content.Context;

public class DensityUtil {

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
