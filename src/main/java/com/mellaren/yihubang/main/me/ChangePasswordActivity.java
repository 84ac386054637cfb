/*
 * Handles a password change. The screen checks the three input fields and sends the old and new
 * passwords with ChatHttpClient.put. On success it clears the stored login, logs out of the chat
 * SDK, opens LoginAgainActivity and finishes. A 403 failure is reported as a wrong old password,
 * and any other failure as a general error.
 */
package com.mellaren.yihubang.main.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.easemob.chat.EMChatManager;
import com.mellaren.yihubang.R;
import com.mellaren.yihubang.applib.utils.SharedPreferencesUtil;
import com.mellaren.yihubang.chat.activity.BaseActivity;
import com.mellaren.yihubang.main.custom.CommonToast;
import com.mellaren.yihubang.main.listener.FragmentUpdateUtil;
import com.mellaren.yihubang.main.listener.UserIconUpdateUtil;
import com.mellaren.yihubang.main.net.ChatHttpClient;
import com.mellaren.yihubang.main.net.HttpRequestCode;
import com.mellaren.yihubang.main.util.InputUtil;
import com.mellaren.yihubang.main.util.LoadingUtil;
import com.mellaren.yihubang.main.util.StringUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 修改密码
 */
public class ChangePasswordActivity extends BaseActivity {

	private EditText mETCurrentPd = null;
	private EditText mETNewPd = null;
	private EditText mETAgainNewPd = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepassword);
		// viewNight is not declared in this class; it is inherited from BaseActivity and set here
		// to this layout's night view.
		viewNight = findViewById(R.id.view_changepassword_activity_night);
		
		initViews();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		mETCurrentPd = (EditText) findViewById(R.id.et_changepassword_currentpd);
		mETNewPd = (EditText) findViewById(R.id.et_changepassword_newpd);
		mETAgainNewPd = (EditText) findViewById(R.id.et_changepassword_againnewpd);
	}
	
	/**
	 * 点击确定
	 * @param v
	 */
	public void onClickSave(View v){
		InputUtil.hideInputHidden(this, mETAgainNewPd);
		String currentPassword = mETCurrentPd.getText().toString().trim();
		String newPassword = mETNewPd.getText().toString().trim();
		String againNewPassword = mETAgainNewPd.getText().toString().trim();
		// Validation and submission both happen inside isEditTextTrue; nothing is returned here.
		isEditTextTrue(currentPassword, newPassword, againNewPassword);
	}
	
	/**
	 * EditText的输入判断
	 * @param currentPassword 原来的密码
	 * @param newPassword 新密码
	 * @param againNewPassword 再次输入新密码
	 */
	private void isEditTextTrue(String currentPassword, String newPassword,
			String againNewPassword) {
		String toastCurrentPd = getResources().getString(R.string.activity_changepassword_currentpd);
		String newPd = getResources().getString(R.string.activity_changepassword_newpd);
		// The checks run in order, and only the first failing one shows its message.
		if(TextUtils.isEmpty(currentPassword)){
			CommonToast.shortToast(this, "请输入"+toastCurrentPd);
		}else if(TextUtils.isEmpty(newPassword)){
			CommonToast.shortToast(this, "请输入"+newPd);
		}else if(TextUtils.isEmpty(againNewPassword)){
			CommonToast.shortToast(this, "请再次输入新密码");
		}else{
			// Both new entries must be 6 to 16 characters long and pass StringUtil.isPassWord
			// before they are compared. For example, the five-character "abc12" gets the format
			// message, not the mismatch message.
			if(newPassword.length() < 6 || newPassword.length() > 16 || !StringUtil.isPassWord(newPassword)
					|| againNewPassword.length() < 6 || againNewPassword.length() > 16 || !StringUtil.isPassWord(againNewPassword)){
				CommonToast.shortToast(this, "密码是6-16位数字或字母");
			}else{
				if(!newPassword.equals(againNewPassword)){
					CommonToast.shortToast(this, "两次输入的新密码不一致");
				}else{
					commitChangePassword(currentPassword, newPassword);
				}
			}
		}
	}
	
	/**
	 * 提交修改密码的请求
	 * @param currentPassword
	 * @param newPassword
	 */
	private void commitChangePassword(String currentPassword, String newPassword){
		// The dialog has no handler attached. It is stopped on success and failure, and again in
		// onFinish and onCancel.
		LoadingUtil.startLoading(this, R.style.MyDialogStyleBottom, null);
		RequestParams params = new RequestParams();
		params.put("old_password", currentPassword);
		params.put("password", newPassword);
		ChatHttpClient.put(HttpRequestCode.CODE_CHANGE_PASSWORD, params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int code, Header[] headers, byte[] responseBody) {
				commitSuccess();
			}

			@Override
			public void onFailure(int code, Header[] headers, byte[] responseBody,
					Throwable error) {
				
				// The server answers 403 for a wrong old password; every other failure code goes
				// to commitFail.
				switch (code) {
				case 403:// 旧密码错误
					LoadingUtil.stopLoading();
					CommonToast.shortToast(ChangePasswordActivity.this, "旧密码不正确");
					break;

				default:
					commitFail();
					break;
				}
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				LoadingUtil.stopLoading();
			}
			
			@Override
			public void onCancel() {
				super.onCancel();
				LoadingUtil.stopLoading();
			}
		});
	}
	
	/**
	 * 提交密码修改成功
	 */
	private void commitSuccess(){
		LoadingUtil.stopLoading();
		//清除本地sharedPreferences里面保存的用户名和密码
		SharedPreferencesUtil.cleaeUserInfo();
       	// Tells the listeners to update for the new login state and resets the user icon to an
       	// empty value.
       	FragmentUpdateUtil.getFragmentUpdateUtil().loginSuccessFromActivity(ChangePasswordActivity.this);
       	UserIconUpdateUtil.getInstance().updateIconImage("");
       	 CommonToast.shortToast(this, "修改密码成功,请重新登录");
		// The chat SDK session is closed too, so the user must sign in again with the new
		// password.
		EMChatManager.getInstance().logout();
		Intent intent = new Intent(ChangePasswordActivity.this,LoginAgainActivity.class);
        // FLAG is passed as the string "false", not as a boolean.
        intent.putExtra("FLAG", "false");
        startActivityForResult(intent, 0);
        finish();
	}
	
	/**
	 * 提交密码修改失败
	 */
	private void commitFail(){
		LoadingUtil.stopLoading();
		CommonToast.shortToast(ChangePasswordActivity.this, "修改失败");
	}
	
	/**
	 * 点击返回
	 * @param v
	 */
	public void onClickBack(View v){
		LoadingUtil.stopLoading();
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result codes 0 and 1 both clear the fields and finish; other codes are ignored.
		switch (resultCode) {
		case 0:
			clearText();
			finish();
			break;
		case 1:
			clearText();
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		LoadingUtil.stopLoading();
		finish();
	}
	
	private void clearText(){
		mETCurrentPd.setText("");
		mETNewPd.setText("");
		mETAgainNewPd.setText("");
	}
}
