/*
 * Stand-in for the EaseMob chat SDK's com.easemob.chat.EMGroupManager, which no package registry
 * serves. Groups on the in-process chat server (EMStandIn): create, look up, join or apply to join,
 * add, remove and block members. Calls that name an unknown group, or need a logged-in user when
 * there is none, throw EaseMobException. Joining, removing and blocking are reported to the REST
 * stand-in server that the setting standin.server points at, so its groups (50001, 60001) follow.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

import com.easemob.exceptions.EaseMobException;

public class EMGroupManager {

	private static final EMGroupManager INSTANCE = new EMGroupManager();

	private EMGroupManager() {
	}

	public static EMGroupManager getInstance() {
		return INSTANCE;
	}

	private static String loggedIn() throws EaseMobException {
		if (EMStandIn.currentUser == null) {
			throw new EaseMobException(-1, "not logged in");
		}
		return EMStandIn.currentUser;
	}

	private static EMGroup known(String groupId) throws EaseMobException {
		EMGroup group = groupId == null ? null : EMStandIn.groups.get(groupId);
		if (group == null) {
			throw new EaseMobException(-1, "group " + groupId + " not found");
		}
		return group;
	}

	/**
	 * Creates a public group owned by the logged-in user, with the given members; with
	 * needApprovalRequired, others must apply to join. Returns it with its new id.
	 */
	public EMGroup createPublicGroup(String groupName, String desc, String[] members,
			boolean needApprovalRequired) throws EaseMobException {
		synchronized (EMStandIn.LOCK) {
			String owner = loggedIn();
			EMGroup group = new EMGroup(EMStandIn.newGroupId(), groupName, desc, owner,
					needApprovalRequired, true);
			if (members != null) {
				for (String member : members) {
					group.addMember(EMStandIn.norm(member));
				}
			}
			EMStandIn.groups.put(group.getGroupId(), group);
			return group;
		}
	}

	/** The group with this id, or null. */
	public EMGroup getGroup(String groupId) {
		synchronized (EMStandIn.LOCK) {
			return groupId == null ? null : EMStandIn.groups.get(groupId);
		}
	}

	/** The groups the logged-in user is a member of. */
	public List<EMGroup> getAllGroups() {
		synchronized (EMStandIn.LOCK) {
			List<EMGroup> mine = new ArrayList<EMGroup>();
			for (EMGroup group : EMStandIn.groups.values()) {
				if (EMStandIn.currentUser != null && group.getMembers().contains(EMStandIn.currentUser)) {
					mine.add(group);
				}
			}
			return mine;
		}
	}

	/** The groups are kept in memory, so there is nothing to load. */
	public void loadAllGroups() {
	}

	/**
	 * No request goes out here: the groups kept in memory are returned, unlike the SDK, which
	 * fetches them from the chat server.
	 */
	public List<EMGroup> getGroupsFromServer() throws EaseMobException {
		synchronized (EMStandIn.LOCK) {
			loggedIn();
			return getAllGroups();
		}
	}

	public EMGroup getGroupFromServer(String groupId) throws EaseMobException {
		synchronized (EMStandIn.LOCK) {
			return known(groupId);
		}
	}

	/** Every public group, as id and name. */
	public List<EMGroupInfo> getAllPublicGroupsFromServer() throws EaseMobException {
		synchronized (EMStandIn.LOCK) {
			List<EMGroupInfo> infos = new ArrayList<EMGroupInfo>();
			for (EMGroup group : EMStandIn.groups.values()) {
				if (group.isPublic()) {
					infos.add(new EMGroupInfo(group.getGroupId(), group.getGroupName()));
				}
			}
			return infos;
		}
	}

	/** The logged-in user joins an open group. */
	public void joinGroup(String groupId) throws EaseMobException {
		synchronized (EMStandIn.LOCK) {
			String me = loggedIn();
			EMGroup group = known(groupId);
			if (group.blockedUsers.contains(me)) {
				throw new EaseMobException(-1, "blocked from group " + groupId);
			}
			group.addMember(me);
		}
		EMStandIn.report("/standin/group", "action", "join", "groupid", groupId, "username", EMStandIn.currentUser);
	}

	/** The logged-in user asks to join a group that needs approval; the request waits for its owner. */
	public void applyJoinToGroup(String groupId, String reason) throws EaseMobException {
		synchronized (EMStandIn.LOCK) {
			String me = loggedIn();
			EMGroup group = known(groupId);
			if (group.blockedUsers.contains(me)) {
				throw new EaseMobException(-1, "blocked from group " + groupId);
			}
			group.applications.put(me, reason);
		}
	}

	public void addUsersToGroup(String groupId, String[] newMembers) throws EaseMobException {
		synchronized (EMStandIn.LOCK) {
			EMGroup group = known(groupId);
			for (String member : newMembers) {
				group.addMember(EMStandIn.norm(member));
			}
		}
	}

	public void removeUserFromGroup(String groupId, String username) throws EaseMobException {
		synchronized (EMStandIn.LOCK) {
			EMGroup group = known(groupId);
			synchronized (group) {
				if (!group.members.remove(EMStandIn.norm(username))) {
					throw new EaseMobException(-1, username + " is not in group " + groupId);
				}
			}
		}
		EMStandIn.report("/standin/group", "action", "remove", "groupid", groupId, "username", username);
	}

	/** Removes the user from the group and keeps them out (joinGroup and applyJoinToGroup fail). */
	public void blockUser(String groupId, String username) throws EaseMobException {
		synchronized (EMStandIn.LOCK) {
			EMGroup group = known(groupId);
			String name = EMStandIn.norm(username);
			synchronized (group) {
				group.members.remove(name);
				if (!group.blockedUsers.contains(name)) {
					group.blockedUsers.add(name);
				}
			}
		}
		EMStandIn.report("/standin/group", "action", "block", "groupid", groupId, "username", username);
	}

	public List<String> getBlockedUsers(String groupId) throws EaseMobException {
		synchronized (EMStandIn.LOCK) {
			EMGroup group = known(groupId);
			synchronized (group) {
				return new ArrayList<String>(group.blockedUsers);
			}
		}
	}
}
