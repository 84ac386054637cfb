/*
 * Extends JsonSquareInfo with two strings. Although it shares the oldContent name with
 * JsonTucaoInfo, the two are unrelated siblings, so neither can be cast to the other.
 */
package com.mellaren.yihubang.main.net.json;

/**
 * One post of a user's timeline (11011): the square post's fields, the time it is listed under, and
 * for a throw post its real text.
 */
public class JsonTimeLineInfo extends JsonSquareInfo {
	private static final long serialVersionUID = 1L;
	private String historyTime;
	private String oldContent;

	public String getHistoryTime() {
		return historyTime;
	}

	public void setHistoryTime(String historyTime) {
		this.historyTime = historyTime;
	}

	public String getOldContent() {
		return oldContent;
	}

	public void setOldContent(String oldContent) {
		this.oldContent = oldContent;
	}
}
