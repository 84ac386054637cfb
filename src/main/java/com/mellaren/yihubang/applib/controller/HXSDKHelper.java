/*
 * Keeps one shared helper that starts the Easemob chat SDK and copies the saved sound and vibrate
 * choices into its chat options. onInit must run before getModel, which returns null until then;
 * DemoApplication.onCreate calls it once at startup.
 */
package com.mellaren.yihubang.applib.controller;

import android.content.Context;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.mellaren.yihubang.applib.model.HXSDKModel;

/**
 * 环信 SDK 初始化，以及保存在本地的提醒设置
 */
public class HXSDKHelper {
	/**
	 * Created when the class loads, so getInstance never returns null.
	 */
	private static HXSDKHelper instance = new HXSDKHelper();

	private HXSDKModel hxModel = null;

	private HXSDKHelper() {
	}

	public static HXSDKHelper getInstance() {
		return instance;
	}

	/**
	 * 初始化环信 SDK，并把保存的声音、振动设置交给它
	 */
	public synchronized void onInit(Context context) {
		// The model is built first because its saved settings are read right after the SDK starts.
		hxModel = new HXSDKModel(context);
		EMChat.getInstance().init(context);
		// Only the state at startup is pushed here; the HXSDKModel setters only save, and nothing
		// in this class copies later changes into these options.
		EMChatOptions options = EMChatManager.getInstance().getChatOptions();
		options.setNoticeBySound(hxModel.getSettingMsgSound());
		options.setNoticedByVibrate(hxModel.getSettingMsgVibrate());
	}

	public HXSDKModel getModel() {
		return hxModel;
	}
}
