/*
 * Hosts a WebView, with zoom and JavaScript turned on, that loads the credits password reset page
 * at an address built by ChatHttpClient.getRealUrl. The activity is exposed to the page's scripts
 * under the name "activity".
 */
package com.mellaren.yihubang.main.credits;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.chat.activity.BaseActivity;
import com.mellaren.yihubang.main.net.ChatHttpClient;

public class ActivityFindCreditsPd extends BaseActivity {

	private WebView mWebView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_credits_findpd_webview);
		initViews();
	}

	@SuppressLint("JavascriptInterface")
	private void initViews() {
		mWebView = (WebView) findViewById(R.id.wv_find_credits_pd);
		WebSettings mSettings = mWebView.getSettings();
		mSettings.setSupportZoom(true);
		mSettings.setJavaScriptEnabled(true);
		mWebView.loadUrl(ChatHttpClient.getRealUrl("https://api.care-service.example/api/v2/credit/reset-page"));
		mWebView.addJavascriptInterface(this, "activity");
	}

	public void onClickBack(View v) {
		finish();
	}

}
