/*
 * Wraps a list of JsonSendContent entries under row, null until set.
 */
package com.mellaren.yihubang.main.net.json;

import java.util.List;

public class JsonReciverContent {
	private List<JsonSendContent> row;

	public List<JsonSendContent> getRow() {
		return row;
	}

	public void setRow(List<JsonSendContent> row) {
		this.row = row;
	}
	
	
	
}
