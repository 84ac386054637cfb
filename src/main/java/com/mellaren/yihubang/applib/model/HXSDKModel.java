/*
 * Stores the chat sound and vibrate switches as booleans in a private preferences file, so they
 * survive restarts. Every getter and setter opens the file afresh through getPreferences. Both
 * switches read true until they are first saved.
 */
package com.mellaren.yihubang.applib.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 聊天提醒设置（声音、振动），保存在偏好设置中，重启后仍然有效
 */
public class HXSDKModel {
	private static final String PREF_NAME = "hxsdk_model";
	private static final String KEY_MSG_SOUND = "setting_msg_sound";
	private static final String KEY_MSG_VIBRATE = "setting_msg_vibrate";

	private Context mContext = null;

	/**
	 * Keeps the application context rather than the caller's, so holding this model in the
	 * long-lived helper does not keep an activity alive.
	 */
	public HXSDKModel(Context context) {
		mContext = context.getApplicationContext();
	}

	private SharedPreferences getPreferences() {
		return mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public void setSettingMsgSound(boolean enabled) {
		// commit writes synchronously, so a getter called straight after sees the new value.
		getPreferences().edit().putBoolean(KEY_MSG_SOUND, enabled).commit();
	}

	public boolean getSettingMsgSound() {
		// true is the default while the key was never written, so a fresh install has sound on.
		return getPreferences().getBoolean(KEY_MSG_SOUND, true);
	}

	public void setSettingMsgVibrate(boolean enabled) {
		getPreferences().edit().putBoolean(KEY_MSG_VIBRATE, enabled).commit();
	}

	public boolean getSettingMsgVibrate() {
		return getPreferences().getBoolean(KEY_MSG_VIBRATE, true);
	}
}
