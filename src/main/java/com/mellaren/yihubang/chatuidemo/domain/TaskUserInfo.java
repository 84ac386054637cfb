/*
 * Plain holder for a phone number and a name. Each getter returns what its setter stored, or null
 * if it was never set.
 */
package com.mellaren.yihubang.chatuidemo.domain;

/**
 * 值班组员：手机号和姓名（taskuser 表的一行）
 */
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
