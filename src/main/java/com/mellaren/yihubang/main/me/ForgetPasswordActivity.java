/*
 * Resets a forgotten password by phone number: the user requests a verification code, then submits
 * phone, code and new password in one PUT request. Requesting a code starts a countdown on the
 * code button, driven by a Timer thread that posts an empty message each second to the Handler,
 * which decrements time and redraws the label. When time reaches 0 the Handler restores the
 * button, ends the loop and builds a fresh Timer and TimerTask, since a cancelled Timer or
 * TimerTask cannot be scheduled again. onDestroy clears flag and cancels the timer so the
 * countdown stops with the screen.
 */
package com.mellaren.yihubang.main.me;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.chat.activity.BaseActivity;
import com.mellaren.yihubang.main.custom.CommonToast;
import com.mellaren.yihubang.main.custom.CustomScrollView;
import com.mellaren.yihubang.main.net.ChatHttpClient;
import com.mellaren.yihubang.main.net.HttpRequestCode;
import com.mellaren.yihubang.main.util.InputUtil;
import com.mellaren.yihubang.main.util.StringUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

public class ForgetPasswordActivity extends BaseActivity {

	private EditText mPhoneNumber = null;
	private EditText mReciverNumber = null;
	private EditText mNewPassword = null;
	private Button btnGetNumber = null;
	private CustomScrollView mScrollView = null;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Counts down from 61: the first message shows 60s, and the 61st brings time to 0 and
			// takes the reset branch.
			time--;
			if (time > 0) {
				btnGetNumber.setText("重新获取（" + time + "s）");
			} else {
				handler.removeMessages(0);
				btnGetNumber.setClickable(true);
				btnGetNumber.setText("获取验证码");
				updateNumberBg(1);
				// Restoring 61 and clearing flag lets the next tap start a full countdown and ends
				// the first task's while loop.
				time = 61;
				flag = false;
				timer.cancel();
				timer = null;
				timer = new Timer();
				mTask.cancel();
				mTask = null;
				createTimerTasKAgain();
			}
		}
	};

	/**
	 * First countdown task: it does not return while flag is true, sending a tick and sleeping one
	 * second each turn, so the Timer's period plays no part for it.
	 */
	private TimerTask mTask = new TimerTask() {
		@Override
		public void run() {
			while (flag) {
				try {
					handler.sendEmptyMessage(0);
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
	};
	/**
	 * Seconds left plus one; shared by the tap, which displays it, and the Handler, which
	 * decrements it.
	 */
	private int time = 61;
	/**
	 * Keeps the first task's loop running; cleared at the end of a countdown and in onDestroy.
	 */
	private boolean flag = true;
	private Timer timer = new Timer();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		initViews();
	}

	private void initViews() {
		mScrollView = (CustomScrollView) findViewById(R.id.csv_forgetpassword);
		mPhoneNumber = (EditText) findViewById(R.id.et_forgetpd_phonenumber);
		mReciverNumber = (EditText) findViewById(R.id.et_forgetpd_number);
		mNewPassword = (EditText) findViewById(R.id.et_forgetpd_newpd);
		btnGetNumber = (Button) findViewById(R.id.btn_forgetpd_getnumber);
	}

	public void onClickBack(View view) {
		finish();
	}

	public void onClickSave(View view) {
		InputUtil.hideInputHidden(this, mPhoneNumber);
		String phoneNumber = mPhoneNumber.getText().toString().trim();
		String reciverNumber = mReciverNumber.getText().toString().trim();
		String newPasswod = mNewPassword.getText().toString().trim();
		// Checks run in order and only the first failure is toasted: phone, code, empty password,
		// then length 6 to 16 plus StringUtil.isPassWord; a 5-character password, for example,
		// gets the 6-16 message.
		if (TextUtils.isEmpty(phoneNumber)
				|| !StringUtil.isPhoneNumberRight(phoneNumber)) {
			CommonToast.shortToast(this, "请输入有效的手机号");
		} else if (TextUtils.isEmpty(reciverNumber)) {
			CommonToast.shortToast(this, "请输入验证码");
		} else if (TextUtils.isEmpty(newPasswod)) {
			CommonToast.shortToast(this, "密码不能为空");
		} else if (newPasswod.length() < 6 || newPasswod.length() > 16
				|| !StringUtil.isPassWord(newPasswod)) {
			CommonToast.shortToast(this, "密码是6-16位数字或字母");
		} else {
			commitChange(phoneNumber, reciverNumber, newPasswod);
		}
	}

	private void commitChange(String phoneNumber, String reciverNumber,
			String newPasswod) {
		RequestParams params = new RequestParams();
		params.put("phone_number", phoneNumber);
		params.put("code", reciverNumber);
		params.put("password", newPasswod);
		ChatHttpClient.put(HttpRequestCode.CODE_FORGET_PASSWORD, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						changePdSuccess();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						changePdFail();
					}

				});
	}

	private void changePdSuccess() {
		CommonToast.shortToast(this, "修改密码成功");
		finish();
	}

	/**
	 * On failure the screen stays open with what was typed.
	 */
	private void changePdFail() {
		CommonToast.shortToast(this, "修改密码失败,请重试");
	}

	public void onClickGetNumber(View view) {
		String phoneNumber = mPhoneNumber.getText().toString().trim();
		if (!StringUtil.isPhoneNumberRight(phoneNumber)) {
			CommonToast.shortToast(this, "手机号不合理");
		} else {
			getReciverNumber(phoneNumber);
			// The countdown starts as soon as the code request is sent, whatever its outcome.
			btnGetNumber.setText("重新获取（" + time + "s）");
			btnGetNumber.setClickable(false);
			updateNumberBg(0);
			flag = true;
			// Delay 0 sends the first tick at once; the task rebuilt after a reset has no loop and
			// relies on this 1000 ms period instead.
			timer.schedule(mTask, 0, 1000);
		}
	}

	private void getReciverNumber(String phoneNumber) {
		RequestParams params = new RequestParams();
		params.put("phone_number", phoneNumber);
		ChatHttpClient.post(HttpRequestCode.CODE_GET_RECIVER_NUMBER, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						CommonToast.shortToast(ForgetPasswordActivity.this,
								"验证码已发送");
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						CommonToast.shortToast(ForgetPasswordActivity.this,
								"验证码获取失败,请重试");
					}
				}, "");
	}

	/**
	 * 重新创建计时任务
	 */
	private void createTimerTasKAgain() {
		// Sends a single tick per run, unlike the first task's loop, so it depends on the periodic
		// schedule set in onClickGetNumber.
		mTask = new TimerTask() {
			@Override
			public void run() {
				try {
					handler.sendEmptyMessage(0);
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			};
		};
	}

	@Override
	protected void onDestroy() {
		flag = false;
		timer.cancel();
		super.onDestroy();
	}

	/**
	 * 更新按钮背景
	 */
	private void updateNumberBg(int code) {
		// Code 0 styles the button as counting down, code 1 as ready to request; other codes
		// change nothing.
		switch (code) {
		case 0:
			btnGetNumber.setTextColor(getResources().getColor(
					R.color.normal_text_white));
			btnGetNumber.setBackgroundResource(R.drawable.button_click_normal);
			break;
		case 1:
			btnGetNumber.setTextColor(getResources().getColor(
					R.color.register_two_get_number));
			btnGetNumber.setBackgroundResource(R.drawable.bg_register_button);
			break;
		}
	}
}
