/*
 * Wraps a list of JsonChatUserInfo under newFriends, starting null until setNewFriends assigns it.
 */
package com.mellaren.yihubang.main.net.json;

import java.util.List;

public class JsonRandomFriends {
	private List<JsonChatUserInfo> newFriends = null;

	public List<JsonChatUserInfo> getNewFriends() {
		return newFriends;
	}

	public void setNewFriends(List<JsonChatUserInfo> newFriends) {
		this.newFriends = newFriends;
	}
	
	
}
