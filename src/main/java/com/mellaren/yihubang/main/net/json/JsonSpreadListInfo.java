/*
 * Serializable entry of a spread list. It holds avatar, title, introduce, detail, step, download
 * and three url slots, all as strings, with accessors only.
 */
package com.mellaren.yihubang.main.net.json;

import java.io.Serializable;

public class JsonSpreadListInfo implements Serializable {
	/**
	 * A fixed serialVersionUID keeps instances serialized earlier readable after compatible
	 * changes.
	 */
	private static final long serialVersionUID = 1L;
	private String avatar;
	private String title;
	private String introduce;
	private String detail;
	private String step;
	/**
	 * download is a plain string; nothing here checks its content.
	 */
	private String download;
	/**
	 * url1 to url3 are fixed slots, not a list, and a slot that is never set stays null.
	 */
	private String url1;
	private String url2;
	private String url3;

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getStep() {
		return step;
	}

	public void setStep(String step) {
		this.step = step;
	}

	public String getDownload() {
		return download;
	}

	public void setDownload(String download) {
		this.download = download;
	}

	public String getUrl1() {
		return url1;
	}

	public void setUrl1(String url1) {
		this.url1 = url1;
	}

	public String getUrl2() {
		return url2;
	}

	public void setUrl2(String url2) {
		this.url2 = url2;
	}

	public String getUrl3() {
		return url3;
	}

	public void setUrl3(String url3) {
		this.url3 = url3;
	}
}
