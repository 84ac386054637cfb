/*
 * Wraps the posts list of a timeline; its entries are JsonTimeLineInfo, not plain square posts.
 */
package com.mellaren.yihubang.main.net.json;

import java.util.List;

public class JsonTimeLineData {
	private List<JsonTimeLineInfo> posts;

	public List<JsonTimeLineInfo> getPosts() {
		return posts;
	}

	public void setPosts(List<JsonTimeLineInfo> posts) {
		this.posts = posts;
	}
}
