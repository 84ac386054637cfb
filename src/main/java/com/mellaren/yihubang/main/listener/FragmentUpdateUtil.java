/*
 * Keeps one shared registry of fragment listeners and reacts to a login state change. A caller
 * invokes loginSuccessFromActivity after the stored token changes. With no token it wipes local
 * contact and invitation data and stops JPush. With a token it starts JPush and sets the user ID
 * as the device alias. Either way it then calls updateFragment on every registered listener, in
 * registration order.
 */
package com.mellaren.yihubang.main.listener;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.mellaren.yihubang.applib.utils.SharedPreferencesUtil;
import com.mellaren.yihubang.chat.DemoApplication;
import com.mellaren.yihubang.chat.db.InviteMessgeDao;
import com.mellaren.yihubang.chat.db.UserDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 更新Fragment
 * @file FragmentUpdateUtil.java
 */
public class FragmentUpdateUtil {

	private static FragmentUpdateUtil instance = new FragmentUpdateUtil();
	/**
	 * Static, so registrations live as long as the class; the contains checks below use equals,
	 * which keeps each listener in the list only once.
	 */
	private static List<FragmentUpdateListener> mList = new ArrayList<FragmentUpdateListener>();
	
	private FragmentUpdateUtil(){}
	
	public static FragmentUpdateUtil getFragmentUpdateUtil() {
		return instance;
	}
	public void setFragmentUpdateListener(FragmentUpdateListener lis) {
		if(!mList.contains(lis)) {
			mList.add(lis);
		}
	}
	
	public void removeFragmentUpdateListener(FragmentUpdateListener lis) {
		if(mList.contains(lis)) {
			mList.remove(lis);
		}
	}
	
	/**
	 * 登录状态变化后，根据登录信息清空本地数据或设置JPush，并通知所有监听
	 */
	public void loginSuccessFromActivity(Context context) {
		// An empty or null token means logged out; the users, invitations and contact list are all
		// cleared before any listener is notified.
		if(TextUtils.isEmpty(SharedPreferencesUtil.getUserToken())){
			//清空
			UserDao userDao = new UserDao(context);
			userDao.deleteAllUsers();
			InviteMessgeDao inviteMessgeDao = new InviteMessgeDao(context);
			inviteMessgeDao.deleteAllMessage();
			DemoApplication.getInstance().setContactList(null);
			//停止JPush服务
			JPushInterface.stopPush(context);
		} else {
			//启动JPush服务
			JPushInterface.init(context);
			//恢复服务
			JPushInterface.resumePush(context);
			//设置标签别名
			JPushInterface.setAliasAndTags(context, ""+SharedPreferencesUtil.getUserID(), null, new TagAliasCallback() {

	            @Override
	            public void gotResult(int responseCode, String alias, Set<String> tags) {
	            }
	        });
		}
		// Runs after both branches, so listeners hear about logout as well as login.
		for(FragmentUpdateListener lis : mList) {
			lis.updateFragment();
		}
	}
	
	public interface FragmentUpdateListener {
		void updateFragment();
	}
}
