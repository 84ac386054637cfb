/*
 * Holds a list of strings under banner1, null until set.
 */
package com.mellaren.yihubang.main.net.json;

import java.util.List;

public class JsonSpreadBanner {
	private List<String> banner1;

	public List<String> getBanner1() {
		return banner1;
	}

	public void setBanner1(List<String> banner1) {
		this.banner1 = banner1;
	}
	
	
}
