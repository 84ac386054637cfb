/*
 * Relative layout that toggles the soft keyboard through InputUtil whenever it handles a touch
 * event itself. It then tells an optional listener, and the default handling runs last.
 */
package com.mellaren.yihubang.main.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.mellaren.yihubang.main.util.InputUtil;

public class CustomRelativeLayout extends RelativeLayout {

	private Context mContext = null;
	private OnTouchViewEventListener mListener = null;

	public CustomRelativeLayout(Context context) {
		super(context);
		mContext = context;
	}

	public CustomRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public CustomRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	/**
	 * Runs only for events that no child consumed. The keyboard toggle comes before the listener,
	 * and the return value still comes from RelativeLayout.
	 */
	public boolean onTouchEvent(MotionEvent event) {

		// ******************************* 监听到整个View点中事件后,切换输入法 **********************************
		InputUtil.toggleInput(mContext);
		if(mListener != null){
			mListener.touchView();
		}

		return super.onTouchEvent(event);
	}

	/**
	 * 设置触屏监听器
	 * @param listener 触屏监听器
	 */
	public void setOnTouchViewEventListener(OnTouchViewEventListener listener){
		mListener = listener;
	}

	public interface OnTouchViewEventListener {
		void touchView();
	}
}
