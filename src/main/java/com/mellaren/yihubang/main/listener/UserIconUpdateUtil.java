/*
 * Eagerly built singleton with two static listener lists, one for avatar changes and one for
 * nickname changes. updateIconImage first writes the new URL into the user info kept by
 * SharedPreferencesUtil, then notifies avatar listeners. updateNickName only notifies nickname
 * listeners and stores nothing.
 */
package com.mellaren.yihubang.main.listener;

import com.mellaren.yihubang.applib.utils.RegisterUserEntity;
import com.mellaren.yihubang.applib.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 更新用户头像
 * @file UserIconUpdateUtil.java
 */
public class UserIconUpdateUtil {
	
	private static UserIconUpdateUtil instance = new UserIconUpdateUtil();
	
	private static List<UpdateUserIconListener> listeners = new ArrayList<UpdateUserIconListener>();
	private static List<UpdateUserNickNameListener> mNickListeners = new ArrayList<UserIconUpdateUtil.UpdateUserNickNameListener>();
	
	private UserIconUpdateUtil(){}
	
	/**
	 * 获取实例
	 * @return
	 */
	public static UserIconUpdateUtil getInstance() {
		return instance;
	}
	
	/**
	 * 添加一个监听事件
	 * @param listener
	 */
	public void addUpdateUserNickNameListener(UpdateUserNickNameListener listener) {
		// No duplicate check: a listener added twice is called twice, and one removeNickListener
		// call drops only its first occurrence.
		mNickListeners.add(listener);
	}
	
	/**
	 * 移除监听
	 * @param listener
	 */
	public void removeNickListener(UpdateUserNickNameListener listener) {
		if(mNickListeners.contains(listener)) {
			mNickListeners.remove(listener);
		}
	}
	
	/**
	 * 通知昵称发生改变
	 * @param nickName
	 */
	public void updateNickName(String nickName) {
		for(int i = 0 ; i < mNickListeners.size() ; i ++) { 
			UpdateUserNickNameListener listener = mNickListeners.get(i);
			if(listener != null) { 
				listener.udapteUserNickName(nickName);
			}
		}
	}
	
	
	/**
	 * 添加一个监听事件
	 * @param listener
	 */
	public void addUpdateUserIconListener(UpdateUserIconListener listener) {
		// Also appends without a duplicate check, so the same listener added twice is called
		// twice.
		listeners.add(listener);
	}
	
	/**
	 * 移除监听
	 * @param listener
	 */
	public void removeListener(UpdateUserIconListener listener) {
		if(listeners.contains(listener)) {
			listeners.remove(listener);
		}
		
	}
	
	/**
	 * 通知头像发生改变
	 * @param url
	 */
	public void updateIconImage(String url) {
		// Saving before notifying means a listener that rereads the stored user info already sees
		// the new URL.
		RegisterUserEntity user = SharedPreferencesUtil.getUserInfo();
		user.setUrl(url);
		SharedPreferencesUtil.saveUserInfo(user);
		// Index loop over the live list; null entries are skipped.
		for(int i = 0 ; i < listeners.size() ; i ++) {
			UpdateUserIconListener listener = listeners.get(i);
			if(listener != null) {
				listener.udapteUserIcon(url);
			}
		}
	}
	
	public interface UpdateUserIconListener {
		
		/**
		 * 更新头像
		 * @param iconUrl 头像路径
		 */
		public void udapteUserIcon(String iconUrl);
	}
	
	public interface UpdateUserNickNameListener {
		/**
		 * 更新昵称
		 * @param nickName 昵称
		 */
		public void udapteUserNickName(String nickName);
	}
}
