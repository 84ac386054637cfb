/*
 * Holds a shift type's number, title, start and end time and image name, with plain accessors. It
 * has the same fields as ScheduleTypeUpLoadInfo and, like it, identifies the icon only by
 * imageName, with no int id.
 */
package com.mellaren.yihubang.main.domain;

public class ScheduleAddTaskTypeInfo {
	private int scheduleType;
	private String title;
	private String startTime;
	private String endTime;
	private String imageName;

	public int getScheduleType() {
		return scheduleType;
	}

	public void setScheduleType(int scheduleType) {
		this.scheduleType = scheduleType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}
}
