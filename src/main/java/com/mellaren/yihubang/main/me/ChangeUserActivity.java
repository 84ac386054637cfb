/*
 * Lets the user edit one short text field (their own nickname, a remark name for another user, or
 * an introduction) and sends it to the server. The caller passes TITLE, CONTENT, MAX and
 * optionally userId extras. MAX decides which request a save sends, and userId chooses between
 * nickname and remark when MAX is 10. A TextWatcher keeps the remaining-count label, the save
 * colour and newContent current while typing. On success the edited text goes back in a "content"
 * extra with resultCode and the screen finishes; on failure a toast is shown and the screen stays.
 */
package com.mellaren.yihubang.main.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.chat.activity.BaseActivity;
import com.mellaren.yihubang.main.chat.PersonInfoActivity;
import com.mellaren.yihubang.main.custom.CommonToast;
import com.mellaren.yihubang.main.net.ChatHttpClient;
import com.mellaren.yihubang.main.net.HttpRequestCode;
import com.mellaren.yihubang.main.util.InputUtil;
import com.mellaren.yihubang.main.util.LoadingUtil;
import com.mellaren.yihubang.main.util.StringUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class ChangeUserActivity extends BaseActivity {
	protected static final String TAG = "ChangeActivity";
	private TextView mTitle = null;
	private TextView mSaveChange = null;
	private TextView mTextCount = null;
	private EditText mContent = null;
	private String title = "";
	private String content = "";
	private String newContent = "";
	/**
	 * Character limit for the field; overwritten from the MAX extra in initData and also used by
	 * onClickSave to choose between the 10 and 30 branches.
	 */
	private int MAX_LENGTH = 30;
	private int remainLength = 0;
	/**
	 * Code handed to setResult on success: 2 after a nickname change, 1 after a remark or
	 * introduction change; set in onClickSave before the request starts.
	 */
	private int resultCode = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change);
		initViews();
		initData();
		setListeners();
	}

	private void initViews() {
		mTitle = (TextView) findViewById(R.id.tv_activity_change_title);
		mTextCount = (TextView) findViewById(R.id.tv_activity_change_count);
		mSaveChange = (TextView) findViewById(R.id.tv_activity_change_savechange);
		mContent = (EditText) findViewById(R.id.et_activity_change_content);
	}

	private void initData() {
		title = getIntent().getStringExtra("TITLE");
		content = getIntent().getStringExtra("CONTENT");
		MAX_LENGTH = getIntent().getIntExtra("MAX", 30);
		mTitle.setText(title);
		if (!TextUtils.isEmpty(content)) {
			mContent.setText(content);
		}
		// Seeds newContent so a save made without any typing sends the trimmed starting text.
		newContent = mContent.getText().toString().trim();
		double length = StringUtil.getLength(content);
		// Remaining count shown before typing; later updates in onTextChanged use MAX_LENGTH minus
		// the raw length instead.
		remainLength = (int) (MAX_LENGTH - length);
		mTextCount.setText("" + remainLength);
		// Save starts in the light colour because the text still equals the original.
		mSaveChange.setTextColor(getResources().getColor(
				R.color.activity_myinfo_textcolor_light));
	}

	private void setListeners() {
		mContent.addTextChangedListener(new EditChangedListener());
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

	public void onClickSave(View view) {
		InputUtil.hideInputHidden(this, mContent);
		// Only limits of 10 and 30 map to a request; any other MAX value leaves the tap without
		// effect.
		switch (MAX_LENGTH) {
		case 10:
			// A missing userId extra reads as 0, meaning the user's own nickname; any other id
			// makes this a remark on that user.
			if (getIntent().getIntExtra("userId", 0) == 0) {
				resultCode = 2;
				onClickChangeNickName();
			} else {
				resultCode = 1;
				onClickChangeRemarkName();
			}
			break;
		case 30:
			resultCode = 1;
			// On this path the loading dialog starts here, whereas the nickname and remark methods
			// start it themselves.
			LoadingUtil.startLoading(this, R.style.MyDialogStyleBottom,
					handler);
			onClickChangeIntroduce();
			break;
		}
	}

	/**
	 * Used only by the remark request; success leads to remarkUserNameSuccess, failure closes the
	 * dialog and toasts.
	 */
	private AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			remarkUserNameSuccess();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			LoadingUtil.stopLoading();
			CommonToast.shortToast(ChangeUserActivity.this, "修改失败,请重试");
		}

		@Override
		public void onCancel() {
			super.onCancel();
		}
	};

	public void onClickChangeRemarkName() {
		LoadingUtil.startLoading(this, R.style.MyDialogStyleBottom,
				responseHandler);
		RequestParams params = new RequestParams();
		params.put("remark", newContent);
		params.put("target_id", getIntent().getIntExtra("userId", 0));
		ChatHttpClient.post(HttpRequestCode.CODE_POST_CHAT_REMARK,
				params, responseHandler, "");
	}

	private void onClickChangeIntroduce() {
		RequestParams params = new RequestParams();
		params.put("introduce", newContent);
		changeInfo(HttpRequestCode.CODE_PUT_INTRODUCE, params);
	}

	private void onClickChangeNickName() {
		// An empty nickname is rejected before any loading dialog or request.
		if (TextUtils.isEmpty(newContent)) {
			CommonToast.shortToast(ChangeUserActivity.this, "昵称不能为空");
			return;
		}
		LoadingUtil.startLoading(this, R.style.MyDialogStyleBottom, handler);
		RequestParams params = new RequestParams();
		params.put("nickname", newContent);
		changeInfo(HttpRequestCode.CODE_CHANGE_NICKNAME, params);
	}

	private void changeInfo(int requestCode, RequestParams params) {
		// Nickname and introduction both go out as PUT through here and report to handler, while
		// the remark is a POST reporting to responseHandler.
		ChatHttpClient.put(requestCode, params, handler);
	}

	private AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			changeSuccess();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			LoadingUtil.stopLoading();
			CommonToast.shortToast(ChangeUserActivity.this, "修改失败,请重试");
		}

		@Override
		public void onCancel() {
			super.onCancel();
		}
	};

	private void remarkUserNameSuccess() {
		LoadingUtil.stopLoading();
		Intent intent = new Intent(this, PersonInfoActivity.class);
		intent.putExtra("content", newContent);
		setResult(resultCode, intent);
		finish();
	}

	private void changeSuccess() {
		LoadingUtil.stopLoading();
		Intent intent = new Intent(this, MyInfoActivity.class);
		intent.putExtra("content", newContent);
		setResult(resultCode, intent);
		finish();
	}

	class EditChangedListener implements TextWatcher {

		private CharSequence temp; // 监听前的文本
		private int editStart; // 光标开始位置
		private int editEnd; // 光标结束位置

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			temp = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Counts down by raw length: with MAX 10 and 7 characters the label shows 3, and an
			// 11th character briefly shows -1 before afterTextChanged trims it.
			mTextCount.setText(MAX_LENGTH - s.length() + "");
		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = mContent.getSelectionStart();
			editEnd = mContent.getSelectionEnd();
			// When the text is over the limit, removes the character just before the cursor,
			// writes the text back and puts the cursor at its old start offset.
			if (temp.length() > MAX_LENGTH) {
				s.delete(editStart - 1, editEnd);
				int tempSelection = editStart;
				mContent.setText(s);
				mContent.setSelection(tempSelection);
			}
			// newContent is what every save sends, so it is refreshed and trimmed after each edit.
			newContent = mContent.getText().toString().trim();
			// The darker colour only signals a real change; onClickSave still runs while the
			// colour is light.
			if (TextUtils.isEmpty(newContent)
					|| content.equals(newContent)) {
				mSaveChange.setTextColor(getResources().getColor(
						R.color.activity_myinfo_textcolor_light));
			} else {
				mSaveChange.setTextColor(getResources().getColor(
						R.color.activity_message_item_normal));
			}
		}
	}
}
