/*
 * Runs the re-login screen as a chain of asynchronous steps. onClickLogin validates the input,
 * then loginOurService posts the phone number and password to the app server. Next, loginHuanX
 * reads the returned user and loginChatServer signs in to the chat SDK with it. The
 * contactsHandler hop then fetches friends via friendListHandler, and getAllUserInfoSuccess builds
 * and stores the contact list. A background thread syncs the blacklist and groups, then posts to
 * loginSuccessHandler, which closes the screen. Any failing step calls loginFail, which hands off
 * to loginFailHandler.
 */
package com.mellaren.yihubang.main.me;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.HanziToPinyin;
import com.mellaren.yihubang.R;
import com.mellaren.yihubang.applib.utils.RegisterUserEntity;
import com.mellaren.yihubang.applib.utils.SharedPreferencesUtil;
import com.mellaren.yihubang.chat.DemoApplication;
import com.mellaren.yihubang.chat.activity.BaseActivity;
import com.mellaren.yihubang.chat.db.UserDao;
import com.mellaren.yihubang.chat.domain.User;
import com.mellaren.yihubang.chat.utils.CommonUtils;
import com.mellaren.yihubang.main.custom.CommonToast;
import com.mellaren.yihubang.main.eventbus.core.EventBus;
import com.mellaren.yihubang.main.eventbus.event.EventRegisterSuccess;
import com.mellaren.yihubang.main.listener.FragmentUpdateUtil;
import com.mellaren.yihubang.main.listener.UserIconUpdateUtil;
import com.mellaren.yihubang.main.net.ChatHttpClient;
import com.mellaren.yihubang.main.net.HttpRequestCode;
import com.mellaren.yihubang.main.net.json.JsonChatUserInfo;
import com.mellaren.yihubang.main.net.json.JsonMessageInfo;
import com.mellaren.yihubang.main.net.json.JsonShowFriends;
import com.mellaren.yihubang.main.register.MyRegisterActivity;
import com.mellaren.yihubang.main.util.CommonToastInfoUtil;
import com.mellaren.yihubang.main.util.InputUtil;
import com.mellaren.yihubang.main.util.LoadingUtil;
import com.mellaren.yihubang.main.util.RequestCode;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * Besides the login chain, handles clicks on the register and forgot-password links, and fills the
 * username field when a registration event arrives.
 */
public class LoginAgainActivity extends BaseActivity implements View.OnClickListener {

	// 用户名和密码
	private String userName, passWord;

	private EditText mETUsername, mETPassword;

	private TextView mRegister = null;
	private TextView mForget = null;
	/**
	 * 是否取消了登录
	 */
	private boolean isNoNeedFinish = false;
	/**
	 * Parsed from the login response in loginHuanX and saved to preferences once the chat login
	 * succeeds.
	 */
	RegisterUserEntity userInfo = null;

	@SuppressLint("HandlerLeak")
	private Handler contactsHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				processContactsAndGroups();
			} catch (EaseMobException e) {
				e.printStackTrace();
				loginFail();
			}
		}

	};

	/**
	 * Handles the friend-list request; it is also passed to LoadingUtil.startLoading when a login
	 * begins.
	 */
	private AsyncHttpResponseHandler friendListHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			getAllUserInfoSuccess(responseBody);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			/* 获取用户信息失败 */
			loginFail();
		}

		@Override
		public void onFinish() {
			// Runs after success or failure; the toast only appears when the device has no network
			// at that point.
			if (!CommonUtils.isNetWorkConnected(getApplicationContext())) {
				CommonToast.shortToast(getApplicationContext(), "网络连接超时,请重试");
			}
		}

		@Override
		public void onCancel() {
			super.onCancel();
		}

	};

	private Handler loginSuccessHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			loginSuccess();
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler loginFailHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what == 1, the value loginFail sends, is acted on: saved user info is cleared,
			// the spinner stops and the square result code is reset.
			switch (msg.what) {
			case 1:
				SharedPreferencesUtil.cleaeUserInfo();
				LoadingUtil.stopLoading();
				CommonToast.shortToast(LoginAgainActivity.this, "网络错误,请重试");
				RequestCode.FRAGMENT_SQUARE_RESULTCODE = -1;
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_again);
		viewNight = findViewById(R.id.view_loginagain_activity_night);
		initViews();
		setListener();

		// Subscribes to EventRegisterSuccess through onEventMainThread; onDestroy removes the
		// subscription.
		EventBus.getDefault().register(this);
	}

	private void initViews() {
		mETUsername = (EditText) findViewById(R.id.et_loginagain_username);
		mETPassword = (EditText) findViewById(R.id.et_loginagain_password);
		mRegister = (TextView) findViewById(R.id.tv_loginagain_register);
		mForget = (TextView) findViewById(R.id.tv_loginagain_forget);
	}

	private void setListener() {
		mRegister.setOnClickListener(this);
		mForget.setOnClickListener(this);
	}

	public void onClickFinish(View view) {
		RequestCode.FRAGMENT_SQUARE_RESULTCODE = -1;
		// Cancelling through this button reports result -100, while the back key reports -1.
		setResult(-100);
		LoadingUtil.stopLoading();
		finish();
	}

	/**
	 * 描述：登录
	 */
	public void onClickLogin(View view) {
		InputUtil.hideInput(this, mETUsername);
		if (!CommonUtils.isNetWorkConnected(getApplicationContext())) {
			CommonToast.shortToast(this, CommonToastInfoUtil.getNetNotConnetcInfo(this));
		} else {
			userName = mETUsername.getText().toString().trim();
			passWord = mETPassword.getText().toString().trim();
			if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(passWord)) {
				CommonToast.shortToast(this, "用户名或密码不能为空");
			} else {
				// Network and empty-field checks run first, so the spinner only starts when a
				// request is actually sent.
				LoadingUtil.startLoading(this, R.style.MyDialogStyleBottom, friendListHandler);
				loginOurService();
			}
		}
	}

	/**
	 * 描述：登录我们的App
	 */
	private void loginOurService() {
		RequestParams params = new RequestParams();
		params.put("phone_number", userName);
		params.put("password", passWord);
		ChatHttpClient.post(HttpRequestCode.CODE_LOGIN_USE, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// 该标记置为true，是为了区别，请求失败情况下的http请求超时和主动取消http
				isNoNeedFinish = true;
				loginHuanX(responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				isNoNeedFinish = true;
				loginOurFail(responseBody);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				timeOutToast();
			}
		}, "");
	}

	/**
	 * 描述：判断时候超时
	 */
	private void timeOutToast() {
		if (!isNoNeedFinish) {
			CommonToast.shortToast(this, "请求超时,请重试");
		}
	}

	/**
	 * 描述：登录我们App失败
	 */
	private void loginOurFail(byte[] data) {
		try {
			// The spinner stops before parsing, so a malformed error body still clears it; the
			// failure is then shown without a message.
			LoadingUtil.stopLoading();
			JsonMessageInfo message = JSON.parseObject(new String(data), JsonMessageInfo.class);
			CommonToast.shortToast(this, message.getMessage());
		} catch (Exception e) {

		}
	}

	/**
	 * 描述：登录环信账号
	 */
	private void loginHuanX(byte[] data) {
		try {
			String jsonString = new String(data);
			// The "user" object is turned back into text and parsed a second time into
			// RegisterUserEntity; a missing field or bad JSON lands in the catch and reports a
			// failure.
			Object userObject = JSON.parseObject(jsonString).get("user");
			userInfo = JSON.parseObject("" + userObject, RegisterUserEntity.class);
			userName = userInfo.getUsername();
			passWord = userInfo.getPassword();

			loginChatServer(userName, passWord, userInfo.getAccess_token(), userInfo.getExpires_at());
		} catch (Exception e) {
			loginFail();
		}
	}

	private void loginChatServer(final String currentUsername, final String currentPassword, final String token, final String expiresTime) {
		EMChatManager.getInstance().login(currentUsername, currentPassword, new EMCallBack() {
			@Override
			public void onError(int code, String message) {
				loginFail();
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onSuccess() {
				// Credentials, token and user info are stored only after the chat server accepts
				// the login.
				DemoApplication.getInstance().setUserName(currentUsername);
				DemoApplication.getInstance().setPassword(currentPassword);
				SharedPreferencesUtil.saveToken(token, expiresTime);
				SharedPreferencesUtil.saveUserInfo(userInfo);
				try {
					EMGroupManager.getInstance().loadAllGroups();
					EMChatManager.getInstance().loadAllConversations();
					// The message only triggers processContactsAndGroups, which runs on the
					// handler's thread rather than in this callback.
					contactsHandler.sendEmptyMessage(0);
				} catch (Exception e) {
					loginFail();
				}
			}
		});
	}

	private void processContactsAndGroups() throws EaseMobException {
		getAllUserInfos();
	}

	/**
	 * 描述：获取所有好友信息
	 */
	private void getAllUserInfos() {
		ChatHttpClient.post(HttpRequestCode.CODE_POST_FRIENDS, null, friendListHandler, "");
	}

	/**
	 * 描述：获取所有用户信息成功
	 */
	private void getAllUserInfoSuccess(byte[] data) {
		List<JsonChatUserInfo> mInfos = new ArrayList<>();
		try {
			mInfos.addAll(JSON.parseObject(new String(data), JsonShowFriends.class).getFriends());
			Map<String, User> userlist = new HashMap<String, User>();
			for (JsonChatUserInfo info : mInfos) {
				User user = new User();
				// Keeps everything after the first three characters and prefixes "yhb": "abc123"
				// becomes "yhb123". A name shorter than three characters throws, and the outer
				// catch turns that into a login failure.
				String userName = "yhb" + info.getUsername().substring(3, info.getUsername().length());
				user.setUsername(userName);
				user.setNickName(info.getNickname());

				user.setUserIcon(info.getUrl());
				// Called after the nickname is set, so the index letter comes from the nickname
				// when there is one.
				setUserHearder(info.getNickname(), user);
				userlist.put(userName, user);
			}

			// 添加user"申请与通知"
			User newFriends = new User();
			// Fixed keys such as this one share the map with real contacts and sit beside them in
			// memory and in the database.
			newFriends.setUsername("item_new_friends");
			String strChat = getResources().getString(R.string.Application_and_notify);
			newFriends.setNick(strChat);

			userlist.put("item_new_friends", newFriends);
			// 添加"群聊"
			User groupUser = new User();
			String strGroup = getResources().getString(R.string.group_chat);
			groupUser.setUsername("item_groups");
			groupUser.setNick(strGroup);
			groupUser.setHeader("");
			userlist.put("item_groups", groupUser);

			// 添加客服
			User kefuUser = new User();
			String strKefu = getResources().getString(R.string.group_kefu);
			kefuUser.setUsername("item_kefu");
			kefuUser.setNick(strKefu);
			// 客服图标
			kefuUser.setUserIcon("http://images.example/logoLOGO192X192.png");
			kefuUser.setHeader("");
			userlist.put("item_kefu", kefuUser);

			// 添加"黑名单"
			User blackUser = new User();
			String strBlack = getResources().getString(R.string.group_black);
			blackUser.setUsername("item_black");
			blackUser.setNick(strBlack);
			blackUser.setHeader("");
			userlist.put("item_black", blackUser);

			// 存入内存
			DemoApplication.getInstance().setContactList(userlist);
			// 存入db
			UserDao dao = new UserDao(this);
			List<User> users = new ArrayList<User>(userlist.values());
			dao.saveContactList(users);

			// The blacklist and group calls run off the handler thread, and loginSuccess is
			// reached only after both return.
			new Thread() {
				@Override
				public void run() {
					try {
						// 获取黑名单列表
						List<String> blackList = EMContactManager.getInstance().getBlackListUsernamesFromServer();
						EMContactManager.getInstance().saveBlackList(blackList);
						// 获取群聊列表
						EMGroupManager.getInstance().getGroupsFromServer();
						loginSuccessHandler.sendEmptyMessage(100000);
					} catch (Exception e) {
						e.printStackTrace();
						loginFail();
					}
				}
			}.start();
		} catch (Exception e1) {
			loginFail();
		}
	}

	private void loginSuccess() {
		// Skipped if the user already left the screen while the background sync was running.
		if (!isFinishing()) {
			MobclickAgent.onEvent(this, "yhb_login");
			LoadingUtil.stopLoading();
			FragmentUpdateUtil.getFragmentUpdateUtil().loginSuccessFromActivity(LoginAgainActivity.this);
			UserIconUpdateUtil.getInstance().updateIconImage(SharedPreferencesUtil.getUserIconUrl());
			finish();
		}
	}

	private void loginFail() {
		// Posting a message lets any thread report failure; the UI work happens in
		// loginFailHandler.
		loginFailHandler.sendEmptyMessage(1);
	}

	/**
	 * The username argument is the nickname here; it may be null for a friend without one.
	 */
	protected void setUserHearder(String username, User user) {
		// The header is the contact's index letter: "" for the new-friends entry, "#" when the
		// name starts with a digit or the pinyin initial is not a–z, otherwise the uppercased
		// first letter of the pinyin. An empty fallback name would throw at charAt(0).
		String headerName = null;
		if (!TextUtils.isEmpty(user.getNickName())) {
			headerName = user.getNickName();
		} else {
			headerName = user.getUsername();
		}
		if ("item_new_friends".equals(username)) {
			user.setHeader("");
		} else if (Character.isDigit(headerName.charAt(0))) {
			user.setHeader("#");
		} else {
			user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target.substring(0, 1).toUpperCase());
			char header = user.getHeader().toLowerCase().charAt(0);
			if (header < 'a' || header > 'z') {
				user.setHeader("#");
			}
		}
	}

	@Override
	public void onBackPressed() {
		RequestCode.FRAGMENT_SQUARE_RESULTCODE = -1;
		LoadingUtil.stopLoading();
		setResult(-1);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_loginagain_register: /* 注册 */
			onClickRegister();
			break;
		case R.id.tv_loginagain_forget:/* 忘记密码 */
			onClickForget();
			break;
		default:
			break;
		}
	}

	/* 注册 */
	private void onClickRegister() {
		Intent intent = new Intent(LoginAgainActivity.this, MyRegisterActivity.class);
		startActivityForResult(intent, 0);
	}

	/* 忘记密码 */
	private void onClickForget() {
		Intent intent = new Intent(LoginAgainActivity.this, ForgetPasswordActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Copies the phone number from a finished registration into the username field; only the
	 * password is left to type.
	 */
	public void onEventMainThread(EventRegisterSuccess login) {
		mETUsername.setText(login.getPhoneNumber());
	}
}
