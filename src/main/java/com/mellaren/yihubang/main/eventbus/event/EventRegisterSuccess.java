/*
 * Carries one phone number string, which is set only in the constructor and cannot change
 * afterwards because there is no setter.
 */
package com.mellaren.yihubang.main.eventbus.event;

/**
 * 注册成功,带注册的手机号
 */
public class EventRegisterSuccess {

	private String phoneNumber;

	public EventRegisterSuccess(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}
}
