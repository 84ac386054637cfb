/*
 * Shows the square's web page in a WebView with JavaScript and zoom enabled, and exposes this
 * activity to the page as the JavaScript object named activity. Script in the page can call the
 * two @JavascriptInterface methods. One opens SquareEditMessageActivity to publish an event, the
 * other opens ActivityDetail for a URL passed from the page.
 */
package com.mellaren.yihubang.main.square;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.chat.activity.BaseActivity;
import com.mellaren.yihubang.main.ActivityDetail;

/**
 * @brief  广场的H5页面
 * 
 */
public class MainSquareAcitity extends BaseActivity {
	
	private WebView mWebView = null;
	
	private final String urlString = "https://www.app.example/activity.html";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mainsquare);
		initViews();
	}
	
	/**
	 * @brief 初始化页面
	 */
	@SuppressLint("JavascriptInterface") 
	private void initViews() {
		mWebView = (WebView) findViewById(R.id.wv_activity_mainsquare);
		WebSettings settings = mWebView.getSettings();
		settings.setSupportZoom(true);
		settings.setJavaScriptEnabled(true);
		mWebView.loadUrl(urlString);
		// From API 17 on, only methods marked @JavascriptInterface are callable from the page.
		mWebView.addJavascriptInterface(MainSquareAcitity.this, "activity");
	}

	
	/**
	 * @brief  点击返回
	 */
	public void onClickBack(View view) {
		// Takes a View so it can serve as a layout onClick handler.
		finish();
	}
	
	/**
	 * @brief   点击发布活动
	 */
	@JavascriptInterface
	public void onClickActivity() {
		Intent intent = new Intent(MainSquareAcitity.this, SquareEditMessageActivity.class);
		startActivity(intent);
	}
	
	/**
	 * @brief   点击进入活动详情
	 */
	@JavascriptInterface
	public void onClickActivityDetail(String url) {
		Intent intent = new Intent(MainSquareAcitity.this, ActivityDetail.class);
		// Passed under the URL and TITLE keys; the title is always the same fixed text.
		intent.putExtra("URL", url);
		intent.putExtra("TITLE", "活动细则");
		startActivity(intent);
	}

	
}
