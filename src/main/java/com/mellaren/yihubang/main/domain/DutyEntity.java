/*
 * Holds one duty record as ten strings, read and written through plain accessors with no parsing
 * or checks. The date, the times and the schedule type are all kept as text, so any ordering or
 * arithmetic on them happens in the callers.
 */
package com.mellaren.yihubang.main.domain;

/**
 * One duty of one person on one day (date "yyyy-MM-dd"); scheduletype is the 0-based shift type.
 */
public class DutyEntity {
	private String name;
	private String date;
	private String content;
	private String phoneNumber;
	private String begintime;
	private String endtime;
	private String breaktime;
	/**
	 * ScheduleTypeInfo keeps the shift type as an int, while this class holds it as text, so
	 * comparing the two needs a conversion.
	 */
	private String scheduletype;
	private String scheduleName;
	private String imageName;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getBegintime() {
		return begintime;
	}

	public void setBegintime(String begintime) {
		this.begintime = begintime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getBreaktime() {
		return breaktime;
	}

	public void setBreaktime(String breaktime) {
		this.breaktime = breaktime;
	}

	public String getScheduletype() {
		return scheduletype;
	}

	public void setScheduletype(String scheduletype) {
		this.scheduletype = scheduletype;
	}

	public String getScheduleName() {
		return scheduleName;
	}

	public void setScheduleName(String scheduleName) {
		this.scheduleName = scheduleName;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}
}
