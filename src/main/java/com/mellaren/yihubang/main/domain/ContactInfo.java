/*
 * Holds a contact's user id, nickname and icon path as strings, each with a plain getter and
 * setter. There are no checks or defaults, so unset fields stay null.
 */
package com.mellaren.yihubang.main.domain;

public class ContactInfo {
	private String userId;
	private String nickName;
	private String userIconPath;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserIconPath() {
		return userIconPath;
	}

	public void setUserIconPath(String userIconPath) {
		this.userIconPath = userIconPath;
	}
}
