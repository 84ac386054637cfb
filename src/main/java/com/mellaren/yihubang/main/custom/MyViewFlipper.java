/*
 * A ViewFlipper that stores an image count through setImageSize. Its showNext does nothing while
 * the flipper has no child views.
 */
package com.mellaren.yihubang.main.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * 轮播图的ViewFlipper，记住轮播图片的数量
 */
public class MyViewFlipper extends ViewFlipper {

	private int mImageSize = 0;

	public MyViewFlipper(Context context) {
		super(context);
	}

	public MyViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageSize(int size) {
		mImageSize = size;
	}

	/**
	 * 没有子View时不翻页（广场的轮播节拍在图片放进广告页之前就开始了）
	 */
	@Override
	public void showNext() {
		if (getChildCount() > 0) {
			super.showNext();
		}
	}
}
