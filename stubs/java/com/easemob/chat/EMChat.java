/*
 * Stand-in for the EaseMob chat SDK's com.easemob.chat.EMChat, which no package registry serves.
 * init keeps the application context, which the stand-in uses to announce received messages by
 * broadcasts.
 */
package com.easemob.chat;

import android.content.Context;

public class EMChat {

	private static final EMChat INSTANCE = new EMChat();

	private Context appContext;

	private EMChat() {
	}

	public static EMChat getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	Context getAppContext() {
		return appContext;
	}
}
