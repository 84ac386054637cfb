/*
 * Carries one JsonCreditsUserInfo under max and a list of string rows under credits, with plain
 * getters and setters and no checks.
 */
package com.mellaren.yihubang.main.net.json;

import java.util.List;

/**
 * 分页排行榜数据模型
 */
public class JsonCreditsChangeInfo {
	private JsonCreditsUserInfo max;
	/**
	 * Each inner list is one row of strings; nothing here fixes the row length or order.
	 */
	private List<List<String>> credits;

	public JsonCreditsUserInfo getMax() {
		return max;
	}

	public void setMax(JsonCreditsUserInfo max) {
		this.max = max;
	}

	public List<List<String>> getCredits() {
		return credits;
	}

	public void setCredits(List<List<String>> credits) {
		this.credits = credits;
	}

}
