/*
 * Shows one user's posts in a paged list under a zoomable header image, with the user's avatar and
 * nickname in an inflated header view. onCreate builds the list, binds the header views and
 * requests page 1. onLoadMore increments pageNum and requests the next page. Each response is kept
 * twice and in the same order: as raw posts in list, used to build detail screens on click, and as
 * TimeLineInfo items in mInfos, which the adapter displays. A page with fewer than 20 posts ends
 * paging, and any failed or unparsable response closes the screen.
 */
package com.mellaren.yihubang.main.chat;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.easemob.util.DensityUtil;
import com.mellaren.yihubang.R;
import com.mellaren.yihubang.chat.activity.BaseActivity;
import com.mellaren.yihubang.main.adapter.TimeLineAdapter;
import com.mellaren.yihubang.main.custom.CircleImageView;
import com.mellaren.yihubang.main.custom.CommonToast;
import com.mellaren.yihubang.main.custom.PullToZoomListView;
import com.mellaren.yihubang.main.domain.TimeLineInfo;
import com.mellaren.yihubang.main.net.ChatHttpClient;
import com.mellaren.yihubang.main.net.HttpRequestCode;
import com.mellaren.yihubang.main.net.json.JsonSquareInfo;
import com.mellaren.yihubang.main.net.json.JsonTimeLineData;
import com.mellaren.yihubang.main.net.json.JsonTimeLineInfo;
import com.mellaren.yihubang.main.net.json.JsonTucaoInfo;
import com.mellaren.yihubang.main.square.SquareCommentList;
import com.mellaren.yihubang.main.util.ImageCache;
import com.mellaren.yihubang.main.util.LoadingUtil;
import com.mellaren.yihubang.main.util.SystemBarTintManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class TimeLineActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener,
		PullToZoomListView.PullToZoomListViewListener {

	/**
	 * The same list object the adapter holds. It is changed in place and then notifyDataSetChanged
	 * is called, so it must never be reassigned.
	 */
	private List<TimeLineInfo> mInfos = null;

	private TimeLineAdapter mAdapter = null;

	private TextView mTimeTitle = null;
	private TextView mUserIntroduce = null;
	private CircleImageView mIcon = null;

	/**
	 * 1-based page number. A value of 1 or less means the next response replaces the loaded data
	 * instead of being appended.
	 */
	private int pageNum = 1;
	private String username = "";

	private PullToZoomListView mPullToZoomListView = null;
	private View mHeaderView = null;

	/**
	 * Raw posts in display order, one entry per item in mInfos. onItemClick and getInfo index it
	 * by list position minus the header.
	 */
	private List<JsonTimeLineInfo> list = new ArrayList<JsonTimeLineInfo>();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_timeline);

		username = getIntent().getStringExtra("userName");

		initPullList();

		initImageView();

		initAdapter();
	}

	private void initPullList() {
		mPullToZoomListView = (PullToZoomListView) findViewById(R.id.pzl_timeline_list);
		mAdapter = new TimeLineAdapter(this);
		
		mPullToZoomListView.getHeaderView().setScaleType(ImageView.ScaleType.CENTER_CROP);
		mPullToZoomListView.getHeaderView().setImageResource(
				R.drawable.personsetting_bg);
		
		// 200dp is converted to pixels for the device; for example, 600px at density 3.
		mPullToZoomListView.setmHeaderHeight(DensityUtil.dip2px(this, 200));
		// user info header placed above the zoomable image
		mHeaderView = getLayoutInflater()
				.inflate(R.layout.layout_timeline_info, null);
		mPullToZoomListView.getHeaderContainer().addView(mHeaderView);
		// The user header must be added to the container before setHeaderView is called.
		mPullToZoomListView.setHeaderView();

		mInfos = new ArrayList<TimeLineInfo>();
		mAdapter.setTimeLineList(mInfos);
		mPullToZoomListView.setAdapter(mAdapter);
		
		mPullToZoomListView.setPullToZoomListViewListener(this);
		mPullToZoomListView.setOnItemClickListener(this);
	}

	@Override
	public void initSystemBarMannager() {
		// The translucent, tinted status bar is applied only on API 19 and above; older versions
		// keep the default bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setTintResource(R.drawable.personsetting_statue);
		}
	}

	private void initImageView() {
		// Looks up views inside mHeaderView, so initPullList must run first.
		mIcon = (CircleImageView) mHeaderView
				.findViewById(R.id.civ_timelineinfo_activity_usericon);
		mTimeTitle = (TextView) mHeaderView
				.findViewById(R.id.tv_timelineinfo_activity_nickname);
		mUserIntroduce = (TextView) mHeaderView
				.findViewById(R.id.tv_timelineinfo_activity_introduce);
	}

	private void initAdapter() {
		getUserData();
	}

	/**
	 * Loads the current page of the user's posts; the query string is passed as URL content.
	 */
	private void getUserData() {
		// Safe to repeat on every page: "YHB42" becomes "YHB" + "42" again, so each call sends the
		// same name.
		username = "YHB" + username.substring(3, username.length());
		String[] content = new String[2];
		// For page 2 and user "YHB42" this gives "pageNum=2&username=YHB42". The second array slot
		// stays null.
		content[0] = "pageNum=" + pageNum + "&username=" + username;
		RequestParams params = new RequestParams();
		ChatHttpClient.get(HttpRequestCode.CODE_GET_OTHER, content, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						getDataSuccess(responseBody);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						getDataFail();
					}
				});
	}

	private void getDataFail() {
		finish();
		CommonToast.shortToast(this, "\u52a0\u8f7d\u6570\u636e\u5931\u8d25");
	}

	private void getDataSuccess(byte[] data) {
		try {
			String str = new String(data);
			JsonTimeLineData timeLineData = JSON.parseObject(str, JsonTimeLineData.class);
			
			// Avatar and nickname come from the first post of each page; a page without posts
			// leaves them as they are.
			if (timeLineData.getPosts().size() > 0) {
				ImageCache.getInstance(this).setCircleImage(timeLineData.getPosts().get(0).getUrl(), mIcon,timeLineData.getPosts().get(0).getSex());
				mTimeTitle.setText(timeLineData.getPosts().get(0).getNickname());
			}
			List<JsonTimeLineInfo> posts = timeLineData.getPosts();
			// keep all loaded pages so list positions match the adapter
			if (pageNum <= 1) {
				// Page 1 copies the posts into a new list, so a reload discards earlier pages.
				// Later pages are appended after them.
				list = new ArrayList<JsonTimeLineInfo>(posts);
			} else {
				list.addAll(posts);
			}
			initData(posts);
		} catch (Exception e) {
			// A parse failure, or posts being null, closes the screen just like a network failure.
			getDataFail();
		}
	}

	private void initData(List<JsonTimeLineInfo> list) {
		// Page 1 clears the displayed items too, keeping mInfos in step with list.
		if (pageNum <= 1 && mInfos.size() > 0) {
			mInfos.clear();
		}
		for (int i = 0; i < list.size(); i++) {
			
			JsonTimeLineInfo squareInfo = list.get(i);
			TimeLineInfo info = new TimeLineInfo();
			List<String> urlList = new ArrayList<String>();
			info.setTime(squareInfo.getTime());
			info.setHistoryTime(squareInfo.getHistoryTime());
			info.setContent(new String(squareInfo.getContent()));
			// Up to three image URLs are collected in order, skipping empty ones, so a post with
			// only url1 and url3 gets a two-entry list.
			if (!TextUtils.isEmpty(squareInfo.getUrl1())) {
				urlList.add(squareInfo.getUrl1());
			}
			if (!TextUtils.isEmpty(squareInfo.getUrl2())) {
				urlList.add(squareInfo.getUrl2());
			}
			if (!TextUtils.isEmpty(squareInfo.getUrl3())) {
				urlList.add(squareInfo.getUrl3());
			}
			info.setUrls(urlList);
			mInfos.add(info);
		}

		// a page with fewer than 20 posts is the last one
		if (list.size() < 20) {
			// Exactly 20 posts still allows another load. If that next page is empty, it sets
			// finished and adds nothing.
			mPullToZoomListView.setLoadFinish(true);
		} else {
			mPullToZoomListView.setLoadFinish(false);
		}

		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position 0 is the list header
		if(position>=1){
			JsonSquareInfo info = getInfo(position-1);
			Intent intent = new Intent(this,SquareCommentList.class);
			intent.putExtra("info", info);
			// a throw post opens as JsonTucaoInfo, which the detail casts it to (with its oldContent)
			if ("throw".equals(info.getStyle())) intent.putExtra("info", JSON.parseObject(JSON.toJSONString(list.get(position-1)), JsonTucaoInfo.class));
			intent.putExtra("flag", info.getStyle());
			startActivity(intent);
		}
	}

	/**
	 * Copies the raw post's fields into a square-post object. The position is already
	 * header-adjusted, so index 0 is the first post.
	 */
	private JsonSquareInfo getInfo(int position) {
		JsonSquareInfo info = new JsonSquareInfo();
		JsonTimeLineInfo timeLineInfo = list.get(position);
		
		info.setComment(timeLineInfo.getComment());
		info.setContent(new String(timeLineInfo.getContent()));
		info.setForward(timeLineInfo.getForward());
		info.setHadLiked(timeLineInfo.isHadLiked());
		info.setId(timeLineInfo.getId());
		info.setLike(timeLineInfo.getLike());
		info.setNickname(timeLineInfo.getNickname());
		info.setSex(timeLineInfo.getSex());
		info.setStyle(timeLineInfo.getStyle());
		info.setTime(timeLineInfo.getTime());
		info.setUrl(timeLineInfo.getUrl());
		info.setUrl1(timeLineInfo.getUrl1());
		info.setUrl2(timeLineInfo.getUrl2());
		info.setUrl3(timeLineInfo.getUrl3());
		info.setUser_id(timeLineInfo.getUser_id());
		return info;
	}
	
	@Override
	public void onClick(View v) {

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
	
	@Override
	public void onLoadMore() {
		// Incremented before the request, so the response handler sees the new page number and
		// appends.
		pageNum++;
		getUserData();
	}
}
