package com.mellaren.yihubang;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mellaren.yihubang.applib.utils.RegisterUserEntity;
import com.mellaren.yihubang.applib.utils.SharedPreferencesUtil;

import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/**
 * Test helper: the stand-in REST server in-process on a free loopback port, with the app's
 * setting (system property standin.server) pointed at it. start() in @Before gives fresh state.
 */
public class TestServer {

	private static StandInServer current;

	/** Stops any earlier server, starts a fresh one, sets the setting and returns its base URL. */
	public static String start() throws Exception {
		// Stopping first means a test that skipped tearDown cannot leave a second server or a
		// stale URL behind.
		stop();
		// Passing 0 for the port lets a free port be chosen, so the URL must be read back through
		// baseUrl.
		current = StandInServer.start(0, "stubs/server-data.json");
		System.setProperty(StandInServer.SETTING, current.baseUrl());
		return current.baseUrl();
	}

	public static void stop() {
		if (current != null) {
			current.stop();
			current = null;
		}
		System.clearProperty(StandInServer.SETTING);
	}

	public static StandInServer server() {
		return current;
	}

	/**
	 * Logs the app in as the user with this phone (made with password "123456" if missing): saves
	 * the user and token as LoginAgainActivity does after a login. Returns the login "user" object.
	 */
	public static JSONObject login(String phone) {
		JSONObject user = current.loginUser(phone);
		if (user == null) {
			// A missing user is created with password 123456 and no nickname.
			user = current.addUser(phone, "123456", null);
		}
		RegisterUserEntity entity = JSON.parseObject(user.toJSONString(), RegisterUserEntity.class);
		// Preferences are initialised on the Robolectric application first, so the saves below
		// have a store even before any activity has run.
		SharedPreferencesUtil.initSharedPreferences(RuntimeEnvironment.getApplication());
		SharedPreferencesUtil.saveToken(entity.getAccess_token(), entity.getExpires_at());
		SharedPreferencesUtil.saveUserInfo(entity);
		return user;
	}
}
