/*
 * Stand-in for the EaseMob chat SDK's com.easemob.chat.EMGroup, which no package registry serves.
 * A chat group as the stand-in chat server keeps it: id, name, description, owner, members (the
 * owner first), whether joining needs the owner's approval, the users blocked from it and the
 * pending join requests.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class EMGroup {

	private final String groupId;
	private String groupName;
	private String description;
	private String owner;
	private boolean membersOnly;
	private boolean isPublic;
	final List<String> members = new ArrayList<String>();
	final List<String> blockedUsers = new ArrayList<String>();
	/** user -> reason of the pending join requests. */
	final LinkedHashMap<String, String> applications = new LinkedHashMap<String, String>();

	EMGroup(String groupId, String groupName, String description, String owner, boolean membersOnly,
			boolean isPublic) {
		this.groupId = groupId;
		this.groupName = groupName;
		this.description = description;
		this.owner = owner;
		this.membersOnly = membersOnly;
		this.isPublic = isPublic;
		if (owner != null) {
			members.add(owner);
		}
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getDescription() {
		return description;
	}

	public String getOwner() {
		return owner;
	}

	/** A copy of the member names. */
	public synchronized List<String> getMembers() {
		return new ArrayList<String>(members);
	}

	/** True when joining needs the owner's approval (an application). */
	public boolean isMembersOnly() {
		return membersOnly;
	}

	public boolean isPublic() {
		return isPublic;
	}

	synchronized void addMember(String username) {
		if (username != null && !members.contains(username)) {
			members.add(username);
		}
	}

	@Override
	public String toString() {
		return groupName;
	}
}
