/*
 * Holds a work type, a Date, a user name and id, and a list of ColorInfo, each through a plain
 * getter and setter with no checks.
 */
package com.mellaren.yihubang.main.domain;

import java.util.Date;
import java.util.List;

public class DateInfo {
	private int worktype;
	/**
	 * getDate hands out this same mutable Date object, so changing it elsewhere also changes this
	 * record.
	 */
	private Date date;
	private String username;
	private String userid;
	private List<ColorInfo> mColorInfos;

	public List<ColorInfo> getmColorInfos() {
		return mColorInfos;
	}

	public void setmColorInfos(List<ColorInfo> mColorInfos) {
		this.mColorInfos = mColorInfos;
	}

	public int getWorktype() {
		return worktype;
	}

	public void setWorktype(int worktype) {
		this.worktype = worktype;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
