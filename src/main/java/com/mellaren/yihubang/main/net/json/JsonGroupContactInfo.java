/*
 * Serializable member entry of a group (username, nickName, url, sex), so it can travel inside a
 * serialized JsonGroupDetaiInfo.
 */
package com.mellaren.yihubang.main.net.json;

import java.io.Serializable;

public class JsonGroupContactInfo implements Serializable {
	/**
	 * A fixed serialVersionUID keeps instances serialized earlier readable after compatible
	 * changes.
	 */
	private static final long serialVersionUID = 1L;
	private String username;
	/**
	 * nickName uses a capital N, unlike the nickname fields of the other beans, and its accessors
	 * follow that spelling.
	 */
	private String nickName;
	private String url;
	private int sex;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}
}
