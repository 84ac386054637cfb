/*
 * Shows the "me" menu screen. Each click handler opens its own settings or info activity with
 * startActivity and does not wait for a result.
 */
package com.mellaren.yihubang.main.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.chat.activity.BaseActivity;

/**
 * 我的
 */
public class MeActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me);
		viewNight = findViewById(R.id.view_me_activity_night);
	}

	/**
	 * The View argument is unused. The handler only launches the target activity on top of this
	 * one.
	 */
	public void onClickMyInfo(View view) { /* 我的资料 */
		Intent intent = new Intent(this, MyInfoActivity.class);
		startActivity(intent);
	}

	public void onClickChnagePassword(View view) { /* 修改密码 */
		Intent intent = new Intent(this, ChangePasswordActivity.class);
		startActivity(intent);
	}

	public void onClickMessageNotice(View view) { /* 消息通知 */
		Intent intent = new Intent(this, MessageNoticeActivity.class);
		startActivity(intent);
	}

	public void onClickAboutApp(View view) { /* 关于我们 */
		Intent intent = new Intent(this, AboutAppActivity.class);
		startActivity(intent);
	}

}
