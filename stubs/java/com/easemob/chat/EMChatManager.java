/*
 * Stand-in for the EaseMob chat SDK's com.easemob.chat.EMChatManager, which no package registry
 * serves. Sign-in to the in-process chat server (EMStandIn): login accepts any non-empty name and
 * calls onSuccess at once; the logged-in user's conversations; sending a message stores it in the
 * sender's conversation and hands it to the receivers (see EMStandIn); the shared chat options; the
 * actions of the broadcasts that bring received messages.
 */
package com.easemob.chat;

import java.util.Hashtable;

import android.text.TextUtils;

import com.easemob.EMCallBack;

public class EMChatManager {

	private static final EMChatManager INSTANCE = new EMChatManager();

	private final EMChatOptions chatOptions = new EMChatOptions();

	private EMChatManager() {
	}

	public static EMChatManager getInstance() {
		return INSTANCE;
	}

	/**
	 * The password is never checked, and onSuccess runs on the caller's thread before login
	 * returns, unlike the SDK, which checks the password with the chat server and answers through
	 * the callback later.
	 */
	public void login(String username, String password, EMCallBack callback) {
		if (TextUtils.isEmpty(username)) {
			if (callback != null) {
				callback.onError(-1, "username is empty");
			}
			return;
		}
		EMStandIn.login(username);
		if (callback != null) {
			callback.onSuccess();
		}
	}

	public void logout() {
		synchronized (EMStandIn.LOCK) {
			EMStandIn.currentUser = null;
		}
	}

	/** The logged-in user's name (lower case), or null. */
	public String getCurrentUser() {
		return EMStandIn.currentUser;
	}

	/** The conversations are kept in memory, so there is nothing to load. */
	public void loadAllConversations() {
	}

	public EMChatOptions getChatOptions() {
		return chatOptions;
	}

	/** The conversation with a user or in a group (created empty when there is none yet). */
	public EMConversation getConversation(String username) {
		return EMStandIn.conversation(EMStandIn.current(), username);
	}

	/** The logged-in user's conversations by user name / group id (a copy of the table). */
	public Hashtable<String, EMConversation> getAllConversations() {
		synchronized (EMStandIn.LOCK) {
			return new Hashtable<String, EMConversation>(EMStandIn.current().conversations);
		}
	}

	/** Unread received messages over all the logged-in user's conversations. */
	public int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation conversation : getAllConversations().values()) {
			count += conversation.getUnreadMsgCount();
		}
		return count;
	}

	/**
	 * Sends a message made with EMMessage.createSendMessage and given a receiver (setReceipt): it
	 * goes into the sender's conversation (once, even when the caller already added it) and to the
	 * receivers, its status becomes SUCCESS and onSuccess is called. Without a logged-in user or a
	 * receiver the status becomes FAIL and onError is called.
	 */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		String error = null;
		synchronized (EMStandIn.LOCK) {
			if (EMStandIn.currentUser == null) {
				error = "not logged in";
			} else if (TextUtils.isEmpty(message.getTo())) {
				error = "no receiver";
			} else {
				message.from = EMStandIn.currentUser;
				message.direct = EMMessage.Direct.SEND;
				getConversation(message.getTo()).addMessage(message);
				message.status = EMMessage.Status.SUCCESS;
				EMStandIn.deliver(message);
			}
		}
		// The send, delivery to the receivers included, is complete before sendMessage returns,
		// and the callback runs on the caller's thread, unlike the SDK, which sends over the
		// network and calls back later.
		if (error != null) {
			message.status = EMMessage.Status.FAIL;
			if (callback != null) {
				callback.onError(-1, error);
			}
		} else if (callback != null) {
			callback.onSuccess();
		}
	}

	/** The action of the ordered broadcast that brings command (pass-through) messages. */
	public String getCmdMessageBroadcastAction() {
		android.content.Context context = EMChat.getInstance().getAppContext();
		return "easemob.cmdmsg." + (context != null ? context.getPackageName() : "app");
	}

	/** The action of the ordered broadcast that announces every other received message. */
	public String getNewMessageBroadcastAction() {
		android.content.Context context = EMChat.getInstance().getAppContext();
		return "easemob.newmsg." + (context != null ? context.getPackageName() : "app");
	}
}
