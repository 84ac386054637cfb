/*
 * Checks for a stored user token. When the token is null or empty, it launches LoginAgainActivity
 * for a result with the given request code and returns false, so the context must be an Activity.
 */
package com.mellaren.yihubang.main.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mellaren.yihubang.applib.utils.SharedPreferencesUtil;
import com.mellaren.yihubang.main.me.LoginAgainActivity;

public class LoginUitl {
	/**
	 * 判断是否登录
	 */
	public static boolean isLogin(Context context, int code) {
		boolean isLogin = false;
		String token = SharedPreferencesUtil.getUserToken();
			if (TextUtils.isEmpty(token)) {
			Intent intent = new Intent(context,LoginAgainActivity.class);
			((Activity) context).startActivityForResult(intent, code);
		} else {
			isLogin = true;

		}

		return isLogin;
	}
}
