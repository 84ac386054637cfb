/*
 * Combines one string under banner2 with a list of JsonSpreadListInfo entries under spread; both
 * start null.
 */
package com.mellaren.yihubang.main.net.json;

import java.util.List;

/**
 * 申请助手数据
 * 
 *
 */
public class JsonSpreadListData {
	private String banner2;
	private List<JsonSpreadListInfo> spread;

	public List<JsonSpreadListInfo> getSpread() {
		return spread;
	}

	public void setSpread(List<JsonSpreadListInfo> spread) {
		this.spread = spread;
	}

	public String getBanner2() {
		return banner2;
	}

	public void setBanner2(String banner2) {
		this.banner2 = banner2;
	}
	
	
}
