/*
 * Stand-in for the EaseMob chat SDK's com.easemob.chat.EMContactManager, which no package registry
 * serves. The logged-in user's contacts, black list and contact requests, kept by the in-process
 * chat server (EMStandIn). A request is recorded (EMStandIn.getContactRequests) and the stand-in
 * accepts it at once for the other side: both become contacts, and the REST stand-in server that the
 * setting standin.server points at is told, so its friends list (12002) follows.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

import com.easemob.exceptions.EaseMobException;

public class EMContactManager {

	private static final EMContactManager INSTANCE = new EMContactManager();

	private EMContactManager() {
	}

	public static EMContactManager getInstance() {
		return INSTANCE;
	}

	private static EMStandIn.Account loggedIn() throws EaseMobException {
		if (EMStandIn.currentUser == null) {
			throw new EaseMobException(-1, "not logged in");
		}
		return EMStandIn.current();
	}

	/** Asks a user to become a contact, with a reason. */
	public void addContact(String toAddUsername, String reason) throws EaseMobException {
		synchronized (EMStandIn.LOCK) {
			if (toAddUsername == null || toAddUsername.trim().length() == 0) {
				throw new EaseMobException(-1, "no user to add");
			}
			loggedIn().sentRequests.put(EMStandIn.norm(toAddUsername), reason);
			EMStandIn.makeFriends(EMStandIn.currentUser, toAddUsername);
		}
		EMStandIn.report("/standin/friend", "username", EMStandIn.currentUser, "friend", toAddUsername);
	}

	public List<String> getContactUserNames() throws EaseMobException {
		synchronized (EMStandIn.LOCK) {
			return new ArrayList<String>(loggedIn().contacts);
		}
	}

	/** The black list as kept on this device. */
	public List<String> getBlackListUsernames() {
		synchronized (EMStandIn.LOCK) {
			return new ArrayList<String>(EMStandIn.current().blackList);
		}
	}

	public List<String> getBlackListUsernamesFromServer() throws EaseMobException {
		synchronized (EMStandIn.LOCK) {
			return new ArrayList<String>(loggedIn().blackList);
		}
	}

	/** Replaces the black list with the given names. */
	public void saveBlackList(List<String> blackList) {
		synchronized (EMStandIn.LOCK) {
			List<String> list = EMStandIn.current().blackList;
			List<String> names = new ArrayList<String>();
			if (blackList != null) {
				for (String name : blackList) {
					names.add(EMStandIn.norm(name));
				}
			}
			list.clear();
			list.addAll(names);
		}
	}

	/** Puts a user on the black list: that user's messages no longer arrive. */
	public void addUserToBlackList(String username, boolean both) throws EaseMobException {
		synchronized (EMStandIn.LOCK) {
			List<String> list = loggedIn().blackList;
			String name = EMStandIn.norm(username);
			if (!list.contains(name)) {
				list.add(name);
			}
		}
	}
}
