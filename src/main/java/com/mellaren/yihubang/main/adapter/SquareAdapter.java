/*
 * Turns a list of square posts into list rows, reusing each row's views through a SquareViewHolder
 * kept as the row's tag. For every row, getView sets the poster's name, sex icon, time, like and
 * comment counts and like state. It then picks one of three layouts (text only, images only, or
 * text with images) from the content text and the image URLs, and initImages settles which image
 * views show and how large they are. Each clickable view gets a MyClickListener carrying the row
 * position, which routes the click to the SquareItmeListener set through setSquareListner.
 * setSquareList must be called before the list asks for rows, and the listener must be set before
 * any click arrives.
 */
package com.mellaren.yihubang.main.adapter;

import android.content.Context;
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
import com.mellaren.yihubang.main.net.json.JsonSquareInfo;
import com.mellaren.yihubang.main.util.ImageCache;
import com.mellaren.yihubang.main.util.LayoutViewSize;
import com.mellaren.yihubang.main.util.LoginUitl;
import com.mellaren.yihubang.main.util.MeasureUtil;
import com.mellaren.yihubang.main.util.ScreenSize;

import java.util.List;

public class SquareAdapter extends BaseAdapter{

	
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private List<JsonSquareInfo> mInfos = null;
	/**
	 * Holder of the row being bound in the current getView call; each call overwrites it, so it
	 * refers to that row only until getView returns.
	 */
	private SquareViewHolder mViewHolder = null;
	/**
	 * Set by the like click handler just before addLikeCount runs, so the callback receives the
	 * icons of the row that was tapped.
	 */
	private ImageView mCurrentAddLike;
	private ImageView mLikeAddLike;
	/**
	 * Target of every click path; each handler calls it directly, so it has to be set before rows
	 * are tapped.
	 */
	private SquareItmeListener listener;
	
	public SquareAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * 设置数据源
	 * @param infos
	 */
	public void setSquareList(List<JsonSquareInfo> infos){
		// Only keeps the reference; nothing here refreshes the list, so the caller triggers that
		// after changing the data.
		mInfos = infos;
	}
	
	@Override
	public int getCount() {
		// Needs setSquareList to have run first, since the count is read straight from the stored
		// list.
		return mInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids follow list order rather than particular
		// posts.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		JsonSquareInfo mInfo = mInfos.get(position);
		if(null == convertView){
			mViewHolder = new SquareViewHolder();
			
			// A row is inflated only when no recycled view is offered; every child lookup happens
			// once here and is cached in the holder.
			convertView = mInflater.inflate(R.layout.item_fragment_square_info, null);
			mViewHolder.mLayoutImages = (FrameLayout) convertView.findViewById(R.id.fl_fragmentsquare_item_images);
			mViewHolder.mIconView = (CircleImageView) convertView.findViewById(R.id.iv_fragment_squrea_icon);
			mViewHolder.mUserName = (TextView) convertView.findViewById(R.id.tv_fragment_square_name);
			mViewHolder.mSex = (ImageView) convertView.findViewById(R.id.iv_fragment_square_sex);
			mViewHolder.mTime = (TextView) convertView.findViewById(R.id.tv_fragment_square_time);
			mViewHolder.mImageView1 = (ImageView) convertView.findViewById(R.id.iv_fragment_square_image1);
			mViewHolder.mImageView2 = (ImageView) convertView.findViewById(R.id.iv_fragment_square_image2);
			mViewHolder.mImageView3 = (ImageView) convertView.findViewById(R.id.iv_fragment_square_image3);
			mViewHolder.mContent = (TextView) convertView.findViewById(R.id.tv_fragment_square_content);
			mViewHolder.mLike = (ImageView) convertView.findViewById(R.id.iv_fragment_square_likeimage);
			mViewHolder.mLikeCount = (TextView) convertView.findViewById(R.id.tv_fragment_square_likecount);
			mViewHolder.mViewCount = (TextView) convertView.findViewById(R.id.tv_fragment_square_viewcount);
			mViewHolder.mLayoutLike = (LinearLayout) convertView.findViewById(R.id.ll_fragment_square_like);
			mViewHolder.mLayoutComment = (LinearLayout) convertView.findViewById(R.id.ll_fragment_square_comment);
			mViewHolder.mAddLike = (ImageView) convertView.findViewById(R.id.iv_fragment_square_addlike);
			mViewHolder.mOnlyOne = (ImageView) convertView.findViewById(R.id.iv_fragment_square_info_only_one);
			mViewHolder.mLayoutThreeImages = (LinearLayout) convertView.findViewById(R.id.ll_fragmentsquare_item_images);
			mViewHolder.mLayoutReport = (LinearLayout) convertView.findViewById(R.id.ll_fragment_square_report);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (SquareViewHolder) convertView.getTag();
			convertView.setTag(mViewHolder);
		}
		// Sex 0 shows the female icon; any other value shows the male icon.
		if(mInfo.getSex()==0){
			mViewHolder.mSex.setImageResource(R.drawable.img_list_female);
		}else{
			mViewHolder.mSex.setImageResource(R.drawable.img_list_male);
		}
		mViewHolder.mUserName.setText(mInfo.getNickname());

		mViewHolder.mTime.setText(mInfo.getTime());
		
		// Appending an empty string turns the number into text for setText.
		mViewHolder.mLikeCount.setText(mInfo.getLike()+"");
		// The second counter shows the comment count; the same value is written to it again
		// further down.
		mViewHolder.mViewCount.setText(mInfo.getComment()+"");
		
		
		/*****************************************初始化照片或内容布局***************************************/


		if(!TextUtils.isEmpty(mInfo.getContent())){
			// Only non-empty content is written; when it is empty the text view is hidden in the
			// branch below, so leftover text from a recycled row is not seen.
			mViewHolder.mContent.setText(new String(mInfo.getContent()));
		}
	
		
		// 10 dp in pixels, used as the left and right padding in every branch below.
		int dp10 = MeasureUtil.dp2px(mContext, 10);

		/*****************没有文字内容时只显示图片*************/
		
			if(TextUtils.isEmpty(mInfo.getContent())){
				mViewHolder.mLayoutImages.setVisibility(View.VISIBLE);

				/********如果第2张图片链接不为空,则显示多图布局*********/
				if(!TextUtils.isEmpty(mInfo.getUrl2()) && mInfo.getUrl2().contains("http://")){

					mViewHolder.mLayoutThreeImages.setVisibility(View.VISIBLE);
					mViewHolder.mOnlyOne.setVisibility(View.GONE);
				}else{
					mViewHolder.mLayoutThreeImages.setVisibility(View.GONE);
					mViewHolder.mOnlyOne.setVisibility(View.VISIBLE);
				}
				mViewHolder.mLayoutImages.setPadding(dp10, MeasureUtil.dp2px(mContext, 12),dp10, MeasureUtil.dp2px(mContext, 12));
				mViewHolder.mContent.setVisibility(View.GONE);
			}else{
				
				if(!TextUtils.isEmpty(mInfo.getUrl1()) && mInfo.getUrl1().contains("http://")){

					
					mViewHolder.mContent.setVisibility(View.VISIBLE);
					mViewHolder.mLayoutImages.setVisibility(View.VISIBLE);
					mViewHolder.mContent.setPadding(dp10, MeasureUtil.dp2px(mContext, 10),dp10, MeasureUtil.dp2px(mContext, 2));
					
					if(!TextUtils.isEmpty(mInfo.getUrl2()) && mInfo.getUrl2().contains("http://")){


						mViewHolder.mLayoutThreeImages.setVisibility(View.VISIBLE);

						mViewHolder.mOnlyOne.setVisibility(View.GONE);
					}else{

						mViewHolder.mLayoutThreeImages.setVisibility(View.GONE);
						mViewHolder.mOnlyOne.setVisibility(View.VISIBLE);
					}
					mViewHolder.mLayoutImages.setPadding(dp10, 0,dp10, MeasureUtil.dp2px(mContext, 12));
					
				}else{
					

					// Text-only post: the image frame is hidden and the text gets 15 dp bottom
					// padding instead.
					mViewHolder.mLayoutImages.setVisibility(View.GONE);
					mViewHolder.mContent.setVisibility(View.VISIBLE);
					mViewHolder.mContent.setPadding(dp10, MeasureUtil.dp2px(mContext, 10),dp10, MeasureUtil.dp2px(mContext, 15));
				}
			}
		
		/***************************************初始化Listener************************************************/
		mViewHolder.mImageView1.setOnClickListener(new MyClickListener(position,mViewHolder.mAddLike,mViewHolder.mLike));
		// Every image view gets a fresh listener on each bind, so a recycled view reports the
		// position it now shows rather than the one it was created for.
		mViewHolder.mImageView2.setOnClickListener(new MyClickListener(position,mViewHolder.mAddLike,mViewHolder.mLike));
		mViewHolder.mImageView3.setOnClickListener(new MyClickListener(position,mViewHolder.mAddLike,mViewHolder.mLike));
		mViewHolder.mOnlyOne.setOnClickListener(new MyClickListener(position,mViewHolder.mAddLike,mViewHolder.mLike));
		// The report area uses the LinearLayout constructor so onClickReport receives the layout
		// itself; its addLike and likeImage stay null.
		mViewHolder.mLayoutReport.setOnClickListener(new MyClickListener(position,mViewHolder.mLayoutReport));
		
		mViewHolder.mViewCount.setText(""+mInfo.getComment());
		
		/*********************************布局图像 动态获取*******************************/
		ImageCache.getInstance(mContext).setCircleImage(mInfo.getUrl(), mViewHolder.mIconView,mInfo.getSex());
		
		/***************************************初始化Listener************************************************/
		mViewHolder.mLayoutComment.setOnClickListener(new MyClickListener(position, mViewHolder.mAddLike, mViewHolder.mLike));
		
		mViewHolder.mIconView.setOnClickListener(new MyClickListener(position,mViewHolder.mAddLike,mViewHolder.mLike));
		
		// The like area's listener carries this row's add-like and like icons, which a like click
		// hands on to onClickAddLike.
		mViewHolder.mLayoutLike.setOnClickListener(new MyClickListener(position, mViewHolder.mAddLike,mViewHolder.mLike));
		
		/**判断是否点过赞*/
		boolean isAddLiked = mInfo.isHadLiked();
		// Both branches set the icon and the count colour, so a recycled row never keeps the
		// previous post's like state.
		if(isAddLiked){
			mViewHolder.mLike.setImageResource(R.drawable.ic_list_like_pressed);
			mViewHolder.mLikeCount.setTextColor(mContext.getResources().getColor(R.color.item_square_like_pressed));
		}else{
			mViewHolder.mLike.setImageResource(R.drawable.ic_list_like_normal);
			mViewHolder.mLikeCount.setTextColor(mContext.getResources().getColor(R.color.item_square_like_textcolor));
		}
		
		
		/***********************************设置只有一张的时候自适应屏幕宽度**********************/
		ViewGroup.LayoutParams params = mViewHolder.mOnlyOne.getLayoutParams();
		// Default size of the single image is a square 5/9 of the screen width; for example, 1080
		// px wide gives 600 × 600. initImages may replace it with a size that follows the
		// picture's shape.
		params.width = (int) ((ScreenSize.getWidth()*5)/9f);
		params.height = (int) ((ScreenSize.getWidth()*5)/9f);
		mViewHolder.mOnlyOne.setLayoutParams(params);
	
		
		// Runs after the layout choice above and may change the single image's visibility again,
		// because it decides from the URLs alone rather than from the content.
		initImages(mInfo,mViewHolder);
		
		return convertView;
	}

	private void initImages(JsonSquareInfo mInfo, SquareViewHolder mHolder) {

		String urlOne = mInfo.getUrl1();
		String urlTwo = mInfo.getUrl2();
		String urlThree = mInfo.getUrl3();
		
		// Thumbnail width is the screen width minus 60 dp, split three ways; for example, 1080 px
		// at density 3 gives (1080 − 180) / 3 = 300 px.
		int width = (ScreenSize.getWidth()-MeasureUtil.dp2px(mContext, 60))/3;
		if(!TextUtils.isEmpty(urlOne) && urlOne.contains("http://")){
			
			if(!TextUtils.isEmpty(urlTwo) && urlTwo.contains("http://")){
				mHolder.mOnlyOne.setVisibility(View.GONE);
				if(!TextUtils.isEmpty(urlThree) && urlThree.contains("http://")){
					// Three images: each URL is stored as its view's tag and loaded at the
					// thumbnail width.
					mHolder.mImageView1.setTag(urlOne);
					mHolder.mImageView2.setTag(urlTwo);
					mHolder.mImageView3.setTag(urlThree);
					
					mHolder.mImageView1.setVisibility(View.VISIBLE);
					ImageCache.getInstance(mContext).setImageNomalWidth(width, urlOne, mHolder.mImageView1);
					
					mHolder.mImageView2.setVisibility(View.VISIBLE);
					ImageCache.getInstance(mContext).setImageNomalWidth(width, urlTwo, mHolder.mImageView2);
					
					mHolder.mImageView3.setVisibility(View.VISIBLE);
					ImageCache.getInstance(mContext).setImageNomalWidth(width, urlThree, mHolder.mImageView3);
				
				}else{
					mHolder.mImageView1.setTag(urlOne);
					mHolder.mImageView2.setTag(urlTwo);
					// Two images: the third view is INVISIBLE rather than GONE, so it still takes
					// up its space in the row.
					mHolder.mImageView3.setVisibility(View.INVISIBLE);
					
					mHolder.mImageView1.setVisibility(View.VISIBLE);
					ImageCache.getInstance(mContext).setImageNomalWidth(width, urlOne, mHolder.mImageView1);
					
					mHolder.mImageView2.setVisibility(View.VISIBLE);
					ImageCache.getInstance(mContext).setImageNomalWidth(width, urlTwo, mHolder.mImageView2);
				}
				
			}else{
				
				mHolder.mImageView1.setVisibility(View.GONE);
				mHolder.mImageView2.setVisibility(View.GONE);
				mHolder.mImageView3.setVisibility(View.GONE);
				
				mHolder.mOnlyOne.setVisibility(View.VISIBLE);
				
				// Longest side allowed for a single image, the same 5/9 of the screen width that
				// getView sets as the default square.
				int Maxw = (int) ((ScreenSize.getWidth()*5)/9f);

				// When the post carries positive dimensions the view follows the picture's aspect
				// ratio; otherwise the default square from getView stays.
				if(mInfo.getWidth()>0&&mInfo.getHeight()>0){
					
					ViewGroup.LayoutParams params = mHolder.mOnlyOne.getLayoutParams();
					if(mInfo.getWidth()>mInfo.getHeight()){
						// Landscape: the width is fixed at Maxw and the height scaled, e.g. Maxw
						// 600 with an 800 × 400 picture gives 600 × 300; a square picture falls to
						// the other branch and gets 600 × 600.
						params.height = (int) (((float)Maxw*mInfo.getHeight())/mInfo.getWidth());
						params.width = Maxw;
						
					}else{
						params.width = (int) (((float)Maxw*mInfo.getWidth())/mInfo.getHeight());
						params.height = Maxw;
					}
					
					mHolder.mOnlyOne.setLayoutParams(params);
					// The tag records whether a size derived from the picture's dimensions was
					// applied (true) or not (false).
					mHolder.mOnlyOne.setTag(true);
				}else{
					mHolder.mOnlyOne.setTag(false);
				}
				
				ImageCache.getInstance(mContext).setImageNormalOne(urlOne, mHolder.mOnlyOne);
			}
			
		}else{
			
			
			// No usable first URL: every image view is hidden and the three thumbnails are resized
			// to the standard width through LayoutViewSize.
			mHolder.mImageView1.setVisibility(View.GONE);
			mHolder.mImageView2.setVisibility(View.GONE);
			mHolder.mImageView3.setVisibility(View.GONE);
			mHolder.mOnlyOne.setVisibility(View.GONE);
			
			LayoutViewSize.layoutViewSize(width, mHolder.mImageView1);
			LayoutViewSize.layoutViewSize(width, mHolder.mImageView2);
			LayoutViewSize.layoutViewSize(width, mHolder.mImageView3);
		}
		
	}


	/**
	 * Click handler for one view of one row; it remembers the row position and, for like clicks,
	 * the row's two like icons, and dispatches on the clicked view's id.
	 */
	private class MyClickListener implements View.OnClickListener
	{
		private int cliclPosition = 0;
		/**
		 * Time of the last handled click on this listener; a new listener is made on every bind,
		 * so it starts again at 0 and the first click always passes.
		 */
		private long lastTime = 0;

		private LinearLayout mLayout = null;

		/**
		 * Minimum gap in milliseconds between two handled comment clicks.
		 */
		private int timeOffset = 1000;
		private ImageView addLike;
		private ImageView likeImage;
		
		/**
		 * Leaves likeImage null.
		 */
		public MyClickListener(int position,ImageView addLike){
			cliclPosition = position;
			this.addLike = addLike;

		}
		
		public MyClickListener(int position,ImageView addLike,ImageView likeImage) {
			cliclPosition = position;
			this.addLike = addLike;
			this.likeImage = likeImage;
		}

		public MyClickListener(int position,LinearLayout mLayout){
			cliclPosition = position;

			this.mLayout = mLayout;
		}


		@Override
		public void onClick(View v)
		{
			// One listener class serves many views, so the view id decides which callback runs; a
			// view id not listed here only updates lastTime.
			switch(v.getId())
			{
			case R.id.iv_fragment_squrea_icon:
				onClickUserIcon(cliclPosition);
				break;

			case R.id.ll_fragment_square_report:

				onClickReport(cliclPosition, mLayout);
				
				break;
			case R.id.iv_fragment_square_image1:
			// The first thumbnail and the single large image both open image index 0.
			case R.id.iv_fragment_square_info_only_one:
			{

				showImageVp(cliclPosition, 0);
			}
			break;

			case R.id.iv_fragment_square_image2:{

				showImageVp(cliclPosition, 1);
			}
			break;

			case R.id.iv_fragment_square_image3:{

				showImageVp(cliclPosition, 2);
			}
			break;
			
			case R.id.ll_fragment_square_like:{
				
				// When LoginUitl.isLogin returns false the method returns early, so no callback
				// runs and lastTime is not updated.
				if(LoginUitl.isLogin(mContext, 1)){
					// The icons go into adapter fields because addLikeCount reads them from there.
					mCurrentAddLike = addLike;
					mLikeAddLike = likeImage;
					addLikeCount(cliclPosition);
					
				}else{
					return ;
				}
			}
			break;
			case R.id.ll_fragment_square_comment:{
				// Comment clicks within 1000 ms of the last handled one are dropped, and a dropped
				// click does not move lastTime; clicks at 0, 600 and 1100 ms therefore give two
				// callbacks, at 0 and 1100 ms.
				if(System.currentTimeMillis() - lastTime >= timeOffset){
					addComment(cliclPosition);
				}else{
					return ;
				}
			}
			break;
			}
			// Reached after every handled click; the early returns above skip it.
			lastTime = System.currentTimeMillis();
		}
	}

	/**
	 * 点赞量
	 * @param cliclPosition
	 */
	private void addLikeCount(int cliclPosition) {
		// Passes the position plus one, while the other callbacks pass the position unchanged.
		listener.onClickAddLike(cliclPosition+1, mCurrentAddLike,mLikeAddLike);
	}
	/**
	 * 点击评论
	 * @param clickPosition
	 */
	private synchronized void addComment(int clickPosition) {

		// Synchronized on the adapter, so concurrent calls run one at a time.
		listener.onClickComments(clickPosition);
	}

	/**
	 * 点击照片浏览大图
	 * @param cliclPosition
	 * @param index
	 */
	private void showImageVp(int cliclPosition, int index) {

		// index is 0, 1 or 2 for the post's first, second or third image.
		listener.onClickImage(cliclPosition, index);
	}
	
	/**
	 * 点击用户头像
	 * @param cliclPosition
	 */
	private void onClickUserIcon(int cliclPosition) {
	
		listener.onClickUserIcon(cliclPosition);
	}
	
	/**
	 * 点击举报
	 * @param cliclPosition
	 */
	public void onClickReport(int cliclPosition, LinearLayout mLayout){
		listener.onClickReport(cliclPosition, mLayout);
	}
	
	/**
	 * Only one listener is kept; a later call replaces the earlier one.
	 */
	public void setSquareListner(SquareItmeListener listener){
		this.listener = listener;
	}
	
	/**
	 * Caches one row's child views, found once at inflation; mLike and mLikeCount are public,
	 * while the rest are reached only inside this adapter.
	 */
	public static class SquareViewHolder{
		private FrameLayout mLayoutImages;
		private TextView mContent;
		private CircleImageView mIconView;
		private TextView mUserName;
		private ImageView mSex;
		private TextView mTime;
		private ImageView mImageView1;
		private ImageView mImageView2;
		private ImageView mImageView3;
		private ImageView mOnlyOne;
		private TextView mViewCount;
		private LinearLayout mLayoutLike;
		private LinearLayout mLayoutComment;
		public ImageView mLike;
		public TextView mLikeCount;
		private ImageView mAddLike;
		private LinearLayout mLayoutThreeImages;
		
		private LinearLayout mLayoutReport = null;
	}
	
	/**
	 * Receives row clicks with list positions as given to getView, except onClickAddLike, which
	 * gets the position plus one.
	 */
	public interface SquareItmeListener{
		
		void onClickImage(int cliclPosition,int index);
		void onClickReport(int cliclPosition, LinearLayout mLayout);
		void onClickUserIcon(int cliclPosition);
		void onClickComments(int clickPosition);
		void onClickAddLike(int cliclPosition,ImageView addLike,ImageView likeImage);
		
	}
}
