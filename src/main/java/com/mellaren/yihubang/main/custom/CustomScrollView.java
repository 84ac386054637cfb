/*
 * Scroll view with its vertical scroll bar hidden that hides the soft keyboard through InputUtil
 * on each touch event it handles, such as a drag.
 */
package com.mellaren.yihubang.main.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.mellaren.yihubang.main.util.InputUtil;

public class CustomScrollView extends ScrollView {
	
	/**
	 * Kept only to pass to InputUtil.
	 */
	private Context mContext = null;

	public CustomScrollView(Context context) {
		super(context);
		mContext = context;
		setVerticalScrollBarEnabled(false);		// 隐藏竖变的滚动条
	}

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVerticalScrollBarEnabled(false);		// 隐藏竖变的滚动条
		mContext = context;
	}

	public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setVerticalScrollBarEnabled(false);		// 隐藏竖变的滚动条
		mContext = context;
	}
	
	/**
	 * The keyboard is hidden before ScrollView handles the event, so scrolling itself is
	 * unchanged.
	 */
	public boolean onTouchEvent(MotionEvent ev) {
		
		//***************** 拖动ScrollView时隐藏输入法  **************
		InputUtil.hideInput(mContext, this);
		
		return super.onTouchEvent(ev);
	}

}
