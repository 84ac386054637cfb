/*
 * Shows a web page inside a WebView. onCreate sets the layout, then initViews enables zoom and
 * JavaScript and loads the fixed endpoint after passing it through ChatHttpClient.getRealUrl. The
 * back control finishes the activity.
 */
package com.mellaren.yihubang.main.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.chat.activity.BaseActivity;
import com.mellaren.yihubang.main.net.ChatHttpClient;

public class AddressActivity extends BaseActivity {
	private WebView mWebView = null;
	private String urlString = "https://api.service.example/api/v2/address";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_address);
		initViews();
	}

	@SuppressLint("SetJavaScriptEnabled")
	@SuppressWarnings("deprecation")
	private void initViews() {
		mWebView = (WebView) findViewById(R.id.wv_activity_address);
		WebSettings settings = mWebView.getSettings();
		settings.setSupportZoom(true);
		settings.setJavaScriptEnabled(true);
		// Settings are applied before loadUrl so the first page load already runs with JavaScript
		// and zoom enabled.
		mWebView.loadUrl(ChatHttpClient.getRealUrl(urlString));
	}

	public void onClickBack(View v) {
		finish();
	}
}
