/*
 * Data holder for one duty entry: who is on duty, the schedule type, date, content, owner id, and
 * begin, end and break times. There are only accessors and no logic.
 */
package com.mellaren.yihubang.main.net.json;

public class JsonDutyInfo {
	private String dutyperson;
	/**
	 * scheduletype is a string, not a numeric code.
	 */
	private String scheduletype;
	private String date;
	private String content;
	/**
	 * user_id is the only numeric field, and it defaults to 0 when unset.
	 */
	private int user_id;
	/**
	 * The begin, end and break times are strings with no format check here.
	 */
	private String begintime;
	private String endtime;
	private String breaktime;

	public String getDutyperson() {
		return dutyperson;
	}

	public void setDutyperson(String dutyperson) {
		this.dutyperson = dutyperson;
	}

	public String getScheduletype() {
		return scheduletype;
	}

	public void setScheduletype(String scheduletype) {
		this.scheduletype = scheduletype;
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

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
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
}
