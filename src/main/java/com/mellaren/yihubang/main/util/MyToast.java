/*
 * Shows a short toast by passing the context and text straight to CommonToast.
 */
package com.mellaren.yihubang.main.util;

import android.content.Context;

import com.mellaren.yihubang.main.custom.CommonToast;

/**
 * 短提示
 */
public class MyToast {

	public static void shortToast(Context context, String text) {
		CommonToast.shortToast(context, text);
	}
}
