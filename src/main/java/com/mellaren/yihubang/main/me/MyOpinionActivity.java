package com.mellaren.yihubang.main.me;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.chat.activity.BaseActivity;
import com.mellaren.yihubang.main.custom.CommonToast;
import com.mellaren.yihubang.main.net.ChatHttpClient;
import com.mellaren.yihubang.main.net.HttpRequestCode;
import com.mellaren.yihubang.main.util.InputUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * Feedback form: the user types up to MAX_LENGTH weighted characters and posts them, and the
 * counter shows how many are left.
 */
public class MyOpinionActivity extends BaseActivity {

	private EditText mEditContent = null;
	private TextView mCurrentNum = null;
	
	private static final int MAX_LENGTH = 200;
	/**
	 * A line break is charged this many characters instead of one.
	 */
	private static final int NEXT_LINE = 18;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myopinion);
		initViews();
	}

	private void initViews() {
		viewNight = findViewById(R.id.view_myopinion_activity_night);
		mEditContent = (EditText) findViewById(R.id.et_myopinion_content);
		mCurrentNum = (TextView) findViewById(R.id.tv_myopinion_currentnum);
		mCurrentNum.setText(String.valueOf(MAX_LENGTH));
		mEditContent.addTextChangedListener(new EditChangedListener());
	}
   
	public void onClickBack(View view){
		finish();
	}
	
	/**
	 * 提交反馈
	 * @param view
	 */
	public void onClickCommit(View view){
		// Trimmed so that input made only of whitespace counts as empty and is not sent.
		String content  = mEditContent.getText().toString().trim();
		if(TextUtils.isEmpty(content)){
			CommonToast.shortToast(this, "空意见不需要反馈");
			return;
		}else{
			InputUtil.hideInput(this, mEditContent);
			commiteMyOpinion(content);
		}
	}

	private void commiteMyOpinion(String content) {
		// Anything thrown while building or posting the request gets the same failure toast as a
		// failed response.
		try {
			RequestParams params = new RequestParams();
			params.put("content", content);
			ChatHttpClient.post(HttpRequestCode.CODE_POST_OPINION, params, new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					commitSuccess();
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					commitFail();
				}
			}, "");
		} catch (Exception e) {
			commitFail();
		}
	}
	
	private void commitSuccess(){
		mEditContent.setText("");
		CommonToast.shortToast(this, "意见反馈成功");
		finish();
	}
	
	private void commitFail(){
		CommonToast.shortToast(this, "意见反馈失败");
	}
	
	
	/**
	 * 监听文本变化
	 */
	class EditChangedListener implements TextWatcher{
		private CharSequence temp;
		private int editStart;
		private int editEnd;
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			temp = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Counts the line breaks inside the trimmed text, so leading and trailing breaks are
			// not charged.
			int empty = s.toString().trim().split("\n").length - 1;
			// Each break adds NEXT_LINE - 1 on top of its own character. For example, "ab\ncd"
			// gives 5 + 18 - 1 = 22, leaving 178.
			int currentSize = s.length() + NEXT_LINE*empty - empty;   //当前文本长度
			mCurrentNum.setText(String.valueOf(MAX_LENGTH - currentSize));
		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = mEditContent.getSelectionStart();
			editEnd = mEditContent.getSelectionEnd();
			
			int empty = s.toString().trim().split("\n").length - 1;
			// Over budget: drop the character before the cursor. setText runs this watcher again,
			// so the check repeats on the shorter text.
			if (s.length() + NEXT_LINE*empty - empty > MAX_LENGTH) {
				s.delete(editStart - 1, editEnd);
				int tempSelection = editStart;
				mEditContent.setText(s);
				mEditContent.setSelection(tempSelection);
			}
			
		}
		
		
	}
	
}
