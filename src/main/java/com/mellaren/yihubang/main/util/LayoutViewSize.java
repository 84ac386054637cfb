/*
 * Makes an ImageView a square of the given pixel size, creating layout params if the view has none
 * yet.
 */
package com.mellaren.yihubang.main.util;

import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 设置图片控件的大小
 */
public class LayoutViewSize {

	/**
	 * 宽高都设为width(正方形)
	 */
	public static void layoutViewSize(int width, ImageView imageView) {
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(width, width);
		}
		params.width = width;
		params.height = width;
		imageView.setLayoutParams(params);
	}
}
