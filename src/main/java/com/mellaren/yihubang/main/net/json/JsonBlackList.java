/*
 * Holds a list of JsonChatUserInfo entries under blacks; the list stays null until setBlacks is
 * called.
 */
package com.mellaren.yihubang.main.net.json;

import java.util.List;

/**
 * 黑名单实体类
 * 
 */
public class JsonBlackList {

	private List<JsonChatUserInfo> blacks;

	public List<JsonChatUserInfo> getBlacks() {
		return blacks;
	}

	public void setBlacks(List<JsonChatUserInfo> blacks) {
		this.blacks = blacks;
	}
	
	
}
