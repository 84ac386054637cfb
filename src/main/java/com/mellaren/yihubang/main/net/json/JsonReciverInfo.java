/*
 * Holds a single JsonSendContent under post.
 */
package com.mellaren.yihubang.main.net.json;

public class JsonReciverInfo {
	private JsonSendContent post;

	public JsonSendContent getPost() {
		return post;
	}

	public void setPost(JsonSendContent post) {
		this.post = post;
	}
	
	
}
