/*
 * Data holder for one comment, carrying its author's display data (nickname, url, sex), its time,
 * its text and kind, with no logic beyond accessors.
 */
package com.mellaren.yihubang.main.net.json;

/**
 * A comment; kind is "send" for a comment on the post, "reply" for an answer to replyNickname.
 */
public class JsonCommentInfo {
	private int id;
	/**
	 * The user_id name keeps snake_case, and its accessors follow it as getUser_id and setUser_id.
	 */
	private int user_id;
	private String nickname;
	private String url;
	private int sex;
	/**
	 * time is kept as text and not parsed into a date here.
	 */
	private String time;
	private String content;
	/**
	 * kind is a plain string; nothing here checks it against send or reply.
	 */
	private String kind;
	private String replyNickname;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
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

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getKind() {
		return kind;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public String getReplyNickname() {
		return replyNickname;
	}

	public void setReplyNickname(String replyNickname) {
		this.replyNickname = replyNickname;
	}
}
