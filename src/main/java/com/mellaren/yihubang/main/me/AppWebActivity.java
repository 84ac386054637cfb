/*
 * Loads one fixed page into the BrowserLayout from its layout and offers a back action that closes
 * the screen.
 */
package com.mellaren.yihubang.main.me;

import android.os.Bundle;
import android.view.View;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.chat.activity.BaseActivity;
import com.mellaren.yihubang.main.custom.BrowserLayout;

/**
 * 网络数据
 * @file AppWebActivity.java
 */
public class AppWebActivity extends BaseActivity{

	private BrowserLayout mBrowserLayout;
	private final String urlString = "http://app-home.example/android-mobile.html";
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mainsquare);
		// Runs after setContentView, since findViewById returns null until the layout is set.
		initViews();
		
	}
	
	
	/**
	 * 初始化控件
	 */
	private void initViews() {
		//初始化控件
		mBrowserLayout = (BrowserLayout) findViewById(R.id.bl_app_web);
		//加载链接
		mBrowserLayout.loadUrl(urlString);
	}
	
	/**
	 * 返回
	 * @param v
	 */
	public void onClickBack(View v) {
		finish();
	}
}
