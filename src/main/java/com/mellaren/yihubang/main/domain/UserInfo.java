/*
 * Holds a user's username, nickname and url string, each through a plain getter and setter.
 * Nothing is checked, and unset fields stay null.
 */
package com.mellaren.yihubang.main.domain;

public class UserInfo {
	private String username;
	private String nickname;
	private String url;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
