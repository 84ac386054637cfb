/*
 * Shows a page with a title bar and a WebView, taking the web address and title from the launching
 * intent under the keys "URL" and "TITLE". onCreate inflates the layout first, then initViews
 * finds the views, and only then does initData use them, so that order must be kept. The back
 * handler only finishes the screen.
 */
package com.mellaren.yihubang.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.chat.activity.BaseActivity;

public class ActivityDetail extends BaseActivity {
	
	private WebView mWebView  = null;
	private TextView mTitle = null;
	private String url = "";
	private String title = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		initViews();
		initData();
	}
	
	private void initViews(){
		mTitle = (TextView) findViewById(R.id.tv_detail_title);
		mWebView = (WebView) findViewById(R.id.wv_activity_detail);
	}
	
	/**
	 * A missing or empty title or address falls back to a fixed default. Links clicked inside the
	 * page load in this same WebView, because the client loads them itself and returns true.
	 */
	private void initData(){
		url = getIntent().getStringExtra("URL");
		title = getIntent().getStringExtra("TITLE");
		if (TextUtils.isEmpty(title)) {
			title = "关于App";
		}else {
			mTitle.setText(title);
		}
		mTitle.setText(title);
		if (TextUtils.isEmpty(url)) {
			url = "http://detail.example/android-mobile.html";
		}
		mWebView.loadUrl(url);
	    mWebView.setWebViewClient(new WebViewClient(){
	        @Override   
	        public boolean shouldOverrideUrlLoading(WebView view, String url) {
	                view.loadUrl(url);  
	                return true;
	            }
	        });
	}

	/**
	 * 返回
	 * @param v
	 */
	public void onClickBack(View v){
		ActivityDetail.this.finish();
	}
}
