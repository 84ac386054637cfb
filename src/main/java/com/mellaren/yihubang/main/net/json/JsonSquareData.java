/*
 * Wraps the posts list of a square feed; it is null until setPosts is called.
 */
package com.mellaren.yihubang.main.net.json;

import java.util.List;

public class JsonSquareData {
	private List<JsonSquareInfo> posts;

	public List<JsonSquareInfo> getPosts() {
		return posts;
	}

	public void setPosts(List<JsonSquareInfo> posts) {
		this.posts = posts;
	}
}
