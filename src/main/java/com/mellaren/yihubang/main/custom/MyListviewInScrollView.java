/*
 * Measures a ListView at the full height of all its rows, so inside a ScrollView it shows every
 * item instead of scrolling on its own.
 */
package com.mellaren.yihubang.main.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 放在ScrollView中的ListView,高度展开到全部条目
 */
public class MyListviewInScrollView extends ListView {

	public MyListviewInScrollView(Context context) {
		super(context);
	}

	public MyListviewInScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyListviewInScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps the mode in the top two bits, so the largest size it can carry is
		// Integer.MAX_VALUE >> 2. An AT_MOST spec with that bound lets ListView measure every
		// child and report their summed height.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
