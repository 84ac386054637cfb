/*
 * Plain holder pairing a phone number with a user name. It has the same shape as
 * chatuidemo.domain.TaskUserInfo but is a separate type.
 */
package com.mellaren.yihubang.chat.domain;

public class TaskUserInfo {
	private String phoneNumber;
	private String userName;

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
