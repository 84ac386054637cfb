/*
 * Stand-in for the EaseMob chat SDK's com.easemob.chat.MessageBody, which no package registry
 * serves: the content of a message (see TextMessageBody, CmdMessageBody).
 */
package com.easemob.chat;

import android.os.Parcelable;

public abstract class MessageBody implements Parcelable {

	@Override
	public int describeContents() {
		return 0;
	}
}
