/*
 * Edits one text value handed in through the intent extras "TITLE", "CONTENT" and "MAX", then
 * sends it to the server. The request is picked by the "person" flag, the "MAX" value and the
 * "userId" extra. initData fills the field and the remaining-count label. EditChangedListener
 * keeps newContent, the counter and the save button colour up to date while the user types.
 * onClickSave routes to one request method. On success, each response handler returns the value
 * through setResult and finishes; on failure it stops the loading dialog and shows a toast.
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

import com.alibaba.fastjson.JSON;
import com.mellaren.yihubang.R;
import com.mellaren.yihubang.chat.activity.BaseActivity;
import com.mellaren.yihubang.chat.activity.GroupDetailsActivity;
import com.mellaren.yihubang.main.chat.PersonInfoActivity;
import com.mellaren.yihubang.main.custom.CommonToast;
import com.mellaren.yihubang.main.net.ChatHttpClient;
import com.mellaren.yihubang.main.net.HttpRequestCode;
import com.mellaren.yihubang.main.net.json.JsonUpdateGroupInfo;
import com.mellaren.yihubang.main.util.InputUtil;
import com.mellaren.yihubang.main.util.LoadingUtil;
import com.mellaren.yihubang.main.util.StringUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 *  修改资料
 */
public class ChangeActivity extends BaseActivity {

	protected static final String TAG = "ChangeActivity";
	private TextView mTitle = null;
	private TextView mSaveChange = null;
	private TextView mTextCount = null;
	private EditText mContent = null;
	private String title = "";
	private String content = "";
	private String newContent = "";
	/**
	 * Serves both as the input limit and as the selector in onClickSave: 10 means nickname or
	 * remark, 15 group name, 30 introduction and 100 group description. Any other value saves
	 * nothing unless the "person" flag is set.
	 */
	private int MAX_LENGTH = 30;
	private int remainLength = 0;
	/**
	 * Set in onClickSave before a request is sent, because remarkUserNameSuccess and changeSuccess
	 * read it when the response arrives. The group paths do not use it and pass 2000 or 1000
	 * instead.
	 */
	private int resultCode = 0;
	private String paramsName = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change);
		
		initViews();
		initData();
		setListeners();
	}

	/**
	 *  初始化控件
	 */
	private void initViews() {
		mTitle = (TextView) findViewById(R.id.tv_activity_change_title);
		mTextCount = (TextView) findViewById(R.id.tv_activity_change_count);
		mSaveChange = (TextView) findViewById(R.id.tv_activity_change_savechange);
		mContent = (EditText) findViewById(R.id.et_activity_change_content);

	}
	
	/**
	 *  设置初始数据
	 */
	private void initData(){
		title = getIntent().getStringExtra("TITLE");
		content = getIntent().getStringExtra("CONTENT");
		MAX_LENGTH = getIntent().getIntExtra("MAX", 30);
		mTitle.setText(title);
		if(!TextUtils.isEmpty(content)){
			mContent.setText(content);
		}
		// Starts as the trimmed initial text, so pressing save without editing sends the original
		// value.
		newContent = mContent.getText().toString().trim();
		
		//设置剩余字符
		double length = StringUtil.getLength(content);
		// StringUtil.getLength gives a double and the cast truncates it; for example, 30 minus
		// 12.5 shows 17. After the first edit, onTextChanged recomputes the count from the plain
		// character count.
		remainLength =(int) (MAX_LENGTH - length);
		mTextCount.setText(String.valueOf(remainLength));
		
		//尚未修改,文字颜色置灰色
		mSaveChange.setTextColor(getResources().getColor(R.color.edit_type_info_finish_textcolor));
		
	}
	
	private void setListeners(){
		mContent.addTextChangedListener(new EditChangedListener());
	}
	
	/**
	 *  点击返回
	 * @param v
	 */
	public void onClickBack(View v){
		LoadingUtil.stopLoading();
		finish();
	}
	
	@Override
	public void onBackPressed() {
		LoadingUtil.stopLoading();
		finish();
	}
	
	/**
	 *  点击保存
	 * @param v
	 */
	public void onClickSave(View v){
		//判断是个人信息修改还是群信息修改
		InputUtil.hideInputHidden(this, mContent);
		// The "person" flag wins over MAX_LENGTH and always routes to changePersonInfo with result
		// code 2.
		if(getIntent().getBooleanExtra("person", false)){
			resultCode = 2;
			changePersonInfo();
		}else{
			switch (MAX_LENGTH) {
			case 10:
				// A userId of 0, which is also the default when the extra is absent, means the
				// user's own nickname; any other id sets a remark on that user.
				if(getIntent().getIntExtra("userId", 0) == 0){
					//修改昵称
					resultCode = 2;
					onClickChangeNickName();
				}else{
					resultCode = 1;
					onClickChangeRemarkName();
				}
				break;

			case 15:
				// An empty group name is rejected before the loading dialog opens, so nothing is
				// sent.
				if(TextUtils.isEmpty(newContent)){
					CommonToast.shortToast(this, "群名称不能为空");
				}else{
					LoadingUtil.startLoading(this, R.style.MyDialogStyleBottom, handler);
					onClickChangeGroupName();
				}
				break;
				
			case 30:
				resultCode = 1;
				LoadingUtil.startLoading(this, R.style.MyDialogStyleBottom, handler);
				onClickChangeIntroduce();
				break;
				
			// Unlike the group name, an empty description is sent as is.
			case 100:
				LoadingUtil.startLoading(this, R.style.MyDialogStyleBottom, handler);
				onClickChangeGroupDesc();
				break;
				
			default:
				break;
			}
		}
	}
	
	/**
	 *  修改个人信息
	 */
	private void changePersonInfo(){
		// The title text picks the server field; a title matching none of the three sends nothing.
		if(title.equals("医院")){
			RequestParams params = new RequestParams();
			params.put("hospital", newContent);
			changeInfo(HttpRequestCode.CODE_CHANGE_HOSPITAL, params);
		}else if(title.equals("科室")){
			RequestParams params = new RequestParams();
			params.put("department", newContent);
			changeInfo(HttpRequestCode.CODE_CHANGE_DEPARTMENT, params);
		}else if(title.equals("职位")){
			RequestParams params = new RequestParams();
			params.put("position", newContent);
			changeInfo(HttpRequestCode.CODE_CHANGE_POSITION, params);
		}
	}
	
	/**
	 * 修改备注
	 */
	public void onClickChangeRemarkName(){
		// Uses responseHandler, so success goes to remarkUserNameSuccess and returns the local
		// text with resultCode 1.
		LoadingUtil.startLoading(this, R.style.MyDialogStyleBottom, responseHandler);
		RequestParams params = new RequestParams();
		params.put("remark", newContent);
		params.put("target_id", getIntent().getIntExtra("userId", 0));
		ChatHttpClient.post(HttpRequestCode.CODE_POST_CHAT_REMARK, params, responseHandler,"");
	}
	
	private AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler(){
		@Override
		public void onSuccess(int code, Header[] headers, byte[] responseBody) {
			remarkUserNameSuccess();
		}

		@Override
		public void onFailure(int code, Header[] headers, byte[] responseBody,
				Throwable error) {
			LoadingUtil.stopLoading();
			CommonToast.shortToast(ChangeActivity.this, "修改失败,请重试");
		}
		
		public void onCancel() {
			super.onCancel();
		}
	};
	
	/**
	 * 修改简介
	 */
	private void onClickChangeIntroduce() {
		RequestParams params = new RequestParams();
		params.put("introduce", newContent);
		changeInfo(HttpRequestCode.CODE_PUT_INTRODUCE, params);
	}
	
	/**
	 * 修改群简介
	 */
	private void onClickChangeGroupDesc() {
		RequestParams params = new RequestParams();
		params.put("descscription", newContent);
		// The group id extra is turned into a String and passed as the last argument of
		// ChatHttpClient.put.
		ChatHttpClient.put(HttpRequestCode.CODE_PUT_CHANGE_GROUP,params,changeDescscription,""+getIntent().getStringExtra("groupid"));
	}
	
	/**
	 * 修改群名称
	 */
	private void onClickChangeGroupName() {
		RequestParams params = new RequestParams();
		params.put("groupName", newContent);
		// Shares the changeDescscription handler with the description change;
		// updateGroupDescSuccess tells the two apart by MAX_LENGTH.
		ChatHttpClient.put(HttpRequestCode.CODE_PUT_CHANGE_GROUP,params,changeDescscription,""+getIntent().getStringExtra("groupid"));
	}
	
	/**
	 * 修改群简介结果
	 */
	private AsyncHttpResponseHandler changeDescscription = new AsyncHttpResponseHandler(){
		@Override
		public void onSuccess(int code, Header[] headers, byte[] responseBody) {
			updateGroupDescSuccess(responseBody);
		}
		
		@Override
		public void onFailure(int code, Header[] headers, byte[] responseBody,
				Throwable error) {
			CommonToast.shortToast(ChangeActivity.this, "修改失败,请重试");
			LoadingUtil.stopLoading();
		}
	};
	
	private void updateGroupDescSuccess(byte[] responseBody) {
		try {
			// The returned content comes from the parsed server response, not from newContent. If
			// parsing fails, the screen stays open with a toast.
			JsonUpdateGroupInfo jsonGroupInfo = JSON.parseObject(new String(responseBody),JsonUpdateGroupInfo.class);
			Intent intent = new Intent(ChangeActivity.this, GroupDetailsActivity.class);
			// Result code 2000 marks a new group name and 1000 a new description; the caller tells
			// them apart by this code.
			if(MAX_LENGTH==15){
				intent.putExtra("content",jsonGroupInfo.getGroupName());
				setResult(2000,intent);
			}else if(MAX_LENGTH==100){
				intent.putExtra("content",jsonGroupInfo.getDescscription());
				setResult(1000,intent);
			}
			finish();
		} catch (Exception e) {
			CommonToast.shortToast(ChangeActivity.this, "修改失败,请重试");
			LoadingUtil.stopLoading();
		}
	}
	
	/**
	 * 修改昵称
	 */
	private void onClickChangeNickName() {
		if(TextUtils.isEmpty(newContent)){
			CommonToast.shortToast(this, "昵称不能为空");
		}else{
			LoadingUtil.startLoading(this, R.style.MyDialogStyleBottom, handler);
			RequestParams params = new RequestParams();
			params.put("nickname", newContent);
			changeInfo(HttpRequestCode.CODE_CHANGE_NICKNAME, params);
		}
	}
	
	/**
	 * 修改个人信息
	 * @param requestCode
	 * @param params
	 */
	private void changeInfo(final int requestCode, RequestParams params){
		// Every profile field and the nickname go through this method and share handler, so each
		// success ends in changeSuccess.
		ChatHttpClient.put(requestCode, params, handler);
	}
	
	/**
	 * 备注名修改成功,关闭当前界面
	 */
	private void remarkUserNameSuccess(){
		LoadingUtil.stopLoading();
		// setResult delivers this intent's extras to the calling activity; the class named here
		// does not start anything.
		Intent intent = new Intent(ChangeActivity.this, PersonInfoActivity.class);
		intent.putExtra("content", newContent);
		setResult(resultCode, intent);
		finish();
	}
	
	/**
	 * 一切成功,关闭当前界面
	 */
	private void changeSuccess(){
		LoadingUtil.stopLoading();
		Intent intent = new Intent(ChangeActivity.this,MyInfoActivity.class);
		intent.putExtra("content", newContent);
		// The title goes back with the value so the caller can tell which field changed.
		intent.putExtra("title", title);
		setResult(resultCode, intent);
		finish();
	}
	
	private AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(){
		@Override
		public void onSuccess(int code, Header[] headers, byte[] responseBody) {
			changeSuccess();
		}

		@Override
		public void onFailure(int code, Header[] headers, byte[] responseBody,
				Throwable error) {
			LoadingUtil.stopLoading();
			CommonToast.shortToast(ChangeActivity.this, "修改失败,请重试");
		}
		
		public void onCancel() {
			super.onCancel();
		}
	};
	
	/**
	 * Enforces MAX_LENGTH while typing and refreshes the counter and save colour after each
	 * change.
	 */
	class EditChangedListener implements TextWatcher {

		private CharSequence temp;
		private int editStart;
		private int editEnd;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			temp = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The count can briefly drop below zero before afterTextChanged trims the text.
			mTextCount.setText(String.valueOf(MAX_LENGTH - s.length()));
		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = mContent.getSelectionStart();
			editEnd = mContent.getSelectionEnd();
			// Over the limit, it deletes from the character before the cursor to the selection
			// end, writes the text back and restores the cursor to its old start.
			if (temp.length() > MAX_LENGTH) {
				s.delete(editStart - 1, editEnd);
				int tempSelection = editStart;
				mContent.setText(s);
				mContent.setSelection(tempSelection);
			}
			
			//输入框改变了,文字颜色置为高亮
			newContent = mContent.getText().toString().trim();
			// Save stays grey while the trimmed text is empty or equal to the starting value, and
			// is highlighted otherwise.
			if(TextUtils.isEmpty(newContent) || content.equals(newContent)){
				mSaveChange.setTextColor(getResources().getColor(R.color.edit_type_info_finish_textcolor));
			}else{
				mSaveChange.setTextColor(getResources().getColor(R.color.activity_message_item_normal));
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Closes any loading dialog still shown, including after the group success path, which
		// finishes without stopping it.
		LoadingUtil.stopLoading();
		super.onDestroy();
	}
	
}
