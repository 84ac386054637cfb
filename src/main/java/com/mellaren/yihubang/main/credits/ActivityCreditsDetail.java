/*
 * Shows one user's credits for one year. initViews installs an adapter over an empty
 * CreditsYearInfo so the list can render before data arrives. loadData then posts the "name" and
 * "year" intent extras, and on success loadSuccess parses the body and installs a new adapter over
 * the result. The loading dialog is stopped on success, on a parse error, on a failed request and
 * in onDestroy.
 */
package com.mellaren.yihubang.main.credits;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.mellaren.yihubang.R;
import com.mellaren.yihubang.chat.activity.BaseActivity;
import com.mellaren.yihubang.main.adapter.CreditsDetailResultAdapter;
import com.mellaren.yihubang.main.custom.CommonToast;
import com.mellaren.yihubang.main.domain.CreditsYearInfo;
import com.mellaren.yihubang.main.net.ChatHttpClient;
import com.mellaren.yihubang.main.net.HttpRequestCode;
import com.mellaren.yihubang.main.util.LoadingUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class ActivityCreditsDetail extends BaseActivity {

	private ListView mListView = null;
	private CreditsDetailResultAdapter mAdapter = null;

	private CreditsYearInfo mInfos = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credits_resultdetail);
		initViews();
		loadData();
	}

	private void initViews() {
		mListView = (ListView) findViewById(R.id.lv_fragment_creditsresultdetail_listview);
		mInfos = new CreditsYearInfo();
		mAdapter = new CreditsDetailResultAdapter(this, mInfos);
		mListView.setAdapter(mAdapter);
		addFootView();
	}

	private void addFootView() {
		View footView = LayoutInflater.from(this).inflate(
				R.layout.layout_text_des, null);
		// The footer belongs to the ListView itself, so it remains when loadSuccess calls
		// setAdapter again.
		mListView.addFooterView(footView);
	}

	private void loadData() {
		LoadingUtil.startLoading(this, R.style.MyDialogStyleBottom,
				responseHandler);
		RequestParams params = new RequestParams();
		params.put("username", getIntent().getStringExtra("name"));
		params.put("year", getIntent().getStringExtra("year"));
		ChatHttpClient.post(HttpRequestCode.CODE_POST_CREDITS_YEAR, params, responseHandler, "");
	}

	/**
	 * The old adapter still holds the empty object from initViews, so a new adapter is built over
	 * the parsed result. If parsing throws, the empty list stays and the dialog is dismissed with
	 * no message.
	 */
	private void loadSuccess(byte[] data) {
		try {
			String res = new String(data);
			mInfos = JSON.parseObject(res, CreditsYearInfo.class);
			mAdapter = new CreditsDetailResultAdapter(this, mInfos);
			mListView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
			LoadingUtil.stopLoading();
		} catch (Exception e) {
			LoadingUtil.stopLoading();
		}
	}

	public void onClickBack(View v) {
		finish();
	}

	private AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			loadSuccess(responseBody);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {
			// The dialog is dismissed before the toast so the user isn't left behind a spinner.
			LoadingUtil.stopLoading();
			CommonToast.shortToast(ActivityCreditsDetail.this, "查询失败,请重试");
		}
	};

	@Override
	protected void onDestroy() {
		// Stops the dialog here too, so it doesn't outlive the activity if the request is still
		// running.
		LoadingUtil.stopLoading();
		super.onDestroy();
	}
}
