/*
 * Gives the screen width in pixels without a Context argument, reading the application context
 * stored by init or, before init, the system resources.
 */
package com.mellaren.yihubang.main.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * 屏幕尺寸,不需要Context;应用启动时init(DemoApplication.onCreate)
 */
public class ScreenSize {

	private static Context mContext;

	public static void init(Context context) {
		// Storing the application context rather than the one passed in keeps the static field
		// from holding an Activity.
		mContext = context.getApplicationContext();
	}

	/**
	 * 屏幕宽度(px);init之前取系统的屏幕宽度
	 */
	public static int getWidth() {
		Resources resources = mContext != null ? mContext.getResources() : Resources.getSystem();
		return resources.getDisplayMetrics().widthPixels;
	}
}
