/*
 * Defines an activity whose creation only runs the base class setup and sets no layout of its own.
 */
package com.mellaren.yihubang.main.chat;

import android.os.Bundle;

import com.mellaren.yihubang.chat.activity.BaseActivity;

public class CommentActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
