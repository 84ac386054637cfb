/*
 * Lets the user write a comment or a reply to a comment and post it, counting each line break as
 * extra length. onCreate binds the views, then reads the intent's "flag" to choose reply or
 * plain-comment mode. onClickSendComment checks login, empty text and network, then disables the
 * send button, shows a loading dialog and posts through ChatHttpClient. Both response paths stop
 * the loading dialog and re-enable the button, but only success finishes with result 1; back
 * finishes with result 0.
 */
package com.mellaren.yihubang.main.square;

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
import com.mellaren.yihubang.chat.utils.CommonUtils;
import com.mellaren.yihubang.main.custom.CommonToast;
import com.mellaren.yihubang.main.net.ChatHttpClient;
import com.mellaren.yihubang.main.net.HttpRequestCode;
import com.mellaren.yihubang.main.util.CommonToastInfoUtil;
import com.mellaren.yihubang.main.util.LoadingUtil;
import com.mellaren.yihubang.main.util.LoginUitl;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 功能描述：编辑评论Activity
 */
public class EditCommentActivity extends BaseActivity implements View.OnClickListener{
	
	/** 文字最大长度*/
	private final static int MAX_LENGTH=100;
	/**
	 * Weight of one line break in the length count: each newline counts as NEXT_LINE characters
	 * instead of 1.
	 */
	private final static int NEXT_LINE=18;
	/** 评论内容*/
	private EditText mContent = null;
	
	/** 是否是回复*/
	private boolean isReply = false;
	/**
	 * Falls back to 1 when the intent has no "id"; both request kinds send it.
	 */
	private int id;
	
	/** 被回复用户的id*/
	private int user_id;
	/**
	 * This field and replyContent are only filled in reply mode and are only sent with a reply.
	 */
	private String nickname;
	private String replyContent;
	
	/** 发送评论*/
	private TextView mSendComment = null;
	/** 当前可编辑剩余长度*/
	private TextView mCurrentSize = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editcomment);
		viewNight = findViewById(R.id.view_editcomments_activity_night);
		initViews();
		loadIntentData();
	}
	
	
	private void loadIntentData() {
		Intent intent = getIntent();
		String kind = intent.getStringExtra("flag");
		// A missing flag or any value other than "reply" leaves isReply false, so a plain comment
		// is posted.
		if("reply".equals(kind)) {
			isReply = true;
			user_id = intent.getIntExtra("user_id", 0);
			nickname = intent.getStringExtra("nickname");
			replyContent = intent.getStringExtra("replyContent");
		}else if("send".equals(kind)) {
			isReply = false;
		}
		id =getIntent().getIntExtra("id", 1);
	}


	private void initViews() {
		mContent = (EditText) findViewById(R.id.et_editcomment_content);
		mSendComment = (TextView) findViewById(R.id.tv_editcomment_send);
		mCurrentSize = (TextView) findViewById(R.id.tv_editcomments_currentnum);
		mContent.addTextChangedListener(new EditChangedListener());
		// The counter starts at the full allowance because the field is empty.
		mCurrentSize.setText(""+MAX_LENGTH);
	}
	
	public void onClickBack(View view) {
		LoadingUtil.stopLoading();
		setResult(0);
		finish();
	}
	
	@Override
	public void onBackPressed() {
		LoadingUtil.stopLoading();
		setResult(0);
		finish();
	}
	
	
	public void onClickSendComment(View view){
		// When isLogin returns false, this method does nothing more.
		if(LoginUitl.isLogin(this, 1)){
			// Disabled to block a second post while one is pending; each early exit and both
			// response handlers turn it back on.
			mSendComment.setClickable(false);
			// Trimmed, so input made only of whitespace counts as empty and is rejected.
			final String content = mContent.getText().toString().trim();
			if(TextUtils.isEmpty(content)) {
				CommonToast.shortToast(this, "评论内容不能为空");
				mSendComment.setClickable(true);
			}else {
				if(!CommonUtils.isNetWorkConnected(getApplicationContext())) {
					String toastHint = CommonToastInfoUtil.getNetNotConnetcInfo(getApplicationContext());
					CommonToast.shortToast(this, toastHint);
					mSendComment.setClickable(true);
				}else {
					LoadingUtil.startLoading(this, R.style.MyDialogStyleBottom, null);
					if(isReply) {
						sendReCommment(content);
					}else {
						sendComment(content);
					}
				}
			}
		}
	}

	/**
	 * 发送回复
	 * @param content
	 */
	private void sendReCommment(String content) {
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("content", content);
		params.put("user_id", user_id);
		params.put("nickname", nickname);
		params.put("replyContent", replyContent);
		// Both handlers call the same success and failure methods as sendComment.
		ChatHttpClient.post(HttpRequestCode.CODE_POST_REPLYCOMMENT, params,
				new AsyncHttpResponseHandler(){
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						sendCommentSuccess();
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						sendCommentFail(responseBody);
					}
		}, "");
	}
	
	/**
	 * 发送评论
	 * @param content
	 */
	private void sendComment(String content) {
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("content", content);
		ChatHttpClient.post(HttpRequestCode.CODE_POST_SEND_COMMENT, params, 
			new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					sendCommentSuccess();
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					sendCommentFail(responseBody);
				}
			}, "");
	}
	
	private void sendCommentSuccess() {
		LoadingUtil.stopLoading();
		mSendComment.setClickable(true);
		// A result of 1 tells the caller a comment was posted; the back paths set 0.
		setResult(1);
		finish();
	}
	
	/**
	 * The response body is ignored, and no message is shown.
	 */
	private void sendCommentFail(byte[] data) {
		LoadingUtil.stopLoading();
		mSendComment.setClickable(true);
	}
	
	/**
	 * 评论输入长度监听，换行按NEXT_LINE个字符计算
	 */
	class EditChangedListener implements TextWatcher{

		private CharSequence temp;
		private int editStart;
		private int editEnd;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			temp= s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Counts interior line breaks only: trim drops leading and trailing newlines, so
			// "ab\n\ncd" splits into three parts and gives 2.
			int hasNext = s.toString().trim().split("\n").length-1;
			// Example: "ab\ncd" has length 5 and one break, so 5 + 18 - 1 = 22 and the counter
			// shows 78.
			int currentSize = s.length()+hasNext*NEXT_LINE - hasNext;
			mCurrentSize.setText(""+(MAX_LENGTH-currentSize));
		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = mContent.getSelectionStart();
			editEnd = mContent.getSelectionEnd();
			int hasNext = s.toString().trim().split("\n").length-1;
			// Uses the same weighted length as onTextChanged, so input is cut exactly when the
			// counter would go below zero.
			if((s.length()+hasNext*NEXT_LINE - hasNext) > MAX_LENGTH){
				// Deletes the character before the cursor, plus any selected text. The edited text
				// is then written back, and the cursor returns to the old selection start.
				s.delete(editStart-1, editEnd);
				int tempSelection = editStart;
				mContent.setText(s);
				mContent.setSelection(tempSelection);
			}
		}
		
	}


	@Override
	public void onClick(View v) {
		
	}
}
