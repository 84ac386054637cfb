/*
 * Data holder for one listed user, with a getter and setter per field and no other logic. added is
 * a primitive boolean, so every new instance starts as false until setAdded(true) is called.
 */
package com.mellaren.yihubang.main.net.json;

/**
 * A user as the server lists it; added is set on this side once a friend request was sent.
 */
public class JsonChatUserInfo {
	private String username;
	private String nickname;
	private String url;
	/**
	 * This is an int code; MyInfoActivity renders 1 as 男 and any other value as 女.
	 */
	private int sex;
	private String introduce;
	private boolean added;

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

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public boolean isAdded() {
		return added;
	}

	public void setAdded(boolean added) {
		this.added = added;
	}
}
