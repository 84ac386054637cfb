/*
 * Stand-in for the Umeng analytics SDK's MobclickAgent (com.umeng.analytics), which no package
 * registry serves. Only the calls the app makes; events are written to the log and sent nowhere.
 */
package com.umeng.analytics;

import java.util.Map;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	public static void onEvent(Context context, String eventId) {
		Log.d(TAG, "event " + eventId);
	}

	public static void onEvent(Context context, String eventId, Map<String, String> map) {
		Log.d(TAG, "event " + eventId + " " + map);
	}
}
