/*
 * Credits login screen that checks a user number and password locally, posts them to the credits
 * login endpoint and returns the server's reply to the calling activity. A click on the check
 * button runs onClickCheck, which either shows an inline error or calls loginCredits. The shared
 * responseHandler then either passes the raw body to loginSuccess, which finishes with result code
 * 1 and the bytes in the "data" extra, or shows the server's message. The loading dialog is
 * started with that same handler and stopped on success, failure, back press and onClickBack.
 */
package com.mellaren.yihubang.main.credits;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mellaren.yihubang.R;
import com.mellaren.yihubang.chat.activity.BaseActivity;
import com.mellaren.yihubang.chat.activity.MainActivity;
import com.mellaren.yihubang.main.custom.CommonToast;
import com.mellaren.yihubang.main.net.ChatHttpClient;
import com.mellaren.yihubang.main.net.HttpRequestCode;
import com.mellaren.yihubang.main.net.json.JsonMessageInfo;
import com.mellaren.yihubang.main.util.InputUtil;
import com.mellaren.yihubang.main.util.LoadingUtil;
import com.mellaren.yihubang.main.util.StringUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class ActivityCreditsCheck extends BaseActivity implements
		View.OnClickListener {

	private EditText mCheckNumber = null;
	private EditText mCheckPassword = null;
	private ImageView mCheckButton = null;
	private TextView mForgetPassword = null;
	private TextView mErrorView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_personcredits);
		initViews();
		setListener();
	}

	private void initViews() {
		mCheckNumber = (EditText) findViewById(R.id.et_activity_checkcredit_number);
		mCheckPassword = (EditText) findViewById(R.id.et_activity_checkcredit_password);
		mCheckButton = (ImageView) findViewById(R.id.iv_activity_checkcredit_check);
		mForgetPassword = (TextView) findViewById(R.id.tv_activity_checkcredit_forgetpd);
		mErrorView = (TextView) findViewById(R.id.tv_activity_checkcredit_error);
	}

	private void setListener() {
		mCheckButton.setOnClickListener(this);
		mForgetPassword.setOnClickListener(this);
	}

	/**
	 * The error view is cleared first so a message from an earlier attempt doesn't linger. Empty
	 * fields are checked before StringUtil.isCreditsNum, and a request is sent only when both
	 * checks pass.
	 */
	private void onClickCheck() {
		InputUtil.hideInputHidden(this, mCheckNumber);
		String authName = mCheckNumber.getText().toString().trim();
		String authPassword = mCheckPassword.getText().toString().trim();
		mErrorView.setVisibility(View.GONE);
		mErrorView.setText("");
		if (TextUtils.isEmpty(authName) || TextUtils.isEmpty(authPassword)) {
			mErrorView.setVisibility(View.VISIBLE);
			mErrorView.setText("用户名或密码不能为空");
		} else {
			if (!StringUtil.isCreditsNum(authName)) {
				mErrorView.setVisibility(View.VISIBLE);
				mErrorView.setText("用户名不合理");
			} else {
				loginCredits(authName, authPassword);
			}
		}

	}

	private void loginCredits(String authName, String authPassword) {
		// The dialog is started before posting so it covers the whole request.
		LoadingUtil.startLoading(this, R.style.MyDialogStyleBottom,
				responseHandler);
		RequestParams params = new RequestParams();
		params.put("username", authName);
		params.put("password", authPassword);
		ChatHttpClient.post(HttpRequestCode.CODE_POST_CREDITS_LOGIN, params, responseHandler, "");
	}

	/**
	 * Nothing is parsed here. The caller receives result code 1 and the unparsed byte array under
	 * "data".
	 */
	private void loginSuccess(byte[] data) {
		LoadingUtil.stopLoading();
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("data", data);
		setResult(1, intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		LoadingUtil.stopLoading();
		finish();
	};

	private void onForgetPassword() {
		Intent intent = new Intent(this, ActivityFindCreditsPd.class);
		startActivity(intent);
	}

	public void onClickBack(View v) {
		LoadingUtil.stopLoading();
		finish();
	}

	/**
	 * One handler instance is shared by LoadingUtil.startLoading and ChatHttpClient.post.
	 */
	private AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			loginSuccess(responseBody);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {
			// The failure body is read as a JsonMessageInfo, and its message is shown inline. A
			// null body, text that isn't JSON, or a null parse result all throw inside the try,
			// and the catch falls back to a generic retry toast.
			try {
				String res = new String(responseBody);
				JsonMessageInfo info = JSON.parseObject(res,
						JsonMessageInfo.class);
				mErrorView.setVisibility(View.VISIBLE);
				mErrorView.setText("" + info.getMessage());
				LoadingUtil.stopLoading();
			} catch (Exception e) {
				LoadingUtil.stopLoading();
				CommonToast.shortToast(ActivityCreditsCheck.this, "查询失败,请重试");
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Only the two views registered in setListener are routed; any other id is ignored.
		switch (v.getId()) {
		case R.id.tv_activity_checkcredit_forgetpd:
			onForgetPassword();
			break;
		case R.id.iv_activity_checkcredit_check:
			onClickCheck();
			break;
		default:
			break;
		}

	}
}
