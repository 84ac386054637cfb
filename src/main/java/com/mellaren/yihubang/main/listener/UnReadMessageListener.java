/*
 * Single shared hub that tells registered listeners to refresh their unread-notice count;
 * updateUnReadNumber passes no count, only the signal to refresh.
 */
package com.mellaren.yihubang.main.listener;

import java.util.ArrayList;
import java.util.List;

/**
 * 未读消息变化的监听
 * @file UnReadMessageListener.java
 */
public class UnReadMessageListener {
	
	private static UnReadMessageListener mInstance = null;
	//消息变化监听
	private List<UnReadNoticeMessageListener> mNoticeMessageListeners;
	
	private UnReadMessageListener() {
		mNoticeMessageListeners = new ArrayList<UnReadMessageListener.UnReadNoticeMessageListener>();
	}
	
	public static UnReadMessageListener getInstance() {
		
		// Created on first call; the list is held by the instance, so it starts empty at that
		// point.
		if(mInstance == null) {
			mInstance = new UnReadMessageListener();
		}
		return mInstance;
	}
	
	public void addUnReadNoticeMessageListener(UnReadNoticeMessageListener listener) {
		
		if(!mNoticeMessageListeners.contains(listener)) {
			mNoticeMessageListeners.add(listener);
		}
	}
	
	public void removeUnReadNoticeMessageListener(UnReadNoticeMessageListener listener) {
		if(mNoticeMessageListeners.contains(listener)) {
			mNoticeMessageListeners.remove(listener);
		}
	}
	
	public void updateUnReadNumber() {
		for(UnReadNoticeMessageListener listener : mNoticeMessageListeners) {
			// Null entries can be added through addUnReadNoticeMessageListener and are skipped
			// here.
			if(listener != null) {
				listener.updateMessageNumber();
			}
		}
	}
	
	public interface UnReadNoticeMessageListener{
		public void updateMessageNumber();
	}
	
}
