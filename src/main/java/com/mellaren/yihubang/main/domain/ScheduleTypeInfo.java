/*
 * Holds a shift type with both an int imageId and a string imageName. It is Serializable, so it
 * can be written with Java serialization, for instance into an Intent extra.
 */
package com.mellaren.yihubang.main.domain;

import java.io.Serializable;

/**
 * A shift type: icon, number, start and end time, title.
 */
public class ScheduleTypeInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int imageId;
	private int scheduleType;
	private String startTime;
	private String endTime;
	private String title;
	private String imageName;

	public int getImageId() {
		return imageId;
	}

	public void setImageId(int imageId) {
		this.imageId = imageId;
	}

	public int getScheduleType() {
		return scheduleType;
	}

	public void setScheduleType(int scheduleType) {
		this.scheduleType = scheduleType;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}
}
