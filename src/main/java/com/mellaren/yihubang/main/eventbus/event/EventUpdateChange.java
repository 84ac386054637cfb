/*
 * Immutable event holding an edit code and its new text, set once in the constructor and only read
 * afterwards.
 */
package com.mellaren.yihubang.main.eventbus.event;

/**
 * 个人信息修改:code 0 为个人简介,content为新内容
 */
public class EventUpdateChange {

	private int code;
	private String content;

	public EventUpdateChange(int code, String content) {
		this.code = code;
		this.content = content;
	}

	public int getCode() {
		return code;
	}

	public String getContent() {
		return content;
	}
}
