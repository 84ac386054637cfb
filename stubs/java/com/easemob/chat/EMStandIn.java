/*
 * Part of the stand-in for the EaseMob chat SDK (com.easemob.*), which no package registry serves.
 * Not a class of that SDK: it is the in-process "chat server" behind the stand-in's managers, kept
 * in static memory, and the hooks tests use to play the other side (another user, a group owner).
 * Changes the REST stand-in server must follow (contacts, group members) are reported to it.
 * User names are kept in lower case, as the chat server does. Each user has an account: its
 * conversations, contacts, black list and the contact requests it sent. Groups are shared.
 */
package com.easemob.chat;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import android.content.Context;
import android.content.Intent;

import com.easemob.exceptions.EaseMobException;

public final class EMStandIn {

	static final Object LOCK = new Object();

	static String currentUser;
	private static final Map<String, Account> accounts = new HashMap<String, Account>();
	static final LinkedHashMap<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
	private static long lastGroupId = 0;

	static final class Account {
		final Hashtable<String, EMConversation> conversations = new Hashtable<String, EMConversation>();
		final List<String> contacts = new ArrayList<String>();
		final List<String> blackList = new ArrayList<String>();
		/** user asked -> reason */
		final LinkedHashMap<String, String> sentRequests = new LinkedHashMap<String, String>();
	}

	private EMStandIn() {
	}

	static String norm(String username) {
		return username == null ? null : username.trim().toLowerCase(Locale.ROOT);
	}

	static Account account(String username) {
		synchronized (LOCK) {
			String key = username == null ? "" : norm(username);
			Account account = accounts.get(key);
			if (account == null) {
				account = new Account();
				accounts.put(key, account);
			}
			return account;
		}
	}

	/** The logged-in user's account (an empty one nobody owns when no one is logged in). */
	static Account current() {
		return account(currentUser);
	}

	static EMConversation conversation(Account account, String username) {
		synchronized (LOCK) {
			String key = norm(username);
			EMConversation conversation = account.conversations.get(key);
			if (conversation == null) {
				conversation = new EMConversation(key, groups.containsKey(key));
				account.conversations.put(key, conversation);
			}
			return conversation;
		}
	}

	static String newGroupId() {
		synchronized (LOCK) {
			lastGroupId = Math.max(System.currentTimeMillis(), lastGroupId + 1);
			return String.valueOf(lastGroupId);
		}
	}

	/** Hands a sent message to its receivers: the user, or every other member of the group. */
	static void deliver(EMMessage sent) {
		synchronized (LOCK) {
			if (sent.getChatType() == EMMessage.ChatType.GroupChat) {
				EMGroup group = groups.get(sent.to);
				if (group == null) {
					return;
				}
				for (String member : group.getMembers()) {
					if (!member.equals(sent.from)) {
						putReceived(member, sent.to, sent.copyForReceiver());
					}
				}
			} else {
				putReceived(sent.to, sent.from, sent.copyForReceiver());
			}
		}
	}

	private static void putReceived(String receiver, String conversationId, EMMessage message) {
		Account account = account(receiver);
		if (account.blackList.contains(message.from)) {
			return;
		}
		conversation(account, conversationId).addMessage(message);
	}

	/**
	 * Posts the form (name, value, ...) to the path of the REST stand-in server that the setting
	 * standin.server points at; without the setting nothing is sent.
	 */
	static void report(String path, String... form) throws EaseMobException {
		String server = System.getProperty("standin.server");
		if (server == null) {
			return;
		}
		try {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < form.length; i += 2) {
				body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(server + path).openConnection();
			connection.setDoOutput(true);
			connection.getOutputStream().write(body.toString().getBytes("UTF-8"));
			connection.getResponseCode();
			connection.disconnect();
		} catch (IOException e) {
			throw new EaseMobException(-1, "server not reached");
		}
	}

	// ---------------------------------------------------------------- hooks for tests

	/** Forgets every account, group and message, and logs out. */
	public static void reset() {
		synchronized (LOCK) {
			currentUser = null;
			accounts.clear();
			groups.clear();
		}
	}

	/** Logs the user in, as EMChatManager.login does. */
	public static void login(String username) {
		synchronized (LOCK) {
			currentUser = norm(username);
		}
	}

	/** Makes two users each other's contacts. */
	public static void makeFriends(String user1, String user2) {
		synchronized (LOCK) {
			String a = norm(user1);
			String b = norm(user2);
			if (!account(a).contacts.contains(b)) {
				account(a).contacts.add(b);
			}
			if (!account(b).contacts.contains(a)) {
				account(b).contacts.add(a);
			}
		}
	}

	/** The contact requests the user sent: user asked -> reason, in the order sent. */
	public static Map<String, String> getContactRequests(String from) {
		synchronized (LOCK) {
			return new LinkedHashMap<String, String>(account(from).sentRequests);
		}
	}

	/** Puts a group on the server (replacing one with the same id). The owner is a member too. */
	public static EMGroup putGroup(String groupId, String groupName, String owner, boolean membersOnly,
			String... members) {
		synchronized (LOCK) {
			EMGroup group = new EMGroup(groupId, groupName, "", norm(owner), membersOnly, true);
			for (String member : members) {
				group.addMember(norm(member));
			}
			groups.put(groupId, group);
			return group;
		}
	}

	/** The pending requests to join the group: user -> reason. */
	public static Map<String, String> getJoinApplications(String groupId) {
		synchronized (LOCK) {
			EMGroup group = groups.get(groupId);
			return group == null ? new LinkedHashMap<String, String>()
					: new LinkedHashMap<String, String>(group.applications);
		}
	}

	/**
	 * A message arrives from message.getFrom() for message.getTo() (a user, or a group id when its
	 * chat type is GroupChat). Text and other messages go into the receivers' conversations as
	 * unread and, when for the logged-in user, are announced by an ordered broadcast with action
	 * EMChatManager.getNewMessageBroadcastAction() and the extra "msgid"; a CMD message is not
	 * stored but, when it is for the logged-in user, sent as an ordered broadcast with action
	 * EMChatManager.getCmdMessageBroadcastAction() and the extras "msgid" and "message". Both
	 * broadcasts need EMChat.init. A receiver that has the sender on its black list gets nothing.
	 */
	public static void receiveMessage(EMMessage message) {
		message.direct = EMMessage.Direct.RECEIVE;
		message.status = EMMessage.Status.SUCCESS;
		message.unread = true;
		boolean cmd = message.getType() == EMMessage.Type.CMD;
		boolean forMe;
		synchronized (LOCK) {
			EMGroup group = groups.get(message.to);
			if (message.getChatType() == EMMessage.ChatType.GroupChat) {
				forMe = group != null && group.getMembers().contains(currentUser) && !currentUser.equals(message.from);
			} else {
				forMe = currentUser != null && currentUser.equals(message.to);
			}
			forMe = forMe && !current().blackList.contains(message.from);
			if (!cmd && message.getChatType() == EMMessage.ChatType.GroupChat && group != null) {
				for (String member : group.getMembers()) {
					if (!member.equals(message.from)) {
						putReceived(member, message.to,
								member.equals(currentUser) ? message : message.copyForReceiver());
					}
				}
			} else if (!cmd && message.getChatType() == EMMessage.ChatType.Chat) {
				putReceived(message.to, message.from, message);
			}
		}
		if (forMe) {
			Context context = EMChat.getInstance().getAppContext();
			if (context == null) {
				throw new IllegalStateException("EMChat.getInstance().init(context) was not called");
			}
			Intent intent = new Intent(cmd ? EMChatManager.getInstance().getCmdMessageBroadcastAction()
					: EMChatManager.getInstance().getNewMessageBroadcastAction());
			intent.putExtra("msgid", message.getMsgId());
			if (cmd) {
				intent.putExtra("message", message);
			}
			context.sendOrderedBroadcast(intent, null);
		}
	}

	/** A text message arrives from one user for another; returns it. */
	public static EMMessage receiveTextMessage(String from, String to, String text) {
		EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		message.setFrom(from);
		message.setReceipt(to);
		message.addBody(new TextMessageBody(text));
		receiveMessage(message);
		return message;
	}

	/** A command (pass-through) message arrives from one user for another; returns it. */
	public static EMMessage receiveCmdMessage(String from, String to, String action) {
		EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.CMD);
		message.setFrom(from);
		message.setReceipt(to);
		message.addBody(new CmdMessageBody(action));
		receiveMessage(message);
		return message;
	}
}
