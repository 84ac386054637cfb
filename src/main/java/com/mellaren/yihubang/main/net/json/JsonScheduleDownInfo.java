/*
 * A single-string wrapper; callers must parse scheduletable a second time to get the actual table.
 */
package com.mellaren.yihubang.main.net.json;

/**
 * scheduletable is itself JSON text of a JsonScheduleLoadInfo.
 */
public class JsonScheduleDownInfo {
	private String scheduletable;

	public String getScheduletable() {
		return scheduletable;
	}

	public void setScheduletable(String scheduletable) {
		this.scheduletable = scheduletable;
	}
}
