/*
 * Holds a single username with a getter and setter.
 */
package com.mellaren.yihubang.applib.utils;

public class UserInfo {
	private String username;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
