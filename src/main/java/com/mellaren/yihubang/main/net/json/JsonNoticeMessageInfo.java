/*
 * Data holder for one notice. It holds who acted (username, nickname, photo), when and what they
 * wrote, the related post through post_id, pic and postContent, and the myContent and myNickname
 * pair. There are only accessors and no logic.
 */
package com.mellaren.yihubang.main.net.json;

public class JsonNoticeMessageInfo {
	/**
	 * id and post_id are separate ints, and both default to 0 when unset.
	 */
	private int id;
	private int post_id;
	private String username;
	private String nickname;
	/**
	 * The avatar-like field here is named photo, while the other beans use url.
	 */
	private String photo;
	private String time;
	private String content;
	private String pic;
	private String postContent;
	/**
	 * myContent and myNickname are plain strings set independently of the other fields.
	 */
	private String myContent;
	private String myNickname;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPost_id() {
		return post_id;
	}

	public void setPost_id(int post_id) {
		this.post_id = post_id;
	}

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

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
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

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getPostContent() {
		return postContent;
	}

	public void setPostContent(String postContent) {
		this.postContent = postContent;
	}

	public String getMyContent() {
		return myContent;
	}

	public void setMyContent(String myContent) {
		this.myContent = myContent;
	}

	public String getMyNickname() {
		return myNickname;
	}

	public void setMyNickname(String myNickname) {
		this.myNickname = myNickname;
	}
}
