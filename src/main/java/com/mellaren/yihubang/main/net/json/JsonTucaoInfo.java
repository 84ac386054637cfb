/*
 * Adds only oldContent to JsonSquareInfo; the two texts are set independently, and nothing here
 * derives one from the other.
 */
package com.mellaren.yihubang.main.net.json;

/**
 * A post of the throw feed: the square post's fields, where content is the masked text and
 * oldContent the real one.
 */
public class JsonTucaoInfo extends JsonSquareInfo {
	private static final long serialVersionUID = 1L;
	private String oldContent;

	public String getOldContent() {
		return oldContent;
	}

	public void setOldContent(String oldContent) {
		this.oldContent = oldContent;
	}
}
