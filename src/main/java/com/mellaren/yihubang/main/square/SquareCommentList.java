/*
 * Shows one square post with its paged comment list, and lets the user like, comment, reply,
 * unlock or delete it. onCreate builds the views and wires listeners, then loadData chooses the
 * source from the "flag" extra. That source is either a post object passed in the intent or a
 * fetch by post id. initDataCurrent fills the header from mInfo and starts refreshCommentsList,
 * which fills mInfos for SquareCommentAdapter. Reply mode is shared state: replayUser and
 * replayPosition decide whether onClickEditComment sends a plain comment or a reply. The like
 * state and comment count go back to other screens through an EventBus post on like and on
 * leaving.
 */
package com.mellaren.yihubang.main.square;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fackquan.mypulltorefreshlibrary.PullToRefreshBase;
import com.fackquan.mypulltorefreshlibrary.PullToRefreshListView;
import com.mellaren.yihubang.R;
import com.mellaren.yihubang.applib.utils.SharedPreferencesUtil;
import com.mellaren.yihubang.applib.utils.UserInfo;
import com.mellaren.yihubang.chat.activity.BaseActivity;
import com.mellaren.yihubang.chat.utils.CommonUtils;
import com.mellaren.yihubang.main.adapter.SquareCommentAdapter;
import com.mellaren.yihubang.main.chat.PersonInfoActivity;
import com.mellaren.yihubang.main.custom.CircleImageView;
import com.mellaren.yihubang.main.custom.CommonToast;
import com.mellaren.yihubang.main.custom.CustomRelativeLayout;
import com.mellaren.yihubang.main.custom.PullToRefreshFrameListView;
import com.mellaren.yihubang.main.dialog.DialogClearCache;
import com.mellaren.yihubang.main.dialog.DialogLongClick;
import com.mellaren.yihubang.main.eventbus.core.EventBus;
import com.mellaren.yihubang.main.eventbus.event.EventStateInfo;
import com.mellaren.yihubang.main.net.ChatHttpClient;
import com.mellaren.yihubang.main.net.HttpRequestCode;
import com.mellaren.yihubang.main.net.json.JsonAuthResetInfo;
import com.mellaren.yihubang.main.net.json.JsonCommentData;
import com.mellaren.yihubang.main.net.json.JsonCommentInfo;
import com.mellaren.yihubang.main.net.json.JsonMessageComment;
import com.mellaren.yihubang.main.net.json.JsonMessagePost;
import com.mellaren.yihubang.main.net.json.JsonSquareInfo;
import com.mellaren.yihubang.main.net.json.JsonTucaoInfo;
import com.mellaren.yihubang.main.util.CommonToastInfoUtil;
import com.mellaren.yihubang.main.util.DateUtil;
import com.mellaren.yihubang.main.util.ImageCache;
import com.mellaren.yihubang.main.util.InputUtil;
import com.mellaren.yihubang.main.util.LayoutViewSize;
import com.mellaren.yihubang.main.util.LoadingUtil;
import com.mellaren.yihubang.main.util.LoginUitl;
import com.mellaren.yihubang.main.util.MeasureUtil;
import com.mellaren.yihubang.main.util.RequestCode;
import com.mellaren.yihubang.main.util.ScreenSize;
import com.mellaren.yihubang.main.util.StringUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Also serves as the adapter's CommentListener (avatar taps and reply taps on rows) and as the
 * delete dialog's listener for removing the whole post.
 */
public class SquareCommentList extends BaseActivity implements View.OnClickListener,
		SquareCommentAdapter.CommentListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, DialogLongClick.LongClickItemListener {

	/**
	 * Budget shown in the counter view and enforced by EditChangedListener.
	 */
	private static final int MAX_LENGTH = 100;// 最大长度
	/**
	 * Each line break in the comment costs this many characters of MAX_LENGTH, the break character
	 * itself included.
	 */
	private static final int NEXT_LINE = 18;// 换行属性
	private CircleImageView mUserIcon = null;// 用户头像
	private TextView mUserName = null;// 用户名称
	private ImageView mSex = null;// 用户性别
	private ImageView mLock = null, mImageOnly = null;// 用户名解锁
	private TextView mContent = null, mTimView = null;// 脆脆内容,时间
	private ImageView mImageView1 = null;// 脆脆图片1
	private ImageView mImageView2 = null;// 脆脆图片2
	private ImageView mImageView3 = null;// 脆脆图片3
	private TextView mListCount = null;// 列表数量
	private TextView mCommentCount = null;// 评论数量
	private TextView mDeleteView = null;
	private FrameLayout mFrameLayoutImages = null;

	private CustomRelativeLayout mCustomRelativeLayout = null;

	private EditText mETComment = null;// 评论输入框
	private LinearLayout mLayoutCommentText = null;// 评论文字输入框
	private TextView mLikeCount = null; // 喜欢数量
	private ImageView mAddLike = null, mAddOne = null;// 添加喜欢，添加喜欢
	private LinearLayout mLayoutAddLike = null, mLayoutAddComment = null;// 添加喜欢,添加评论

	private SquareCommentAdapter mAdapter = null;// 适配器
	private List<JsonCommentInfo> mInfos = null;// 评论列表

	private JsonSquareInfo mInfo = new JsonSquareInfo();
	/**
	 * Replaced in loadData by the intent's "flag" extra; "throw", "square", "special" and
	 * "message" choose how the post is loaded and drawn.
	 */
	private String flag = "Normal";// 标识来自哪里
	/**
	 * Text revealed by the unlock animation; for the poster's own "throw" post, isShowLock shows
	 * it right away.
	 */
	private String oldContent = "";

	private int unlockSoundId = 0;// 解锁音效的ID
	/**
	 * 1 means the first page; pull-up increments it, and every full reload resets it to 1.
	 */
	private int pageNum = 1;// 翻页标识符
	private int post_id = 1;// 脆脆ID

	private int resultCode = 0;// 返回值标识
	private PullToRefreshFrameListView mFrameListView = null;
	private PullToRefreshListView mPullToRefreshListView = null;
	private ListView mRealListView = null;

	/**
	 * Set by the success or failure callback of the comment request, so onFinish can tell that
	 * neither ran.
	 */
	private boolean isLoadFinish = false;// 是否加载完成
	private LinearLayout header = null;
	private EventStateInfo eventStateinfo = new EventStateInfo();

	private LinearLayout mLayoutImages = null;
	private TextView mCurrentSize = null;
	/**
	 * When true, the next send is a reply to the comment at replayPosition instead of a comment on
	 * the post.
	 */
	private boolean replayUser = false;// 回复用户的开关
	private long lastTime = 0L;// 上次点击的时间
	private int timeOffset = 1000;// 1秒的时间差

	private DialogLongClick dialogLongClick = null;

	/**
	 * Holds at most one playing stream; the unlock clip is loaded into it in initListAdapter.
	 */
	private SoundPool soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
	/**
	 * Used to delay the unlock sound until the lock animation has mostly played.
	 */
	private Handler handler = new Handler();
	// 当前回复评论的Position
	private int replayPosition = -1;

	// 获取用户信息后跳转到用户资料页
	private AsyncHttpResponseHandler myHandler = new AsyncHttpResponseHandler() {
		// Shared by every getUserInfo call; it parses the response as UserInfo and opens that
		// user's profile by username.
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			LoadingUtil.stopLoading();
			UserInfo info = JSON.parseObject(new String(responseBody), UserInfo.class);
			jumpToMyUserInfo(info.getUsername());
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			LoadingUtil.stopLoading();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_commentlist);
		// Paired with unregister in onDestroy; onEventMainThread is the subscriber method for this
		// registration.
		EventBus.getDefault().register(this);
		viewNight = findViewById(R.id.view_squarecommentlist_activity_night);
		// Order matters: findViews inflates the header, initListViews adds it to the list,
		// setListener needs the list, and initListAdapter then calls setAdapter. On older
		// platforms a ListView only accepts header views before setAdapter.
		findViews();
		initListViews();
		setListener();
		initListAdapter();
		// Last, because it writes into the views and adapter created above.
		loadData();
	}

	/**
	 * 类似于代码取值，初始化view 控件
	 */
	public void findViews() {
		mCurrentSize = (TextView) findViewById(R.id.tv_square_list_current_size);
		// Starts at the full MAX_LENGTH budget; onTextChanged then shows what is left.
		mCurrentSize.setText("100");
		// The post details are not part of the activity layout. They sit in this inflated header,
		// which scrolls as row 0 of the comment list.
		header = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.include_commentlist_header, null);
		mLayoutImages = (LinearLayout) header
				.findViewById(R.id.ll_fragmentsquarelist_item_images);
		mCustomRelativeLayout = (CustomRelativeLayout) findViewById(R.id.top_bar);

		mLayoutCommentText = (LinearLayout) header
				.findViewById(R.id.ll_commentlist_text);

		mUserIcon = (CircleImageView) header
				.findViewById(R.id.iv_activity_commentlist_icon);// 用户头像

		mUserName = (TextView) header
				.findViewById(R.id.tv_activity_commentlist_name);// 用户名称

		mSex = (ImageView) header.findViewById(R.id.iv_activity_commentlist_sex);// 用户性别
		mLock = (ImageView) header
				.findViewById(R.id.tv_activity_commentlist_lock); // 用户名解锁

		mContent = (TextView) header
				.findViewById(R.id.tv_activity_commentlist_content); // 脆脆内容

		mImageView1 = (ImageView) header
				.findViewById(R.id.iv_square_commentslist_image1);// 脆脆图片1
		mImageView2 = (ImageView) header
				.findViewById(R.id.iv_square_commentslist_image2);// 脆脆图片2
		mImageView3 = (ImageView) header
				.findViewById(R.id.iv_square_commentslist_image3);// 脆脆图片3

		mListCount = (TextView) header
				.findViewById(R.id.tv_activity_commentlist_allcount);// 列表数量
		mTimView = (TextView) header
				.findViewById(R.id.tv_activity_commentlist_currenttime);// 时间

		mCommentCount = (TextView) header
				.findViewById(R.id.tv_activity_commentlist_viewcount);// 评论数量

		mLikeCount = (TextView) header
				.findViewById(R.id.tv_activity_commentlist_likecount); // 喜欢数量
		mAddOne = (ImageView) header
				.findViewById(R.id.iv_activity_commentlist_addlike);// 添加喜欢
		mAddLike = (ImageView) header
				.findViewById(R.id.iv_activity_commentlist_likeimage);// 添加喜欢
		mLayoutAddLike = (LinearLayout) header
				.findViewById(R.id.ll_activity_commentlist_like);// 添加喜欢
		mLayoutAddComment = (LinearLayout) header
				.findViewById(R.id.ll_activity_square_comment);

		mDeleteView = (TextView) header.findViewById(R.id.tv_square_commentlist);

		mETComment = (EditText) findViewById(R.id.et_activity_comments_comment); // 评论输入框

		mImageOnly = (ImageView) header
				.findViewById(R.id.iv_fragmentsquare_commentlist_info_only_one);
		mFrameLayoutImages = (FrameLayout) header
				.findViewById(R.id.fl_fragmentsquarelist_item_images);
		// The watcher reads mCurrentSize, so it is attached only after that view is found.
		mETComment.addTextChangedListener(new EditChangedListener());
	}

	/**
	 * 初始化ListView
	 */
	private void initListViews() {

		mFrameListView = (PullToRefreshFrameListView) findViewById(R.id.plv_activity_comments_listview);
		mPullToRefreshListView = mFrameListView.getPullToRefreshListView();
		mPullToRefreshListView.setPullRefreshEnabled(true);
		mPullToRefreshListView.setPullLoadEnabled(false);
		// Pull-down reloads page 1, and reaching the end by scrolling calls onPullUpToRefresh to
		// fetch the next page.
		mPullToRefreshListView.setScrollLoadEnabled(true);

		mRealListView = mPullToRefreshListView.getRefreshableView();

		mRealListView.setDivider(new ColorDrawable(getResources().getColor(
				R.color.normal_line_color)));
		mRealListView.setDividerHeight(1);
		mPullToRefreshListView.getFooterLoadingLayout().show(false);
		// Because of this header, adapter positions are one ahead of mInfos indexes; that is why
		// the item handlers subtract 1.
		mRealListView.addHeaderView(header);
	}

	/**
	 * 是否显示解锁按钮
	 */
	private void isShowLock() {
		// Runs after initDeleteItem, so for these flags this decides the lock icon's final
		// visibility; only "throw" posts keep it visible. The shared RequestCode value tells the
		// earlier screen which list to update.
		if (flag.equals("throw")) {
			RequestCode.FRAGMENT_SQUARE_RESULTCODE = RequestCode.FRAGMENT_SQUARE_ACTIVITY;// 返回上一个界面的值
			resultCode = 1000;// 当前界面发生变换
			mLock.setVisibility(View.VISIBLE);
		} else if (flag.equals("square")) {
			RequestCode.FRAGMENT_SQUARE_RESULTCODE = RequestCode.FRAGMENT_SQUARE_SQUARE;
			resultCode = 1000;
			mLock.setVisibility(View.GONE);
		} else if (flag.equals("special")) {
			RequestCode.FRAGMENT_SQUARE_RESULTCODE = RequestCode.FRAGMENT_SQUARE_ACTIVITY;// 返回上一个界面的值
			resultCode = 1000;// 当前界面发生变换
			mLock.setVisibility(View.GONE);
		}

		// The poster's own hidden post skips the unlock and shows oldContent at once.
		if (mInfo.getUser_id() == SharedPreferencesUtil.getUserID()
				&& flag.equals("throw")) {
			RequestCode.FRAGMENT_SQUARE_RESULTCODE = RequestCode.FRAGMENT_SQUARE_ACTIVITY;// 返回上一个界面的值
			resultCode = 1000;
			mContent.setText(oldContent);
			mLock.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置监听器
	 */
	public void setListener() {
		mUserIcon.setOnClickListener(this);
		mLock.setOnClickListener(this);
		mLayoutAddLike.setOnClickListener(this);
		mLayoutAddComment.setOnClickListener(this);
		mDeleteView.setOnClickListener(this);
		mLayoutCommentText.setOnClickListener(this);
		mFrameLayoutImages.setOnClickListener(this);

		mRealListView.setOnItemClickListener(this);
		mRealListView.setOnItemLongClickListener(this);

		mETComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						// Runs 300 ms after the input box is tapped and passes the list's bottom
						// pixel coordinate as the selection index to move toward the end.
						mRealListView.setSelection(mRealListView.getBottom() - 1);
					}
				}, 300);
			}
		});

		// The error view and the empty view both retry the same way, by restarting the spinner and
		// reloading from page 1.
		mFrameListView.setLoadingErrorClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mFrameListView.startLoading();
				pageNum = 1;
				refreshCommentsList();
			}
		});
		mFrameListView.setDealNoDataClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mFrameListView.startLoading();
				pageNum = 1;
				refreshCommentsList();
			}
		});

		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pageNum = 1;
						refreshCommentsList();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Adds one page; loadCommentFinish appends the result instead of replacing
						// the list.
						pageNum++;
						refreshCommentsList();
					}
				});

		// Touching the top bar leaves reply mode, so the next send comments on the post.
		mCustomRelativeLayout
				.setOnTouchViewEventListener(new CustomRelativeLayout.OnTouchViewEventListener() {
					@Override
					public void touchView() {
						replayUser = false;
						mETComment.setHint("");
						replayPosition = -1;
					}
				});
	}

	/**
	 * 初始化评论列表的适配器
	 */
	private void initListAdapter() {
		// soundPool.load returns an id that playSound needs, so it is kept in unlockSoundId.
		unlockSoundId = soundPool.load(this, R.raw.unlock, 1);

		mAdapter = new SquareCommentAdapter(this);
		mInfos = new ArrayList<JsonCommentInfo>();
		// The adapter keeps this list object, so later changes must go through mInfos and
		// notifyDataSetChanged, not a new list.
		mAdapter.setCommentList(mInfos);
		mAdapter.setCommentListener(this);
		mRealListView.setAdapter(mAdapter);
	}

	/**
	 * 加载最初数据
	 */
	public void loadData() {
		Intent intent = getIntent();
		flag = intent.getStringExtra("flag");
		if (flag.equals("throw")) {
			// A "throw" post arrives as JsonTucaoInfo and is copied into mInfo; its original text
			// is kept apart in oldContent.
			JsonTucaoInfo info = (JsonTucaoInfo) intent.getSerializableExtra("info");
			oldContent = new String(info.getOldContent());
			changeTucaoToSquare(info);
			initDataCurrent();
		} else if (flag.equals("special") || flag.equals("square")) {
			mInfo = (JsonSquareInfo) intent.getSerializableExtra("info");
			initDataCurrent();
		} else if (flag.equals("message")) {
			int postId = intent.getIntExtra("postid", 0);
			// 来自消息列表，按广场脆脆处理
			flag = "square";
			// For "message" there is only a post id; the header is filled once
			// loadMessageCommentFinish has the post, and "flag" has already been set to "square"
			// so it is drawn as a square post.
			getInfoFromMessage(postId);
		}
	}

	/**
	 * 加载页面上的数据
	 */
	private void initDataCurrent() {
		// The null check covers an intent without an "info" object; isShowLock and the comment
		// request still run after it.
		if (mInfo != null) {
			// 名字
			mUserName.setText(mInfo.getNickname());
			mTimView.setText(mInfo.getTime());
			mContent.setText(new String(mInfo.getContent()));
			// 喜欢数量
			mLikeCount.setText(mInfo.getLike() + "");
			// 评论数量
			mCommentCount.setText(mInfo.getComment() + "");

			ImageCache.getInstance(this).setCircleImage(mInfo.getUrl(), mUserIcon,
					mInfo.getSex());

			mUserName.setText(mInfo.getNickname());
			initSex(mInfo.getSex());
			// A "special" post shows at most one thumbnail from url1; the others go through the
			// full one-to-three image layout.
			if (flag.equals("throw")) {
				initImages(mInfo);
			} else if (flag.equals("special")) {
				initImages(mInfo.getUrl1());
			} else if (flag.equals("square")) {
				initImages(mInfo);
			}
			initLike();
			initDeleteItem();
			initConentPadding();
		}

		// Runs after initDeleteItem on purpose, so the flag-based lock rule wins over the
		// ownership rule.
		isShowLock();
		refreshCommentsList();
	}

	/**
	 * 填充view的边距
	 */
	private void initConentPadding() {
		// Horizontal padding of 10 dp, shared by the text and the image frame.
		int width = MeasureUtil.dp2px(this, 10);
		if (TextUtils.isEmpty(mInfo.getContent())) {
			mFrameLayoutImages.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(mInfo.getUrl2()) && mInfo.getUrl2().contains("http://")) {
				mLayoutImages.setVisibility(View.VISIBLE);
				mImageOnly.setVisibility(View.GONE);
			} else {
				mLayoutImages.setVisibility(View.GONE);
				mImageOnly.setVisibility(View.VISIBLE);
			}
			mFrameLayoutImages.setPadding(width, MeasureUtil.dp2px(this, 12),
					width, MeasureUtil.dp2px(this, 12));
			mContent.setVisibility(View.GONE);
		} else if (!TextUtils.isEmpty(mInfo.getUrl1()) && mInfo.getUrl1().contains("http://")) {
			mContent.setVisibility(View.VISIBLE);
			mFrameLayoutImages.setVisibility(View.VISIBLE);
			mContent.setPadding(width, MeasureUtil.dp2px(this, 10), width,
					MeasureUtil.dp2px(this, 2));

			if (!TextUtils.isEmpty(mInfo.getUrl2()) && mInfo.getUrl2().contains("http://")) {
				mLayoutImages.setVisibility(View.VISIBLE);
				mImageOnly.setVisibility(View.GONE);
			} else {
				mLayoutImages.setVisibility(View.GONE);
				mImageOnly.setVisibility(View.VISIBLE);
			}
			mFrameLayoutImages.setPadding(width, 0, width,
					MeasureUtil.dp2px(this, 12));
		} else {
			mFrameLayoutImages.setVisibility(View.GONE);
			mContent.setVisibility(View.VISIBLE);
			mContent.setPadding(width, MeasureUtil.dp2px(this, 10), width,
					MeasureUtil.dp2px(this, 15));
		}
	}

	private void initDeleteItem() {
		// The poster sees the delete action, and everyone else sees the lock; isShowLock may hide
		// the lock again afterwards.
		if (mInfo.getUser_id() == SharedPreferencesUtil.getUserID()) {
			mLock.setVisibility(View.GONE);
			mDeleteView.setVisibility(View.VISIBLE);
		} else {
			mLock.setVisibility(View.VISIBLE);
			mDeleteView.setVisibility(View.GONE);
		}
	}

	/**
	 * 加载图片数据
	 */
	private void initImages(JsonSquareInfo info) {
		String url1 = info.getUrl1();
		String url2 = info.getUrl2();
		String url3 = info.getUrl3();

		mImageView1.setOnClickListener(this);
		mImageView2.setOnClickListener(this);
		mImageView3.setOnClickListener(this);

		// These index tags are replaced by URLs in the two-image and three-image cases below.
		mImageView1.setTag(0);
		mImageView2.setTag(1);
		mImageView3.setTag(2);

		// Three thumbnails share the screen width minus 60 dp. For example, a 1080 px screen at
		// density 3 gives (1080 - 180) / 3 = 300 px each.
		int width = (ScreenSize.getWidth() - MeasureUtil.dp2px(this, 60)) / 3;
		if (TextUtils.isEmpty(url1) || !url1.contains("http://")) {
			mImageView1.setVisibility(View.GONE);
			mImageView2.setVisibility(View.GONE);
			mImageView3.setVisibility(View.GONE);
			mImageOnly.setVisibility(View.GONE);
			LayoutViewSize.layoutViewSize(width, mImageView1);
			LayoutViewSize.layoutViewSize(width, mImageView2);
			LayoutViewSize.layoutViewSize(width, mImageView3);
		} else if (TextUtils.isEmpty(url2) || !url2.contains("http://")) {
			mImageView1.setVisibility(View.GONE);
			mImageView2.setVisibility(View.GONE);
			mImageView3.setVisibility(View.GONE);
			mImageOnly.setVisibility(View.VISIBLE);
			ImageCache.getInstance(this).setImageNormalOne(url1, mImageOnly);
		} else {
			mImageOnly.setVisibility(View.GONE);
			if (TextUtils.isEmpty(url3) || !url3.contains("http://")) {
				mImageView1.setTag(url1);
				mImageView2.setTag(url2);
				// With two images the third slot is INVISIBLE, not GONE, so it still takes space
				// and the first two keep their one-third width.
				mImageView3.setVisibility(View.INVISIBLE);
				mImageView1.setVisibility(View.VISIBLE);
				ImageCache.getInstance(this).setImageNomalWidth(width, url1, mImageView1);
				mImageView2.setVisibility(View.VISIBLE);
				ImageCache.getInstance(this).setImageNomalWidth(width, url2, mImageView2);
			} else {
				mImageView1.setTag(url1);
				mImageView2.setTag(url2);
				mImageView3.setTag(url3);

				mImageView1.setVisibility(View.VISIBLE);
				ImageCache.getInstance(this).setImageNomalWidth(width, url1, mImageView1);
				mImageView2.setVisibility(View.VISIBLE);
				ImageCache.getInstance(this).setImageNomalWidth(width, url2, mImageView2);
				mImageView3.setVisibility(View.VISIBLE);
				ImageCache.getInstance(this).setImageNomalWidth(width, url3, mImageView3);
			}
		}
	}

	/**
	 * 将吐槽对象的数据复制到广场对象中
	 */
	private void changeTucaoToSquare(JsonTucaoInfo info) {
		// Copies field by field into the existing mInfo; the original text is not among these
		// fields and is read separately into oldContent.
		mInfo.setComment(info.getComment());
		mInfo.setContent(info.getContent());
		mInfo.setForward(info.getForward());
		mInfo.setHadLiked(info.isHadLiked());
		mInfo.setId(info.getId());
		mInfo.setLike(info.getLike());
		mInfo.setNickname(info.getNickname());
		mInfo.setSex(info.getSex());
		mInfo.setStyle(info.getStyle());
		mInfo.setTime(info.getTime());
		mInfo.setUrl(info.getUrl());
		mInfo.setUrl1(info.getUrl1());
		mInfo.setUrl2(info.getUrl2());
		mInfo.setUrl3(info.getUrl3());
		mInfo.setUser_id(info.getUser_id());
	}

	/**
	 * 添加喜欢字体变色
	 */
	private void initLike() {
		mLayoutAddLike.setClickable(true);
		// Matches the icon and the count color to the stored like state when the page opens.
		if (mInfo.isHadLiked()) {
			mAddLike.setImageResource(R.drawable.ic_list_like_pressed);
			mLikeCount.setTextColor(getResources().getColor(
					R.color.item_square_like_pressed));
		} else {
			mAddLike.setImageResource(R.drawable.ic_list_like_normal);
			mLikeCount.setTextColor(getResources().getColor(
					R.color.item_square_like_textcolor));
		}
	}

	/**
	 * 加载图片数据
	 */
	private void initImages(String url) {
		// Draws only the first thumbnail. The other two slots stay INVISIBLE, so the image keeps
		// the one-third width from the three-image layout.
		if (TextUtils.isEmpty(url) || !url.contains("http://")) {
			mImageView1.setVisibility(View.GONE);
			mImageView2.setVisibility(View.GONE);
			mImageView3.setVisibility(View.GONE);
		} else {
			int width = (ScreenSize.getWidth() - MeasureUtil.dp2px(this, 60)) / 3;
			mImageView1.setVisibility(View.VISIBLE);
			mImageView2.setVisibility(View.INVISIBLE);
			mImageView3.setVisibility(View.INVISIBLE);
			ImageCache.getInstance(this).setImageNomalWidth(width, url, mImageView1);
		}
	}

	/**
	 * 初始化脆脆性别
	 * 
	 * @param index
	 */
	private void initSex(int index) {
		// Values other than 0 and 1 leave the icon the layout gave it.
		switch (index) {
		case 0:
			mSex.setImageResource(R.drawable.img_list_female);
			break;
		case 1:
			mSex.setImageResource(R.drawable.img_list_male);
			break;
		}
	}

	/**
	 * 处理添加喜欢点击事件
	 */
	public void onClickAddLike() {
		// Needs a logged-in user. The toggle changes only local state and the icon, with no
		// request to the server here.
		if (LoginUitl.isLogin(this, 1)) {
			if (mInfo.isHadLiked()) {
				// Toggle example: 7 likes and already liked gives 6 and not liked; the other
				// branch gives 8 and liked.
				mInfo.setLike(mInfo.getLike() - 1);
				mInfo.setHadLiked(false);
				mAddLike.setImageResource(R.drawable.ic_list_like_normal);
				mLikeCount.setTextColor(getResources().getColor(
						R.color.item_square_like_textcolor));
			} else {
				mInfo.setLike(mInfo.getLike() + 1);
				mInfo.setHadLiked(true);
				mAddLike.setImageResource(R.drawable.ic_list_like_pressed);
				mLikeCount.setTextColor(getResources().getColor(
						R.color.item_square_like_pressed));
			}
			// Other screens are told about the new like state at once, not only when this screen
			// closes.
			postInfoToMain();
			mLikeCount.setText(mInfo.getLike() + "");
			lastTime = System.currentTimeMillis();
			addLikeAnimation();
		}
	}

	/**
	 * 处理添加评论的点击事件
	 */
	private void onClickAddComment() {
		replayUser = false;
		mETComment.setHint("");
		replayPosition = -1;
	}

	/**
	 * 传送Id到首页
	 */
	private void postInfoToMain() {
		// The count sent is the number of comments loaded into mInfos so far. The same event
		// object is reused and updated for every post.
		eventStateinfo.setCommentSize(mInfos.size());
		eventStateinfo.setId(mInfo.getId());
		eventStateinfo.setLikeState(mInfo.isHadLiked());
		eventStateinfo.setStyle(mInfo.getStyle());
		EventBus.getDefault().post(eventStateinfo);
	}

	/**
	 * 评论列表上点赞的动画
	 */
	private void addLikeAnimation() {
		// The icon grows from half size past its full size (1.3) and settles at 1.0, on both axes
		// together, over 480 ms.
		ObjectAnimator animator = ObjectAnimator.ofFloat(mAddLike, "scaleX",
				0.5f, 1.3f, 1.0f);
		ObjectAnimator animator2 = ObjectAnimator.ofFloat(mAddLike, "scaleY",
				0.5f, 1.3f, 1.0f);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(animator).with(animator2);
		animatorSet.setDuration(480L);
		animatorSet.start();
	}

	/**
	 * 处理天图点击事件
	 */
	public void onClickForward(View view) {
	}

	/**
	 * 编辑评论
	 * 
	 * @param view
	 */
	public void onClickEditComment(View view) {
		// 隐藏输入框
		InputUtil.hideInputHidden(this, mETComment);
		// Hides the keyboard first, so it closes even when the send is refused.
		String content = mETComment.getText().toString().trim();

		// Checks run in this order: empty text, then network, then login. The first one that fails
		// shows its toast and stops the send.
		if (TextUtils.isEmpty(content)) {
			CommonToast.shortToast(this, "不能发表空评论");
		} else if (!CommonUtils.isNetWorkConnected(getApplicationContext())) {
			String toastHint = CommonToastInfoUtil.getNetNotConnetcInfo(getApplicationContext());
			CommonToast.shortToast(this, toastHint);
		} else if (LoginUitl.isLogin(this, 0)) {
			LoadingUtil.startLoading(this, R.style.MyDialogStyleBottom, null);
			// Reply mode is on only after a row was tapped and stays on until it is reset.
			// replayPosition is an index into mInfos, not a list position.
			if (!replayUser) {
				sendComment(mInfo.getId(), content);
			} else {
				if (replayPosition != -1) {
					sendReplayInfo();
				}
			}
		}
	}

	/**
	 * 发送回复用户的信息
	 */
	private void sendReplayInfo() {
		// A reply sends the post id and the new text, plus the target comment's author id,
		// nickname and content.
		JsonCommentInfo jsonInfo = mInfos.get(replayPosition);
		RequestParams params = new RequestParams();
		params.put("id", mInfo.getId());
		params.put("content", mETComment.getText().toString().trim());
		params.put("user_id", jsonInfo.getUser_id());
		params.put("nickname", jsonInfo.getNickname());
		params.put("replyContent", jsonInfo.getContent());

		// Success takes the same path as a plain comment: commentSuccess resets the input and
		// reloads the list.
		ChatHttpClient.post(HttpRequestCode.CODE_POST_REPLYCOMMENT, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						commentSuccess();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						LoadingUtil.stopLoading();
						CommonToast.shortToast(SquareCommentList.this, "评论失败,请重试");
					}
				}, "");
	}

	/**
	 * 评论
	 */
	private void sendComment(int commentId, String content) {
		RequestParams params = new RequestParams();
		params.put("id", commentId);
		params.put("content", content);
		ChatHttpClient.post(HttpRequestCode.CODE_POST_SEND_COMMENT, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						LoadingUtil.stopLoading();
						CommonToast.shortToast(SquareCommentList.this, "评论失败,请重试");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						commentSuccess();
					}
				}, "");
	}

	private void commentSuccess() {
		// Clears the reply hint and state, so the next send goes back to being a plain comment.
		mETComment.setHint("");
		mETComment.setText("");
		replayPosition = -1;
		replayUser = false;
		// Calls addToTheFirst, which reloads the comments from page 1 so the new entry comes from
		// the server.
		addToTheFirst(null);
		LoadingUtil.stopLoading();
		CommonToast.shortToast(this, "评论成功");
	}

	/**
	 * 处理头部返回点击事件
	 */
	public void onClickBack(View view) {
		postInfoToMain();
		LoadingUtil.stopLoading();
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only result code 1 reloads the list; addToTheFirst does not read the returned intent.
		switch (resultCode) {
		case 1:
			addToTheFirst(intent);
			break;
		}
	}

	/**
	 * 访问网络，刷新加载数据
	 */
	private void addToTheFirst(Intent intent) {
		// A full reload always starts from page 1, and loadCommentFinish replaces the list when
		// page 1 returns comments.
		pageNum = 1;
		refreshCommentsList();
	}

	@Override
	public void onClick(View v) {
		// The three image views are wired only by initImages(JsonSquareInfo); the text, image
		// frame and comment button all just leave reply mode.
		switch (v.getId()) {
		case R.id.iv_activity_commentlist_icon: // 用户头像点击事件
			onClickUserIcon();
			break;
		case R.id.tv_activity_commentlist_lock:// 解锁
			getResetCount();
			break;
		case R.id.tv_square_commentlist:
			onClickDelete();
			break;
		case R.id.ll_commentlist_text:
		case R.id.fl_fragmentsquarelist_item_images:
		case R.id.ll_activity_square_comment:
			onClickAddComment();// 添加评论点击事件
			break;
		case R.id.iv_square_commentslist_image1:// 加载页面上的图片
		case R.id.iv_square_commentslist_image2:
		case R.id.iv_square_commentslist_image3:
			onClickImages();// 图片列表点击事件
			break;
		case R.id.ll_activity_commentlist_like:// 添加喜欢点击事件
			onClickAddLike();
			break;
		}
	}

	/**
	 * 查看大图
	 */
	private void onClickImages() {
		// Builds the image list from mInfo, not from the view tags. Empty values and the literal
		// "null" are skipped, so a post with url1 and url2 opens a two-item viewer.
		Intent intent = new Intent(this, ImagesViewPagerActivity.class);
		ArrayList<String> list = new ArrayList<String>();
		String url1 = mInfo.getUrl1();
		String url2 = mInfo.getUrl2();
		String url3 = mInfo.getUrl3();
		if (!TextUtils.isEmpty(url1) && !"null".equals(url1)) {
			list.add(url1);
		}
		if (!TextUtils.isEmpty(url2) && !"null".equals(url2)) {
			list.add(url2);
		}
		if (!TextUtils.isEmpty(url3) && !"null".equals(url3)) {
			list.add(url3);
		}

		intent.putStringArrayListExtra("images", list);
		// The viewer always opens on the first image, whichever thumbnail was tapped.
		intent.putExtra("currentposition", 0);
		startActivity(intent);
	}

	private void onClickDelete() {// 删除本条脆脆
		// Confirming in this dialog calls addLongClickItemListener, which deletes the whole post.
		dialogLongClick = new DialogLongClick(SquareCommentList.this, "删除", "下次再说");
		dialogLongClick.setLongClickItemListener(SquareCommentList.this);
		dialogLongClick.show();
	}

	/**
	 * 删除成功
	 */
	private void deletSuccess() {
		CommonToast.shortToast(this, "删除成功");
		finish();
	}

	/**
	 * 处理解锁脆脆事件
	 */
	private void onClickUnLock() {
		// Turns off further taps on the lock while the unlock runs.
		mLock.setClickable(false);
		// unLock casts this background to AnimationDrawable, so it must be set before unLock is
		// called.
		mLock.setBackgroundResource(R.anim.lock_animation);
		unLock();
	}

	/**
	 * 获取解锁次数
	 */
	private void getResetCount() {
		// Asks for today's remaining unlocks. The unlock animation starts only when this request
		// succeeds.
		RequestParams params = new RequestParams();
		String[] content = new String[2];

		ChatHttpClient.get(HttpRequestCode.CODE_GET_AUTHRESET,
				content, params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String content = new String(responseBody);
						JsonAuthResetInfo info = JSON.parseObject(content,
								JsonAuthResetInfo.class);
						CommonToast.showShortToast(SquareCommentList.this, "您今天剩余"
								+ info.getTimes() + "次解锁机会");
						onClickUnLock();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						String content = responseBody == null ? "" : new String(responseBody);
						// A failure body containing "false" shows the out-of-unlocks message, and
						// a login prompt in the body is shown as a toast.
						if (!TextUtils.isEmpty(content)&&(content.contains("false"))) {
							String toastStr = getResources().getString(R.string.tucao_unlock_timeout);
							CommonToast.showShortToast(SquareCommentList.this,toastStr);
						} else if (!TextUtils.isEmpty(content) && content.contains("请先登录")) {
							CommonToast.shortToast(SquareCommentList.this,"请先登录");
						}
					}
				});
	}

	/**
	 * 刷新评论列表
	 */
	private void refreshCommentsList() {
		// Cleared before each request so onFinish can spot a completion with no success or failure
		// callback.
		isLoadFinish = false;
		int requestCode;
		// With no stored token, the comments are fetched from the endpoint that needs no token.
		if (StringUtil.isTokenEmpty()) {
			requestCode = HttpRequestCode.CODE_GET_COMMENTS_WITHOUT;
		} else {
			requestCode = HttpRequestCode.CODE_GET_COMMENTS_WITHTOKEN;
		}

		// Read from mInfo on every request, so it follows whatever post is loaded at the time.
		post_id = mInfo.getId();

		RequestParams params = new RequestParams();
		// The path parts are the page query and the post id, for example "pageNum=2" and "57".
		String[] content = new String[] { "pageNum=" + pageNum, post_id + "" };
		ChatHttpClient.get(requestCode, content, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				isLoadFinish = true;
				loadCommentFinish(responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				isLoadFinish = true;
				loadFail();
			}
			
			// loopj calls onFinish after success or failure; if neither set the flag, this still
			// clears the loading state and shows the error.
			@Override
			public void onFinish() {
				if (!isLoadFinish) {
					loadFail();
				}
			}

			// A cancelled request stops the spinner and the refresh indicators but shows no error
			// view.
			@Override
			public void onCancel() {
				isLoadFinish = false;
				mFrameListView.stopLoading();
				mPullToRefreshListView.onPullDownRefreshComplete();
				mPullToRefreshListView.onPullUpRefreshComplete();
			}
		});
	}

	private void loadFail() {
		mFrameListView.stopLoading();
		mPullToRefreshListView.onPullDownRefreshComplete();
		mPullToRefreshListView.onPullUpRefreshComplete();
		// The no-data view has a retry button, which the listener set in setListener handles.
		mFrameListView.setNoData(R.drawable.loading_logo, "", "重新加载", 0);
		CommonToast.shortToast(this, "加载失败,请重试");
	}

	/**
	 * Stops every loading indicator before parsing. Parsing and list errors fall through to
	 * loadFail.
	 */
	private void loadCommentFinish(byte[] data) {
		try {
			mFrameListView.stopLoading();
			mPullToRefreshListView.onPullDownRefreshComplete();
			mPullToRefreshListView.onPullUpRefreshComplete();

			String content = new String(data);
			JsonCommentData comments = JSON.parseObject(content,
					JsonCommentData.class);
			if (comments.getComments() != null
					&& comments.getComments().length != 0) {
				// Page 1 replaces the list, but only when it returns at least one comment; an
				// empty result keeps the current rows.
				if (pageNum == 1) {
					mInfos.clear();
					String time = DateUtil.getLastRefreshTime("commentlist");
					mPullToRefreshListView.setLastUpdatedLabel(time);
				}

				if (comments.getComments().length > 0) {
					for (int i = 0; i < comments.getComments().length; i++) {
						mInfos.add(comments.getComments()[i]);
					}
					// Both counters show the number of comments loaded so far, not a separate
					// total from the server.
					mCommentCount.setText(mInfos.size() + "");
					mListCount.setText("全部评论(" + mInfos.size() + ")");

					mAdapter.notifyDataSetChanged();

					// A page with fewer than 20 comments is treated as the last one. For example,
					// 20 enables loading more and 13 disables it.
					if (comments.getComments().length < 20) {
						mPullToRefreshListView.setHasMoreData(false);
					} else {
						mPullToRefreshListView.setHasMoreData(true);
					}
					return;
				}
			}
		} catch (Exception e) {
			loadFail();
		}
	}

	/**
	 * 点击发表人头像，查看用户信息
	 */
	private void onClickUserIcon() {
		// Same lookup as a comment avatar tap, but for the post's author.
		int userId = mInfo.getUser_id();
		String url = mInfo.getUrl();
		checkUserId(userId, url);
	}

	/**
	 * 脆脆解锁函数
	 */
	private void unLock() {
		// Plays the frame animation set in onClickUnLock; the sound follows after 960 ms while the
		// text animation starts right away.
		AnimationDrawable animationDrawable = (AnimationDrawable) mLock.getBackground();
		animationDrawable.start();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				playSound();
			}
		}, 960);
		textOutAnimation();
	}

	/**
	 * 播放音效
	 */
	private void playSound() {
		AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
		// 返回当前AudioManager对象的最大音乐音量值
		float audioMaxVolum = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// 返回当前AudioManager对象的音乐音量
		float audioCurrentVolum = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Scales the clip to the user's music volume; for example, volume 5 of 15 plays at about
		// 0.33 on both channels.
		float audioRatio = audioCurrentVolum / audioMaxVolum;
		// A loop value of 1 makes SoundPool play the clip and then repeat it once more.
		soundPool.play(unlockSoundId, audioRatio, audioRatio, 1, 1, 1f);
	}

	/**
	 * 脆脆文本渐隐效果
	 */
	private void textOutAnimation() {
		Animation mAnimation = AnimationUtils.loadAnimation(this,
				R.anim.lock_textout);
		mContent.startAnimation(mAnimation);

		// The text is changed only after the 500 ms fade-out delay, so the old text does not
		// visibly jump.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				textInAnimation();
			}
		}, 500);
	}

	/**
	 * 解锁文本渐现
	 */
	private void textInAnimation() {
		// Replaces the hidden text with oldContent before the fade-in starts.
		mContent.setText(oldContent + "");
		Animation mAnimation = AnimationUtils.loadAnimation(this,
				R.anim.unlock_textin);
		mContent.startAnimation(mAnimation);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
			}
		}, 1000);
	}

	/**
	 * 处理返回事件
	 */
	@Override
	public void onBackPressed() {
		// Same path as the back button in the header: send the latest like and comment state,
		// close any loading dialog, then finish.
		postInfoToMain();
		LoadingUtil.stopLoading();
		finish();
	}

	/**
	 * 点击评论列表上的头像事件
	 * 
	 * @param position
	 */
	@Override
	public void onClickUserIcon(int position) {
		// Called by the adapter with an index into mInfos; the header is not counted here.
		int userId = mInfos.get(position).getUser_id();
		String url = mInfos.get(position).getUrl();
		checkUserId(userId, url);
	}

	/**
	 * 点击评论列表上的空白处，实现回复功能
	 */
	@Override
	public void onClickReComment(int position) {
		// Enters reply mode and clears any text typed before, with the target's nickname as the
		// hint.
		replayUser = true;
		JsonCommentInfo jsonInfo = mInfos.get(position);
		mETComment.setText("");
		mETComment.setHint("回复" + jsonInfo.getNickname() + ":");
		replayPosition = position;
	}

	/**
	 * 判断是否点击的小黄人
	 * 
	 * @param userId
	 * @param iconUrl
	 */
	public void checkUserId(int userId, String iconUrl) {
		// A URL equal to that exact literal does not open a profile; an empty URL still does.
		if (TextUtils.isEmpty(iconUrl) || !iconUrl.equals("http://1.jpg")) {
			getUserInfo(userId);
		}
	}

	private void getUserInfo(int userid) {
		LoadingUtil.startLoading(SquareCommentList.this, R.style.MyDialogStyleBottom, null);

		String[] strings = new String[2];
		strings[0] = "user_id=" + userid;
		// The user id is the first path part; the response goes to the shared myHandler, which
		// opens the profile.
		ChatHttpClient.get(HttpRequestCode.CODE_GET_USER_USERID, strings, null, myHandler);
	}

	private void jumpToMyUserInfo(String userName) {
		Intent intent = new Intent(SquareCommentList.this, PersonInfoActivity.class);
		intent.putExtra("toChatUserName", userName);
		intent.putExtra("flag", 0);
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}

	/**
	 * 点击子View的监听
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the post header, so only comment rows start a reply; a tap on position 3
		// replies to mInfos index 2.
		if (position - 1 >= 0) {
			onClickReComment(position - 1);
		}
	}

	/**
	 * 点击子View的长监听
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Returns true so the long press is consumed and no normal click follows it.
		showLongClickDialog(position);
		return true;
	}

	/**
	 * 长按显示对话框
	 * 
	 * @param position
	 */
	private void showLongClickDialog(int position) {
		// Only comments written by the current user can be deleted; a long press on other rows
		// does nothing.
		if (position - 1 >= 0) {
			int userId = mInfos.get(position - 1).getUser_id();
			if (userId == SharedPreferencesUtil.getUserID()) {
				showDeleteDiolog(position);
			}
		}
	}

	private DialogClearCache mClearCache = null;

	/**
	 * 显示删除的对话框
	 * 
	 * @param position
	 */
	private void showDeleteDiolog(final int position) {
		// The raw list position is passed on, and deleteCurrentItem and deleteCommentSuccess each
		// subtract 1 themselves.
		mClearCache = new DialogClearCache(SquareCommentList.this, "是否删除该条评论", "确认");
		mClearCache.setClearCacheListener(new DialogClearCache.ClearCacheListener() {
			@Override
			public void clearCache() {
				mClearCache.dismiss();
				deleteCurrentItem(position);
			}
		});
		mClearCache.show();
	}

	/**
	 * 删除当前的条目
	 * 
	 * @param position
	 */
	private void deleteCurrentItem(final int position) {
		// The comment id goes in as the extra path part, taken from mInfos at position - 1.
		ChatHttpClient.delete(HttpRequestCode.CODE_DELETE_COMMENT,
				new RequestParams(), new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						deleteCommentSuccess(position);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						CommonToast.shortToast(SquareCommentList.this, "删除失败");
					}
				}, mInfos.get(position - 1).getId() + "");
	}

	/**
	 * 删除成功
	 * 
	 * @param position
	 */
	private void deleteCommentSuccess(int position) {
		// Removes the row locally instead of reloading, then updates both counters to the new
		// size.
		mInfos.remove(position - 1);
		mAdapter.notifyDataSetChanged();
		mCommentCount.setText(mInfos.size() + "");
		mListCount.setText("全部评论(" + mInfos.size() + ")");
	}

	/**
	 * 从消息列表，跳转到评论列表
	 */
	private void getInfoFromMessage(int postId) {
		RequestParams params = new RequestParams();
		String[] content = new String[] { "pageNum=" + pageNum,
				postId + "" };
		// Asks for the post and its first comments by post id. Any failure closes the screen,
		// since there is nothing to show.
		ChatHttpClient.get(HttpRequestCode.CODE_GET_MESSAGE_COMMENTS,
				content, params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						loadMessageCommentFinish(responseBody);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// The catch covers a null or unreadable body, so the screen still closes.
						try {
							String strContext = new String(responseBody);
							if (strContext.contains("该状态已经被删除")) {
								CommonToast.showShortToast(SquareCommentList.this, "该状态已经被删除");
							}
						} catch (Exception e) {
						}
						finish();
					}
				});
	}

	/**
	 * 跳转到评论列表，成功后的回调
	 * 
	 * @param data
	 */
	private void loadMessageCommentFinish(byte[] data) {
		try {
			String string = new String(data);
			// The response holds both the post and a first batch of comments.
			JsonMessageComment messageComment = JSON.parseObject(string, JsonMessageComment.class);
			JsonMessagePost post = messageComment.getPost();
			List<JsonCommentInfo> list = messageComment.getComments();

			// mInfo must be filled before initDataCurrent, which draws the header from it and also
			// starts a page-1 comment reload.
			changeToSquareInfo(post);
			initDataCurrent();

			// Shows the comments from this response right away; the reload started above then
			// replaces them if it returns comments.
			mInfos.clear();
			mInfos.addAll(list);
			mAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			finish();
		}
	}

	/**
	 * Copies field by field into mInfo; status is copied here, which the "throw" copy does not do.
	 */
	private void changeToSquareInfo(JsonMessagePost postInfo) {
		mInfo.setId(postInfo.getId());
		mInfo.setContent(postInfo.getContent());
		mInfo.setForward(postInfo.getForward());
		mInfo.setHadLiked(postInfo.isHadLiked());
		mInfo.setLike(postInfo.getLike());
		mInfo.setNickname(postInfo.getNickname());
		mInfo.setSex(postInfo.getSex());
		mInfo.setStatus(postInfo.getStatus());
		mInfo.setStyle(postInfo.getStyle());
		mInfo.setTime(postInfo.getTime());
		mInfo.setUrl(postInfo.getUrl());
		mInfo.setUrl1(postInfo.getUrl1());
		mInfo.setUrl2(postInfo.getUrl2());
		mInfo.setUrl3(postInfo.getUrl3());

		mInfo.setUser_id(postInfo.getUser_id());
	}

	/**
	 * Subscriber method for the EventBus registration in onCreate; a JsonCommentData event changes
	 * nothing on this screen.
	 */
	public void onEventMainThread(JsonCommentData data) {

	}

	@Override
	protected void onDestroy() {
		// Unregisters before the activity is torn down, so the bus does not keep this instance.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * DialogLongClick监听事件
	 */
	@Override
	public void addLongClickItemListener() {
		// Deletes the whole post by mInfo's id; on success deletSuccess shows a toast and closes
		// the screen.
		ChatHttpClient.delete(HttpRequestCode.CODE_DELETE_ZT,
				new RequestParams(), new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						deletSuccess();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// The failure toast appends the raw response body, if any.
						CommonToast.shortToast(SquareCommentList.this,
								"删除失败" + (responseBody == null ? "" : new String(responseBody)));
					}
				}, mInfo.getId() + "");
	}

	/**
	 * Keeps the comment within MAX_LENGTH, where each line break costs NEXT_LINE characters.
	 * onTextChanged updates the remaining count, and afterTextChanged trims the text when it goes
	 * over.
	 */
	class EditChangedListener implements TextWatcher {
		private CharSequence temp = null;// 监听前的文本
		private int editStart, editEnd;// 编辑得起始，结束位置

		public EditChangedListener() {
			super();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			temp = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Number of line breaks: lines after trimming, minus one. Trailing breaks are trimmed
			// away, so "abc\n" counts 0, and "a\n\nb" counts 2.
			int size = s.toString().trim().split("\n").length - 1;
			// Length plus 17 extra per break. For example, "ab\ncd" has length 5 and one break, so
			// it counts as 22 and leaves 78.
			int currentSize = (s.length() + size * NEXT_LINE) - size;
			mCurrentSize.setText((MAX_LENGTH - currentSize ) + "");
		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = mETComment.getSelectionStart();
			editEnd = mETComment.getSelectionEnd();
			int size = s.toString().trim().split("\n").length - 1;
			// Same count as onTextChanged. At 101 or more, the input is cut back.
			if (s.length() + size * NEXT_LINE - size > MAX_LENGTH) {
				// Deletes the character before the cursor, together with any selected text.
				s.delete(editStart - 1, editEnd);
				int tempSelection = editStart;
				// setText runs this watcher again, which checks the limit once more before the
				// cursor is put back at its old position.
				mETComment.setText(s);
				mETComment.setSelection(tempSelection);
			}
		}
	}
}
