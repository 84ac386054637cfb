/*
 * Wraps a list of JsonChatUserInfo under friends; the explicit null matches the default.
 */
package com.mellaren.yihubang.main.net.json;

import java.util.List;

/**
 * 加载随机交友用户列表
 * 
 */
public class JsonShowFriends {
	private List<JsonChatUserInfo> friends = null;

	public List<JsonChatUserInfo> getFriends() {
		return friends;
	}

	public void setFriends(List<JsonChatUserInfo> friends) {
		this.friends = friends;
	}

	
	
}
