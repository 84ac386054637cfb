/*
 * Pairs one JsonMessagePost with a list of JsonCommentInfo entries; both fields stay null until
 * their setters run.
 */
package com.mellaren.yihubang.main.net.json;

import java.util.List;

public class JsonMessageComment {
	private JsonMessagePost post;
	private List<JsonCommentInfo> comments;

	public JsonMessagePost getPost() {
		return post;
	}

	public void setPost(JsonMessagePost post) {
		this.post = post;
	}

	public List<JsonCommentInfo> getComments() {
		return comments;
	}

	public void setComments(List<JsonCommentInfo> comments) {
		this.comments = comments;
	}

}
