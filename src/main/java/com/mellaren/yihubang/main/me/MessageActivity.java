/*
 * Shows a paged list of notice messages from the server, with pull-down reload, scroll paging, and
 * deletion of one or all messages. Every fetch goes through getRefreshData with the current
 * pageNum. The shared handler parses a JSON array into mInfos, and loadFinished resets the refresh
 * widgets and uses the page size to decide whether more pages exist. Page 1 replaces the list
 * while later pages append, so pageNum must be set before refreshData is called. Tapping an item
 * opens the post's comments, tapping an icon opens the sender's profile, and a long press offers
 * deletion.
 */
package com.mellaren.yihubang.main.me;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fackquan.mypulltorefreshlibrary.PullToRefreshBase;
import com.fackquan.mypulltorefreshlibrary.PullToRefreshListView;
import com.mellaren.yihubang.R;
import com.mellaren.yihubang.chat.activity.BaseActivity;
import com.mellaren.yihubang.main.adapter.MessageInfoAdapter;
import com.mellaren.yihubang.main.chat.PersonInfoActivity;
import com.mellaren.yihubang.main.custom.CommonToast;
import com.mellaren.yihubang.main.custom.PullToRefreshFrameListView;
import com.mellaren.yihubang.main.dialog.DialogLongClick;
import com.mellaren.yihubang.main.net.ChatHttpClient;
import com.mellaren.yihubang.main.net.HttpRequestCode;
import com.mellaren.yihubang.main.net.json.JsonNoticeMessageInfo;
import com.mellaren.yihubang.main.square.SquareCommentList;
import com.mellaren.yihubang.main.util.DateUtil;
import com.mellaren.yihubang.main.util.LoadingUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MessageActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private TextView mTitle = null;

	/**
	 * Page to request next; reloads and retries reset it to 1, and scroll loading increments it.
	 */
	private int pageNum = 1;
	private List<JsonNoticeMessageInfo> mInfos = null;
	private MessageInfoAdapter mMessageAdapter = null;
	private boolean isFirst = true;
	private PullToRefreshFrameListView mFrameListView = null;
	private PullToRefreshListView mPullToRefreshListView = null;
	private ListView mRealListView = null;
	/**
	 * Set false when a request starts and true once onSuccess or onFailure runs; loadFinished and
	 * onFinish read it to tell a completed request from one that ended without a result.
	 */
	private boolean isLoadFinish = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);

		initViews();
		setListeners();
		loadIntentData();
		// Loads page 1 right away; loadIntentData must run first because the handler writes into
		// mInfos.
		refreshData();
	}

	private void initViews() {
		mTitle = (TextView) findViewById(R.id.tv_activity_message_title);

		mFrameListView = (PullToRefreshFrameListView) findViewById(R.id.plv_activity_message_listview);
		mPullToRefreshListView = mFrameListView.getPullToRefreshListView();
		mPullToRefreshListView.setPullRefreshEnabled(true);
		// Pull-up loading is off and scroll loading is on; loadFinished switches setHasMoreData so
		// scroll loading stops after a short page.
		mPullToRefreshListView.setPullLoadEnabled(false);
		mPullToRefreshListView.setScrollLoadEnabled(true);

		mRealListView = mPullToRefreshListView.getRefreshableView();

		mRealListView.setDivider(new ColorDrawable(getResources().getColor(
				R.color.normal_line_color)));
		mRealListView.setDividerHeight(1);
	}

	private void setListeners() {
		mFrameListView
				.setLoadingErrorClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mFrameListView
								.startLoading();
						// Both retry panels restart from page 1 and show the loading state until
						// the response arrives.
						pageNum = 1;
						refreshData();
					}
				});

		mFrameListView
				.setDealNoDataClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mFrameListView
								.startLoading();
						pageNum = 1;
						refreshData();
					}
				});

		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pageNum = 1;
						refreshData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Advances to the next page; the response is appended to mInfos rather
						// than replacing it.
						pageNum++;
						refreshData();
					}
				});
		
		mRealListView.setOnItemClickListener(this);
		mRealListView.setOnItemLongClickListener(this);
	}
	
	/**
	 * 通过ListView Item获取点击位置
	 * @param index
	 */
	public void onClickItem(int index) {
		// The position is used directly as an index into mInfos, so the list and the adapter must
		// stay in the same order.
		JsonNoticeMessageInfo info = mInfos.get(index);
		
		Intent intent = new Intent(this, SquareCommentList.class);
		intent.putExtra("flag", "message");
		intent.putExtra("postid", info.getPost_id());
		startActivityForResult(intent, 0);
	}
	
	/**
	 * 通过用户头像获取点击位置
	 * @param index
	 */
	public void onClickUserIcon(int index) {
		Intent intent = new Intent(this, PersonInfoActivity.class);
		intent.putExtra("toChatUserName", mInfos.get(index).getUsername());
		intent.putExtra("flag", 0);
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}

	private void loadIntentData() {
		String title = getIntent().getStringExtra("title");
		mTitle.setText(title);
		
		// The adapter holds this same list, so later clear, addAll and remove calls show up only
		// after notifyDataSetChanged.
		mInfos = new ArrayList<JsonNoticeMessageInfo>();
		mMessageAdapter = new MessageInfoAdapter(this);
		mMessageAdapter.setMessageInfos(mInfos);
		
		mRealListView.setAdapter(mMessageAdapter);
	}

	public void onClickBack(View v) {
		finish();
	}

	private void refreshData() {
		getRefreshData();
	}
	
	private void getRefreshData() {
		if (isFirst) {
			isFirst = false;
		}
		
		String[] parameters = new String[2];

		RequestParams requestParams = new RequestParams();

		// The page number is the only request parameter, e.g. pageNum 3 after two scroll loads.
		requestParams.put("pageNum", pageNum);
		// Cleared before sending so that onFinish can tell whether this request reached onSuccess
		// or onFailure.
		isLoadFinish = false;
		ChatHttpClient.get(HttpRequestCode.CODE_GET_MESSAGENOTICE, parameters, requestParams,
				handler);
	}
	
	/**
	 * One handler instance serves every page request.
	 */
	private AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			isLoadFinish = true;
			refreshDataSuccess(responseBody);
		};

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {
			isLoadFinish = true;
			loadFinished(0);
			// Shows the retry panel, whose button restarts from page 1.
			mFrameListView.setNoData(
					R.drawable.loading_logo,
					"",
					"重新加载",
					0);
		}
		
		@Override
		public void onFinish() {
			// onFinish runs after onSuccess or onFailure, and both set isLoadFinish first, so this
			// resets the widgets only when the request ended without either callback.
			if (!isLoadFinish) {
				loadFinished(0);
			}
		}
	};

	/**
	 * Stops every loading indicator and sets paging from the size of the page just received, where
	 * 20 items count as a full page.
	 */
	private void loadFinished(int length) {
		mFrameListView.stopLoading();
		mPullToRefreshListView.onPullDownRefreshComplete();
		mPullToRefreshListView.onPullUpRefreshComplete();

		// The last-updated label changes only after a completed page 1 response.
		if (pageNum == 1 && isLoadFinish) {
			String str = DateUtil.getLastRefreshTime("like");
			mPullToRefreshListView
					.setLastUpdatedLabel(str);
		}

		// A short page means the end: e.g. 12 items hides the footer and stops scroll loading,
		// while 20 keeps both on. Errors pass 0 and so also stop paging.
		if (length < 20) {
			mPullToRefreshListView
					.setHasMoreData(false);
			mPullToRefreshListView
					.getFooterLoadingLayout().show(false);
		} else {
			mPullToRefreshListView
					.getFooterLoadingLayout().show(true);
			mPullToRefreshListView
					.setHasMoreData(true);
		}
		
		// Reached only from onFinish with no result, since the other callers set isLoadFinish to
		// true first.
		if (!isLoadFinish) {
			mFrameListView
					.setNoData(R.drawable.loading_logo,
							"",
							"重新加载", 0);
		}
	}

	private void refreshDataSuccess(byte[] responseBody) {
		try {
			mFrameListView.stopLoading();
			mPullToRefreshListView.onPullDownRefreshComplete();
			mPullToRefreshListView.onPullDownRefreshComplete();
			
			// Decodes with the platform default charset; the body must be a JSON array of notice
			// objects.
			String jsonString = new String(responseBody);
			List<JsonNoticeMessageInfo> mList = JSON.parseArray(jsonString, JsonNoticeMessageInfo.class);
			// Page 1 replaces the list, so a reload or retry discards earlier pages.
			if (pageNum == 1) {
				mInfos.clear();
				mMessageAdapter.notifyDataSetChanged();
			}
			if (mList != null && mList.size() > 0) {
				mInfos.addAll(mList);
				mMessageAdapter.notifyDataSetChanged();
				// A null or empty page is reported as length 0, which ends paging.
				loadFinished(mList.size());
			} else {
				loadFinished(0);
			}
		} catch (Exception e) {
			LoadingUtil.stopLoading();
			loadFinished(0);
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		LoadingUtil.stopLoading();
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		onClickItem(position);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		showLongClickDialog(position);
		// Returning true consumes the long press so onItemClick does not also fire.
		return true;
	}
	
	private DialogLongClick mDialogLongClick = null;
	
	private void showLongClickDialog(final int position) {
		mDialogLongClick = new DialogLongClick(this,
				"删除", "下次再说");
		mDialogLongClick.setLongClickItemListener(new DialogLongClick.LongClickItemListener() {

			@Override
			public void addLongClickItemListener() {
				deleteCurrentItem(position);
				// The dialog closes at once; the list changes only when the server reports
				// success.
				mDialogLongClick.dismiss();
			}
		});
		mDialogLongClick.show();
	}
	
	/**
	 * The position is captured at the long press and reused on success, so the list must not shift
	 * while the request is pending.
	 */
	public void deleteCurrentItem(final int position) {
		ChatHttpClient.delete(HttpRequestCode.CODE_DELETE_MESSAGE, null, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				deleteSuccess(position);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				deleteFail();
			}
		}, mInfos.get(position).getId() + "");
	}

	public void onClickCearAll(View v) {
		// Asks the server only when there is something to clear; otherwise shows a toast.
		if (mInfos != null && mInfos.size() > 0) {
			ChatHttpClient.delete(HttpRequestCode.CODE_DELETE_MESSAGE_FLUSH, null, new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					deleteAllSuccess();
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					deleteFail();
				}
			}, "");
		} else {
			CommonToast.shortToast(MessageActivity.this, "没有消息可以清空");
		}
	}
	
	private void deleteSuccess(int position) {
		// Removes the row locally only after the server has confirmed the deletion.
		mInfos.remove(position);
		mMessageAdapter.notifyDataSetChanged();
	}
	
	private void deleteAllSuccess() {
		mInfos.clear();
		mMessageAdapter.notifyDataSetChanged();
	}
	
	private void deleteFail() {
		CommonToast.shortToast(MessageActivity.this, "删除失败");
	}
}
