/*
 * An activity that only runs its base class's creation, setting no layout or views.
 */
package com.mellaren.yihubang.main.chat;

import android.os.Bundle;

import com.mellaren.yihubang.chat.activity.BaseActivity;

public class TimeLineInfoActivity extends BaseActivity {
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
