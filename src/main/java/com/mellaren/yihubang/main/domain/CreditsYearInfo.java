/*
 * Holds one year's credits as nested string lists. The getter returns the stored list itself, so
 * callers share it and can change it.
 */
package com.mellaren.yihubang.main.domain;

import java.util.List;

/**
 * Credits of one year: each inner list holds the label first, then the lines under it.
 */
public class CreditsYearInfo {
	private List<List<String>> details;

	public List<List<String>> getDetails() {
		return details;
	}

	public void setDetails(List<List<String>> details) {
		this.details = details;
	}
}
