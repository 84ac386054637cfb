/*
 * Screen where a logged-in user suggests an app by name, with an optional reason, and posts it to
 * the server. onClickCommit checks the name and the login, opens a loading dialog and posts both
 * fields. The shared handler then closes the dialog. On success it finishes the screen; on failure
 * it leaves the form as it was for another try.
 */
package com.mellaren.yihubang.main.spread;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.chat.activity.BaseActivity;
import com.mellaren.yihubang.main.custom.CommonToast;
import com.mellaren.yihubang.main.net.ChatHttpClient;
import com.mellaren.yihubang.main.net.HttpRequestCode;
import com.mellaren.yihubang.main.util.LoadingUtil;
import com.mellaren.yihubang.main.util.LoginUitl;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 描述：向我们推荐一款应用（应用名称和推荐理由）
 */
public class SpreadRecommendActivity extends BaseActivity {

	private EditText mTitle = null;
	private EditText mIntroduce = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spread_recommend);
		mTitle = (EditText) findViewById(R.id.et_spreadrecommend_title);
		mIntroduce = (EditText) findViewById(R.id.et_spreadrecommend_introduce);
	}

	public void onClickBack(View view) {
		LoadingUtil.stopLoading();
		finish();
	}

	public void onClickCommit(View view) {
		String title = mTitle.getText().toString().trim();
		// The name is required and is checked before login. The reason may be empty and is then
		// sent as an empty string.
		if (TextUtils.isEmpty(title)) {
			CommonToast.shortToast(this, "请填写应用名称");
			return;
		}
		if (!LoginUitl.isLogin(this, 0)) {
			return;
		}
		RequestParams params = new RequestParams();
		params.put("title", title);
		params.put("introduce", mIntroduce.getText().toString().trim());
		// The dialog is closed only by the handler's callbacks or by onClickBack.
		LoadingUtil.startLoading(this, R.style.MyDialogStyleBottom, handler);
		ChatHttpClient.post(HttpRequestCode.CODE_POST_SPREAD_APP, params, handler, "");
	}

	/**
	 * Only success finishes the activity. A failure keeps the typed text so the user can press
	 * commit again.
	 */
	private AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			LoadingUtil.stopLoading();
			CommonToast.shortToast(SpreadRecommendActivity.this, "推荐成功");
			finish();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			LoadingUtil.stopLoading();
			CommonToast.shortToast(SpreadRecommendActivity.this, "推荐失败,请重试");
		}
	};
}
