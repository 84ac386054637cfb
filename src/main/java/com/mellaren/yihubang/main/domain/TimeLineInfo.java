/*
 * Holds a timeline entry: two time strings, content text and a list of strings named urls. getUrls
 * returns the stored list itself, and that list stays null until setUrls is called.
 */
package com.mellaren.yihubang.main.domain;

import java.util.List;

public class TimeLineInfo {
	private String time;
	private String historyTime;
	private String content;
	private List<String> urls;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getHistoryTime() {
		return historyTime;
	}

	public void setHistoryTime(String historyTime) {
		this.historyTime = historyTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<String> getUrls() {
		return urls;
	}

	public void setUrls(List<String> urls) {
		this.urls = urls;
	}
}
