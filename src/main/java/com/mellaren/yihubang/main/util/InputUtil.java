/*
 * Shows or hides the soft keyboard through InputMethodManager. toggleInput flips its current
 * state. Both hide methods do the same thing: they hide it for the window holding the given view,
 * and flag 0 hides it however it was shown.
 */
package com.mellaren.yihubang.main.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class InputUtil {
	
	public static void toggleInput(Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0,  
		InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public static void hideInputHidden(Context context, View mEditText) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0); // 强制隐藏键盘
	}
	public static void hideInput(Context context, View mEditText) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0); // 强制隐藏键盘
	}

}
