/*
 * Stand-in for the EaseMob chat SDK's com.easemob.chat.EMConversation, which no package registry
 * serves. The messages the logged-in user exchanged with one user or in one group, oldest first,
 * and how many received ones are unread. getAllMessages is the live list.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

	private final String username;
	private boolean group;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private int unreadCount = 0;

	EMConversation(String username, boolean group) {
		this.username = username;
		this.group = group;
	}

	/** The other user's name, or the group id. */
	public String getUserName() {
		return username;
	}

	public boolean isGroup() {
		return group;
	}

	public List<EMMessage> getAllMessages() {
		return messages;
	}

	public synchronized EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	public synchronized int getMsgCount() {
		return messages.size();
	}

	public synchronized int getUnreadMsgCount() {
		return unreadCount;
	}

	public synchronized void resetUnreadMsgCount() {
		unreadCount = 0;
		for (EMMessage message : messages) {
			message.unread = false;
		}
	}

	/** Adds a message once (a message already here, by id, is not added again). */
	public synchronized void addMessage(EMMessage message) {
		for (EMMessage m : messages) {
			if (m == message || (m.msgId != null && m.msgId.equals(message.msgId))) {
				return;
			}
		}
		if (message.getChatType() == EMMessage.ChatType.GroupChat) {
			group = true;
		}
		messages.add(message);
		if (message.direct == EMMessage.Direct.RECEIVE && message.unread) {
			unreadCount++;
		}
	}
}
