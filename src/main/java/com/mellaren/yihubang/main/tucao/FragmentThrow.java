/*
 * Shows a paged list of posts fetched from the server, with pull-down reload, next-page loading, a
 * like toggle, jumps to images, comments and profiles, and delete or report actions. Every load
 * goes through refreshData. If like toggles are queued in mListAddLike, they are first posted as
 * one comma-joined string, and only the upload's reply starts the page fetch; otherwise the page
 * named by pageNum is fetched at once. MyHttpHandler parses the reply into mInfos, the list the
 * adapter shares, replacing it on page 1 and appending on later pages. Like state and comment
 * counts come back from the detail screen either through refreshCurrentData at jumpPosition or
 * through EventBus events matched by post id.
 */
package com.mellaren.yihubang.main.tucao;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.fackquan.mypulltorefreshlibrary.PullToRefreshBase;
import com.fackquan.mypulltorefreshlibrary.PullToRefreshListView;
import com.mellaren.yihubang.R;
import com.mellaren.yihubang.applib.utils.SharedPreferencesUtil;
import com.mellaren.yihubang.applib.utils.UserInfo;
import com.mellaren.yihubang.chat.activity.MainActivity;
import com.mellaren.yihubang.chat.utils.CommonUtils;
import com.mellaren.yihubang.main.BaseFragment;
import com.mellaren.yihubang.main.adapter.TucaoAdapter;
import com.mellaren.yihubang.main.chat.InformActivity;
import com.mellaren.yihubang.main.chat.PersonInfoActivity;
import com.mellaren.yihubang.main.custom.CircleImageView;
import com.mellaren.yihubang.main.custom.CommonToast;
import com.mellaren.yihubang.main.custom.DropDownListView;
import com.mellaren.yihubang.main.custom.PullToRefreshFrameListView;
import com.mellaren.yihubang.main.dialog.DialogLongClick;
import com.mellaren.yihubang.main.eventbus.core.EventBus;
import com.mellaren.yihubang.main.eventbus.event.EventStateInfo;
import com.mellaren.yihubang.main.listener.FragmentUpdateUtil;
import com.mellaren.yihubang.main.listener.UserIconUpdateUtil;
import com.mellaren.yihubang.main.net.ChatHttpClient;
import com.mellaren.yihubang.main.net.HttpRequestCode;
import com.mellaren.yihubang.main.net.json.JsonTucaoData;
import com.mellaren.yihubang.main.net.json.JsonTucaoInfo;
import com.mellaren.yihubang.main.square.ImagesViewPagerActivity;
import com.mellaren.yihubang.main.square.SquareCommentList;
import com.mellaren.yihubang.main.util.CommonToastInfoUtil;
import com.mellaren.yihubang.main.util.DateUtil;
import com.mellaren.yihubang.main.util.ImageCache;
import com.mellaren.yihubang.main.util.ListViewUtil;
import com.mellaren.yihubang.main.util.LoadingUtil;
import com.mellaren.yihubang.main.util.LoginUitl;
import com.mellaren.yihubang.main.util.MeasureUtil;
import com.mellaren.yihubang.main.util.RequestCode;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 内涵帖子
 */
public class FragmentThrow extends BaseFragment implements
		View.OnClickListener, TucaoAdapter.SquareItmeListener, AdapterView.OnItemClickListener,
		FragmentUpdateUtil.FragmentUpdateListener, UserIconUpdateUtil.UpdateUserIconListener,
		DropDownListView.OnDropDownListener, DialogLongClick.LongClickItemListener {
	/**
	 * 界面
	 */
	private View viewRoot = null;
	private ImageView mEditComment = null;
	private TucaoAdapter mAdapter = null;
	private LinearLayout ll_openLeft = null;
	private CircleImageView mOpenLeftMenu = null;
	/**
	 * Page requested by the next load, starting at 1; reloads reset it to 1, loading more
	 * increments it, and a failed load steps it back so the same page is requested again.
	 */
	public int pageNum = 1;

	/**
	 * 数据
	 */
	private List<JsonTucaoInfo> mInfos = new ArrayList<JsonTucaoInfo>();
	/**
	 * True from view creation until the first load replies; while it is true, refreshData skips
	 * the network check, and a failure always shows the reload placeholder.
	 */
	private boolean isFirst = false;
	/**
	 * Ids of posts whose like state was toggled since the last upload; toggling the same post
	 * twice removes its id again, so only net changes are sent.
	 */
	private List<Integer> mListAddLike = new ArrayList<Integer>();

	/**
	 * 自定义刷新控件
	 */
	private PullToRefreshFrameListView mFrameListView = null;
	private PullToRefreshListView mPullToRefreshListView = null;
	private ListView mRealListView = null;
	/**
	 * Set false when a request starts and true by a success or failure callback, so onFinish can
	 * tell when a request ended without either.
	 */
	private boolean isLoadFinish = false;

	/**
	 * 网络监听
	 */
	private MyHttpHandler myHttpHandler = new MyHttpHandler();

	/**
	 * 时间偏移. 防止快速点击两次
	 */
	private long lastTime = 0L;
	private int timeOffset = 1000;
	/**
	 * Row index of the post last opened in the detail screen; refreshCurrentData reads it, so a
	 * jump must have set it before that call.
	 */
	private int jumpPosition = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered for the fragment's whole life and unregistered in onDestroy, unlike the
		// update and icon listeners, which follow the view.
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		viewRoot = inflater.inflate(R.layout.fragment_tucao, container, false);
		FragmentUpdateUtil.getFragmentUpdateUtil()
				.setFragmentUpdateListener(this);
		// Set before initViews, whose refreshData then loads the first page without checking the
		// network.
		isFirst = true;
		initViews();
		//添加监听用户头像更改接口
        UserIconUpdateUtil.getInstance().addUpdateUserIconListener(this);
		return viewRoot;
	}

	private void initViews() {
		initTitle();
		initListView();
		setListener();
		refreshData();
	}

	/**
	 * 初始化控件
	 */
	private void initTitle() {
		ll_openLeft = (LinearLayout) viewRoot
				.findViewById(R.id.ll_openleft_menu);
		mOpenLeftMenu = (CircleImageView) viewRoot
				.findViewById(R.id.iv_tucao_openleft_menu);
		
		mEditComment = (ImageView) viewRoot
				.findViewById(R.id.iv_fragment_tucao_editmessage);
	}

	private void initListView() {
		mFrameListView = (PullToRefreshFrameListView) viewRoot
				.findViewById(R.id.plv_fragment_throw_listview);
		mPullToRefreshListView = mFrameListView.getPullToRefreshListView();
		mPullToRefreshListView.setPullRefreshEnabled(true);
		// Pull-down reloads page 1, and loading more uses scroll loading instead of a pull-up
		// gesture.
		mPullToRefreshListView.setPullLoadEnabled(false);
		mPullToRefreshListView.setScrollLoadEnabled(true);
		mRealListView = mPullToRefreshListView.getRefreshableView();
		mRealListView.setDivider(new ColorDrawable(getResources().getColor(R.color.backgorund_color)));
		mRealListView.setDividerHeight(MeasureUtil.dp2px(getActivity(), 8f));
		mAdapter = new TucaoAdapter(getActivity());
		mAdapter.setSquareListner(this);
		// The adapter is handed mInfos itself, so the rows show what later clear and addAll calls
		// on that list leave, once notifyDataSetChanged runs.
		mAdapter.setSquareList(mInfos);
		mRealListView.setAdapter(mAdapter);
		
		ImageCache.getInstance(getActivity()).setCircleImage(
				SharedPreferencesUtil.getUserIconUrl(), mOpenLeftMenu, SharedPreferencesUtil.getUserSex());
	}

	private void setListener() {
		mEditComment.setOnClickListener(this);
		ll_openLeft.setOnClickListener(this);
		// Both placeholder buttons restart the spinner and reload from page 1.
		mFrameListView.setLoadingErrorClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mFrameListView.startLoading();
				pageNum = 1;
				refreshData();
			}
		});
		mFrameListView.setDealNoDataClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mFrameListView.startLoading();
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
						// Incremented before loading; the failure paths decrement it again.
						pageNum++;
						refreshData();
					}
				});

		mRealListView.setOnItemClickListener(this);
	}

	public void refreshData() {
		// Past the first load, being offline steps the page counter back, and an empty list gets
		// the reload placeholder instead of a request.
		if (!isFirst && !CommonUtils.isNetWorkConnected(getActivity())) {
			CommonToastInfoUtil.ToastNoNet(getActivity(), mFrameListView,
					mPullToRefreshListView);
			if (pageNum > 1) pageNum--;
			if (mInfos.size() <= 0)
				mFrameListView.setNoData(R.drawable.loading_logo, "", "重新加载",
						0);
		} else {
			// With likes queued, they are uploaded first, and the page fetch follows from the
			// upload's reply.
			if (mListAddLike.size() == 0) {
				updateAllInofs();
			} else {
				upLoadLikes();
			}
		}
	}

	/**
	 * @Title: upLoadLikes
	 * @Description: 上传点赞id
	 * @return void 返回类型
	 */
	private void upLoadLikes() {
		if (mListAddLike.size() > 0) {
			isLoadFinish = false;
			RequestParams params = new RequestParams();
			// Joins the queued ids with commas, e.g. ids 12, 7 and 30 give "12,7,30".
			StringBuffer likeString = new StringBuffer();
			likeString.append("" + String.valueOf(mListAddLike.get(0)));
			for (int i = 1; i < mListAddLike.size(); i++) {
				likeString.append("," + String.valueOf(mListAddLike.get(i)));
			}
			params.put("likeString", likeString.toString());
			ChatHttpClient.post(HttpRequestCode.CODE_POST_LIKECHANGE, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					// Only a 201 reply goes on to reload the list. The likes are on the server now,
					// so they leave the queue even if that reload fails.
					if (statusCode == 201) {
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

	private void updateAllInofs() {
		isLoadFinish = false;
		// Only the first slot is filled, holding the page as a query pair such as pageNum=2; the
		// second slot stays null.
		String[] content = new String[2];
		content[0] = "pageNum=" + pageNum;
		ChatHttpClient.get(HttpRequestCode.CODE_GET_TUCAO_WITHTOKEN, content,
				new RequestParams(), myHttpHandler);
	}

	/**
	 * 加载失败
	 */
	private void loadFail() {
		// Stops every loading indicator; an empty list gets the reload placeholder, while a
		// non-empty one keeps its rows and only shows a toast.
		mFrameListView.stopLoading();
		mPullToRefreshListView.onPullDownRefreshComplete();
		mPullToRefreshListView.onPullUpRefreshComplete();
		if (mInfos == null || mInfos.size() <= 0)
			mFrameListView.setNoData(R.drawable.loading_logo, "", "重新加载", 0);
		if (mInfos != null && mInfos.size() > 0) {
			CommonToast.shortToast(getActivity(), "加载失败,请重试");
		}
	}

	private void loadDataFinish(String json) {
		try {
			mFrameListView.stopLoading();
			mPullToRefreshListView.onPullDownRefreshComplete();
			mPullToRefreshListView.onPullUpRefreshComplete();
			// Read before parsing so that page 1 can label the pull-down header with it.
			String time = DateUtil.getLastRefreshTime("throw");
			JsonTucaoData content = JSON.parseObject(json,
					JsonTucaoData.class);
			// Page 1 replaces the list; later pages append to it.
			if (pageNum == 1) {
				mInfos.clear();
				mPullToRefreshListView.setLastUpdatedLabel(time);
			}
			// A page of fewer than 20 posts ends paging, e.g. 13 posts turn more-data off, while
			// exactly 20 leave it on.
			if (content.getNewPosts().size() < 20) {
				mPullToRefreshListView.setHasMoreData(false);
			} else {
				mPullToRefreshListView.setHasMoreData(true);
			}
			mInfos.addAll(content.getNewPosts());
			mAdapter.notifyDataSetChanged();
			// Pending likes are cleared here too; a successful upload already cleared those it
			// sent.
			mListAddLike.clear();
		} catch (Exception e) {
			loadFail();
		}
	}

	/**
	 * 跳转到帖子详情
	 * 
	 * @Title: jumpToSquareCommentList
	 * @param position
	 * @return void 返回类型
	 */
	private void jumpToSquareCommentList(int position) {
		Intent intent = new Intent(getActivity(), SquareCommentList.class);
		// The post object goes into the extras, so JsonTucaoInfo has to be Serializable or
		// Parcelable for this call to compile.
		intent.putExtra("info", mInfos.get(position));
		intent.putExtra("flag", "throw");
		getActivity().startActivity(intent);
		// Stamps the jump time that onClickComments uses to ignore a second tap within timeOffset.
		lastTime = System.currentTimeMillis();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_fragment_tucao_editmessage:
			addTucao();
			break;
		case R.id.ll_openleft_menu:
			openLeftMenu();
			break;
		default:
			break;
		}
	}

	/**
	 * 发帖
	 * 
	 * @Title: addTucao
	 * @return void 返回类型
	 */
	private void addTucao() {
		Intent intent = new Intent(getActivity(), TucaoEditMessageActivity.class);
		intent.putExtra("style", "throw");
		getActivity().startActivityForResult(intent, RequestCode.FRAGMENT_TUCAO_REQUESTCODE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(resultCode){
		}
		
	}
	@Override
	public void onClickImage(int position, int index) {
		Intent intent = new Intent(getActivity(),
		ImagesViewPagerActivity.class);
		JsonTucaoInfo info = mInfos.get(position);
		ArrayList<String> list = new ArrayList<String>();
		String url1 = info.getUrl1();
		String url2 = info.getUrl2();
		String url3 = info.getUrl3();
		// Empty URLs and the literal text "null" are skipped, so the list holds zero to three
		// images in slot order.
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

	@Override
	public void onClickAddLike(int position, ImageView mView,
			final ImageView mLikeView) {
		// Queues the toggle first, then redraws just this row from its post before the animation
		// runs.
		addlikeId(position);
		getCurrentView(position);
		mLikeView.setVisibility(View.VISIBLE);
		// Both axes scale from 0.5 up to 1.3 and back to 1.0 together over 480 ms, giving the like
		// icon a pop.
		ObjectAnimator animator = ObjectAnimator.ofFloat(mLikeView, "scaleX", 0.5f, 1.3f, 1.0f);
		ObjectAnimator  animator2 = ObjectAnimator.ofFloat(mLikeView, "scaleY", 0.5f, 1.3f, 1.0f);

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

	/** 
	 * 刷新当前条目
	 * @param position
	 */
	private void getCurrentView(int position) {
		// Updates only the row at this position instead of notifying the whole adapter.
		ListViewUtil.updateItemAtPosition(getActivity(), mInfos.get(position),
				mRealListView, position);
	}

	/**
	 * @Title: addlikeId
	 * @Description: 添加点赞的Id
	 * @param position
	 * @return void 返回类型
	 */
	private void addlikeId(int position) {
		int currentId = mInfos.get(position).getId();
		// Acts as a toggle: an id that is already queued is removed, e.g. liking then unliking
		// post 9 leaves nothing to upload.
		if (!mListAddLike.contains(currentId)) {
			mListAddLike.add(currentId);
		} else {
			// Boxed so that List.remove(Object) removes the id value rather than the element at
			// that index.
			mListAddLike.remove(Integer.valueOf(currentId));
		}
	}

	@Override
	public void onClickComments(int position) {
		// With timeOffset at 1000, a tap at 5600 ms after a jump at 5000 ms is ignored; the row
		// click in onItemClick has no such check.
		if (System.currentTimeMillis() - lastTime >= timeOffset) {
			jumpPosition = position;
			jumpToSquareCommentList(position);
		}
	}

	public void openLeftMenu(){
		// Assumes the host activity is MainActivity; any other host throws ClassCastException
		// here.
		MainActivity activity = (MainActivity) getActivity();
		activity.openMenu();
	}
	
	/**
	 * 界面跳转
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		jumpPosition = position;
		jumpToSquareCommentList(position);
	}

	@Override
	public void updateFragment() {
		pageNum = 1;
		refreshData();
	}

	@Override
	public void udapteUserIcon(String url) {
		ImageCache.getInstance(getActivity()).setCircleImage(url, mOpenLeftMenu, SharedPreferencesUtil.getUserSex());
	}

	/**
	 * 从详情返回更新数据
	 * 
	 * @Title: refreshCurrentData
	 * @param hasLike
	 *            点赞状态
	 * @param commentSize
	 *            评论数量
	 * @return void 返回类型
	 */
	public void refreshCurrentData(boolean hasLike, int commentSize) {
		JsonTucaoInfo info = mInfos.get(jumpPosition);
		// Only a change in like state moves the count by one and queues the toggle, e.g. a post
		// with 5 likes, not liked, that returns liked ends at 6.
		if (info.isHadLiked() != hasLike) {
			if (hasLike) {
				info.setLike(info.getLike() + 1);
			} else {
				info.setLike(info.getLike() - 1);
			}
			info.setHadLiked(hasLike);
			addlikeId(jumpPosition);
		}
		// The comment count is copied in every case.
		info.setComment(commentSize);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClickUserIcon(int position) {
		String iconUrl = mInfos.get(position).getUrl();
		// The profile is requested when the icon URL is empty or differs from one fixed string; a
		// post carrying exactly that string opens nothing.
		if(TextUtils.isEmpty(iconUrl) || !iconUrl.equals("http://1.jpg")){
			 int userId= mInfos.get(position).getUser_id();
			 getUserInfo(userId);
        }
	}
	
	 private AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// Parses the user reply and opens that user's profile by username.
				UserInfo user = JSON.parseObject(new String(responseBody),
						UserInfo.class);
				jumpToMyUserInfo(user.getUsername());
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				loadFail();
				
			}
	    	
	    };
	
	
	/**
     * 请求数据 获取用户相关信息
     */
    private void getUserInfo(int userid) {
            String[] strings = new String[2];
            strings[0] = "user_id=" + userid;
            // The reply goes to handler, which opens the profile page.
            ChatHttpClient.get(HttpRequestCode.CODE_GET_USER_USERID, strings, null, handler);

    }
    /**
     * 跳转到请求的用户个人资料页面
     * 
     * @param userName
     */
    private void jumpToMyUserInfo(String userName) {
         Intent intent = new Intent(getActivity(), PersonInfoActivity.class);
         intent.putExtra("toChatUserName", userName);
         intent.putExtra("flag", 0);
         getActivity().startActivity(intent);
         getActivity().overridePendingTransition(R.anim.push_right_in,
                 R.anim.push_left_out);
    }
	@Override
	public void onDropDown() {
		// 下拉刷新第一页
		pageNum = 1;
		refreshData();
	}

	/**
	 * 接受注册后的EventBus
	 * @param info
	 */
	public void onEventMainThread(EventStateInfo info) {
		// Only events whose style is "throw" apply here, and getStyle() must not return null.
		if(info != null && info.getStyle().equals("throw")){
		 changeLikeState(info);
		}
	}
	
	/** 
	 * 同步详情页的点赞状态和评论数量
	 * @param stateInfo
	 */
	private void changeLikeState(EventStateInfo stateInfo){
		// Finds the post by id rather than by position, so it still works after the list has
		// changed, and stops at the first match.
		for(JsonTucaoInfo info: mInfos){
			if(info.getId()==stateInfo.getId()){
				if (info.isHadLiked() != stateInfo.isLikeState()) {
					// Both branches toggle the id in the queue the same way and differ only in
					// moving the count down or up, e.g. a liked post with 5 likes and an unliked
					// event ends at 4.
					if (info.isHadLiked()) {
						info.setLike(info.getLike() - 1);
						if(!mListAddLike.contains(info.getId())){
							mListAddLike.add(info.getId());
						}else{
							mListAddLike.remove(Integer.valueOf(info.getId()));
						}
					}else {
						info.setLike(info.getLike() + 1);
						if(!mListAddLike.contains(info.getId())){
							mListAddLike.add(info.getId());
						}else{
							mListAddLike.remove(Integer.valueOf(info.getId()));
						}
					}
					// Flipped after the count changes, because the branch above reads the old
					// state.
					info.setHadLiked(!info.isHadLiked());
				}
				info.setComment(stateInfo.getCommentSize());
				mAdapter.notifyDataSetChanged();
				break;
			}
		}
	}
	
	@Override
	public void onDestroyView() {
		// Registered in onCreateView, so each new view registers again.
		FragmentUpdateUtil.getFragmentUpdateUtil().removeFragmentUpdateListener(this);
		UserIconUpdateUtil.getInstance().removeListener(this);
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	/**
	 * Receives the page fetches from updateAllInofs; onSuccess or onFailure runs, then onFinish
	 * checks whether either one marked the load finished.
	 */
	private class MyHttpHandler extends AsyncHttpResponseHandler {
		@Override
		public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
			isLoadFinish = true;
			// The page this load was for is asked for again next time.
			if (pageNum > 1) pageNum--;
			loadFail();
			if (isFirst) {
				isFirst = false;
				// A failed first load shows the reload placeholder even when rows exist.
				mFrameListView.setNoData(R.drawable.loading_logo, "", "重新加载", 0);
			}
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
			if (isFirst) {
				isFirst = false;
			}
			isLoadFinish = true;
			// Sets isLoadFinish before parsing so that onFinish does not also report a failure.
			loadDataFinish(new String(responseBody));
		}

		@Override
		public void onFinish() {
			if (isFirst) {
				isFirst = false;
			}
			// Still false only when neither onSuccess nor onFailure ran, as after onCancel, and
			// that case is then reported as a failure.
			if (!isLoadFinish) {
				loadFail();
				if (mInfos.size() <= 0) {
					mFrameListView
							.setNoData(R.drawable.loading_logo, "", "重新加载", 0);
				}
			}
		}

		@Override
		public void onCancel() {
			// Left false so that a later onFinish call treats the cancelled load as failed.
			isLoadFinish = false;
			mFrameListView.stopLoading();
			mPullToRefreshListView.onPullDownRefreshComplete();
			mPullToRefreshListView.onPullUpRefreshComplete();
		}
	}

	//code: 0删除 1举报
	private DialogLongClick mLongClick = null;
	private int clickPosition = 0;
	private int code = 0;
	
	@Override
	public void onClickReport(int position) {
		// Nothing happens without a login; the chosen code and position are kept in fields for
		// addLongClickItemListener to act on.
		if (LoginUitl.isLogin(getActivity(), 0)) {
			int userId= mInfos.get(position).getUser_id();
			if(SharedPreferencesUtil.getUserInfo().getId() == userId){
				//说明是自己发的贴  这个贴可以删除
				mLongClick = new DialogLongClick(getActivity(), "删除", "取消");
				code = 0;
			}else{
				//别人发的有可能违规 可以举报
				mLongClick = new DialogLongClick(getActivity(), "举报", "取消");
				code = 1;
			}
			clickPosition = position;
			mLongClick.setLongClickItemListener(this);
			mLongClick.show();
		}
	}
	/**弹出删除/举报对话框
	 * @Title: showDeleteOrReportChooser
	 * @param position 
	 * @param text 第一项文字
	 * @param code 0删除 1举报
	 * @return void    返回类型
	 */
	public void showDeleteOrReportChooser(final int position, String text ,final int code) {
		// Builds a two-item list dialog; only the first item acts, routed by code, while the
		// second just closes the dialog.
		String[] type = { text, "取消" };
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setItems(type, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					if(code == 0){
						deleteItem(position);
					}else if(code == 1){
						reportItem(position);
					}
					break;
				}
			}
		});
		builder.show();
	}
	private int mDeletePosition = -1;
	/**
	 * @Title: deleteItem
	 * @Description: 删除
	 * @param position
	 * @return void 返回类型
	 */
	private void deleteItem(int position) {
		// Kept so that deletSuccess removes the same row when the server replies.
		mDeletePosition = position;
		onClickDelete(mInfos.get(position).getId() + "");
		
	}
	/**
	 * 请求删除
	 *
	 */
	private void onClickDelete(String id) {
		LoadingUtil.startLoading(getActivity(), R.style.MyDialogStyleBottom, handler);
		// The id string is passed to the delete request, and deleteHandler receives the reply.
		ChatHttpClient.delete(HttpRequestCode.CODE_DELETE_ZT, null, deleteHandler, id + "");
	}
	
	private AsyncHttpResponseHandler deleteHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			deletSuccess();
			LoadingUtil.stopLoading();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {
			// The server's reply body, when present, is appended to the failure toast.
			CommonToast.shortToast(getActivity(), "删除失败" + (responseBody != null ? new String(responseBody) : ""));
			LoadingUtil.stopLoading();
		}
	};
	/**删除成功后执行此方法
	 * @Title: deletSuccess
	 * @return void    返回类型
	 */
	private void deletSuccess() {
		CommonToast.shortToast(getActivity(), "删除成功");
		// Removes by the index stored in deleteItem, so that index must still point at the deleted
		// post.
		mInfos.remove(mDeletePosition);
		mAdapter.notifyDataSetChanged();
	}
	
	/**举报
	 * @Title: reportItem
	 * @return void    返回类型
	 */
	private void reportItem(int position) {
		Intent intent = new Intent(getActivity(), InformActivity.class);
		intent.putExtra("style", "post");
		// The report screen receives the style "post" and the post's id.
		intent.putExtra("id", mInfos.get(position).getId());
		getActivity().startActivity(intent);
		
	}
	@Override
	public void addLongClickItemListener() {
		// Called for the dialog's first item; it routes by the code and position stored in
		// onClickReport.
		mLongClick.dismiss();
		if(code == 0){
			deleteItem(clickPosition);
		}else if(code == 1){
			reportItem(clickPosition);
		}
	}
}
