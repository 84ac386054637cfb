/*
 * Fetches the promoted-app list from the server and shows it in a ListView under a banner header.
 * The order in onCreate matters: the adapter is built first, then the row listener is set, and the
 * header is added before setAdapter is called. After that the request starts behind a loading
 * dialog. On success the JSON response is parsed, its items are appended to the list the adapter
 * shares and the banner is shown. Any HTTP failure or parsing error shows a toast, closes the
 * dialog and finishes the activity. A row tap opens that item's download URL, and a banner tap
 * opens SpreadRecommendActivity.
 */
package com.mellaren.yihubang.main.spread;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.mellaren.yihubang.R;
import com.mellaren.yihubang.chat.activity.BaseActivity;
import com.mellaren.yihubang.main.adapter.SpreadlistAdapter;
import com.mellaren.yihubang.main.custom.CommonToast;
import com.mellaren.yihubang.main.net.ChatHttpClient;
import com.mellaren.yihubang.main.net.HttpRequestCode;
import com.mellaren.yihubang.main.net.json.JsonSpreadListData;
import com.mellaren.yihubang.main.net.json.JsonSpreadListInfo;
import com.mellaren.yihubang.main.util.ImageCache;
import com.mellaren.yihubang.main.util.LoadingUtil;
import com.mellaren.yihubang.main.util.MeasureUtil;
import com.mellaren.yihubang.main.util.ScreenSize;
import com.mellaren.yihubang.main.util.UmengEventCount;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 描述：推广应用列表
 */
public class SpreadListActivity extends BaseActivity implements View.OnClickListener {

	private ListView mListView = null;
	private SpreadlistAdapter mAdapter = null;
	/**
	 * The adapter holds this same instance, so results are added to it in place and the adapter is
	 * notified, not handed a new list.
	 */
	private List<JsonSpreadListInfo> mInfos = null;

	// 应用推荐
	private ImageView mTopImageView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_spreadlist);

		initViews();
		setListener();
		addTopImageView();
		loadSpreadList();
	}

	private void initViews() {
		mListView = (ListView) findViewById(R.id.lv_actvitity_spreadlist);
		mInfos = new ArrayList<JsonSpreadListInfo>();
		mAdapter = new SpreadlistAdapter(SpreadListActivity.this, mInfos);
	}

	View view = null;

	private void addTopImageView() {
		view = LayoutInflater.from(SpreadListActivity.this).inflate(
				R.layout.layout_spread_image, null);
		mTopImageView = (ImageView) view
				.findViewById(R.id.iv_spreadlist_topimage);
		// The header is added before setAdapter below, and it shifts every data row's position up
		// by one.
		mListView.addHeaderView(view);
		
		mTopImageView.setOnClickListener(this);

		mListView.setAdapter(mAdapter);
		// The banner stays hidden until data arrives; loadSpreadListSuccess makes it visible.
		mTopImageView.setVisibility(View.GONE);
	}

	private void loadSpreadList() {
		LoadingUtil.startLoading(SpreadListActivity.this, R.style.MyDialogStyleBottom,
				handler);
		ChatHttpClient
				.get(HttpRequestCode.CODE_GET_SPREADLIST, null, null, handler);
	}

	@SuppressWarnings("deprecation")
	private void loadSpreadListSuccess(byte[] data) {
		// Any exception here goes to the failure path, for example a null spread list, since
		// ArrayList.addAll(null) throws.
		try {
			mTopImageView.setVisibility(View.VISIBLE);
			// Decodes the bytes with the platform's default charset.
			String content = new String(data);
			JsonSpreadListData spData = JSON.parseObject(content,
					JsonSpreadListData.class);
			List<JsonSpreadListInfo> mList = spData.getSpread();
			mInfos.addAll(mList);
			mAdapter.notifyDataSetChanged();

			// The banner is sized to the full screen width and 180 dp of height, converted to
			// pixels.
			ImageCache.getInstance(SpreadListActivity.this).setImageNomalWidthAndHeight(
					ScreenSize.getWidth(), MeasureUtil.dp2px(SpreadListActivity.this, 180), spData.getBanner2(), mTopImageView);
			// On success the dialog closes only after every step has run; if a step throws,
			// loadSpreadListFail closes it.
			LoadingUtil.stopLoading();
		} catch (Exception e) {
			loadSpreadListFail();
		}

	}

	private void loadSpreadListFail() {
		mTopImageView.setVisibility(View.GONE);
		CommonToast.shortToast(SpreadListActivity.this, "获取失败");
		LoadingUtil.stopLoading();
		// A failed load leaves this screen instead of showing an empty list.
		finish();
	}

	private AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			loadSpreadListSuccess(responseBody);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {
			loadSpreadListFail();

		}
	};

	private void setListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				toSpreadDetail(position);
			}
		});
	}

	// 列表含一个header，数据下标需 -1
	private void toSpreadDetail(int position) {
		// Position 0 is the header, which maps to index -1. That throws and is ignored here, as is
		// an item whose download URL no installed app can open.
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri content_url = Uri
			   .parse(mInfos.get(position-1).getDownload());
			intent.setData(content_url);
			startActivity(intent);
		} catch (Exception e) {
		}
		
	}

	public void onClickBack(View view) {
		finish();
	}

	@Override
	public void onClick(View v) {
		// top image
		UmengEventCount.onEvent(SpreadListActivity.this, "yhb_commend_app");
		Intent intent = new Intent(SpreadListActivity.this, SpreadRecommendActivity.class);
		startActivity(intent);
	}
	
	@Override
	protected void onDestroy() {
		
		// Closes the loading dialog if the activity is destroyed while the request is still
		// pending.
		LoadingUtil.stopLoading();
		super.onDestroy();
	}
}
