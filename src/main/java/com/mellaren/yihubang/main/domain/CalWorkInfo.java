/*
 * A plain holder for the three strings of a work-hours row. The setters store values as given,
 * with no parsing of the date and no check of the weekday text.
 */
package com.mellaren.yihubang.main.domain;

/**
 * One row of the work-hours list: a date, its weekday text ("周X") and the duties of that day.
 */
public class CalWorkInfo {
	private String date;
	private String day;
	private String content;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
