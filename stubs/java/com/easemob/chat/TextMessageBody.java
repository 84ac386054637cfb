/*
 * Stand-in for the EaseMob chat SDK's com.easemob.chat.TextMessageBody, which no package registry
 * serves: the text of a TXT message.
 */
package com.easemob.chat;

import android.os.Parcel;
import android.os.Parcelable;

public class TextMessageBody extends MessageBody {

	private final String message;

	public TextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return "txt:\"" + message + "\"";
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(message);
	}

	public static final Parcelable.Creator<TextMessageBody> CREATOR = new Parcelable.Creator<TextMessageBody>() {
		@Override
		public TextMessageBody createFromParcel(Parcel source) {
			return new TextMessageBody(source.readString());
		}

		@Override
		public TextMessageBody[] newArray(int size) {
			return new TextMessageBody[size];
		}
	};
}
