/*
 * Shows a paged, pull-to-refresh list of posts of one fixed style, fetched as JSON one page at a
 * time. Every load goes through lazyLoad. It checks the network (skipped on the first load),
 * uploads any like toggles still pending, and then requests the current pageNum.
 * MyHttpResponseHandler parses the reply in setData, which replaces the list on page 1 and appends
 * on later pages. Likes are toggled locally into mListAddLike and are only sent with the next
 * load. Tapping a row or its comments opens the comment list, and updateFragment(boolean,int)
 * later patches that row. Tapping an avatar looks up the user and opens their person page.
 */
package com.mellaren.yihubang.main.square;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.fackquan.mypulltorefreshlibrary.PullToRefreshBase;
import com.fackquan.mypulltorefreshlibrary.PullToRefreshListView;
import com.mellaren.yihubang.R;
import com.mellaren.yihubang.applib.utils.UserInfo;
import com.mellaren.yihubang.chat.utils.CommonUtils;
import com.mellaren.yihubang.main.BaseFragment;
import com.mellaren.yihubang.main.adapter.SquareActivityAdapter;
import com.mellaren.yihubang.main.chat.PersonInfoActivity;
import com.mellaren.yihubang.main.custom.CommonToast;
import com.mellaren.yihubang.main.custom.PullToRefreshFrameListView;
import com.mellaren.yihubang.main.listener.FragmentUpdateUtil;
import com.mellaren.yihubang.main.net.ChatHttpClient;
import com.mellaren.yihubang.main.net.HttpRequestCode;
import com.mellaren.yihubang.main.net.json.JsonSquareData;
import com.mellaren.yihubang.main.net.json.JsonSquareInfo;
import com.mellaren.yihubang.main.util.CommonToastInfoUtil;
import com.mellaren.yihubang.main.util.DateUtil;
import com.mellaren.yihubang.main.util.ListViewUtil;
import com.mellaren.yihubang.main.util.RequestCode;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 功能描述：健康活动
 */
public class FragmentHealthActivity extends BaseFragment implements SquareActivityAdapter.SquareActivityItmeListener, 
														 AdapterView.OnItemClickListener,
														 FragmentUpdateUtil.FragmentUpdateListener {
    private View viewRoot = null;
    private SquareActivityAdapter mAdapter = null;
	private List<JsonSquareInfo> mInfos = new ArrayList<JsonSquareInfo>();
    /**
     * True until the first list response arrives. While true, lazyLoad skips the network check so
     * the first request always goes out.
     */
    private boolean isFirst = false;
    /**
     * Ids whose like was toggled locally and not yet uploaded. Toggling the same item twice
     * removes its id again, so only net changes are sent.
     */
    private List<Integer> mListAddLike = new ArrayList<Integer>();
    //pulltorefresh组建
    /** fram listview对象*/
	private PullToRefreshFrameListView mFrameListView = null;
    /** 下拉刷新控件*/
	private PullToRefreshListView mPullToRefreshListView = null;
	/** 真实listview*/
	private ListView mRealListView = null;
	
	/**
	 * Set by onSuccess/onFailure. onFinish reads false as meaning no result was handled.
	 */
	private boolean isLoadFinish = false;
	/**
	 * 1-based. Pull-up increments it before loading, a failed load takes it back, and any
	 * refresh resets it to 1.
	 */
	public int pageNum = 1;
	/**
	 * Never changed in this class, so every list request asks for the same style.
	 */
	private String style = "throw";
	/*** 异步通信 */
	private MyHttpResponseHandler handler = new MyHttpResponseHandler();
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		viewRoot = inflater.inflate(R.layout.fragment_square, container, false);
		// Registers this fragment so that a new post triggers updateFragment() and a reload from
		// page 1.
		FragmentUpdateUtil.getFragmentUpdateUtil().setFragmentUpdateListener(this);
        return viewRoot;
    }

    @Override
    public void onDestroyView() {
		// Registered in onCreateView, so each new view registers again.
		FragmentUpdateUtil.getFragmentUpdateUtil().removeFragmentUpdateListener(this);
		super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set before lazyLoad so that the very first request skips the network check. The list
        // handler clears it on its first callback.
        isFirst = true;
		initViews();
		setListeners();
		//第一次加载数据
		lazyLoad();
    }

	/**
	 * Error retry and no-data retry both show the loader and reload from page 1. Pull-down also
	 * restarts at page 1, while pull-up asks for the next page.
	 */
	private void setListeners() {
		mFrameListView.setLoadingErrorClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mFrameListView.startLoading();
				pageNum = 1;
				lazyLoad();
			}
		});
		mFrameListView.setDealNoDataClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mFrameListView.startLoading();
				pageNum = 1;
				lazyLoad();
			}
		});
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNum = 1;
				lazyLoad();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// If the load fails, or there is no network, pageNum is stepped back so the same
				// page is asked for again.
				pageNum++;
				lazyLoad();
			}
		});
		mPullToRefreshListView.getRefreshableView()
				.setOnItemClickListener(this);
	}

	private void initViews() {
		mFrameListView = (PullToRefreshFrameListView) viewRoot.findViewById(R.id.plv_fragment_square_listview);
		mPullToRefreshListView = mFrameListView.getPullToRefreshListView();
		mPullToRefreshListView.setPullRefreshEnabled(true);
		mPullToRefreshListView.setPullLoadEnabled(false);
		// More pages load by scrolling to the end rather than by pulling up.
		mPullToRefreshListView.setScrollLoadEnabled(true);
		mRealListView = mPullToRefreshListView.getRefreshableView();
		mRealListView.setDivider(new ColorDrawable(getResources().getColor(R.color.normal_line_color)));
		// A height of 0 hides the colored divider set just above.
		mRealListView.setDividerHeight(0);
		mAdapter = new SquareActivityAdapter(getActivity());
		mAdapter.setSquareListner(this);
		// setData and updateFragment change mInfos in place and then call notifyDataSetChanged on
		// this adapter.
		mAdapter.setSquareList(mInfos);
		mRealListView.setAdapter(mAdapter);
		mRealListView.setOnItemClickListener(this);
	}
    
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}
	
	/**
	 * Every load comes through here. The first load, retries, pulls and updateFragment all set
	 * pageNum first and then call this method.
	 */
	public void lazyLoad() {
		//是否有网络的监听处理
		if((!isFirst)&&(!CommonUtils.isNetWorkConnected(getActivity()))) {
			CommonToastInfoUtil.ToastNoNet(
					getActivity(),
					mFrameListView, mPullToRefreshListView);
			// No request goes out, so a pull-up that just raised pageNum is undone, for example
			// from 3 back to 2.
			if(pageNum > 1) pageNum--;
			if(mInfos.size() <= 0) {
				mFrameListView.setNoData(R.drawable.loading_logo, "", "重新加载", 0);
			}
		}else {
			// Pending likes are uploaded first. The list is fetched only after that upload returns
			// 201.
			if(mListAddLike.size() == 0) {
				updateAllInofs();
			}else {
				upLoadLikes();
			}
		}
	}
	
	/**
	 * 上传点赞
	 */
	private void upLoadLikes() {
		RequestParams params = new RequestParams();
		StringBuffer likeString = new StringBuffer();
		// Never empty here, because lazyLoad calls this only when the list has entries. Ids 5 and
		// 9 give "5,9".
		likeString.append(""+String.valueOf(mListAddLike.get(0)));
		for (int i = 1; i < mListAddLike.size(); i++) {
			likeString.append(","+String.valueOf(mListAddLike.get(i)));
		}
		params.put("likeString", likeString.toString());
		// Uses its own handler. After a 201, the list request goes through the shared handler with
		// the same pageNum.
		ChatHttpClient.post(HttpRequestCode.CODE_POST_LIKECHANGE,
				params, new AsyncHttpResponseHandler(){
					@Override
					public void onSuccess(int code, Header[] headers,
							byte[] responseBody) {
						// Only 201 clears the queue and continues. Any other success code returns
						// here without fetching the list.
						if(code == 201) {
							isLoadFinish = true;
							// Sent, so they leave the queue even if the reload fails.
							mListAddLike.clear();
							updateAllInofs();
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// mListAddLike is kept on failure, so the next lazyLoad tries the upload
						// again, for the same page.
						isLoadFinish = true;
						if(pageNum > 1) pageNum--;
						loadFail();
					}
		}, "");
		
	}

	/**
	 * Common failure path. It ends every loading indicator, shows the reload placeholder only when
	 * nothing is listed yet, and then shows a toast.
	 */
	private void loadFail(){
		mFrameListView.stopLoading();
		mPullToRefreshListView.onPullDownRefreshComplete();
		mPullToRefreshListView.onPullUpRefreshComplete();
		if(mInfos.size() <= 0) {
			mFrameListView.setNoData(R.drawable.loading_logo, "", "重新加载", 0);
		}
		CommonToast.shortToast(getActivity(), "加载失败,请重试");
	}

	/**
	 * 请求网络 制定服务类 和 参数 调用get方法获取数据；
	 */
	private void updateAllInofs() {
		// Reset so that onFinish can tell whether onSuccess or onFailure ran for this request.
		isLoadFinish = false;
		RequestParams params = new RequestParams();
		// Only index 0 is filled, e.g. "pageNum=2&style=throw".
		String[] contenStrings = new String[2];
		String contentUrl = "pageNum=" 	+ pageNum +
							"&style=" 	+ style;
		contenStrings[0] = contentUrl;
		// Uses the shared handler, whose callbacks update isFirst, isLoadFinish and pageNum.
		ChatHttpClient.get(HttpRequestCode.CODE_GET_SQUARE, contenStrings,
				params, handler);
	}
    
	/**
	 * 解析数据
	 */
	private void setData(String string) {
		// Any exception, whether from parsing or from a null posts list, ends in loadFail.
		try {
			mFrameListView.stopLoading();
			mPullToRefreshListView.onPullDownRefreshComplete();
			mPullToRefreshListView.onPullUpRefreshComplete();
			// Taken before parsing, and used as the last-update label only for page 1.
			String time = DateUtil.getLastRefreshTime("special");
			JsonSquareData content = JSON.parseObject(string, JsonSquareData.class);
			// Page 1 replaces the list, and later pages append to it.
			if(pageNum == 1){
				mInfos.clear();
				mPullToRefreshListView.setLastUpdatedLabel(time);
			}
			//加载数据
			if(content.getPosts().size() < 20){
				// Fewer than 20 posts is treated as the last page. A page of 12 turns further
				// loading off, while a page of 20 keeps it on.
				mPullToRefreshListView.setHasMoreData(false);
			}else {
				mPullToRefreshListView.setHasMoreData(true);
			}
			// Pending likes were uploaded before this load, so the server data already reflects
			// them; a successful upload already cleared those it sent.
			mListAddLike.clear();
			mInfos.addAll(content.getPosts());
			mAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			loadFail();
		}
	}

	/**
	 * 跳转到评论列表页面
	 * @param position
	 */
	private void jumpToSquareCommentList(int position){
		Intent intent = new Intent(getActivity(), SquareCommentList.class);
		// The whole item goes into the intent, so JsonSquareInfo must be Serializable or
		// Parcelable for this putExtra to compile.
		intent.putExtra("info", mInfos.get(position));
		intent.putExtra("flag", "special");
		// The result goes to the hosting activity under FRAGMENT_SQUARE_REQUESTCODE. jumpPosition, set by
		// the caller, tells updateFragment(boolean,int) which item to patch.
		RequestCode.FRAGMENT_SQUARE_RESULTCODE = RequestCode.FRAGMENT_SQUARE_ACTIVITY;
		getActivity().startActivityForResult(intent, RequestCode.FRAGMENT_SQUARE_REQUESTCODE);
	}
	
	@Override
	public void onClickImage(int position,int index) {
		Intent intent = new Intent(getActivity(), ImagesViewPagerActivity.class);
		JsonSquareInfo info = mInfos.get(position);
		ArrayList<String> list = new ArrayList<String>();
		String url1 = info.getUrl1();
		String url2 = info.getUrl2();
		String url3 = info.getUrl3();
		// An empty image slot may arrive as the literal string "null". index refers to the
		// position among the kept images.
		if(!TextUtils.isEmpty(url1) && !"null".equals(url1) )
			list.add(url1);
		if(!TextUtils.isEmpty(url2) && !"null".equals(url2))
			list.add(url2);
		if(!TextUtils.isEmpty(url3) && !"null".equals(url3))
			list.add(url3);
		// If url1 is empty and url2 and url3 are set, the list is [url2, url3], and an index of 0
		// opens url2.
		intent.putStringArrayListExtra("images",list);
		intent.putExtra("currentposition",index);
		getActivity().startActivity(intent);
	}
	
	@Override
	public void onClickAddLike(int position, final ImageView mView) {
		// Toggles the pending id, then redraws only this row instead of the whole list.
		addlikeId(position);
		getCurrentView(position);
		// The view's background must be an AnimationDrawable, or the cast below throws
		// ClassCastException.
		mView.setVisibility(View.VISIBLE);
		AnimationDrawable animationDrawable = (AnimationDrawable) mView
				.getBackground();
		animationDrawable.start();
		//动画结束后隐藏
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mView.setVisibility(View.GONE);
			}
		}, 480);
	}
	
	/**
	 * 更新某一个条目的信息
	 * @param position
	 */
	private void getCurrentView(int position) {
		// Redraws only the visible row at position in mRealListView, using the current data in
		// mInfos.
		ListViewUtil.updateSquareActivityItemAtPosition(
				getActivity(), 
				mInfos.get(position), 
				mRealListView, 
				position);
	}
	
	/**
	 * 点赞的添加和取消
	 * @param position
	 */
	private void addlikeId(int position){
		// Ids are compared by value, so a second tap on the same post cancels the first: []
		// becomes [7], then [] again.
		int currentId = mInfos.get(position).getId();
		if(!mListAddLike.contains(currentId)){
			mListAddLike.add(currentId);
		}else {
			// The cast selects remove(Object). An int argument would remove by index.
			mListAddLike.remove((Integer)currentId);
		}
	}
	
	/**
	 * 跳转到评论页面的条目位置
	 */
	private int jumpPosition = -1;
	@Override
	public void onClickComments(int position) {
		// Remembered for updateFragment(boolean,int), which patches this position when the comment
		// page returns.
		jumpPosition = position;
		jumpToSquareCommentList(position);
	}
	
	/**
	 * 点击条目的监听事件，跳转到评论页面
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		jumpPosition = position;
		jumpToSquareCommentList(position);
	}
	
	/**
	 * 发表后的监听事件
	 */
	@Override
	public void updateFragment() {
		// Starts over at page 1, so setData replaces the whole list.
		pageNum = 1;
		lazyLoad();
	}
	
	/**
	 * 跳转到详情页面的返回
	 */
	public void updateFragment(boolean hasLiked,int commentSize) {
		// Expects jumpPosition to have been set by a prior click. The like count changes only when
		// the state actually differs, and the id is toggled so the change is uploaded on the next
		// load.
		JsonSquareInfo info = mInfos.get(jumpPosition);
		// For example, with hadLiked false and like 4, a hasLiked of true gives like 5 and
		// hadLiked true, and queues the id. If the state is unchanged, only the comment count is
		// updated.
		if(info.isHadLiked() != hasLiked) {
			if(hasLiked) {
				info.setLike(info.getLike()+1);
			}else {
				info.setLike(info.getLike()-1);
			}
			info.setHadLiked(hasLiked);
			addlikeId(jumpPosition);
		}
		info.setComment(commentSize);
		mAdapter.notifyDataSetChanged();
	}
	
	
	/**
	 * 用户头像的点击监听事件
	 */
	@Override
	public void onClickUserIcon(int position) {
		String iconUrl = mInfos.get(position).getUrl();
		if(!TextUtils.isEmpty(iconUrl)) {
			// This avatar URL marks a user without a profile page, so the tap is ignored.
			if(iconUrl.equals("http://1.jpg")) {
				return;
			}
		}
		// The person page opens only after the user lookup returns through myHandler.
		int userId = mInfos.get(position).getUser_id();
		getUserInfo(userId);
	}
	
	
	private void getUserInfo(int userid) {
		String[] strings = new String[2];
		// Only index 0 is filled, as in updateAllInofs, for example "user_id=42".
		strings[0] = "user_id="+userid;
		//请求用户信息
		ChatHttpClient.get(HttpRequestCode.CODE_GET_USER_USERID, strings, null, myHandler);
	}
	
	/**
	 * 跳转到我的用户信息页面--跳转到聊天界面，点击头像
	 * @param userName
	 */
	private void jumpToMyUserInfo(String userName) {
		Intent intent = new Intent(getActivity(),PersonInfoActivity.class);
		intent.putExtra("toChatUserName", userName);
		intent.putExtra("flag", 0);
		getActivity().startActivity(intent);
		getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}
	
	/**
	 * 列表数据请求回调
	 */
	private class MyHttpResponseHandler extends AsyncHttpResponseHandler{
		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			isLoadFinish = true;
			// The page this load was for is asked for again next time.
			if(pageNum > 1) pageNum--;
			loadFail();
			// Clearing isFirst here makes later loads check the network again.
			if(isFirst) {
				isFirst = false;
				mFrameListView.setNoData(R.drawable.loading_logo, "", "重新加载", 0);
			}
		}
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			if(isFirst) {
				isFirst = false;
			}
			isLoadFinish = true;
			// The body is decoded with the platform default charset before parsing.
			setData(new String(responseBody));
		}
		
		/**
		 * Runs after onSuccess/onFailure. If neither set isLoadFinish, the load is reported as
		 * failed.
		 */
		@Override
		public void onFinish() {
			if(isFirst) {
				isFirst = false;
			}
			// Reached when neither result callback ran for this request, for example after
			// onCancel.
			if(!isLoadFinish) {
				loadFail();
				if(mInfos.size()<=0) {
					mFrameListView.setNoData(R.drawable.loading_logo, "", "重新加载", 0);
				}
			}
		}
		
		@Override
		public void onCancel() {
			// Left false so that a following onFinish treats the cancelled request as failed.
			isLoadFinish = false;
			mFrameListView.stopLoading();
			mPullToRefreshListView.onPullDownRefreshComplete();
			mPullToRefreshListView.onPullUpRefreshComplete();
		}
	}
	
	/**
	 * 获取用户信息的请求回调
	 */
	private AsyncHttpResponseHandler myHandler = new AsyncHttpResponseHandler() {
		
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			// Only the username is read from the lookup, and it is passed on to the person page.
			UserInfo info = JSON.parseObject(new String(responseBody), UserInfo.class);
			jumpToMyUserInfo(info.getUsername());
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			// Reuses the list failure path, so a failed lookup also ends the list loaders and
			// shows the failure toast.
			loadFail();
		}
	};
}
