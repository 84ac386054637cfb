/*
 * Checks phone numbers, passwords and credit account numbers against fixed patterns, and reads
 * device and app details: the device id, the channel meta-data and the version name. init must run
 * once with any Context before getPhoneIMEI and getChannelName, which read the stored application
 * context and return an empty string until it is set. Every lookup turns a missing value or a
 * lookup failure into an empty string, so callers never get null from these getters.
 */
package com.mellaren.yihubang.main.util;

import java.util.regex.Pattern;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.mellaren.yihubang.applib.utils.SharedPreferencesUtil;

/**
 * 字符串校验与手机、应用信息
 */
public class StringUtil {

	/** 友盟渠道名在AndroidManifest.xml中的meta-data名 */
	private static final String CHANNEL_KEY = "UMENG_CHANNEL";

	/** 手机号:1开头的11位数字 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
	/** 密码:6-16位数字或字母 */
	private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,16}$");
	/** 学分账号:数字,末位可为X(身份证号) */
	private static final Pattern CREDITS_NUM = Pattern.compile("^\\d+[Xx]?$");

	/**
	 * Application context set by init; null until then, which the two context-free getters check
	 * first.
	 */
	private static Context mContext;

	/**
	 * 应用启动时调用(DemoApplication.onCreate),getPhoneIMEI/getChannelName要用到Context
	 */
	public static void init(Context context) {
		mContext = context.getApplicationContext();
	}

	/**
	 * 手机唯一标识(IMEI),取不到时用ANDROID_ID;init之前为空串
	 */
	public static String getPhoneIMEI() {
		if (mContext == null) {
			return "";
		}
		String id = null;
		// Without the phone-state permission getDeviceId throws a SecurityException, a
		// RuntimeException, so that case falls through to ANDROID_ID.
		try {
			TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			id = tm == null ? null : tm.getDeviceId();
		} catch (RuntimeException e) {
			// 没有读取手机状态的权限
		}
		// Both a null and an empty device id fall back to ANDROID_ID.
		if (TextUtils.isEmpty(id)) {
			id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		// Settings.Secure.getString can return null, so a final null is mapped to an empty string.
		return id == null ? "" : id;
	}

	/**
	 * 渠道名(meta-data UMENG_CHANNEL);没有或init之前为空串
	 */
	public static String getChannelName() {
		if (mContext == null) {
			return "";
		}
		try {
			ApplicationInfo info = mContext.getPackageManager().getApplicationInfo(
					mContext.getPackageName(), PackageManager.GET_META_DATA);
			// get is used rather than getString because a numeric manifest value is stored as a
			// number; String.valueOf turns 1001 into "1001".
			if (info.metaData != null && info.metaData.get(CHANNEL_KEY) != null) {
				return String.valueOf(info.metaData.get(CHANNEL_KEY));
			}
		} catch (PackageManager.NameNotFoundException e) {
			// 不会发生:自己的包
		}
		return "";
	}

	/**
	 * 应用版本名(versionName)
	 */
	public static String getAppVersion(Context context) {
		try {
			String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			// versionName is null when the manifest sets none, so it is mapped to an empty string,
			// as in the not-found case.
			return version == null ? "" : version;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * 字数,每个字符算1个(与输入框的字数上限一致);null为0
	 */
	public static double getLength(String s) {
		// length() counts UTF-16 units, so "abc" gives 3.0 and a character outside the basic plane
		// adds 2.0.
		return s == null ? 0 : s.length();
	}

	public static boolean isPassWord(String password) {
		// Null is rejected before matching; "abc123" passes, while "abc12" (5 chars) and "abc_123"
		// fail.
		return password != null && PASSWORD.matcher(password).matches();
	}

	public static boolean isPhoneNumberRight(String phoneNumber) {
		// matches() covers the whole string, so "13812345678" passes, while "12812345678" (second
		// digit 2) and any 12-digit number fail.
		return phoneNumber != null && PHONE.matcher(phoneNumber).matches();
	}

	public static boolean isCreditsNum(String creditsNum) {
		// One or more digits with an optional final X or x: "12345X" passes, while "" and "X"
		// alone fail.
		return creditsNum != null && CREDITS_NUM.matcher(creditsNum).matches();
	}

	/**
	 * 是否未登录(没有有效的token)
	 */
	public static boolean isTokenEmpty() {
		// A null token and an empty stored token both count as logged out.
		return TextUtils.isEmpty(SharedPreferencesUtil.getUserToken());
	}
}
