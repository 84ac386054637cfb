/*
 * Lets the user check one or more fixed report reasons and send them as a report on the item named
 * in the launching intent. onCreate builds the six-reason list before the adapter and reads the
 * style and id extras last. Tapping a row toggles its check mark. Committing joins the checked
 * titles, shows a loading dialog and posts the report through one response handler, which closes
 * the screen on success and keeps it open on failure.
 */
package com.mellaren.yihubang.main.chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.chat.activity.BaseActivity;
import com.mellaren.yihubang.chat.adapter.InformAdapter;
import com.mellaren.yihubang.chat.domain.InformInfo;
import com.mellaren.yihubang.main.custom.CommonToast;
import com.mellaren.yihubang.main.net.ChatHttpClient;
import com.mellaren.yihubang.main.net.HttpRequestCode;
import com.mellaren.yihubang.main.util.LoadingUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class InformActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView mListView = null;
	private InformAdapter mAdapter = null;
	private List<InformInfo> mInfos = null;
	/**
	 * Kind of item being reported, read from the intent, such as post, comment or group; it
	 * decides which id parameter is sent.
	 */
	private String mReportStyle = "";
	/**
	 * Id of the reported item from the intent, 0 when the extra is absent.
	 */
	private int id = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inform);
		initViews();
		initData();
		initAdapter();
		initStyle();
	}

	private void initViews() {
		mListView = (ListView) findViewById(R.id.lv_activity_inform);
	}

	private void initData() {
		String[] titles = new String[] { "色情", "欺诈骗钱", "诅咒谩骂", "广告骚扰", "政治敏感",
				"违法(暴力恐怖、违禁品等)" };
		mInfos = new ArrayList<InformInfo>(titles.length);
		for (int i = 0; i < titles.length; i++) {
			InformInfo info = new InformInfo();
			info.setTitle(titles[i]);
			info.setChecked(false);
			mInfos.add(info);
		}
	}

	private void initAdapter() {
		mAdapter = new InformAdapter(this);
		mAdapter.setInformInfos(mInfos);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	private void initStyle() {
		mReportStyle = getIntent().getStringExtra("style");// post,comment,group
		id = getIntent().getIntExtra("id", 0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		InformInfo info = mInfos.get(position);
		// Toggling lets several reasons stay checked at once, and the adapter redraws from this
		// same list.
		info.setChecked(!info.isChecked());
		mAdapter.notifyDataSetChanged();
	}

	public void onClickCommit(View view) {
		// Each checked title gets a comma after it, so checking the first and fourth rows gives
		// those two titles, each followed by a comma, trailing one included.
		StringBuffer content = new StringBuffer();
		for (InformInfo informInfo : mInfos) {
			if (informInfo.isChecked()) {
				content.append(informInfo.getTitle() + ",");
			}
		}
		// With no reason checked the buffer stays empty, so nothing is sent.
		if( TextUtils.isEmpty(content) ){
			CommonToast.shortToast(this, "请选择举报理由");
			return;
		}
		LoadingUtil.startLoading(this, R.style.MyDialogStyleBottom, handler);
		RequestParams params = new RequestParams();
		// Matching is by suffix; a style that matches none of the three still sends the report,
		// only without an id parameter.
		if (mReportStyle.endsWith("post")) {
			params.put("postid", id);
		} else if ( mReportStyle.endsWith("comment") ){
			params.put("commentid", id);
		} else if ( mReportStyle.endsWith("group")){
			params.put("groupid", id);
		}
		params.put("description", content);
		params.put("style", mReportStyle);
		ChatHttpClient.post(HttpRequestCode.CODE_POST_USER_REPORT, params, handler,
				"");
	}

	public void onClickBack(View view) {
		LoadingUtil.stopLoading();
		finish();
	}

	/**
	 * Created along with the activity, so it exists before onClickCommit hands it to both the
	 * loading dialog and the request.
	 */
	private AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			CommonToast.shortToast(InformActivity.this, "举报成功");
			LoadingUtil.stopLoading();
			finish();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			CommonToast.shortToast(InformActivity.this, "举报失败,请重试");
			// Leaves the screen and the checked reasons in place, so the user can commit again.
			LoadingUtil.stopLoading();
		}
	};

}
