/*
 * Pairs another user's profile with a pics array of strings; each is null until set.
 */
package com.mellaren.yihubang.main.net.json;

public class JsonUserOtherData {
	private JsonUserOtherInfo user;
	private String[] pics;

	public JsonUserOtherInfo getUser() {
		return user;
	}

	public void setUser(JsonUserOtherInfo user) {
		this.user = user;
	}

	public String[] getPics() {
		return pics;
	}

	public void setPics(String[] pics) {
		this.pics = pics;
	}
}
