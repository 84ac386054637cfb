/*
 * Carries one int code on the bus. Nothing here checks the code against the two documented values.
 */
package com.mellaren.yihubang.main.eventbus.event;

/**
 * 登录状态变化:0 登录页面返回后,1 退出登录
 */
public class EventLogin {

	private int code;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}
}
