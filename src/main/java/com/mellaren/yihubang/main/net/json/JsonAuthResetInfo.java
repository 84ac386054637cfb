/*
 * Holds a times count as a plain int bean with one getter and setter.
 */
package com.mellaren.yihubang.main.net.json;

public class JsonAuthResetInfo {
	private int times;

	public int getTimes() {
		return times;
	}

	public void setTimes(int times) {
		this.times = times;
	}
}
