/*
 * Wraps a list of JsonChatUserInfo under users; the explicit null is the same value Java would
 * give by default.
 */
package com.mellaren.yihubang.main.net.json;

import java.util.List;

/**
 * 随机交友更新检测实体
 * 
 */
public class JsonRandomFriendCheck {
	private List<JsonChatUserInfo> users = null;

	public List<JsonChatUserInfo> getUsers() {
		return users;
	}

	public void setUsers(List<JsonChatUserInfo> users) {
		this.users = users;
	}

	
	
}
