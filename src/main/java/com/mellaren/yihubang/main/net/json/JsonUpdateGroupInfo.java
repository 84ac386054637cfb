/*
 * Carries a group's editable name and description; descscription keeps the same spelling as in
 * JsonGroupDetaiInfo.
 */
package com.mellaren.yihubang.main.net.json;

public class JsonUpdateGroupInfo {
	private String groupName;
	private String descscription;

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getDescscription() {
		return descscription;
	}

	public void setDescscription(String descscription) {
		this.descscription = descscription;
	}
}
