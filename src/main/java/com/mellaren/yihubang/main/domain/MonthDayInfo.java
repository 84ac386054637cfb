/*
 * Gathers a date, a phone number, content text and two lists in one record: schedule types as
 * integers and image names as strings. DutyEntity carries a single schedule type as text, whereas
 * this class holds several per date as Integer values.
 */
package com.mellaren.yihubang.main.domain;

import java.util.List;

public class MonthDayInfo {
	private String date;
	private String phoneNumber;
	private String content;
	private List<Integer> scheduleTypes;
	private List<String> imageNames;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<Integer> getScheduleTypes() {
		return scheduleTypes;
	}

	public void setScheduleTypes(List<Integer> scheduleTypes) {
		this.scheduleTypes = scheduleTypes;
	}

	public List<String> getImageNames() {
		return imageNames;
	}

	public void setImageNames(List<String> imageNames) {
		this.imageNames = imageNames;
	}
}
