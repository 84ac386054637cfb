/*
 * Stand-in for the EaseMob chat SDK's com.easemob.chat.CmdMessageBody, which no package registry
 * serves: the action word of a CMD (pass-through) message.
 */
package com.easemob.chat;

import android.os.Parcel;
import android.os.Parcelable;

public class CmdMessageBody extends MessageBody {

	public String action;

	public CmdMessageBody(String action) {
		this.action = action;
	}

	@Override
	public String toString() {
		return "cmd:\"" + action + "\"";
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(action);
	}

	public static final Parcelable.Creator<CmdMessageBody> CREATOR = new Parcelable.Creator<CmdMessageBody>() {
		@Override
		public CmdMessageBody createFromParcel(Parcel source) {
			return new CmdMessageBody(source.readString());
		}

		@Override
		public CmdMessageBody[] newArray(int size) {
			return new CmdMessageBody[size];
		}
	};
}
