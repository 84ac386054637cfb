/*
 * Form for adding a person on duty or editing an existing one, chosen by the boolean intent extra
 * "flag". Edit mode prefills the old name and phone number from the intent. Text watchers track
 * the trimmed input and switch the save control's colour and clickability. Saving checks the phone
 * number and a name of at most four characters, then inserts or updates through TaskUserDao and
 * finishes with result 1; back finishes with result 0.
 */
package com.mellaren.yihubang.main.schedule;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.chat.activity.BaseActivity;
import com.mellaren.yihubang.chat.db.TaskUserDao;
import com.mellaren.yihubang.main.custom.CommonToast;
import com.mellaren.yihubang.main.util.InputUtil;
import com.mellaren.yihubang.main.util.StringUtil;

public class EditTaskUserActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText mUserName = null, mPhoneNumber = null;

	/**
	 * Values from the launching intent in edit mode. They identify the row to update and stand in
	 * for fields left blank.
	 */
	private String oldUserName = "", oldPhoneNumber = "";

	/**
	 * Set only by the text watchers, so they stay empty until the user types, even when the fields
	 * are prefilled.
	 */
	private String newUserName = "", newPhoneNumber = "";

	private boolean isEditing = false;

	private TextView mSaveInfo = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scheduleuser_edituser);
		initViews();
		initData();
		// Listeners are attached after initData, so the prefilled setText calls do not reach the
		// watchers.
		setListeners();
	}

	private void initViews() {

		mUserName = (EditText) findViewById(R.id.et_edituser_username);

		mPhoneNumber = (EditText) findViewById(R.id.et_edituser_phonenumber);

		mSaveInfo = (TextView) findViewById(R.id.tv_edittask_user);
		mSaveInfo.setOnClickListener(this);

	}

	private void initData() {

		isEditing = getIntent().getBooleanExtra("flag", false);

		if (isEditing) {

			oldUserName = getIntent().getStringExtra("username");

			oldPhoneNumber = getIntent().getStringExtra("phonenumber");

			mUserName.setText(oldUserName);

			mPhoneNumber.setText(oldPhoneNumber);

		}
	}

	private void setListeners() {

		mUserName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				newUserName = s.toString().trim();
				onTextChange(newUserName);

			}
		});

		mPhoneNumber.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				newPhoneNumber = s.toString().trim();
				onTextChange(newPhoneNumber);

			}
		});

	}

	/**
	 * Reads both tracked fields. Adding needs both to be non-empty. Editing needs only one,
	 * because a blank field falls back to the old value on save.
	 */
	private void onTextChange(String content) {

		if (!isEditing) {
			if (!TextUtils.isEmpty(newUserName)
					&& !TextUtils.isEmpty(newPhoneNumber)) {

				mSaveInfo.setTextColor(Color.WHITE);
				mSaveInfo.setClickable(true);
			} else {
				mSaveInfo.setTextColor(getResources().getColor(
						R.color.fragment_square_title_activity_normal));
				mSaveInfo.setClickable(false);
			}
		} else {

			if (TextUtils.isEmpty(newUserName)
					&& TextUtils.isEmpty(newPhoneNumber)) {
				mSaveInfo.setClickable(false);
				mSaveInfo.setTextColor(getResources().getColor(
						R.color.fragment_square_title_activity_normal));
			} else {
				mSaveInfo.setTextColor(Color.WHITE);
				mSaveInfo.setClickable(true);
			}

		}

	}

	public void onClickSave(View view) {

	}

	public void onClickBack(View v) {

		// Result 0 tells the caller nothing changed; the success paths use 1.
		setResult(0);
		finish();
	}

	/**
	 * 保存数据
	 */
	private void onClickSaveUserInfo() {

		InputUtil.hideInput(getApplicationContext(), mPhoneNumber);

		if (isEditing) {
			// 更新

			if (TextUtils.isEmpty(newPhoneNumber)) {
				// A field that is untouched or cleared keeps its old value. For example, editing
				// only the name updates the row with the old phone number.
				newPhoneNumber = oldPhoneNumber;
			}

			if (TextUtils.isEmpty(newUserName)) {
				newUserName = oldUserName;
			}

			// Validation runs on the merged values. The name limit counts chars, so four Chinese
			// characters pass and five fail.
			if (!StringUtil.isPhoneNumberRight(newPhoneNumber)) {

				CommonToast.shortToast(EditTaskUserActivity.this, "手机号格式不正确");

			} else if (newUserName.length() > 4) {

				CommonToast.shortToast(EditTaskUserActivity.this, "用户名最长为四位");

			} else {
				// The old pair selects the row to change. A count of zero or less is reported as a
				// failure and the screen stays open.
				int affectLine = TaskUserDao.getInstance(this).updateUser(
						newPhoneNumber, newUserName, oldPhoneNumber,
						oldUserName);
				if (affectLine <= 0) {
					CommonToast
							.shortToast(EditTaskUserActivity.this, "数据保存失败,请重试");
				} else {
					setResult(1);
					finish();
				}

			}

		} else {

			if (!StringUtil.isPhoneNumberRight(newPhoneNumber)) {

				CommonToast.shortToast(EditTaskUserActivity.this, "手机号格式不正确");

			} else if (newUserName.length() > 4) {

				CommonToast.shortToast(EditTaskUserActivity.this, "用户名最长为四位");

			} else {
				int affectLine = TaskUserDao.getInstance(this).insertUserInfo(
						newPhoneNumber, newUserName);
				// The insert reports -2 when the phone number is already in use. A positive value
				// counts as success and finishes the screen; anything else is reported as a
				// failure.
				if (affectLine == -2) {

					CommonToast.shortToast(EditTaskUserActivity.this,
							"该手机号已被使用");

				} else if (affectLine > 0 || affectLine == -2) {

					setResult(1);
					finish();
				} else {

					CommonToast
							.shortToast(EditTaskUserActivity.this, "数据保存失败,请重试");
				}

			}

		}
	}

	@Override
	public void onClick(View v) {
		// Only the save control is registered with this listener.
		switch (v.getId()) {
		case R.id.tv_edittask_user:

			onClickSaveUserInfo();
			break;

		default:
			break;
		}

	}
}
