/*
 * Stand-in for the EaseMob chat SDK's com.easemob.chat.EMMessage, which no package registry serves.
 * One chat message: its type, body, sender (from), receiver (to: a user name or a group id), time,
 * direction and send status. Parcelable, as command messages travel in a broadcast's extras.
 */
package com.easemob.chat;

import java.util.concurrent.atomic.AtomicLong;

import android.os.Parcel;
import android.os.Parcelable;

public class EMMessage implements Parcelable {

	public enum Type {
		TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD
	}

	public enum ChatType {
		Chat, GroupChat
	}

	public enum Direct {
		SEND, RECEIVE
	}

	public enum Status {
		SUCCESS, FAIL, INPROGRESS, CREATE
	}

	private static final AtomicLong sNextId = new AtomicLong(System.currentTimeMillis());

	Type type;
	ChatType chatType = ChatType.Chat;
	public Direct direct;
	public Status status = Status.CREATE;
	/** Upload progress in percent; text messages carry nothing to upload and stay at 0. */
	public int progress = 0;
	String msgId;
	String from;
	String to;
	long msgTime;
	boolean unread = false;
	MessageBody body;

	EMMessage(Type type, Direct direct) {
		this.type = type;
		this.direct = direct;
		this.msgId = String.valueOf(sNextId.incrementAndGet());
		this.msgTime = System.currentTimeMillis();
	}

	/** A new message from the logged-in user; give it a body and a receiver, then send it. */
	public static EMMessage createSendMessage(Type type) {
		EMMessage message = new EMMessage(type, Direct.SEND);
		message.from = EMChatManager.getInstance().getCurrentUser();
		return message;
	}

	/** A message that arrives from someone else (see EMStandIn.receiveMessage). */
	public static EMMessage createReceiveMessage(Type type) {
		EMMessage message = new EMMessage(type, Direct.RECEIVE);
		message.unread = true;
		return message;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	public Type getType() {
		return type;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public ChatType getChatType() {
		return chatType;
	}

	/** Sets the receiver: a user name, or a group id for a group message. */
	public void setReceipt(String username) {
		this.to = EMStandIn.norm(username);
	}

	public String getTo() {
		return to;
	}

	public void setFrom(String username) {
		this.from = EMStandIn.norm(username);
	}

	public String getFrom() {
		return from;
	}

	/**
	 * The conversation this message belongs to: the group id for a group message, else the other
	 * party (the receiver of a sent message, the sender of a received one).
	 */
	public String getUserName() {
		if (chatType == ChatType.GroupChat || direct == Direct.SEND) {
			return to;
		}
		return from;
	}

	public String getMsgId() {
		return msgId;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(long msgTime) {
		this.msgTime = msgTime;
	}

	/** The same message as its receiver gets it. */
	EMMessage copyForReceiver() {
		EMMessage copy = new EMMessage(type, Direct.RECEIVE);
		copy.msgId = msgId;
		copy.chatType = chatType;
		copy.status = Status.SUCCESS;
		copy.from = from;
		copy.to = to;
		copy.msgTime = msgTime;
		copy.body = body;
		copy.unread = true;
		return copy;
	}

	@Override
	public String toString() {
		return "msg{from:" + from + ", to:" + to + ", body:" + body + "}";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(type.name());
		dest.writeString(chatType.name());
		dest.writeString(direct.name());
		dest.writeString(status.name());
		dest.writeInt(progress);
		dest.writeString(msgId);
		dest.writeString(from);
		dest.writeString(to);
		dest.writeLong(msgTime);
		dest.writeInt(unread ? 1 : 0);
		dest.writeParcelable(body, flags);
	}

	public static final Parcelable.Creator<EMMessage> CREATOR = new Parcelable.Creator<EMMessage>() {
		@Override
		public EMMessage createFromParcel(Parcel source) {
			EMMessage message = new EMMessage(Type.valueOf(source.readString()), Direct.SEND);
			message.chatType = ChatType.valueOf(source.readString());
			message.direct = Direct.valueOf(source.readString());
			message.status = Status.valueOf(source.readString());
			message.progress = source.readInt();
			message.msgId = source.readString();
			message.from = source.readString();
			message.to = source.readString();
			message.msgTime = source.readLong();
			message.unread = source.readInt() == 1;
			message.body = source.readParcelable(MessageBody.class.getClassLoader());
			return message;
		}

		@Override
		public EMMessage[] newArray(int size) {
			return new EMMessage[size];
		}
	};
}
