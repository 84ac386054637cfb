/*
 * Shows the signed-in user's profile from SharedPreferencesUtil and routes each edit one of three
 * ways. Text fields round-trip through ChangeActivity via startActivityForResult, sex goes
 * straight to the server, and the avatar passes through AvatarSettingUtil's camera, album and crop
 * results before upload. mUser is re-read from preferences before every write, changed, saved
 * back, and then loadData repaints all views from the saved copy. AvatarSettingUtil's request
 * codes and REQUEST_CHANGE share one switch in onActivityResult, so they must stay distinct. The
 * loading dialog is started only for the avatar upload and is stopped on back, on every upload
 * outcome and in onDestroy.
 */
package com.mellaren.yihubang.main.me;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mellaren.yihubang.R;
import com.mellaren.yihubang.applib.utils.RegisterUserEntity;
import com.mellaren.yihubang.applib.utils.SharedPreferencesUtil;
import com.mellaren.yihubang.chat.activity.BaseActivity;
import com.mellaren.yihubang.main.custom.CircleImageView;
import com.mellaren.yihubang.main.custom.CommonToast;
import com.mellaren.yihubang.main.eventbus.core.EventBus;
import com.mellaren.yihubang.main.eventbus.event.EventUpdateChange;
import com.mellaren.yihubang.main.listener.UserIconUpdateUtil;
import com.mellaren.yihubang.main.net.ChatHttpClient;
import com.mellaren.yihubang.main.net.HttpRequestCode;
import com.mellaren.yihubang.main.util.AvatarSettingUtil;
import com.mellaren.yihubang.main.util.ImageCache;
import com.mellaren.yihubang.main.util.LoadingUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayInputStream;

import org.apache.http.Header;

/**
 * 我的资料: 显示当前用户的资料; 昵称、医院、科室、职位、个人简介通过ChangeActivity修改,
 * 性别(请求1006)和头像(拍照或相册, 裁剪后上传, 请求10015)在本页面修改
 */
public class MyInfoActivity extends BaseActivity {

	/**
	 * ChangeActivity的请求码, 与AvatarSettingUtil的0、1、3不同
	 */
	private static final int REQUEST_CHANGE = 4;

	private CircleImageView mUserIcon = null;
	private TextView mNickName = null;
	private TextView mUserName = null;
	private TextView mSex = null;
	private TextView mHospital = null;
	private TextView mDepartment = null;
	private TextView mPosition = null;
	private TextView mIntroduce = null;

	/**
	 * Last profile read from preferences; it is reloaded before each change so a stale copy does
	 * not overwrite newer saved values.
	 */
	private RegisterUserEntity mUser = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myinfo);
		viewNight = findViewById(R.id.view_myinfo_activity_night);
		// initViews must run before loadData, which sets text on these views and would throw on
		// unbound fields.
		initViews();
		loadData();
	}

	private void initViews() {
		mUserIcon = (CircleImageView) findViewById(R.id.civ_myinfo_usericon);
		mNickName = (TextView) findViewById(R.id.tv_myinfo_nickname);
		mUserName = (TextView) findViewById(R.id.tv_myinfo_username);
		mSex = (TextView) findViewById(R.id.tv_myinfo_sex);
		mHospital = (TextView) findViewById(R.id.tv_myinfo_hospital);
		mDepartment = (TextView) findViewById(R.id.tv_myinfo_department);
		mPosition = (TextView) findViewById(R.id.tv_myinfo_position);
		mIntroduce = (TextView) findViewById(R.id.tv_myinfo_introduce);
	}

	/**
	 * 显示保存的用户资料
	 */
	private void loadData() {
		mUser = SharedPreferencesUtil.getUserInfo();
		ImageCache.getInstance(this).setCircleImage(mUser.getUrl(), mUserIcon, mUser.getSex());
		mNickName.setText(mUser.getNickname());
		// The username row shows the phone number.
		mUserName.setText(mUser.getPhone_number());
		// Any sex value other than 1, including 0, is shown as 女.
		mSex.setText(mUser.getSex() == 1 ? "男" : "女");
		mHospital.setText(mUser.getHospital());
		mDepartment.setText(mUser.getDepartment());
		mPosition.setText(mUser.getPosition());
		mIntroduce.setText(mUser.getIntroduce());
	}

	public void onClickBack(View v) {
		// The upload may still be running, so the loading dialog is closed before the page
		// finishes.
		LoadingUtil.stopLoading();
		finish();
	}

	public void onClickNickName(View v) {
		// The nickname is capped at 10 characters and sent with person false; ChangeActivity reads
		// these extras.
		startChange("昵称", mUser.getNickname(), 10, false);
	}

	public void onClickHospital(View v) {
		startChange("医院", mUser.getHospital(), 30, true);
	}

	public void onClickDepartment(View v) {
		startChange("科室", mUser.getDepartment(), 30, true);
	}

	public void onClickPosition(View v) {
		startChange("职位", mUser.getPosition(), 30, true);
	}

	public void onClickIntroduce(View v) {
		startChange("个人简介", mUser.getIntroduce(), 30, false);
	}

	/**
	 * 打开修改页面. MAX为10且不带userId是修改昵称, MAX为30是修改简介, person为true时按TITLE修改医院/科室/职位
	 */
	private void startChange(String title, String content, int max, boolean person) {
		Intent intent = new Intent(this, ChangeActivity.class);
		intent.putExtra("TITLE", title);
		// A null field becomes an empty string, so ChangeActivity always gets a non-null CONTENT.
		intent.putExtra("CONTENT", content == null ? "" : content);
		intent.putExtra("MAX", max);
		intent.putExtra("person", person);
		// All text fields share REQUEST_CHANGE; the returned resultCode and title say which field
		// changed.
		startActivityForResult(intent, REQUEST_CHANGE);
	}

	/**
	 * 修改性别: 0女 1男
	 */
	public void onClickSex(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("性别");
		// The list index is sent as-is as the sex value, so the item order must not change.
		builder.setItems(new String[] { "女", "男" }, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				changeSex(which);
			}
		});
		builder.show();
	}

	private void changeSex(final int sex) {
		RequestParams params = new RequestParams();
		params.put("sex", sex);
		// The new sex value is the only parameter of this PUT request.
		ChatHttpClient.put(HttpRequestCode.CODE_CHANGE_GENDER, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Preferences change only after the server accepts the edit, and they are re-read
				// rather than reusing mUser so fields saved since the page loaded survive; on
				// failure neither the stored profile nor the label changes.
				mUser = SharedPreferencesUtil.getUserInfo();
				mUser.setSex(sex);
				SharedPreferencesUtil.saveUserInfo(mUser);
				mSex.setText(sex == 1 ? "男" : "女");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				CommonToast.shortToast(MyInfoActivity.this, "修改失败,请重试");
			}
		});
	}

	/**
	 * 修改头像: 拍照或从相册选择
	 */
	public void onClickUserIcon(View v) {
		// This only shows the chooser; the chosen image comes back through onActivityResult under
		// AvatarSettingUtil's request codes.
		AvatarSettingUtil.cretaeChoisePicItemDialog(this, "设置头像", new String[] { "拍照", "从相册选择" },
				AvatarSettingUtil.ASPECTX1Y1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Camera and album results go back to AvatarSettingUtil; only the ALBUM_AND_CAMERA_RESULT
		// case yields bytes to upload.
		case AvatarSettingUtil.SYSTEM_CAMERA:
			AvatarSettingUtil.onActivityResultCamera(requestCode, resultCode, data, this);
			break;
		case AvatarSettingUtil.SYSTEM_ALBUM:
			AvatarSettingUtil.onActivityResultAlbum(requestCode, resultCode, data, this);
			break;
		case AvatarSettingUtil.ALBUM_AND_CAMERA_RESULT:
			byte[] picture = AvatarSettingUtil.onActivityResult(requestCode, resultCode, data, this);
			// A null result uploads nothing.
			if (picture != null) {
				uploadUserIcon(picture);
			}
			break;
		case REQUEST_CHANGE:
			// resultCode is passed on unchecked; changeResult decides what 1, 2 and other codes
			// mean.
			changeResult(resultCode, data);
			break;
		default:
			break;
		}
	}

	/**
	 * ChangeActivity的结果: 2 带content和title(昵称、医院、科室、职位), 1 带content(个人简介)
	 */
	private void changeResult(int resultCode, Intent data) {
		// Without a result intent there is nothing to apply.
		if (data == null) {
			return;
		}
		String content = data.getStringExtra("content");
		// A fresh copy from preferences, so the one edited field is applied on top of the latest
		// saved profile.
		mUser = SharedPreferencesUtil.getUserInfo();
		if (resultCode == 2) {
			String title = data.getStringExtra("title");
			// These literals must match the TITLE values sent by the click handlers; any other
			// title, including null, falls through to the nickname branch.
			if ("医院".equals(title)) {
				mUser.setHospital(content);
			} else if ("科室".equals(title)) {
				mUser.setDepartment(content);
			} else if ("职位".equals(title)) {
				mUser.setPosition(content);
			} else {
				// Nickname is the only text field this method also forwards to UserIconUpdateUtil;
				// the others are only saved to preferences here.
				mUser.setNickname(content);
				UserIconUpdateUtil.getInstance().updateNickName(content);
			}
		} else if (resultCode == 1) {
			mUser.setIntroduce(content);
			// The new introduction is posted on EventBus so subscribers can update; the post
			// happens before the save below.
			EventBus.getDefault().post(new EventUpdateChange(0, content));
		} else {
			// Any other resultCode, for example RESULT_CANCELED (0), leaves preferences untouched.
			return;
		}
		SharedPreferencesUtil.saveUserInfo(mUser);
		// loadData re-reads the just-saved profile, so the screen shows exactly what was stored.
		loadData();
	}

	/**
	 * 上传裁剪后的头像, 成功后由UserIconUpdateUtil保存新地址并通知各个页面
	 */
	private void uploadUserIcon(byte[] picture) {
		LoadingUtil.startLoading(this, R.style.MyDialogStyleBottom, uploadHandler);
		RequestParams params = new RequestParams();
		// The bytes are sent as the multipart part "file", named avatar.png with type image/png.
		params.put("file", new ByteArrayInputStream(picture), "avatar.png", "image/png");
		ChatHttpClient.post(HttpRequestCode.CODE_UPLOAD_IMAGEURL, params, uploadHandler, "");
	}

	/**
	 * Created as a field initializer, so it exists before any upload; the same instance is given
	 * to both LoadingUtil and the request.
	 */
	private AsyncHttpResponseHandler uploadHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			LoadingUtil.stopLoading();
			try {
				// The body is expected to be a JSON object with a url string; a non-JSON or null
				// body throws into the catch, which shows the same toast as a network failure.
				String url = JSON.parseObject(new String(responseBody)).getString("url");
				// loadData must come after this call so that it reads the address
				// UserIconUpdateUtil has just saved.
				UserIconUpdateUtil.getInstance().updateIconImage(url);
				loadData();
			} catch (Exception e) {
				CommonToast.shortToast(MyInfoActivity.this, "头像上传失败,请重试");
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			LoadingUtil.stopLoading();
			CommonToast.shortToast(MyInfoActivity.this, "头像上传失败,请重试");
		}
	};

	@Override
	protected void onDestroy() {
		// The dialog is stopped before teardown so its window is not left attached to a destroyed
		// activity.
		LoadingUtil.stopLoading();
		super.onDestroy();
	}
}
