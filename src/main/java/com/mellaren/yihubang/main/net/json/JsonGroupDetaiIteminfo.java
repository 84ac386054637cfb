/*
 * Lightweight group entry (id, name, avatar) for lists. Its string form is just the group name.
 */
package com.mellaren.yihubang.main.net.json;

public class JsonGroupDetaiIteminfo {
	private String group_id;
	private String groupName;
	private String groupAvatar;

	/**
	 * The group list's search filter matches on this text.
	 */
	@Override
	public String toString() {
		// Returns null when groupName was never set.
		return groupName;
	}

	public String getGroup_id() {
		return group_id;
	}

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupAvatar() {
		return groupAvatar;
	}

	public void setGroupAvatar(String groupAvatar) {
		this.groupAvatar = groupAvatar;
	}
}
