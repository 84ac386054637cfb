/*
 * Holds a single message string with one getter and setter.
 */
package com.mellaren.yihubang.main.net.json;

public class JsonMessageInfo {
	private String message;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
