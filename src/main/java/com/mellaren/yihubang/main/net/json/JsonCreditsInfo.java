/*
 * Bundles a JsonCreditsUserInfo under max, a list of names under usernames and a list of string
 * rows under credits, each null until set.
 */
package com.mellaren.yihubang.main.net.json;

import java.util.List;

public class JsonCreditsInfo {
	private JsonCreditsUserInfo max;
	private List<String> usernames;
	/**
	 * Nothing here ties a credits row to a usernames entry by index or count.
	 */
	private List<List<String>> credits;

	public List<String> getUsernames() {
		return usernames;
	}

	public void setUsernames(List<String> usernames) {
		this.usernames = usernames;
	}

	public JsonCreditsUserInfo getMax() {
		return max;
	}

	public void setMax(JsonCreditsUserInfo max) {
		this.max = max;
	}

	public List<List<String>> getCredits() {
		return credits;
	}

	public void setCredits(List<List<String>> credits) {
		this.credits = credits;
	}

}
