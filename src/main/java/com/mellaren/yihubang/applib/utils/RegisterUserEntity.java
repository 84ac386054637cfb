/*
 * Plain data holder for the logged-in user, with one getter and one setter per field and no checks
 * or logic. Field and accessor names keep the underscores of the answer's keys, such as
 * access_token and expires_at.
 */
package com.mellaren.yihubang.applib.utils;

/**
 * The logged-in user as the login answer gives it.
 */
public class RegisterUserEntity {
	private int id;
	private String phone_number;
	private String password;
	private String nickname;
	private String username;
	/**
	 * A plain int; this class puts no limit on its values.
	 */
	private int sex;
	private String url;
	/**
	 * Kept as received; nothing here compares it with expires_at.
	 */
	private String access_token;
	/**
	 * Kept as text; this class never parses it into a time.
	 */
	private String expires_at;
	private String hospital;
	private String department;
	private String introduce;
	private String position;
	private String occupation;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPhone_number() {
		return phone_number;
	}

	public void setPhone_number(String phone_number) {
		this.phone_number = phone_number;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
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

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getExpires_at() {
		return expires_at;
	}

	public void setExpires_at(String expires_at) {
		this.expires_at = expires_at;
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

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getOccupation() {
		return occupation;
	}

	public void setOccupation(String occupation) {
		this.occupation = occupation;
	}
}
