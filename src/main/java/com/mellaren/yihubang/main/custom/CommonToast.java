/*
 * Shows a short Android toast, and returns silently without showing anything when the Context is
 * null. showShortToast is a plain alias for shortToast.
 */
package com.mellaren.yihubang.main.custom;

import android.content.Context;
import android.widget.Toast;

/**
 * 短提示
 */
public class CommonToast {

	public static void shortToast(Context context, String text) {
		if (context == null) {
			return;
		}
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showShortToast(Context context, String text) {
		shortToast(context, text);
	}
}
