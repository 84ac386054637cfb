/*
 * Stand-in for the EaseMob chat SDK's com.easemob.chat.EMChatOptions, which no package registry
 * serves: whether a new message is announced by sound and by vibration (both on by default).
 */
package com.easemob.chat;

public class EMChatOptions {

	private boolean noticedBySound = true;
	private boolean noticedByVibrate = true;

	public boolean getNoticedBySound() {
		return noticedBySound;
	}

	public void setNoticeBySound(boolean noticedBySound) {
		this.noticedBySound = noticedBySound;
	}

	public boolean getNoticedByVibrate() {
		return noticedByVibrate;
	}

	public void setNoticedByVibrate(boolean noticedByVibrate) {
		this.noticedByVibrate = noticedByVibrate;
	}
}
