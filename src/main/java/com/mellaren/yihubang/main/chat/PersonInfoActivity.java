/*
 * Shows another user's profile and lets the viewer message them, send a friend request, set a
 * remark name or open their posts. onCreate binds the views, wires the click handlers, then
 * chooses the action buttons from the local contact list and starts a profile request whose
 * handler fills the name, sex icon, workplace fields and up to three pictures. The parsed response
 * is kept in the info and images fields, which the remark, message and picture handlers read
 * later. Until the response arrives, those handlers do nothing or pass only partial data. Before
 * server and contact calls, the username's first three characters are replaced by a fixed prefix.
 */
package com.mellaren.yihubang.main.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.easemob.chat.EMContactManager;
import com.mellaren.yihubang.R;
import com.mellaren.yihubang.applib.utils.SharedPreferencesUtil;
import com.mellaren.yihubang.chat.DemoApplication;
import com.mellaren.yihubang.chat.activity.BaseActivity;
import com.mellaren.yihubang.chat.activity.ChatActivity;
import com.mellaren.yihubang.main.custom.CircleImageView;
import com.mellaren.yihubang.main.custom.CommonToast;
import com.mellaren.yihubang.main.custom.CustomUserIconView;
import com.mellaren.yihubang.main.me.ChangeActivity;
import com.mellaren.yihubang.main.net.ChatHttpClient;
import com.mellaren.yihubang.main.net.HttpRequestCode;
import com.mellaren.yihubang.main.net.json.JsonUserOtherData;
import com.mellaren.yihubang.main.net.json.JsonUserOtherInfo;
import com.mellaren.yihubang.main.util.ImageCache;
import com.mellaren.yihubang.main.util.LayoutViewSize;
import com.mellaren.yihubang.main.util.LoadingUtil;
import com.mellaren.yihubang.main.util.LoginUitl;
import com.mellaren.yihubang.main.util.MeasureUtil;
import com.mellaren.yihubang.main.util.ScreenUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class PersonInfoActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView mNickName = null;
	private TextView mIntroduce = null;

	private CircleImageView mUserIcon = null;

	private CustomUserIconView mUserSex = null;

	private TextView mHosiptal = null;
	private TextView mKeShi = null;
	private TextView mPosition = null;

	private ImageView mImageView1 = null;
	private ImageView mImageView2 = null;
	private ImageView mImageView3 = null;

	private LinearLayout mLayoutImages = null;

	private TextView mSendMessage = null;

	private LinearLayout mAddSendMessage = null;

	private LinearLayout mLayoutSetting = null;

	/**
	 * Raw username from the launching intent's toChatUserName extra. It must have at least three
	 * characters, because each prefixed form is built with substring(3) and a shorter value
	 * throws.
	 */
	private String userName;

	/**
	 * Used by getUserInfo both as the request callback and as the argument to the loading dialog.
	 * A failed request only closes the dialog, so the screen keeps empty fields and the button
	 * visibility chosen by initFriendData.
	 */
	private AsyncHttpResponseHandler myHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			getDataSuccess(responseBody);
		}
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			LoadingUtil.stopLoading();
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_personinfo);
		
		// The views must be bound before setListener and loadData touch them, so this order cannot
		// change.
		initViews();

		setListener();

		loadData();
	}

	private void initViews() {
		mNickName = (TextView) findViewById(R.id.tv_personinfo_activity_nickname);
		mIntroduce = (TextView) findViewById(R.id.tv_personinfo_activity_introduce);

		mUserIcon = (CircleImageView) findViewById(R.id.civ_personinfo_activity_usericon);

		mHosiptal = (TextView) findViewById(R.id.tv_personinfo_hosiptal);
		mKeShi = (TextView) findViewById(R.id.tv_personinfo_keshi);
		mPosition = (TextView) findViewById(R.id.tv_personinfo_position);

		mImageView1 = (ImageView) findViewById(R.id.iv_personinfo_image1);
		mImageView2 = (ImageView) findViewById(R.id.iv_personinfo_image2);
		mImageView3 = (ImageView) findViewById(R.id.iv_personinfo_image3);

		mLayoutImages = (LinearLayout) findViewById(R.id.ll_personinfo_images);

		mSendMessage = (TextView) findViewById(R.id.tv_personinfo_activity_sendmessage);
		mUserSex = (CustomUserIconView) findViewById(R.id.cui_personinfo_activity_usersex);

		mAddSendMessage = (LinearLayout) findViewById(R.id.ll_personinfo_activity_add_send_message);

		mLayoutSetting = (LinearLayout) findViewById(R.id.ll_personinf_setting_user);
	}

	private void setListener() {
		mLayoutImages.setOnClickListener(this);
		mSendMessage.setOnClickListener(this);
		mAddSendMessage.setOnClickListener(this);
	}

	public void onClickBack(View view) {
		LoadingUtil.stopLoading();
		finish();
	}

	@Override
	public void onBackPressed() {
		LoadingUtil.stopLoading();
		finish();
	}

	private void loadData() {
		// Set before both loaders, because each of them derives its prefixed name from this field.
		userName = getIntent().getStringExtra("toChatUserName");
		initFriendData();
		getUserInfo();
	}

	/**
	 * Requests the profile of the shown user; the server expects the "YHB" prefix.
	 */
	private void getUserInfo() {
		LoadingUtil.startLoading(this, R.style.MyDialogStyleBottom,
				myHandler);
		// For example, "abc42" becomes "YHB42", since only the characters from index 3 onward are
		// kept.
		String currentName = "YHB"+ userName.substring(3, userName.length());
		RequestParams params = new RequestParams();
		params.put("username", currentName);
		ChatHttpClient.post(HttpRequestCode.CODE_POST_USERBYUSERNAME, params, myHandler,"");
	}

	/**
	 * The last parsed profile, or null until a response parses. It is assigned before setUserInfo
	 * runs, so it stays set even if filling the views then throws.
	 */
	JsonUserOtherData info = null;
	private void getDataSuccess(byte[] data) {
		String str = new String(data);
		try {
			// Any parse or view-filling exception lands in the catch, which only closes the
			// loading dialog.
			info = JSON.parseObject(str,JsonUserOtherData.class);
			setUserInfo(info);
			LoadingUtil.stopLoading();
		} catch (Exception e) {
			LoadingUtil.stopLoading();
		}
	}

	private void setUserInfo(JsonUserOtherData infos) {
		JsonUserOtherInfo info = infos.getUser();
		// Stored for onClickImages, which opens the timeline only when this array has entries.
		images = infos.getPics();
		int sexIndex = 0;
		// If reading the sex throws, the index falls back to 0. It is written back so the icon,
		// avatar and later reads all see the same value.
		try {
			sexIndex = info.getSex();
		} catch (Exception e) {
		}
		info.setSex(sexIndex);
		
		mNickName.setText(info.getNickname() + "");
		mIntroduce.setText(info.getIntroduce() + "");
		initSex(info.getSex());
		ImageCache.getInstance(this).setCircleImage(info.getUrl(), mUserIcon,
				info.getSex());
		
		// The server may send the literal text "null". It is treated like an empty value and
		// replaced by a fixed fallback text, and the same rule applies to the two fields below.
		if (!TextUtils.isEmpty(info.getHospital())&&!"null".equals(info.getHospital())) {
			mHosiptal.setText(info.getHospital());
		} else {
			mHosiptal.setText("\u672a\u586b\u5199");
		}
		if (!TextUtils.isEmpty(info.getDepartment())&&!"null".equals(info.getDepartment())) {
			mKeShi.setText(info.getDepartment());
		} else {
			mKeShi.setText("\u672a\u586b\u5199");
		}
		if (!TextUtils.isEmpty(info.getPosition())&&!"null".equals(info.getPosition())) {
			mPosition.setText(info.getPosition());
		} else {
			mPosition.setText("\u672a\u586b\u5199");
		}
		
		initImages(infos.getPics());
	}

	private void initSex(int index) {
		mUserSex.updateUserSexIcon(index);
	}

	/**
	 * Shows "send message" for contacts, "add friend" for strangers and neither for the own profile.
	 */
	private void initFriendData() {
		// Uppercase prefix for comparing with the logged-in user. The contact-list key below uses
		// a lowercase prefix instead: "abc42" gives "YHB42" here and "yhb42" there.
		String currentUserName = "YHB" + userName.substring(3,userName.length());
		String myUserName = SharedPreferencesUtil.getUserName();

		// Defaults assume a stranger: only the add-friend row is visible. The settings row is
		// hidden in every branch.
		mSendMessage.setVisibility(View.GONE);
		mAddSendMessage.setVisibility(View.VISIBLE);
		mLayoutSetting.setVisibility(View.GONE);
		
		if(DemoApplication.getInstance().getContactList()!=null){
			String currentName = "yhb"+ userName.substring(3, userName.length());
			// A known contact swaps the add-friend row for the send-message button.
			if(DemoApplication.getInstance().getContactList().containsKey(currentName)){
				mSendMessage.setVisibility(View.VISIBLE);
				mAddSendMessage.setVisibility(View.GONE);
				mLayoutSetting.setVisibility(View.GONE);
			}
		}

		// This check runs last so that viewing one's own profile overrides the contact result and
		// hides both actions. An empty stored username skips it.
		if (!TextUtils.isEmpty(myUserName)
				&& ("YHB" + myUserName.substring(3, myUserName.length()))
						.equals(currentUserName)) {
			mSendMessage.setVisibility(View.GONE);
			mAddSendMessage.setVisibility(View.GONE);
			mLayoutSetting.setVisibility(View.GONE);
		}
	}

	private String[] images = null;

	private void initImages(String[] pics) {
		mImageView1.setVisibility(View.GONE);
		mImageView2.setVisibility(View.GONE);
		mImageView3.setVisibility(View.GONE);

		// Three equal cells across the screen minus 50dp. For example, a 1080px screen at density
		// 3 gives (1080 − 150) / 3 = 310px per view.
		int width = (ScreenUtils.getScreenWidth(this) - MeasureUtil.dp2px(
				PersonInfoActivity.this, 50)) / 3;
		LayoutViewSize.layoutViewSize(width, mImageView1);
		LayoutViewSize.layoutViewSize(width, mImageView2);
		LayoutViewSize.layoutViewSize(width, mImageView3);
		// Only one, two or three pictures fill the row. Any other count leaves all three views
		// GONE.
		if (pics.length > 0) {
			switch (pics.length) {
			case 1:
				setImageUrl(pics[0], mImageView1);
				// INVISIBLE rather than GONE keeps the empty cells, so the shown pictures keep
				// their column positions.
				mImageView2.setVisibility(View.INVISIBLE);
				mImageView3.setVisibility(View.INVISIBLE);
				break;
			case 2:
				setImageUrl(pics[0], mImageView1);
				setImageUrl(pics[1], mImageView2);
				mImageView3.setVisibility(View.INVISIBLE);
				break;
			case 3:
				setImageUrl(pics[0], mImageView1);
				setImageUrl(pics[1], mImageView2);
				setImageUrl(pics[2], mImageView3);
				break;

			default:
				break;
			}
		}
	}

	private void setImageUrl(String url, ImageView imageView) {
		// The bitmap is requested with a narrower width than the cell. On the same 1080px,
		// density-3 screen this gives (1080 − 300) / 3 = 260px.
		int width = (ScreenUtils.getScreenWidth(this) - MeasureUtil.dp2px(
				PersonInfoActivity.this, 100)) / 3;
		if (url.contains("http://")) {
			imageView.setVisibility(View.VISIBLE);
			ImageCache.getInstance(this).setImageNomalWidth(width, url,
					imageView);
		} else {
			imageView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_personinfo_images:
			onClickImages();
			break;
		case R.id.tv_personinfo_activity_sendmessage:
			onClickSendMessage();
			break;

		default:
			break;
		}
	}

	/**
	 * Sends a friend request in the background.
	 */
	private void onClickAddUser() {
		if (LoginUitl.isLogin(this, 1) == true) {
			// addContact runs on a new thread, and each toast is posted back through
			// runOnUiThread, because UI calls must happen on the main thread.
			new Thread() {

				@Override
				public void run() {
					try {
						String reason = PersonInfoActivity.this.getResources()
								.getString(R.string.Add_a_friend);
						String nameString = "YHB"
								+ userName.substring(3, userName.length());
						// The request goes to the prefixed name, and a localized reason string is
						// attached from resources.
						EMContactManager.getInstance().addContact(nameString,
								reason);
						runOnUiThread(new Runnable() {
							public void run() {
								CommonToast.shortToast(PersonInfoActivity.this,
										"\u6dfb\u52a0\u597d\u53cb\u8bf7\u6c42\u5df2\u53d1\u9001");
							}
						});
					} catch (Exception e) {
						runOnUiThread(new Runnable() {
							public void run() {
								CommonToast.shortToast(PersonInfoActivity.this,
										"\u8bf7\u6c42\u53d1\u9001\u5931\u8d25,\u8bf7\u91cd\u8bd5");
							}
						});
					}
				}
			}.start();
		}
	}

	private void onClickSendMessage() {
		if (LoginUitl.isLogin(this, 1)==true) {
			Intent intent = new Intent(this, ChatActivity.class);
			// The chat gets the raw userName, not the prefixed one. This screen finishes, so going
			// back from the chat skips it. Before the profile has arrived (or when it failed) the
			// chat has no nickname and shows the username.
			intent.putExtra("userId", userName);
			intent.putExtra("nickNameInfo", info != null ? info.getUser().getNickname() : null);
			startActivity(intent);
			finish();
		}
	}

	private void onClickImages() {
		// The raw userName is passed, and TimeLineActivity applies the prefix itself.
		if (images != null && images.length > 0) {
			Intent intent = new Intent(this, TimeLineActivity.class);
			intent.putExtra("userName", userName);
			startActivity(intent);
		}
	}

	public void onClickRemarkName(View view) {
		// The remark needs the user's id from the profile, so nothing opens before it has arrived.
		if (info == null) {
			return;
		}
		Intent intent = new Intent(this, ChangeActivity.class);
		// Opens the shared edit screen with a fixed title, a value of 10 under MAX, the target's
		// id and the current nickname as prefilled content, using request code 0.
		intent.putExtra("TITLE", "\u5907\u6ce8");
		intent.putExtra("MAX", 10);
		intent.putExtra("userId", info.getUser().getId());
		intent.putExtra("CONTENT", info.getUser().getNickname());
		startActivityForResult(intent, 0);
	}

	public void onClickSettingUser(View view) {
		// Only shows a fixed toast.
		CommonToast.shortToast(this, "\u8bbe\u7f6e");
	}

	/**
	 * Delegates to onClickSendMessage, so the login check and the nickname handling stay in one
	 * place.
	 */
	public void onClickPersonSendMessage(View view) {
		onClickSendMessage();
	}

	public void onClickPersonAddPerson(View view) {
		onClickAddUser();
	}
}
