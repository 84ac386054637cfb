/*
 * Reacts to every broadcast it is registered for by handing the push message extra straight to
 * SharedPreferencesUtil. It keeps no state and does no counting of its own.
 */
package com.mellaren.yihubang.main.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mellaren.yihubang.applib.utils.SharedPreferencesUtil;

import cn.jpush.android.api.JPushInterface;

/**
 * JPush自定义消息的接收：消息内容是未读消息的类型（"like"、"reply"、"award"），记入未读数
 */
public class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// A broadcast without the message extra passes null on to saveReciverMessageNumber.
		SharedPreferencesUtil.saveReciverMessageNumber(intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
	}
}
