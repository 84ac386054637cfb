/*
 * A row of a credits list: date, name and credits, all kept as strings.
 */
package com.mellaren.yihubang.main.net.json;

public class JsonCreditsUserInfo {
	private String date;
	private String name;
	/**
	 * credits is text, not a number, so any arithmetic needs parsing first.
	 */
	private String credits;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCredits() {
		return credits;
	}

	public void setCredits(String credits) {
		this.credits = credits;
	}
}
