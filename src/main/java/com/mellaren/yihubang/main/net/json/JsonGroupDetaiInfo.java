/*
 * Serializable group record that can be passed whole as a Serializable extra. Its member entries
 * are JsonGroupContactInfo, which is also Serializable, so the whole tree serializes. There are
 * only accessors and no logic.
 */
package com.mellaren.yihubang.main.net.json;

import java.io.Serializable;
import java.util.List;

/**
 * A group with its members; the first member is the owner.
 */
public class JsonGroupDetaiInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String group_id;
	private String groupName;
	private String groupAvatar;
	/**
	 * descscription is spelled this way in the field and in both accessors, and any key lookup
	 * must use that spelling.
	 */
	private String descscription;
	/**
	 * member is null until set, and setMember stores the given list itself rather than a copy.
	 */
	private List<JsonGroupContactInfo> member;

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

	public String getDescscription() {
		return descscription;
	}

	public void setDescscription(String descscription) {
		this.descscription = descscription;
	}

	public List<JsonGroupContactInfo> getMember() {
		return member;
	}

	public void setMember(List<JsonGroupContactInfo> member) {
		this.member = member;
	}
}
