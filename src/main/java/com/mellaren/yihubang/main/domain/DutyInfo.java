/*
 * Holds one person's name, phone number and schedule type plus seven string lists, one per day,
 * which getIndexList selects by a zero-based day number. The lists start empty and mutable. Each
 * setter replaces the list reference, so afterwards the caller's list and this object share the
 * same list rather than a copy.
 */
package com.mellaren.yihubang.main.domain;

import java.util.ArrayList;
import java.util.List;

public class DutyInfo {
	private String userName;
	private String phoneNumber;
	private String scheduleType;

	/**
	 * duty1 through duty7 correspond to day indices 0 through 6 in getIndexList.
	 */
	private List<String> duty1 = new ArrayList<String>();
	private List<String> duty2 = new ArrayList<String>();
	private List<String> duty3 = new ArrayList<String>();
	private List<String> duty4 = new ArrayList<String>();
	private List<String> duty5 = new ArrayList<String>();
	private List<String> duty6 = new ArrayList<String>();
	private List<String> duty7 = new ArrayList<String>();

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getScheduleType() {
		return scheduleType;
	}

	public void setScheduleType(String scheduleType) {
		this.scheduleType = scheduleType;
	}

	public List<String> getDuty1() {
		return duty1;
	}

	public void setDuty1(List<String> duty1) {
		this.duty1 = duty1;
	}

	public List<String> getDuty2() {
		return duty2;
	}

	public void setDuty2(List<String> duty2) {
		this.duty2 = duty2;
	}

	public List<String> getDuty3() {
		return duty3;
	}

	public void setDuty3(List<String> duty3) {
		this.duty3 = duty3;
	}

	public List<String> getDuty4() {
		return duty4;
	}

	public void setDuty4(List<String> duty4) {
		this.duty4 = duty4;
	}

	public List<String> getDuty5() {
		return duty5;
	}

	public void setDuty5(List<String> duty5) {
		this.duty5 = duty5;
	}

	public List<String> getDuty6() {
		return duty6;
	}

	public void setDuty6(List<String> duty6) {
		this.duty6 = duty6;
	}

	public List<String> getDuty7() {
		return duty7;
	}

	public void setDuty7(List<String> duty7) {
		this.duty7 = duty7;
	}

	/**
	 * Maps a zero-based day to its list: 0 gives duty1 and 6 gives duty7. Any other value, such as
	 * 7 or -1, matches no case and returns null, so callers must keep day in range. The result is
	 * the live field, so adding to it changes this object.
	 */
	public List<String> getIndexList(int day) {
		List<String> list = null;
		switch (day) {
		case 0:
			list = getDuty1();
			break;
		case 1:
			list = getDuty2();
			break;
		case 2:
			list = getDuty3();
			break;
		case 3:
			list = getDuty4();
			break;
		case 4:
			list = getDuty5();
			break;
		case 5:
			list = getDuty6();
			break;
		case 6:
			list = getDuty7();
			break;
		}
		return list;
	}
}
