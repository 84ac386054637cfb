/*
 * About screen whose click handlers open web pages, a feedback screen, or a confirm dialog that
 * dials customer support. The version check runs through handler: it asks the server for a version
 * code, compares it with the installed versionCode, and calls UmengUpdateAgent.forceUpdate when
 * the server's code is higher. isTimeOut is shared between onClickNewVersion and handler so that
 * onFinish can tell when neither success nor failure ran.
 */
package com.mellaren.yihubang.main.me;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.chat.activity.BaseActivity;
import com.mellaren.yihubang.chat.utils.CommonUtils;
import com.mellaren.yihubang.main.ActivityDetail;
import com.mellaren.yihubang.main.custom.CommonToast;
import com.mellaren.yihubang.main.dialog.DialogClearCache;
import com.mellaren.yihubang.main.net.ChatHttpClient;
import com.mellaren.yihubang.main.net.HttpRequestCode;
import com.mellaren.yihubang.main.util.CommonToastInfoUtil;
import com.mellaren.yihubang.main.util.MyToast;
import com.mellaren.yihubang.main.util.StringUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.update.UmengUpdateAgent;

import org.apache.http.Header;

/**
 * 关于应用界面，如联系客服，我的观点
 * @file AboutAppActivity.java
 */
public class AboutAppActivity extends BaseActivity implements DialogClearCache.ClearCacheListener{

	//等待是否超时
	private boolean isTimeOut = true;
	
	private TextView mAppVersion = null;//当前APP的版本号
	private TextView mUserUse = null;//用户协议
	/**
	 * Kept in a field so clearCache can dismiss the dialog shown by onClickCallCustomer.
	 */
	private DialogClearCache mCache = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutapp);
		//夜间模式遮罩View
		viewNight = findViewById(R.id.view_aboutapp_activity_night);
		//获取当前应用的版本号，并显示
		mAppVersion = (TextView) findViewById(R.id.tv_activity_about_appversion);
		mUserUse = (TextView) findViewById(R.id.tv_activity_about_useruse);
		// Must follow the two findViewById calls, since it writes into both views.
		setAppVersion();
		
	}


	/**
	 * 设置当前版本
	 */
	private void setAppVersion() {
		//获取当前APP的版本号
		String appVersion = StringUtil.getAppVersion(this);
		mAppVersion.setText("医护帮 " + appVersion);
		// setFlags replaces every paint flag with underline alone, which is why antialiasing is
		// turned back on next.
		mUserUse.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
		mUserUse.getPaint().setAntiAlias(true);//抗锯齿
	}
	
	/**
	 * 返回
	 */
	public void onClickBack(View v) {
		finish();
	}
	
	/**
	 * 用户协议
	 */
	public void onClickUseruse(View v) {
		Intent intent = new Intent(this, ActivityDetail.class);
		intent.putExtra("URL", "http://app-home.example/protocol.html");
		intent.putExtra("TITLE", "用户协议");
		startActivity(intent);
	}
	
	/**
	 * 联系客服
	 */
	public void onClickCallCustomer(View v) {
		// A new dialog is built on every tap, replacing the earlier one in mCache.
		mCache = new DialogClearCache(this, "联系客服", "确定");
		mCache.setClearCacheListener(this);
		mCache.show();
	}
	
	private void callCustomer() {
		String phoneNumber = getResources().getString(R.string.activity_aboutapp_about_customer_info);
		// ACTION_CALL places the call directly instead of opening the dialer, so it needs the
		// CALL_PHONE permission.
		Intent intent = new Intent(Intent.ACTION_CALL);
		Uri data = Uri.parse("tel:" + phoneNumber);
		intent.setData(data);
		startActivity(intent);
	}
	
	/**
	 * 我们的服务
	 */
	public void onClickOurService(View v) {
		Intent intent = new Intent(this, AppWebActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 关于App
	 */
	public void onClickSave(View v) {
		MyToast.shortToast(this, "关于App...");
	}
	
	/**
	 * 去评分
	 */
	public void onClickPFen(View v) {
		MyToast.shortToast(this, "去评分...");
	}
	
	/**
	 * 欢迎页
	 */
	public void onClickWelcome(View v) {
		MyToast.shortToast(this, "欢迎页...");
	}
	
	/**
	 * 检查新版本
	 */
	public void onClickNewVersion(View v){
		//1.检查是否联网
		if(!CommonUtils.isNetWorkConnected(getApplicationContext())){
			CommonToast.shortToast(this, CommonToastInfoUtil.getNetNotConnetcInfo(this));
			return;
		}
		//获取服务器版本号
		isTimeOut = true;
		//2.查询服务器上的版本号
		ChatHttpClient.get(HttpRequestCode.CODE_GET_UPDATEAPP, new String[]{}, null, handler);
	}
	
	/**
	 * 检查更新
	 */
	private AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
		
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] body) {
			// Cleared first so onFinish does not also report a timeout.
			isTimeOut = false;
			checkUpdateSuccess(body);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable e) {
			isTimeOut = false;
			checkUpdateFail();
		}

		@Override
		public void onFinish() {
			// Example: after onSuccess or onFailure has set isTimeOut to false, nothing shows;
			// only when onFinish arrives with the true value set in onClickNewVersion is the
			// timeout toast shown.
			if(isTimeOut){
				//连接超时
				CommonToast.shortToast(AboutAppActivity.this, "请求超时,请重试");
			}
		}
	};
	
	/**
	 * 检查更新成功
	 */
	private void checkUpdateSuccess(byte[] body) {
		try {
			//当前的版本号
			int currentVersion = getVersionCode();
			// The body must be a bare integer: "12" against an installed 11 triggers forceUpdate,
			// while "11" shows the up-to-date toast. A non-numeric body throws and ends in
			// checkUpdateFail.
			int serviceVersion = Integer.valueOf(new String(body));
			if(serviceVersion > currentVersion){
				//有新版本
				//利用友盟检测更新
				UmengUpdateAgent.forceUpdate(this);
				
			} else {
				//无新版
				CommonToast.shortToast(this, "当前版本已是最新");
			}
		} catch (Exception e) {
			checkUpdateFail();
		}
	}
	
	/**
	 * 检查更新失败
	 */
	private void checkUpdateFail() {
		CommonToast.shortToast(this, "检查更新失败");
	}
	
	/**
	 * 获取当前应用程序的版本号，失败返回-1;
	 * @return
	 */
	private int getVersionCode () {
		// Stays -1 if the package lookup throws; then, after the failure toast, any non-negative
		// server code counts as newer and forceUpdate still runs.
		int versioncode = -1;
		try {
			PackageManager pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			versioncode = pi.versionCode;
		} catch (Exception e) {
			checkUpdateFail();
		}
		return versioncode;
	}
	
	/**
	 * 我的观点
	 */
	public void onClickMyOpinion(View v) {
		//意见反馈
		Intent intent = new Intent(this, MyOpinionActivity.class);
		startActivityForResult(intent, 0);
	}
	
	/**
	 * 用户协议
	 */
	public void onClickUserProtocol(View v) {
		Intent intent = new Intent(this, ActivityDetail.class);
		intent.putExtra("URL", "http://app-home.example/protocol.html");
		intent.putExtra("TITLE", "用户协议");
		startActivity(intent);
	}
	
	/**
	 * 关于App
	 */
	public void onClickMyAbout(View v) {
		Intent intent = new Intent(this, AboutActivity.class);
		startActivity(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		default:
			break;
		}
	}

	@Override
	public void clearCache() {
		// Dials first and then dismisses, reusing the mCache set in onClickCallCustomer.
		callCustomer();
		mCache.dismiss();
	}
}
