/*
 * Test screen whose handlers drive TaskUserDao with fixed sample values: insert a user, change
 * that user's phone and name, and check whether the original phone number exists. Each handler
 * fetches the DAO through getInstance(this), and the four strings are the only state.
 */
package com.mellaren.yihubang.main;

import android.os.Bundle;
import android.view.View;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.chatuidemo.activity.BaseActivity;
import com.mellaren.yihubang.chatuidemo.db.TaskUserDao;

public class TaskUserDaoTestActivity extends BaseActivity {
	private String phoneNumber = "10000000001";
	private String userName = "testuser";
	private String newPhoneNumber = "10000000002";
	private String newUserName = "testuser2";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userdao_test);
	}

	/**
	 * Public with a single View parameter, the form Android requires for handlers named in a
	 * layout's onClick attribute.
	 */
	public void onClickInsert(View v) {
		TaskUserDao taskUserDao = TaskUserDao.getInstance(this);
		taskUserDao.insertUserInfo(phoneNumber, userName);
	}


	public void onClickUpdate(View v) {
		TaskUserDao taskUserDao = TaskUserDao.getInstance(this);
		// The replacement phone and name go before the original pair.
		taskUserDao.updateUser(newPhoneNumber, newUserName, phoneNumber, userName);
	}

	public void onClickExist(View v) {
		TaskUserDao dao = TaskUserDao.getInstance(this);
		boolean exist = dao.isUserInfoExist(phoneNumber);
	}
}
