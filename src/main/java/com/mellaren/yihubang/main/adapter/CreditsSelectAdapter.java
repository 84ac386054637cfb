/*
 * Reuses WeekSelectAdapter unchanged, so the rows, the highlighting and setSelectPosition all
 * behave exactly as in the week picker.
 */
package com.mellaren.yihubang.main.adapter;

import android.content.Context;

import java.util.List;

/**
 * 学分卡号选择弹窗的适配器,与选择周的弹窗相同
 */
public class CreditsSelectAdapter extends WeekSelectAdapter {

	public CreditsSelectAdapter(Context context, List<String> list) {
		super(context, list);
	}
}
