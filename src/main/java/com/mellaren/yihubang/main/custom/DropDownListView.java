/*
 * Adds nothing to ListView beyond its two standard constructors. It also declares
 * OnDropDownListener, a one-method callback interface whose method takes no arguments.
 */
package com.mellaren.yihubang.main.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 下拉刷新的ListView，下拉时通知OnDropDownListener
 */
public class DropDownListView extends ListView {

	public DropDownListView(Context context) {
		super(context);
	}

	public DropDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface OnDropDownListener {
		void onDropDown();
	}
}
