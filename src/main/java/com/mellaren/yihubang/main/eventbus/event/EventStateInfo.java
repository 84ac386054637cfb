/*
 * A bus event holding a post id, a like flag, a comment count and a style string, with plain
 * accessors. Nothing restricts style to the documented values.
 */
package com.mellaren.yihubang.main.eventbus.event;

/**
 * 帖子的赞和评论数变化;style为"square"、"throw"或"special"
 */
public class EventStateInfo {

	private int id;
	private boolean likeState;
	private int commentSize;
	private String style;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean isLikeState() {
		return likeState;
	}

	public void setLikeState(boolean likeState) {
		this.likeState = likeState;
	}

	public int getCommentSize() {
		return commentSize;
	}

	public void setCommentSize(int commentSize) {
		this.commentSize = commentSize;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}
}
