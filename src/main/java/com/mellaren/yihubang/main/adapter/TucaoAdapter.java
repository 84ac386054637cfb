/*
 * Binds posts (JsonTucaoInfo) to list rows inflated from item_fragment_square_info: author, time,
 * like and comment counts, like state, and text with up to three images. getView picks one of
 * three layouts from the content and the image URLs. initImages then sizes and loads the images
 * through the same mViewHolder field that getView just set, so it must run only from getView. Each
 * clickable view gets its own MyClickListener holding the row position. Its onClick routes by view
 * id to private helpers, which forward to the SquareItmeListener passed to setSquareListner; that
 * listener must be set before any click.
 */
package com.mellaren.yihubang.main.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.main.custom.CircleImageView;
import com.mellaren.yihubang.main.net.json.JsonTucaoInfo;
import com.mellaren.yihubang.main.util.ImageCache;
import com.mellaren.yihubang.main.util.LayoutViewSize;
import com.mellaren.yihubang.main.util.LoginUitl;
import com.mellaren.yihubang.main.util.MeasureUtil;
import com.mellaren.yihubang.main.util.ScreenSize;

import java.util.List;

/**
 * 吐槽分享适配器
 */
public class TucaoAdapter extends BaseAdapter {

	private LayoutInflater mInflater = null;
	private List<JsonTucaoInfo> mInfos = null;
	/**
	 * Holder of the row currently being bound. getView reassigns it on each call, and initImages
	 * reads it.
	 */
	private ViewHolder mViewHolder = null;
	/**
	 * Views of the last liked row. MyClickListener stores them just before addLikeCount forwards
	 * them, and addLikeAnimation also uses mCurrentImageView.
	 */
	private ImageView mCurrentImageView = null;
	private ImageView mLikeAddLike = null;
	private Context mContext;

	public TucaoAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Keeps the list reference. getCount and getView read it, so it must be set before the adapter
	 * is attached.
	 */
	public void setSquareList(List<JsonTucaoInfo> infos) {
		mInfos = infos;
	}

	@Override
	public int getCount() {
		return mInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view_cur, ViewGroup parent) {

		JsonTucaoInfo info = mInfos.get(position);

		if (view_cur == null) {
			mViewHolder = new ViewHolder();
			view_cur = mInflater.inflate(R.layout.item_fragment_square_info,
					null);
			mViewHolder.mLayoutImages = (FrameLayout) view_cur
					.findViewById(R.id.fl_fragmentsquare_item_images);
			mViewHolder.mIconView = (CircleImageView) view_cur
					.findViewById(R.id.iv_fragment_squrea_icon);
			mViewHolder.mUserName = (TextView) view_cur
					.findViewById(R.id.tv_fragment_square_name);
			mViewHolder.mSex = (ImageView) view_cur
					.findViewById(R.id.iv_fragment_square_sex);
			mViewHolder.mTime = (TextView) view_cur
					.findViewById(R.id.tv_fragment_square_time);
			mViewHolder.mImageView1 = (ImageView) view_cur
					.findViewById(R.id.iv_fragment_square_image1);
			mViewHolder.mImageView2 = (ImageView) view_cur
					.findViewById(R.id.iv_fragment_square_image2);
			mViewHolder.mImageView3 = (ImageView) view_cur
					.findViewById(R.id.iv_fragment_square_image3);
			mViewHolder.mContent = (TextView) view_cur
					.findViewById(R.id.tv_fragment_square_content);
			mViewHolder.mLike = (ImageView) view_cur
					.findViewById(R.id.iv_fragment_square_likeimage);
			mViewHolder.mLikeCount = (TextView) view_cur
					.findViewById(R.id.tv_fragment_square_likecount);
			mViewHolder.mViewCount = (TextView) view_cur
					.findViewById(R.id.tv_fragment_square_viewcount);
			mViewHolder.mLayoutLike = (LinearLayout) view_cur
					.findViewById(R.id.ll_fragment_square_like);
			mViewHolder.mLayoutComment = (LinearLayout) view_cur
					.findViewById(R.id.ll_fragment_square_comment);
			mViewHolder.mAddLike = (ImageView) view_cur
					.findViewById(R.id.iv_fragment_square_addlike);
			mViewHolder.mOnlyOne = (ImageView) view_cur
					.findViewById(R.id.iv_fragment_square_info_only_one);
			mViewHolder.mLayoutThreeImages = (LinearLayout) view_cur
					.findViewById(R.id.ll_fragmentsquare_item_images);
			mViewHolder.mLayoutReport = (LinearLayout) view_cur
					.findViewById(R.id.ll_fragment_square_report);
			view_cur.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) view_cur.getTag();
		}

		// Sex 0 takes the female icon; any other value takes the male one.
		if (info.getSex() == 0) {
			mViewHolder.mSex.setImageResource(R.drawable.img_list_female);
		} else {
			mViewHolder.mSex.setImageResource(R.drawable.img_list_male);
		}

		mViewHolder.mUserName.setText(info.getNickname());

		mViewHolder.mTime.setText(info.getTime());
		mViewHolder.mLikeCount.setText(info.getLike() + "");
		mViewHolder.mViewCount.setText(info.getComment() + "");
		mViewHolder.mContent.setText(new String(info.getContent()));

		// A fresh listener is built for each clickable view on every bind, so clicks on a recycled
		// row report the new position.
		mViewHolder.mImageView1.setOnClickListener(new MyClickListener(
				position, mViewHolder.mAddLike, mViewHolder.mLike));
		mViewHolder.mImageView2.setOnClickListener(new MyClickListener(
				position, mViewHolder.mAddLike, mViewHolder.mLike));
		mViewHolder.mImageView3.setOnClickListener(new MyClickListener(
				position, mViewHolder.mAddLike, mViewHolder.mLike));
		mViewHolder.mOnlyOne.setOnClickListener(new MyClickListener(position,
				mViewHolder.mAddLike, mViewHolder.mLike));

		mViewHolder.mLayoutReport.setOnClickListener(new MyClickListener(
				position, mViewHolder.mAddLike, mViewHolder.mLike));
		mViewHolder.mIconView.setOnClickListener(new MyClickListener(position,
				mViewHolder.mAddLike, mViewHolder.mLike));

		mViewHolder.mViewCount.setText("" + info.getComment());
		ImageCache.getInstance(mContext).setCircleImage(info.getUrl(),
				mViewHolder.mIconView, info.getSex());

		mViewHolder.mLayoutComment.setOnClickListener(new MyClickListener(
				position, mViewHolder.mAddLike, mViewHolder.mLike));
		mViewHolder.mLayoutLike.setOnClickListener(new MyClickListener(
				position, mViewHolder.mAddLike, mViewHolder.mLike));

		// Liked rows show the pressed heart and the pressed text colour. Both branches set both
		// values, so a recycled row never keeps its old state.
		boolean isAddLiked = info.isHadLiked();
		if (isAddLiked) {
			mViewHolder.mLike.setImageResource(R.drawable.ic_list_like_pressed);
			mViewHolder.mLikeCount.setTextColor(mContext.getResources()
					.getColor(R.color.item_square_like_pressed));
		} else {

			mViewHolder.mLike.setImageResource(R.drawable.ic_list_like_normal);
			mViewHolder.mLikeCount.setTextColor(mContext.getResources()
					.getColor(R.color.item_square_like_textcolor));
		}

		int width = MeasureUtil.dp2px(mContext, 10);
		if (TextUtils.isEmpty(info.getContent())) {// 纯图模式
			mViewHolder.mLayoutImages.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(info.getUrl2())
					&& info.getUrl2().contains("http://")) {// 模式3
				mViewHolder.mLayoutThreeImages.setVisibility(View.VISIBLE);
				mViewHolder.mOnlyOne.setVisibility(View.GONE);
			} else {
				mViewHolder.mLayoutThreeImages.setVisibility(View.GONE);
				mViewHolder.mOnlyOne.setVisibility(View.VISIBLE);
			}

			mViewHolder.mLayoutImages.setPadding(width,
					MeasureUtil.dp2px(mContext, 12), width,
					MeasureUtil.dp2px(mContext, 12));
			mViewHolder.mContent.setVisibility(View.GONE);

		} else {// 图文模式
			if (!TextUtils.isEmpty(info.getUrl1())
					&& info.getUrl1().contains("http://")) {// 图文
				mViewHolder.mContent.setVisibility(View.VISIBLE);
				mViewHolder.mLayoutImages.setVisibility(View.VISIBLE);
				mViewHolder.mContent.setPadding(width,
						MeasureUtil.dp2px(mContext, 10), width,
						MeasureUtil.dp2px(mContext, 2));
				if (!TextUtils.isEmpty(info.getUrl2())
						&& info.getUrl2().contains("http://")) {// 模式3
					mViewHolder.mLayoutThreeImages.setVisibility(View.VISIBLE);
					mViewHolder.mOnlyOne.setVisibility(View.GONE);
				} else {
					mViewHolder.mLayoutThreeImages.setVisibility(View.GONE);
					mViewHolder.mOnlyOne.setVisibility(View.VISIBLE);
				}
				// The top padding is 0 here because the text above already carries 10dp of top
				// padding and 2dp of bottom padding.
				mViewHolder.mLayoutImages.setPadding(width, 0, width,
						MeasureUtil.dp2px(mContext, 12));
			} else {// 纯文字，不显示图片
				mViewHolder.mLayoutImages.setVisibility(View.GONE);
				mViewHolder.mContent.setVisibility(View.VISIBLE);
				mViewHolder.mContent.setPadding(width,
						MeasureUtil.dp2px(mContext, 10), width,
						MeasureUtil.dp2px(mContext, 15));
			}
		}

		// Resets the single-image view on each bind to a square 5/9 of the screen width, e.g. 600
		// by 600 on a 1080-pixel screen. initImages may then reshape it to the image's aspect
		// ratio.
		ViewGroup.LayoutParams params = mViewHolder.mOnlyOne.getLayoutParams();
		params.width = (int) ((ScreenSize.getWidth() * 5f) / 9f);
		params.height = (int) ((ScreenSize.getWidth() * 5f) / 9f);
		mViewHolder.mOnlyOne.setLayoutParams(params);

		initImages(position);

		return view_cur;
	}

	/**
	 * 初始化图片
	 */
	private void initImages(int position) {

		JsonTucaoInfo info = mInfos.get(position);

		String url1 = info.getUrl1();
		String url2 = info.getUrl2();
		String url3 = info.getUrl3();
		// Each small image gets a third of the screen width after 60dp is removed, e.g. (1080 -
		// 180) / 3 = 300 pixels at density 3.
		int width = (ScreenSize.getWidth() - MeasureUtil.dp2px(mContext, 60)) / 3;
		LayoutViewSize.layoutViewSize(width, mViewHolder.mImageView1);
		LayoutViewSize.layoutViewSize(width, mViewHolder.mImageView2);
		LayoutViewSize.layoutViewSize(width, mViewHolder.mImageView3);
		if (!TextUtils.isEmpty(url1) && url1.contains("http://")) {
			if (!TextUtils.isEmpty(url2) && url2.contains("http://")) {// 多张
				mViewHolder.mOnlyOne.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(url3) && url3.contains("http://")) {
					mViewHolder.mImageView1.setTag(url1);
					mViewHolder.mImageView2.setTag(url2);
					mViewHolder.mImageView3.setTag(url3);
					mViewHolder.mImageView1.setVisibility(View.VISIBLE);
					ImageCache.getInstance(mContext).setImageNomalWidth(width,
							url1, mViewHolder.mImageView1);
					mViewHolder.mImageView2.setVisibility(View.VISIBLE);
					ImageCache.getInstance(mContext).setImageNomalWidth(width,
							url2, mViewHolder.mImageView2);
					mViewHolder.mImageView3.setVisibility(View.VISIBLE);
					ImageCache.getInstance(mContext).setImageNomalWidth(width,
							url3, mViewHolder.mImageView3);

				} else {
					mViewHolder.mImageView1.setTag(url1);
					mViewHolder.mImageView2.setTag(url2);
					mViewHolder.mImageView3.setVisibility(View.INVISIBLE);
					mViewHolder.mImageView1.setVisibility(View.VISIBLE);
					ImageCache.getInstance(mContext).setImageNomalWidth(width,
							url1, mViewHolder.mImageView1);
					mViewHolder.mImageView2.setVisibility(View.VISIBLE);
					ImageCache.getInstance(mContext).setImageNomalWidth(width,
							url2, mViewHolder.mImageView2);
				}
			} else { // 单张图片
				// For a single image, the small views are hidden and only the single view is used.
				mViewHolder.mImageView1.setVisibility(View.GONE);
				mViewHolder.mImageView2.setVisibility(View.GONE);
				mViewHolder.mImageView3.setVisibility(View.GONE);
				mViewHolder.mOnlyOne.setVisibility(View.VISIBLE);

				// With known dimensions, the longer side is set to 5/9 of the screen width and the
				// other side is scaled to match. For example, an 800 by 400 image on a 1080-pixel
				// screen becomes 600 by 300. The Boolean tag records whether the size came from
				// the image's dimensions.
				if (info.getWidth() > 0 && info.getHeight() > 0) { // 重新调整图片大小
					int widthC = (int) (ScreenSize.getWidth() * 5f / 9f);
					ViewGroup.LayoutParams params = mViewHolder.mOnlyOne
							.getLayoutParams();

					if (info.getWidth() > info.getHeight()) {
						params.height = (int) ((float) widthC * info.getHeight() / info
								.getWidth());
						params.width = widthC;

					} else {
						params.width = (int) ((float) widthC * info.getWidth() / info
								.getHeight());
						params.height = widthC;
					}
					mViewHolder.mOnlyOne.setTag(true);
				} else {
					mViewHolder.mOnlyOne.setTag(false);
				}
				ImageCache.getInstance(mContext).setImageNormalOne(url1,
						mViewHolder.mOnlyOne);
			}
		} else { // 无图
			// Without a usable url1, all three small views are hidden.
			mViewHolder.mImageView1.setVisibility(View.GONE);
			mViewHolder.mImageView2.setVisibility(View.GONE);
			mViewHolder.mImageView3.setVisibility(View.GONE);
		}
	}

	/**
	 * Holds one row's position and that row's like views, and routes each click by the clicked
	 * view's id.
	 */
	private class MyClickListener implements View.OnClickListener {
		private int cliclPosition = 0; // 点击的条目位置
		private long lastTime = 0; // 防止快速点击两次，造成不正确
		private ImageView mAddLike = null; // 赞
		private ImageView likeImage = null; // 点赞图片
		private int timeOffset = 1000; // 时间间隔请求有效

		public MyClickListener(int position, ImageView addLike) {
			cliclPosition = position;
			mAddLike = addLike;
		}

		public MyClickListener(int cliclPosition, ImageView mAddLike,
				ImageView likeImage) {
			this.cliclPosition = cliclPosition;
			this.mAddLike = mAddLike;
			this.likeImage = likeImage;
		}

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.iv_fragment_squrea_icon:
				onClickUserIcon(cliclPosition);
				break;
			case R.id.ll_fragment_square_like:

				// Liking is gated on LoginUitl.isLogin. When it returns false, the click is
				// dropped without updating lastTime.
				if (!LoginUitl.isLogin(mContext, 1)) {
					return;
				}
				mCurrentImageView = mAddLike;
				mLikeAddLike = likeImage;
				addLikeCount(cliclPosition);
				break;

			case R.id.ll_fragment_square_comment:

				// Only comment clicks are throttled: a second click on the same listener within
				// 1000ms is ignored. lastTime lives on this listener, and a rebind creates new
				// listeners, so the check then starts again from 0.
				if (System.currentTimeMillis() - lastTime < timeOffset) {
					return;
				}
				addComment(cliclPosition);
				break;

			case R.id.ll_fragment_square_report:
				onClickReport(cliclPosition);
				break;

			case R.id.iv_fragment_square_image1:
			// The single image counts as index 0, the same as the first of three.
			case R.id.iv_fragment_square_info_only_one:
				showImageVp(cliclPosition, 0);
				break;
			case R.id.iv_fragment_square_image2:
				showImageVp(cliclPosition, 1);
				break;
			case R.id.iv_fragment_square_image3:
				showImageVp(cliclPosition, 2);
				break;
			default:
				break;
			}
			// Recorded after every click that gets past the early returns, including ids that fall
			// through to default.
			lastTime = System.currentTimeMillis();
		}

	}

	private SquareItmeListener listener;

	/**
	 * Callbacks the host implements. Each one receives the row position held by the clicked
	 * listener.
	 */
	public interface SquareItmeListener {
		void onClickReport(int cliclPosition);

		void onClickAddLike(int cliclPosition, ImageView currentImageView,
				ImageView likeAddLike);

		void onClickComments(int cliclPosition);

		void onClickImage(int cliclPosition, int index);

		void onClickUserIcon(int cliclPosition);
	}

	/**
	 * 添加赞的数量
	 */
	private void addLikeCount(int cliclPosition) {
		// Passes along the views saved by the like click, so the host can update that row.
		listener.onClickAddLike(cliclPosition, mCurrentImageView, mLikeAddLike);
	}

	/**
	 * 添加赞的动画
	 */
	private void addLikeAnimation(int position) {
		// Needs mCurrentImageView to have been set by a like click, and needs its background to be
		// an AnimationDrawable, or the cast fails. The view is hidden again 480ms later by a
		// Handler bound to the calling thread's Looper.
		mCurrentImageView.setVisibility(View.VISIBLE);
		AnimationDrawable animationDrawable = (AnimationDrawable) mCurrentImageView
				.getBackground();
		animationDrawable.start();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mCurrentImageView.setVisibility(View.GONE);
			}
		}, 480);
	}

	/**
	 * 添加评论
	 */
	private void addComment(int clickPosition) {
		listener.onClickComments(clickPosition);
	}

	/**
	 * 显示大图
	 */
	private void showImageVp(int cliclPosition, int index) {
		listener.onClickImage(cliclPosition, index);
	}

	/**
	 * 点击用户头像
	 */
	private void onClickUserIcon(int cliclPosition) {
		listener.onClickUserIcon(cliclPosition);
	}

	/**
	 * Public, so code outside the adapter can also forward a report for a position.
	 */
	public void onClickReport(int cliclPosition) {
		listener.onClickReport(cliclPosition);
	}

	public void setSquareListner(SquareItmeListener listener) {
		this.listener = listener;
	}

	/**
	 * Views of one row, stored in the row's tag. mAddLike, mLike and mLikeCount are public, so
	 * code outside the adapter can read them.
	 */
	@SuppressWarnings("unused")
	public final class ViewHolder {
		// 用户相关信息
		public ImageView mAddLike;
		private LinearLayout mLayoutLike, mLayoutComment;
		private TextView mUserName, mTime, mViewCount;
		public TextView mLikeCount;
		private CircleImageView mIconView;
		public ImageView mLike;
		private ImageView mSex, mImageView1, mImageView2, mImageView3,
				mOnlyOne;
		private LinearLayout mLayoutThreeImages;
		private FrameLayout mLayoutImages;
		private LinearLayout mLayoutReport = null; // 举报
		// content
		private TextView mContent;
	}
}
