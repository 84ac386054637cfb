/*
 * Shows a feed of posts in a pull-to-refresh list, loaded page by page, with a banner header above
 * it that flips on a timer. Every load goes through lazyLoad. It first uploads any queued like
 * toggles kept in mListAddLike, and only when that queue is empty does it request the page held in
 * pageNum. MyHttpResponseHandler passes the reply to setData, which replaces or extends mInfos,
 * the list that SquareAdapter draws. Like changes made in the list, returned through
 * updateFragment or sent as EventStateInfo events all adjust local counts and toggle post ids in
 * that same queue. A background thread posts banner ticks to handlerMessage until onDestroyView
 * interrupts it.
 */
package com.mellaren.yihubang.main.square;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fackquan.mypulltorefreshlibrary.PullToRefreshBase;
import com.fackquan.mypulltorefreshlibrary.PullToRefreshListView;
import com.mellaren.yihubang.R;
import com.mellaren.yihubang.applib.utils.SharedPreferencesUtil;
import com.mellaren.yihubang.applib.utils.UserInfo;
import com.mellaren.yihubang.chat.utils.CommonUtils;
import com.mellaren.yihubang.main.BaseFragment;
import com.mellaren.yihubang.main.adapter.SquareAdapter;
import com.mellaren.yihubang.main.chat.InformActivity;
import com.mellaren.yihubang.main.chat.PersonInfoActivity;
import com.mellaren.yihubang.main.custom.CommonToast;
import com.mellaren.yihubang.main.custom.MyADsViewPage;
import com.mellaren.yihubang.main.custom.MyViewFlipper;
import com.mellaren.yihubang.main.custom.PullToRefreshFrameListView;
import com.mellaren.yihubang.main.dialog.DialogLongClick;
import com.mellaren.yihubang.main.eventbus.core.EventBus;
import com.mellaren.yihubang.main.eventbus.event.EventStateInfo;
import com.mellaren.yihubang.main.listener.FragmentUpdateUtil;
import com.mellaren.yihubang.main.net.ChatHttpClient;
import com.mellaren.yihubang.main.net.HttpRequestCode;
import com.mellaren.yihubang.main.net.json.JsonSpreadBanner;
import com.mellaren.yihubang.main.net.json.JsonSquareData;
import com.mellaren.yihubang.main.net.json.JsonSquareInfo;
import com.mellaren.yihubang.main.spread.SpreadListActivity;
import com.mellaren.yihubang.main.util.CommonToastInfoUtil;
import com.mellaren.yihubang.main.util.DateUtil;
import com.mellaren.yihubang.main.util.ImageCache;
import com.mellaren.yihubang.main.util.ListViewUtil;
import com.mellaren.yihubang.main.util.LoadingUtil;
import com.mellaren.yihubang.main.util.LoginUitl;
import com.mellaren.yihubang.main.util.MeasureUtil;
import com.mellaren.yihubang.main.util.MyLog;
import com.mellaren.yihubang.main.util.ScreenSize;
import com.mellaren.yihubang.main.util.UmengEventCount;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 广场
 */

public class FragmentSquare extends BaseFragment implements
		SquareAdapter.SquareItmeListener, AdapterView.OnItemClickListener,
		FragmentUpdateUtil.FragmentUpdateListener,
		DialogLongClick.LongClickItemListener {

	/**
	 * Root view inflated in onCreateView; initViews and iniViewPager look up their widgets from
	 * it.
	 */
	private View viewRoot = null;
	private SquareAdapter mAdapter = null;
	/**
	 * Loaded posts, shared by reference with mAdapter. Index i here is list row i + 1, because row
	 * 0 is the banner header.
	 */
	private List<JsonSquareInfo> mInfos = new ArrayList<JsonSquareInfo>();
	/**
	 * True from each onCreateView until the first feed response. While it is set, lazyLoad skips
	 * the network check so the first request is always attempted.
	 */
	private boolean isFirst = false;
	/**
	 * Ids of posts whose like state changed locally and has not been uploaded yet. Each toggle
	 * adds the id, or removes it if it is already queued.
	 */
	private List<Integer> mListAddLike = new ArrayList<Integer>();

	/** 内容 */
	private PullToRefreshFrameListView mFrameListView = null;
	private PullToRefreshListView mPullToRefreshListView = null;
	private ListView mRealListView = null;
	/**
	 * Cleared when a feed request starts and set by success or failure, so onFinish can tell a
	 * request that ended without either.
	 */
	private boolean isLoadFinish = false;
	private PopupWindow mPopupWindow = null;
	/** 当前页 */
	public int pageNum = 1;
	/** 请求参数 */
	private String style = "square";
	/** 请求数据回调 */
	private MyHttpResponseHandler myHandler = new MyHttpResponseHandler();

	/**
	 * Time in ms of the last opened comment screen; with timeOffset it drops repeated comment taps
	 * made within one second.
	 */
	private long lastTime = 0;
	private int timeOffset = 1000;
	/**
	 * mInfos index of the post whose comment screen was opened last. updateFragment(boolean, int)
	 * writes back to this index.
	 */
	private int jumpPosition = -1;
	/**
	 * Reply to the user-id lookup from getUserInfo. It parses a UserInfo and opens that user's
	 * page; a failure runs the list's failure handling.
	 */
	private AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			UserInfo info = JSON.parseObject(new String(responseBody), UserInfo.class);
			jumpToMyUserInfo(info.getUsername());
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
			loadFail();
		}
	};

	private MyViewFlipper mViewFlipper = null;
	private LinearLayout mLayoutDotsLayout = null;
	private List<View> mImageViews = null;
	private MyADsViewPage mViewPageAds = null;

	/**
	 * Reply to the banner list request made in iniViewPager.
	 */
	private AsyncHttpResponseHandler listHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			loadImageListSuccess(responseBody);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
			loadImageListFail();
		}
	};
	/**
	 * Banner image URLs from the last banner reply.
	 */
	private List<String> mList = new ArrayList<String>();
	/**
	 * Delay in ms between banner flips, also passed to the banner pager.
	 */
	private int sleepTime = 3500;
	/**
	 * Dot index for the next tick. It counts 0, 1, 2, 3 and then starts again at 0, whatever the
	 * number of images.
	 */
	private int currentPosittion = 0;
	/** Sends the banner ticks; started with each banner list, interrupted with the view. */
	private Thread mFlipThread = null;
	/**
	 * Built with no Looper argument, so it runs on the thread that constructs the fragment. Each
	 * tick flips the banner and moves the selected dot.
	 */
	private Handler handlerMessage = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 101010) {
				mViewFlipper.showNext();
				if (currentPosittion == 3) {
					currentPosittion = 0;
				}
				updateDotsSelect(currentPosittion);
				currentPosittion++;
			}
		}
	};
	/**
	 * Indicator dots, one per banner image, built by addAllDots.
	 */
	private ImageView[] imageViews = null;

	/**
	 * Tapping any banner image logs a count event and opens SpreadListActivity.
	 */
	private View.OnClickListener myListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			UmengEventCount.onEvent(getActivity(), "yhb_onclick_image");
			toSpreadList();
		}
	};

	private View viewReport = null;
	private TextView mTvDelete = null;
	private TextView mTvReport = null;

	private DialogLongClick mLongClick = null;
	/**
	 * Row and action chosen in onClickReport: code 0 deletes and 1 reports.
	 * addLongClickItemListener reads both later.
	 */
	private int clickPosition = 0;
	private int code = 0;
	/**
	 * Index removed from mInfos when the delete request succeeds.
	 */
	private int mDeletePosition = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Paired with the unregister in onDestroy; onEventMainThread receives the events.
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		viewRoot = inflater.inflate(R.layout.fragment_square, container, false);
		// Removed again in onDestroyView, so only a live view is told to reload.
		FragmentUpdateUtil.getFragmentUpdateUtil().setFragmentUpdateListener(this);

		isFirst = true;

		// Order matters. initViews creates mRealListView, setListeners needs it, and iniViewPager
		// adds the header to it before lazyLoad fills it.
		initViews();
		setListeners();
		iniViewPager();

		lazyLoad();
		return viewRoot;
	}

	private void initViews() {
		mFrameListView = (PullToRefreshFrameListView) viewRoot.findViewById(R.id.plv_fragment_square_listview);
		mPullToRefreshListView = mFrameListView.getPullToRefreshListView();
		mPullToRefreshListView.setPullRefreshEnabled(true);
		// Loading more happens on scrolling to the end, not by pulling up; either way
		// onPullUpToRefresh advances pageNum.
		mPullToRefreshListView.setPullLoadEnabled(false);
		mPullToRefreshListView.setScrollLoadEnabled(true);
		mRealListView = mPullToRefreshListView.getRefreshableView();
		mRealListView.setDivider(new ColorDrawable(getResources().getColor(R.color.backgorund_color)));
		mRealListView.setDividerHeight(MeasureUtil.dp2px(getActivity(), 8));
		mAdapter = new SquareAdapter(getActivity());
		mAdapter.setSquareList(mInfos);
		mRealListView.setAdapter(mAdapter);
		mRealListView.setOnItemClickListener(this);
		mAdapter.setSquareListner(this);
	}

	private void setListeners() {
		// Both retry buttons restart from page 1 with the loading indicator shown.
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

		mPullToRefreshListView
			.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

				@Override
				public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
					pageNum = 1;
					lazyLoad();
				}

				@Override
				public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
					// The next page is requested; the failure paths step pageNum back so the same
					// page is tried again.
					pageNum++;
					lazyLoad();
				}
			});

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
	 * 加载数据
	 */
	public void lazyLoad() {
		// With no network after the first load, a page-up is undone. For example, pageNum 3
		// returns to 2 and the "reload" state is shown only if nothing is loaded.
		if (!isFirst && !CommonUtils.isNetWorkConnected(getActivity())) {
			CommonToastInfoUtil.ToastNoNet(getActivity(), mFrameListView, mPullToRefreshListView);
			if (pageNum > 1) pageNum--;
			if (mInfos.size() <= 0) {
				mFrameListView.setNoData(R.drawable.loading_logo, "", "重新加载", 0);
			}
		} else {
			// Queued likes go first; updateAllInofs then runs only after the upload reply has
			// status 201.
			if (mListAddLike.size() == 0) {
				updateAllInofs();
			} else {
				upLoadLikes();
			}

		}
	}

	/**
	 * 上传点赞数据
	 */
	private void upLoadLikes() {
		if (mListAddLike.size() > 0) {
			RequestParams params = new RequestParams();
			// Joins queued ids with commas; for example [12, 7, 30] becomes "12,7,30". The size
			// check above guarantees that element 0 exists.
			StringBuffer likeString = new StringBuffer();
			likeString.append("" + String.valueOf(mListAddLike.get(0)));
			for (int i = 1; i < mListAddLike.size(); i++) {
				likeString.append("," + String.valueOf(mListAddLike.get(i)));
			}
			params.put("likeString", likeString.toString());
			ChatHttpClient.post(HttpRequestCode.CODE_POST_LIKECHANGE, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int code, Header[] headers, byte[] responseBody) {
					// Only status 201 triggers the reload, and the sent likes leave the queue even if
					// that reload fails. Any other success code leaves the list and pending likes as
					// they are.
					if (code == 201) {
						isLoadFinish = true;
						mListAddLike.clear();
						updateAllInofs();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
					isLoadFinish = true;
					// The page this load was for is asked for again next time.
					if (pageNum > 1) pageNum--;
					loadFail();

				}
			}, "");
		}
	}

	/**
	 * 加载错误 加载失败
	 */
	private void loadFail() {
		// Ends every loading indicator. With no posts it shows the reload state; with posts
		// already shown it keeps them and shows a toast.
		mFrameListView.stopLoading();
		mPullToRefreshListView.onPullDownRefreshComplete();
		mPullToRefreshListView.onPullUpRefreshComplete();
		if (mInfos == null || mInfos.size() <= 0)
			mFrameListView.setNoData(R.drawable.loading_logo, "", "重新加载", 0);
		if (mInfos != null && mInfos.size() > 0) {
			CommonToast.shortToast(getActivity(), "加载失败,请重试");
		}
	}

	/**
	 * 更新数据
	 */
	private void updateAllInofs() {
		isLoadFinish = false;
		RequestParams params = new RequestParams();
		String[] contenStrings = new String[2];
		// Query text for the request; for example page 2 gives "pageNum=2&style=square". The
		// second element is left null.
		contenStrings[0] = "pageNum=" + pageNum + "&style=" + style;
		ChatHttpClient.get(HttpRequestCode.CODE_GET_SQUARE, contenStrings, params, myHandler);
	}

	/**
	 * 加载数据成功处理事件
	 */
	private void setData(String string) {
		try {
			mFrameListView.stopLoading();
			mPullToRefreshListView.onPullDownRefreshComplete();
			mPullToRefreshListView.onPullUpRefreshComplete();

			String time = DateUtil.getLastRefreshTime("square");// 最后刷新时间
			JsonSquareData content = JSON.parseObject(string, JsonSquareData.class);

			// Page 1 replaces the list and stamps the refresh label; later pages append. A parse
			// error or null posts falls through to loadFail.
			if (pageNum == 1) {
				mInfos.clear();
				mPullToRefreshListView.setLastUpdatedLabel(time);
			}
			mInfos.addAll(content.getPosts());
			MyLog.d("mInfos", "mInfos--" + string);
			// 加载更多判断 分页，一页产生如果满20条，则启用加载更多，如果没满20条，则禁用加载更多
			if (content.getPosts().size() < 20) {
				mPullToRefreshListView.setHasMoreData(false);
			} else {
				mPullToRefreshListView.setHasMoreData(true);
			}
			// Pending likes are dropped here too; a successful upload already dropped those it
			// sent.
			mListAddLike.clear();
			mAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			loadFail();
		}
	}

	/**
	 * 跳转到帖子评论列表页
	 */
	private void jumpToSquareCommentList(int position) {
		// A bad position, such as -1 from tapping the header, throws inside this try, so nothing
		// opens and lastTime is not updated.
		try {
			Intent intent = new Intent(getActivity(), SquareCommentList.class);
			intent.putExtra("info", mInfos.get(position));
			intent.putExtra("flag", "square");
			getActivity().startActivity(intent);
			lastTime = System.currentTimeMillis();
		} catch (Exception e) {

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 reloads the feed from page 1; every other result leaves the list as
		// it is.
		switch (resultCode) {
			case 1:
				pageNum = 1;
				lazyLoad();
				break;
			default:
				break;
		}
	}

	// **********************************接口自定义监听点击事件
	// 点击图片
	@Override
	public void onClickImage(int position, int index) {
		// Builds the gallery from the post's three URL fields, skipping empty ones and the literal
		// text "null". index is the tapped image and is passed on unchanged.
		Intent intent = new Intent(getActivity(), ImagesViewPagerActivity.class);
		JsonSquareInfo info = mInfos.get(position);
		ArrayList<String> list = new ArrayList<String>();

		String url1 = info.getUrl1();
		String url2 = info.getUrl2();
		String url3 = info.getUrl3();
		if (!TextUtils.isEmpty(url1) && !"null".equals(url1))
			list.add(url1);
		if (!TextUtils.isEmpty(url2) && !"null".equals(url2))
			list.add(url2);
		if (!TextUtils.isEmpty(url3) && !"null".equals(url3))
			list.add(url3);
		intent.putStringArrayListExtra("images", list);
		intent.putExtra("currentposition", index);
		getActivity().startActivity(intent);
	}

	// 点赞
	@Override
	public void onClickAddLike(int position, ImageView mView,
							   final ImageView mLikeView) {
		// position counts the header row, so position - 1 is the mInfos index, and getCurrentView
		// subtracts it in the same way.
		addlikeId(position - 1);
		getCurrentView(position);
		mLikeView.setVisibility(View.VISIBLE);
		ObjectAnimator animator = ObjectAnimator.ofFloat(mLikeView, "scaleX",
			0.5f, 1.3f, 1f);
		ObjectAnimator animator2 = ObjectAnimator.ofFloat(mLikeView, "scaleY",
			0.5f, 1.3f, 1f);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(animator).with(animator2);
		animatorSet.setDuration(480);
		animatorSet.start();
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				mLikeView.setVisibility(View.VISIBLE);
			}
		}, 480);
	}

	private void getCurrentView(int position) {
		// Redraws only the row at list position position, using post position - 1, instead of
		// notifying the whole adapter.
		ListViewUtil.updateSquareItemAtPosition(getActivity(), mInfos.get(position - 1), mRealListView, position);
	}

	private void addlikeId(int position) {
		// Toggles the post's id in the queue, so like then unlike before an upload leaves nothing
		// to send for that post.
		int currentId = mInfos.get(position).getId();
		if (!mListAddLike.contains(currentId))
			mListAddLike.add(currentId);
		else
			mListAddLike.remove(Integer.valueOf(currentId));
	}

	// 跳转到帖子详情
	@Override
	public void onClickComments(int position) {
		// For example, a tap 400 ms after the last opened comment screen is dropped, and one after
		// 1000 ms goes through.
		if ((System.currentTimeMillis() - lastTime) >= timeOffset) {
			jumpPosition = position;
			jumpToSquareCommentList(jumpPosition);
		}
	}

	// 跳转到评论列表
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// Moves from list row to mInfos index by removing the header row.
		int i = position - 1;
		try {
			jumpPosition = i;
			jumpToSquareCommentList(jumpPosition);
		} catch (Exception e) {

		}
	}

	@Override
	public void updateFragment() {
		pageNum = 1;
		lazyLoad();
	}

	/**
	 * 更新列表页
	 */
	public void updateFragment(boolean hasLiked, int commentSize) {
		// Needs jumpPosition set by an earlier jump to the comment screen. The count and queue
		// change only when the returned like state differs from the stored one.
		JsonSquareInfo info = mInfos.get(jumpPosition);
		if (info.isHadLiked() != hasLiked) {
			if (hasLiked) {
				// Keeps the shown count in line with the flip; for example 5 likes becomes 6 on a
				// like and 4 on an unlike.
				info.setLike(info.getLike() + 1);
			} else {
				info.setLike(info.getLike() - 1);
			}
			info.setHadLiked(hasLiked);
			addlikeId(jumpPosition);
		}
		info.setComment(commentSize);
		mAdapter.notifyDataSetChanged();
	}

	// 跳转到个人主页
	@Override
	public void onClickUserIcon(int position) {
		// Pending likes are flushed before leaving the list. On success this also reloads the
		// list from its first page, as a loaded later page would be appended again.
		if (mListAddLike.size() > 0) pageNum = 1;
		// The upload is asynchronous; the profile lookup below starts without waiting for it.
		upLoadLikes();
		String iconUrl = mInfos.get(position).getUrl();
		// The profile lookup is skipped only when the icon URL equals one fixed value.
		if (TextUtils.isEmpty(iconUrl) || !iconUrl.equals("http://1.jpg")) {
			int userId = mInfos.get(position).getUser_id();
			getUserInfo(userId);
		}
	}

	private void getUserInfo(int userid) {
		String[] strings = new String[2];
		// Query text for the user-id lookup; the second element is left null.
		strings[0] = "user_id=" + userid;
		ChatHttpClient.get(HttpRequestCode.CODE_GET_USER_USERID, strings, null, handler);
	}

	/**
	 * 跳转到个人主页
	 */
	private void jumpToMyUserInfo(String userName) {
		Intent intent = new Intent(getActivity(), PersonInfoActivity.class);
		intent.putExtra("toChatUserName", userName);
		intent.putExtra("flag", 0);
		getActivity().startActivity(intent);
		getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}

	/**
	 * 初始化ViewPager
	 */
	private void iniViewPager() {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_vp_main_square, null);
		mViewFlipper = (MyViewFlipper) view.findViewById(R.id.mvp_main_fragmentsquare);
		mViewFlipper.setVisibility(View.GONE);
		mLayoutDotsLayout = (LinearLayout) view.findViewById(R.id.ll_dots);
		mViewPageAds = (MyADsViewPage) view.findViewById(R.id.mvp_main_fragmentsquare_vp);

		// Passes the list to the banner pager, and the header is added before the adapter is first
		// filled.
		mViewPageAds.setNestedpParent(mRealListView);
		ViewGroup.LayoutParams params = mViewPageAds.getLayoutParams();
		// 取控件当前的布局参数
		params.width = ScreenSize.getWidth();
		// The banner keeps a 9:4 ratio at full screen width; for example, 1080 px wide gives 480
		// px high.
		params.height = ScreenSize.getWidth() * 4 / 9;
		mViewPageAds.setLayoutParams(params);
		mRealListView.addHeaderView(view);

		loadImageList();
	}

	/**
	 * 加载轮播图列表
	 */
	private void loadImageList() {
		ChatHttpClient.get(HttpRequestCode.CODE_GET_SPREADBANER, null, null, listHandler);
	}

	/**
	 * 加载轮播图列表成功
	 */
	private void loadImageListSuccess(byte[] data) {
		try {
			// The banner becomes visible before parsing; if parsing throws, loadImageListFail
			// hides it again.
			mViewPageAds.setVisibility(View.VISIBLE);
			String content = new String(data);
			mList = JSON.parseObject(content, JsonSpreadBanner.class).getBanner1();
			addImageList();
		} catch (Exception e) {
			loadImageListFail();
		}
	}

	/**
	 * 加载轮播图列表失败
	 */
	private void loadImageListFail() {
		mViewPageAds.setVisibility(View.GONE);
		LoadingUtil.stopLoading();
	}

	/**
	 * 为轮播图添加列表
	 */
	private void addImageList() {
		// An empty banner list builds no images and starts no flip thread.
		if (mList.size() > 0) {
			mImageViews = new ArrayList<View>(mList.size());
			mViewFlipper.setImageSize(mImageViews.size());
			for (int i = 0; i < mList.size(); i++) {
				ImageView mImageView = new ImageView(getActivity());
				mImageView.setAdjustViewBounds(true);
				mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				mImageView.setOnClickListener(myListener);
				ImageCache.getInstance(getActivity()).setImageFlipper(ScreenSize.getWidth(), ScreenSize.getWidth() * 4 / 9, mList.get(i), mImageView);
				mImageViews.add(mImageView);
			}
			addAllDots();
			// The pager receives the images, the dot layout and the same flip delay used by the
			// tick thread.
			mViewPageAds.setADsViewPager(getActivity(), mImageViews, mLayoutDotsLayout, sleepTime);
			// One tick fires at once, then one every sleepTime (3500 ms). The loop ends only when
			// sleep or sending throws; onDestroyView interrupts the sleep.
			handlerMessage.sendEmptyMessage(101010);
			(mFlipThread = new Thread() {
				public void run() {
					while (true) {
						try {
							Thread.sleep(sleepTime);
							handlerMessage.sendEmptyMessage(101010);
						} catch (Exception e) {
							return;
						}
					}
				};
			}).start();
		}
	}

	/**
	 * 添加所有的圆点
	 */
	private void addAllDots() {
		// Dot 0 starts selected; updateDotsSelect later moves the selection to one dot at a time.
		imageViews = new ImageView[mImageViews.size()];
		for (int i = 0; i < imageViews.length; i++) {
			ImageView imgDot = new ImageView(getActivity());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(16, 16);
			lp.setMargins(12, 3, 10, 20);
			imgDot.setLayoutParams(lp);

			imageViews[i] = imgDot;

			if (i == 0) {
				imageViews[i].setImageResource(R.drawable.dot_selected);
			} else {
				imageViews[i].setImageResource(R.drawable.dot_unselect);
			}
		}
	}

	/**
	 * 更新所有的圆点状态
	 */
	private void updateDotsSelect(int position) {
		// Expects position to be within the dots array; ticks pass 0 to 3.
		for (int i = 0; i < imageViews.length; i++) {
			if (i == position) {
				imageViews[i].setImageResource(R.drawable.dot_selected);
			} else {
				imageViews[i].setImageResource(R.drawable.dot_unselect);
			}
		}
	}

	@Override
	public void onDestroyView() {
		if (mFlipThread != null) {
			// Interrupting the sleep throws inside the loop, which ends the thread.
			mFlipThread.interrupt();
		}
		// Registered in onCreateView, so each new view registers again.
		FragmentUpdateUtil.getFragmentUpdateUtil().removeFragmentUpdateListener(this);
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Paired with the register in onCreate. The banner views are dropped after unregistering.
		EventBus.getDefault().unregister(this);

		mViewPageAds = null;
		mLayoutDotsLayout = null;
		mImageViews = null;
		super.onDestroy();
	}

	public void onEventMainThread(EventStateInfo info) {
		// Only events whose style is "square" are applied; others are ignored.
		if (info != null && info.getStyle().equals("square")) {
			changeLikeState(info);
		}
	}

	/**
	 * 设置点赞状态和所有行的评论量
	 */
	private void changeLikeState(EventStateInfo stateInfo) {
		// Only the first post with a matching id changes. It flips the like state, adjusts the
		// count by one, toggles the id in the queue and copies the comment count.
		for (JsonSquareInfo info : mInfos) {
			if (info.getId() == stateInfo.getId()) {
				if (info.isHadLiked() != stateInfo.isLikeState()) {
					if (info.isHadLiked()) {
						info.setLike(info.getLike() - 1);
						if (!mListAddLike.contains(info.getId())) {
							mListAddLike.add(info.getId());
						} else {
							mListAddLike.remove(Integer.valueOf(info.getId()));
						}
					} else {
						info.setLike(info.getLike() + 1);
						if (!mListAddLike.contains(info.getId())) {
							mListAddLike.add(info.getId());
						} else {
							mListAddLike.remove(Integer.valueOf(info.getId()));
						}
					}
					// Flipped after the count is adjusted, because the branch above reads the old
					// state.
					info.setHadLiked(!info.isHadLiked());
				}
				info.setComment(stateInfo.getCommentSize());
				mAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * 跳转专场活动
	 */
	private void toSpreadList() {
		Intent intent = new Intent(getActivity(), SpreadListActivity.class);
		getActivity().startActivity(intent);
	}

	/**
	 * 初始化PopuWindow
	 */
	private void initPopuWindow() {
		viewReport = LayoutInflater.from(getActivity()).inflate(R.layout.layout_popuwindow_report, null);
		// The popup is 110 dp wide and as tall as its content. The transparent background together
		// with outside touch lets a tap outside close it.
		mPopupWindow = new PopupWindow(viewReport, MeasureUtil.dp2px(getActivity(), 110), ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.update();

		initPopuWindowViews();
	}

	/**
	 * 初始化PopuWindow控件
	 */
	private void initPopuWindowViews() {
		mTvDelete = (TextView) viewReport.findViewById(R.id.tv_popu_square_report_delete);
		mTvReport = (TextView) viewReport.findViewById(R.id.tv_popu_square_report_report);
		mTvDelete.setOnClickListener(new PopuWindowListener());
		mTvReport.setOnClickListener(new PopuWindowListener());
	}

	/**
	 * popuwindow点击事件监听器
	 *
	 */
	private class PopuWindowListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				default:
					break;
			}
		}
	}

	/**
	 * 长按监听器 长按item，出现删除、举报选项
	 *
	 */
	@Override
	public void onClickReport(int position, LinearLayout layout) {
		// Requires a logged-in user. A post by the current user offers deletion (code 0); any
		// other post offers reporting (code 1).
		if (LoginUitl.isLogin(getActivity(), 0)) {
			int userId = mInfos.get(position).getUser_id();
			if (SharedPreferencesUtil.getUserInfo().getId() == userId) {
				mLongClick = new DialogLongClick(getActivity(), "删除", "取消");
				code = 0;
			} else {
				mLongClick = new DialogLongClick(getActivity(), "举报", "取消");
				code = 1;
			}
			clickPosition = position;
			mLongClick.setLongClickItemListener(this);
			mLongClick.show();
		}
	}

	/**
	 * 显示选择器，提供删除、举报帖子选项-->对删除帖子做处理
	 *
	 * @param position
	 */

	public void showDeleteOrReportChooser(final int position, String text, final int code) {
		
		// Item 0 runs the action passed in and item 1 only closes the list; code chooses delete
		// (0) or report (1).
		String[] type = new String[] {
			text, "取消"
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setItems(type, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int resultCode) {
				switch (resultCode) {
				case 0:
					if (code == 0) {
						deleteItem(position);
					} else if (code == 1) {
						reportItem(position);
					}
					break;

				default:
					break;
				}

			}
		});
		builder.show();
	}

	// 执行删除按钮点击事件
	private void deleteItem(int position) {
		// The index is stored for deletSuccess, which removes that row only after the server
		// confirms.
		mDeletePosition = position;
		onClickDelete(mInfos.get(position).getId() + "");
	}

	private void onClickDelete(String id) {

		LoadingUtil.startLoading(getActivity(), R.style.MyDialogStyleBottom,
			handler);
		// The post id is sent as the request's extra argument.
		ChatHttpClient.delete(HttpRequestCode.CODE_DELETE_ZT, null, deleteHandler, id + "");
	}

	private AsyncHttpResponseHandler deleteHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			deletSuccess();
			LoadingUtil.stopLoading();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
			// The server's reply text, if any, is added to the failure message.
			CommonToast.shortToast(getActivity(), "删除失败"
				+ (responseBody == null ? "" : new String(responseBody)));
			LoadingUtil.stopLoading();
		}
	};

	private void deletSuccess() {
		CommonToast.shortToast(getActivity(), "删除成功");
		// Removes by index and not by id, so the list has to be unchanged since deleteItem was
		// called.
		mInfos.remove(mDeletePosition);
		mAdapter.notifyDataSetChanged();
	}

	// 执行举报按钮点击事件
	private void reportItem(int position) {
		// The report screen receives the type "post" and the post's id.
		Intent intent = new Intent(getActivity(), InformActivity.class);
		intent.putExtra("style", "post");
		intent.putExtra("id", mInfos.get(position).getId());
		getActivity().startActivity(intent);
	}

	@Override
	public void addLongClickItemListener() {
		// Runs the action chosen in onClickReport on the stored row once the dialog is closed.
		mLongClick.dismiss();
		if (code == 0) {
			deleteItem(clickPosition);
		} else if (code == 1) {
			reportItem(clickPosition);
		}
	}

	/**
	 * 请求数据回调
	 *
	 */
	private class MyHttpResponseHandler extends AsyncHttpResponseHandler {
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			// Marked finished so that onFinish does not run the failure handling a second time.
			isLoadFinish = true;
			// The page this load was for is asked for again next time.
			if (pageNum > 1) pageNum--;
			loadFail();
			// A failure on the first load always shows the reload state, even if loadFail already
			// showed it.
			if (isFirst) {
				// 第一次进入 请求出错，显示重新加载
				isFirst = false;
				mFrameListView.setNoData(R.drawable.loading_logo, "", "重新加载", 0);
			}
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			if (isFirst) {
				isFirst = false;
			}
			// Set before setData so that a parse error inside setData, which calls loadFail
			// itself, is not handled again in onFinish.
			isLoadFinish = true;
			setData(new String(responseBody));
		}

		@Override
		public void onFinish() {
			if (isFirst) {
				isFirst = false;
			}
			// Reached when the request finished but neither success nor failure ran after
			// updateAllInofs cleared the flag.
			if (!isLoadFinish) {
				// 成功处理事件为空
				loadFail();
				if (mInfos.size() <= 0) {
					mFrameListView.setNoData(R.drawable.loading_logo, "", "重新加载", 0);
				}
			}
		}

		@Override
		public void onCancel() {
			// 请求取消
			isLoadFinish = false;
			mFrameListView.stopLoading();
			mPullToRefreshListView.onPullDownRefreshComplete();
			mPullToRefreshListView.onPullUpRefreshComplete();
		}
	}

}
