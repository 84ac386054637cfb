/*
 * Wraps the comments array of a comment list; it is null until setComments is called.
 */
package com.mellaren.yihubang.main.net.json;

public class JsonCommentData {
	private JsonCommentInfo[] comments;

	public JsonCommentInfo[] getComments() {
		return comments;
	}

	public void setComments(JsonCommentInfo[] comments) {
		this.comments = comments;
	}
}
