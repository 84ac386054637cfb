/*
 * Profile of another user: id, nickname, introduce, sex, url, and the hospital, department and
 * position fields that MyInfoActivity edits for the signed-in user. There are only accessors and
 * no logic.
 */
package com.mellaren.yihubang.main.net.json;

public class JsonUserOtherInfo {
	private int id;
	private String nickname;
	private String introduce;
	/**
	 * This is an int code; MyInfoActivity's own profile renders 1 as 男 and any other value as 女.
	 */
	private int sex;
	private String url;
	private String hospital;
	private String department;
	private String position;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getHospital() {
		return hospital;
	}

	public void setHospital(String hospital) {
		this.hospital = hospital;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}
}
