/*
 * Defines 1001 as the code for messages sent to the main activity.
 */
package com.mellaren.yihubang.main.util;

public class HandMessageWhat {

	/**
	 * 发送给Mainactivity的消息宏
	 */
	public static final int MESSAGE_TO_MAINACTIVITY = 1001;

}
