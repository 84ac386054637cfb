/*
 * Mutable contact record with no logic of its own. UserDao writes and reads username, nick,
 * nickName and userIcon and keys its map by username. header is not among the stored columns, so a
 * User loaded from UserDao has header null until something sets it.
 */
package com.mellaren.yihubang.chat.domain;

/**
 * A contact: username ("yhb..." or an "item_..." entry), nickname, display nick, avatar URL and the index letter.
 */
public class User {
	private String username;
	private String nickName;
	private String nick;
	private String userIcon;
	private String header;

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

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}
}
