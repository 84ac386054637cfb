/*
 * Writes a debug log line; a null message is logged as the text "null".
 */
package com.mellaren.yihubang.main.util;

import android.util.Log;

/**
 * 日志
 */
public class MyLog {

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
