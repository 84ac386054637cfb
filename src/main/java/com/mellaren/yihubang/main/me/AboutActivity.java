/*
 * Static about screen whose only action, besides closing, opens ActivityDetail with a fixed site
 * URL under the URL extra and a title under TITLE.
 */
package com.mellaren.yihubang.main.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.chat.activity.BaseActivity;
import com.mellaren.yihubang.main.ActivityDetail;

/**
 * 关于我们
 * @file AboutActivity.java
 */
public class AboutActivity extends BaseActivity {

	//官方网站
	private static final String URL = "http://app-home.example";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
	}
	
	/**
	 * 返回
	 * @param v
	 */
	public void onClickBack(View v) {
		finish();
	}
	
	/**
	 * 打开官方网站
	 * @param v
	 */
	public void onClickYY(View v) {
		// Uses the same URL and TITLE extra keys that AboutAppActivity uses when opening
		// ActivityDetail.
		Intent intent = new Intent(this, ActivityDetail.class);
		intent.putExtra("URL", URL);
		intent.putExtra("TITLE", "title");
		startActivity(intent);
	}
	
}
