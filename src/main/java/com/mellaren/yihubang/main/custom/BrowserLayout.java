/*
 * Vertical layout built in code: a thin horizontal ProgressBar above a WebView.
 * shouldOverrideUrlLoading keeps link navigation inside this WebView. The chrome client moves the
 * bar as the page loads and hides it at 100. Callers only pass a URL through loadUrl.
 */
package com.mellaren.yihubang.main.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * 内置浏览器: 一条加载进度条和一个WebView, 页面内的链接在本控件里打开
 */
public class BrowserLayout extends LinearLayout {

	private WebView mWebView = null;
	private ProgressBar mProgressBar = null;

	public BrowserLayout(Context context) {
		// Delegates to the two-argument constructor, so init runs whichever constructor is used.
		this(context, null);
	}

	public BrowserLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init(Context context) {
		setOrientation(VERTICAL);
		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// Set to 100 to match the 0–100 scale that onProgressChanged reports.
		mProgressBar.setMax(100);
		// The height of 6 is in raw pixels, because LayoutParams takes pixels.
		addView(mProgressBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 6));

		mWebView = new WebView(context);
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loads the link in this same view. Returning true tells the WebView the URL was
				// handled here.
				view.loadUrl(url);
				return true;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				mProgressBar.setProgress(newProgress);
				// A progress of 40 leaves the bar visible at 40%, and 100 hides it. A later load
				// that reports less than 100 shows it again.
				mProgressBar.setVisibility(newProgress >= 100 ? GONE : VISIBLE);
			}
		});
		addView(mWebView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * 加载网页
	 * @param url 网页地址
	 */
	public void loadUrl(String url) {
		mWebView.loadUrl(url);
	}
}
