/*
 * Holds a username and an integer state for an add-friend entry. It has an empty constructor and
 * one that sets both fields, and nothing here limits the state's values.
 */
package com.mellaren.yihubang.main.domain;

public class AddFriendInfo {
	private String username;
	private int state;

	public AddFriendInfo() {
	}

	public AddFriendInfo(String username, int state) {
		this.username = username;
		this.state = state;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
