/*
 * Second registration step: collects an SMS code, a password, a sex choice and agreement to the
 * terms, then posts them with the phone number handed over from step one. The send-code button
 * starts a countdown. A Timer thread sends an empty message each second to handler, which counts
 * down on the thread that created the fragment. At zero, handler restores the button and swaps in
 * a fresh Timer and TimerTask, because a cancelled Timer or TimerTask can't be scheduled again. A
 * successful registration posts EventRegisterSuccess and finishes the host activity.
 */
package com.mellaren.yihubang.main.register;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mellaren.yihubang.R;
import com.mellaren.yihubang.main.ActivityDetail;
import com.mellaren.yihubang.main.BaseFragment;
import com.mellaren.yihubang.main.custom.CommonToast;
import com.mellaren.yihubang.main.eventbus.core.EventBus;
import com.mellaren.yihubang.main.eventbus.event.EventRegisterSuccess;
import com.mellaren.yihubang.main.net.ChatHttpClient;
import com.mellaren.yihubang.main.net.HttpRequestCode;
import com.mellaren.yihubang.main.net.json.JsonMessageInfo;
import com.mellaren.yihubang.main.util.InputUtil;
import com.mellaren.yihubang.main.util.StringUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

public class FragmentRegisterTwo extends BaseFragment implements View.OnClickListener {
	private View viewRoot = null;
	private TextView mNotice = null;
	/**
	 * Set by MyRegisterActivity.nextStep before the fragment is added, and sent with both the code
	 * request and the registration.
	 */
	public String phoneNumebr = ""; // 上一步的手机号
	private EditText mReciverNumber = null; // 输入的验证码
	private EditText mPassword = null; // 输入的密码
	private Button btnGetNumber = null;
	private Button btnRegister = null;
	private LinearLayout mLayoutMale = null;
	private LinearLayout mLayoutFemale = null;
	private ImageView mViewMale = null;
	private ImageView mViewFemale = null;
	private ImageView mUserNotice = null;
	
	private int sex = 0; // 0女 1男
	
	/**
	 * Starts true, so the terms count as accepted until the user taps the icon to toggle it.
	 */
	private boolean isAgree = true;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The count drops before it is shown. With time at 61, the first message displays
			// "60s", and the sixtieth displays "1s".
			time--;
			if (time > 0) {
				btnGetNumber.setText(time + "s");
			} else {
				// Ticks still queued are dropped so they can't decrement the freshly reset time.
				handler.removeMessages(0);
				btnGetNumber.setClickable(true);
				btnGetNumber.setText("获取验证码");
				updateNumberBg(1);
				time = 61;
				// Ends the while loop in the original mTask; otherwise that thread would keep
				// sending messages.
				flag = false;
				// A cancelled Timer throws on schedule, so a new Timer is created for the next
				// tap.
				timer.cancel();
				timer = null;
				timer = new Timer();

				// A cancelled TimerTask can't be scheduled again, so a new one is built before the
				// button is usable.
				mTask.cancel();
				mTask = null;
				createTimerTasKAgain();
			}
		}
	};
	/**
	 * A single run loops while flag is true, sending one message and then sleeping one second.
	 * That one run paces the whole first countdown by itself.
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
		}
	};
	/**
	 * Seconds left plus one: 61 gives about 61 seconds before the reset, with "61s" shown at the
	 * tap and "60s" to "1s" after.
	 */
	private int time = 61;
	/**
	 * Loop guard for the first mTask; cleared when the countdown ends and in onDestroy.
	 */
	private boolean flag = true;
	private Timer timer = new Timer();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		viewRoot = inflater.inflate(R.layout.fragment_register_two, container, false);
		initViews();
		// Underlines the terms link text.
		drawLine();
		setListener();
		EventBus.getDefault().register(this);
		return viewRoot;
	}
	
	private void initViews(){
		mNotice = (TextView) viewRoot.findViewById(R.id.tv_fragment_register_two_xy);
		mReciverNumber = (EditText) viewRoot.findViewById(R.id.et_register_fragment_number);
		mPassword = (EditText) viewRoot.findViewById(R.id.et_register_fragment_password);
		btnGetNumber = (Button) viewRoot.findViewById(R.id.btn_register_fragment_getnumber);
		btnRegister = (Button) viewRoot.findViewById(R.id.btn_register_fragment_register);
		mLayoutMale = (LinearLayout) viewRoot.findViewById(R.id.ll_register_male);
		mLayoutFemale = (LinearLayout) viewRoot.findViewById(R.id.ll_register_female);
		mViewMale = (ImageView) viewRoot.findViewById(R.id.iv_register_male);
		mViewFemale = (ImageView) viewRoot.findViewById(R.id.iv_register_female);
		mUserNotice = (ImageView) viewRoot.findViewById(R.id.iv_fragment_register2);
	}
	
	private void setListener(){
		btnGetNumber.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
		mLayoutMale.setOnClickListener(this);
		mLayoutFemale.setOnClickListener(this);
		mNotice.setOnClickListener(this);
		mUserNotice.setOnClickListener(this);
	}
	
	private void drawLine() {
		// setFlags replaces every paint flag, so anti-aliasing is switched back on in the next
		// line.
		mNotice.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mNotice.getPaint().setAntiAlias(true);
	}
	
	@Override
	public void onClick(View v) {
		// The two sex options store 1 for male and 0 for female in sex. changeCheckBg gets the
		// same number so the icons match the stored value.
		switch (v.getId()) {
		case R.id.btn_register_fragment_register:
			onClickRegister();
			break;
		case R.id.btn_register_fragment_getnumber:
			onClickGetNumber();
			break;
		case R.id.ll_register_male:
			sex = 1;
			changeCheckBg(1);
			break;
		case R.id.ll_register_female:
			sex = 0;
			changeCheckBg(0);
			break;
		case R.id.iv_fragment_register2:
			onClickRegisterNotices();
			break;
		case R.id.tv_fragment_register_two_xy:
			onClickUserInfo();
			break;

		default:
			break;
		}
	}
	
	private void onClickRegisterNotices(){
		// Shows the icon for the state being switched to: if agreement was on, the unselected icon
		// is shown and isAgree becomes false.
		if (isAgree) {
			mUserNotice.setImageResource(R.drawable.schedule_edittype_selecticon_normal);
		}else {
			mUserNotice.setImageResource(R.drawable.schedule_edittype_selecticon_selected);
		}
		isAgree = !isAgree;
	}
	
	private void onClickRegister(){
		InputUtil.hideInputHidden(getActivity(), mPassword);
		// The agreement check comes before any field is read, so without agreement nothing else is
		// validated or sent.
		if (!isAgree) {
			CommonToast.shortToast(getActivity(), "请阅读并同意用户以协议");
			return;
		}
		// The code is read as typed, untrimmed, and commitRegister reads it again from the field.
		// The password is trimmed before it is checked and sent.
		String reciverNumber = mReciverNumber.getText().toString();
		String passWord = mPassword.getText().toString().trim();
		if (TextUtils.isEmpty(reciverNumber)) {
			CommonToast.shortToast(getActivity(), "请输入验证码");
			return;
		}
		if (TextUtils.isEmpty(passWord)) {
			CommonToast.shortToast(getActivity(), "密码不能为空");
			return;
		}
		// The password must be 6 to 16 characters inclusive and pass StringUtil.isPassWord. For
		// example, the 5-character "abc12" fails on length and shows the activity_register_hint_pd
		// string.
		if (passWord.length() < 6
				|| passWord.length() > 16 || !StringUtil.isPassWord(passWord)) {
			String toast = getActivity().getResources().getString(R.string.activity_register_hint_pd);
			CommonToast.shortToast(getActivity(), toast);
			return;
		}
		commitRegister(passWord);
	}
	
	private void commitRegister(String passWord){
		// sex goes as 0 or 1 from the last option tapped (0 if none was tapped), and occupation
		// goes as an empty string.
		RequestParams params = new RequestParams();
		params.put("phone_number", phoneNumebr);
		params.put("password", passWord);
		params.put("sex", sex);
		params.put("code", mReciverNumber.getText().toString());
		params.put("occupation", "");
		ChatHttpClient.post(HttpRequestCode.CODE_REGISTER_USE, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				registerSuccess();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// The failure body is parsed as JsonMessageInfo and its message is shown. A null
				// or non-JSON body throws here; the exception is only printed, so the user sees no
				// toast.
				try {
					JsonMessageInfo info = JSON.parseObject(new String(responseBody), JsonMessageInfo.class);
					CommonToast.shortToast(getActivity(), ""+info.getMessage());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, "");
	}
	
	private void registerSuccess(){
		CommonToast.shortToast(getActivity(), "注册成功,请登录");
		// Carries the registered phone number to subscribers of EventRegisterSuccess.
		EventBus.getDefault().post(new EventRegisterSuccess(phoneNumebr));
		// getActivity returns null once the fragment is detached, so finish only runs while it is
		// still attached.
		if (getActivity() != null) {
			getActivity().finish();
		}
	}
	
	private void onClickGetNumber(){
		// The countdown starts at once, whatever the request's outcome; the result is only
		// reported by toast.
		getReciverNumber(phoneNumebr);
		btnGetNumber.setText(time + "s");
		// Making the button unclickable stops a second schedule of the same task, which Timer
		// would reject with an exception.
		btnGetNumber.setClickable(false);
		updateNumberBg(0);
		
		flag = true;
		// Runs mTask immediately on the timer thread. For the first task the one-second pacing
		// comes from its own loop, not from this period.
		timer.schedule(mTask, 0, 1000);
	}
	
	/**
	 *修改获取验证码按钮的背景
	 * @param code 传入的状态吗
	 */
	private void updateNumberBg(int code){
		// 0 gives the counting look and is used when the countdown starts; 1 gives the idle look
		// and is used when it ends. Other values change nothing.
		switch (code) {
		case 0:
			btnGetNumber.setTextColor(Color.parseColor("#fbf5fc"));
			btnGetNumber.setBackgroundResource(R.drawable.bg_random_friends);
			btnGetNumber.setTextSize(15);
			break;
		case 1:
			btnGetNumber.setTextColor(Color.parseColor("#b7c2c7"));
			btnGetNumber.setBackgroundResource(R.drawable.bg_register_button);
			btnGetNumber.setTextSize(11);
			break;
		default:
			break;
		}
	}
	
	/**
	 *修改CheckBox 的选中背景
	 * @param index 要选择的选项
	 */
	private void changeCheckBg(int index){
		// The index follows sex: 0 marks female and 1 marks male, with the other icon set to
		// unselected.
		switch (index) {
		case 0:
			mViewFemale.setImageResource(R.drawable.schedule_edittype_selecticon_selected);
			mViewMale.setImageResource(R.drawable.schedule_edittype_selecticon_normal);
			break;
		case 1:
			mViewMale.setImageResource(R.drawable.schedule_edittype_selecticon_selected);
			mViewFemale.setImageResource(R.drawable.schedule_edittype_selecticon_normal);
			break;
		default:
			break;
		}
	}
	
	private void onClickUserInfo(){
		// Opens ActivityDetail with the terms page address under the key URL and its title under
		// TITLE.
		Intent intent = new Intent(getActivity(), ActivityDetail.class);
		intent.putExtra("URL", "http://app.example/protocol.html");
		intent.putExtra("TITLE", "用户协议");
		getActivity().startActivity(intent);
	}
	
	private void createTimerTasKAgain(){
		// This replacement sends one message and sleeps once per run without checking flag. The
		// Timer's one-second period repeats it until the next countdown end cancels it.
		mTask = new TimerTask() {

			@Override
			public void run() {
				try {
					handler.sendEmptyMessage(0);
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
	}
	
	/**
	 * 获取短信验证码
	 */
	private void getReciverNumber(String phoneNumber){
		// Reports only by toast; it doesn't touch the countdown or time.
		RequestParams params = new RequestParams();
		params.put("phone_number", phoneNumber);

		ChatHttpClient.post(HttpRequestCode.CODE_GET_RECIVER_NUMBER, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				CommonToast.shortToast(getActivity(), "验证码获取成功");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				CommonToast.shortToast(getActivity(), "验证码获取失败,请重试");
			}
		}, "");
	}
	
	@Override
	public void onDestroy() {
		// Removes the subscription added in onCreateView and stops the countdown.
		EventBus.getDefault().unregister(this);
		// Timer.cancel doesn't interrupt a run already in progress, so clearing flag is what ends
		// the looping first task.
		flag = false;
		timer.cancel();
		super.onDestroy();
	}
	
	public void onEventMainThread(EventRegisterSuccess login) {
	}
}
