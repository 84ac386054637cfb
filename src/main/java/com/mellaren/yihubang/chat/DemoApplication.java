/*
 * Application entry point. onCreate sets up the preference helper, the string and screen-size
 * helpers, the image loader, the chat SDK and the push service, and keeps a static reference so
 * other code can reach the running app. It also caches the current chat username and the contact
 * map. Both are filled lazily from saved data on first read after a restart, and the setters can
 * replace them after login.
 */
package com.mellaren.yihubang.chat;

import android.app.Application;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.mellaren.yihubang.applib.controller.HXSDKHelper;
import com.mellaren.yihubang.applib.utils.SharedPreferencesUtil;
import com.mellaren.yihubang.chat.db.UserDao;
import com.mellaren.yihubang.chat.domain.User;
import com.mellaren.yihubang.main.util.ImageCache;
import com.mellaren.yihubang.main.util.ScreenSize;
import com.mellaren.yihubang.main.util.StringUtil;

import java.util.Map;

/**
 * 应用入口：初始化偏好设置、图片加载、环信、极光推送；保存当前聊天账号和好友列表
 */
public class DemoApplication extends Application {
	/**
	 * Set in onCreate, so getInstance returns null before the application has been created.
	 */
	private static DemoApplication instance = null;

	private String userName = null;
	private String password = null;
	/**
	 * 好友列表，键为 "yhb..." 用户名及 "item_..." 固定项；未登录时为 null
	 */
	private Map<String, User> contactList = null;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Runs first because getContactList and getUserName read from SharedPreferencesUtil.
		SharedPreferencesUtil.initSharedPreferences(this);
		StringUtil.init(this);
		ScreenSize.init(this);
		ImageCache.getInstance(this).initImageLoader(this);
		// Starts the chat SDK before any activity can call EMChatManager.
		HXSDKHelper.getInstance().onInit(this);
		JPushInterface.init(this);
	}

	public static DemoApplication getInstance() {
		return instance;
	}

	/**
	 * 重启后第一次读取时，已登录用户的好友列表从本地数据库读回
	 */
	public Map<String, User> getContactList() {
		// Loads only while nothing is cached and a token is saved. With no token the method keeps
		// returning null. Once a map is cached, even an empty one, the database is not read again
		// until setContactList replaces it.
		if (contactList == null && !TextUtils.isEmpty(SharedPreferencesUtil.getUserToken())) {
			contactList = new UserDao(this).getContactList();
		}
		return contactList;
	}

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}

	/**
	 * 当前聊天账号；重启后取登录时保存的用户名
	 */
	public String getUserName() {
		// A null saved name leaves userName null, so the next call tries again; setUserName(null)
		// also forces a fresh read.
		if (userName == null) {
			userName = SharedPreferencesUtil.getUserName();
		}
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
