/*
 * Binds a list of JsonSquareInfo entries to list rows. Each row is inflated once and its child
 * views are cached in a SquareActivityViewHolder stored as the row's tag. getView fills the name,
 * time, counts, sex icon, avatar and like state, then initImages decides which of the three
 * picture slots to show and load. Clicks on the pictures, avatar, comment area and like area pass
 * through a debounced MyClickListener and are forwarded to the SquareActivityItmeListener given to
 * setSquareListner. The mViewHolder field is shared between getView and initImages, so initImages
 * works on whichever row getView bound last.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.main.custom.CircleImageView;
import com.mellaren.yihubang.main.net.json.JsonSquareInfo;
import com.mellaren.yihubang.main.util.ImageCache;
import com.mellaren.yihubang.main.util.LoginUitl;
import com.mellaren.yihubang.main.util.MeasureUtil;
import com.mellaren.yihubang.main.util.ScreenSize;

import java.util.List;

public class SquareActivityAdapter extends BaseAdapter
{

	private Context mContext;
	private LayoutInflater mInflater = null;
	private List<JsonSquareInfo> mInfos = null;
	/**
	 * Holder of the row being bound right now; getView assigns it before anything else reads it,
	 * and initImages draws on it.
	 */
	private SquareActivityViewHolder mViewHolder = null;
	private int currentPosition = -1;
	/**
	 * Burst-animation view of the row whose like area a logged-in user clicked last;
	 * MyClickListener sets it just before addLikeCount hands it on.
	 */
	private ImageView mCurrentAddLike;

	public SquareActivityAdapter(Context context)
	{
		mContext = context;
		mInflater = LayoutInflater.from(mContext);

	}

	/**
	 * Stores the caller's list reference as is; getCount and getItem read it directly, so it has
	 * to be set before the adapter is first asked for rows.
	 */
	public void setSquareList(List<JsonSquareInfo> infos)
	{
		mInfos = infos;
	}

	@Override
	public int getCount()
	{
		return mInfos.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mInfos.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The row id is simply the position, so ids move whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		currentPosition = position;
		JsonSquareInfo info = mInfos.get(currentPosition);

		// A null convertView means no recycled row exists, so the layout is inflated and every
		// child is looked up once; recycled rows take their views from the tag instead.
		if (convertView == null)
		{
			mViewHolder = new SquareActivityViewHolder();
			convertView = mInflater.inflate(R.layout.item_fragment_square_info, null);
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
			convertView.setTag(mViewHolder);
		}
		else
		{
			mViewHolder = (SquareActivityViewHolder) convertView.getTag();
		}

		// A sex value of 0 selects the female icon and any other value the male icon; both
		// branches set an image so a recycled row never keeps the old one.
		if (info.getSex() == 0)
		{
			mViewHolder.mSex.setImageResource(R.drawable.img_list_female);
		}
		else
		{
			mViewHolder.mSex.setImageResource(R.drawable.img_list_male);
		}
		mViewHolder.mUserName.setText(info.getNickname());

		mViewHolder.mTime.setText(info.getTime());

		// Concatenating with "" turns the number into text, so the CharSequence overload of
		// setText is used and not the one that takes a resource id.
		mViewHolder.mLikeCount.setText(info.getLike() + "");

		mViewHolder.mViewCount.setText(info.getComment() + "");

		// A null content clears the text, so a recycled row does not show the previous item's
		// content.
		if (info.getContent() != null)
		{

			mViewHolder.mContent.setText(new String(info.getContent()));
		}
		else
		{
			mViewHolder.mContent.setText("");
		}

		// Each bind creates new listeners that capture this row's position and burst view, so a
		// recycled row reports its current position and not an old one.
		mViewHolder.mImageView1.setOnClickListener(new MyClickListener(position,mViewHolder.mAddLike));
		mViewHolder.mImageView2.setOnClickListener(new MyClickListener(position,mViewHolder.mAddLike));
		mViewHolder.mImageView3.setOnClickListener(new MyClickListener(position,mViewHolder.mAddLike));
		mViewHolder.mIconView.setOnClickListener(new MyClickListener(position,mViewHolder.mAddLike));

		mViewHolder.mViewCount.setText(""+info.getComment());

		ImageCache.getInstance(mContext).setCircleImage(info.getUrl(), mViewHolder.mIconView, info.getSex());
		
		mViewHolder.mLayoutComment.setOnClickListener(new MyClickListener(position, mViewHolder.mAddLike));
		mViewHolder.mLayoutLike.setOnClickListener(new MyClickListener(position, mViewHolder.mAddLike));

		// The like icon and the count colour both follow isHadLiked, and each branch sets both, so
		// a recycled row is fully reset.
		boolean  isAddLiked =  info.isHadLiked();
		
		if (isAddLiked)
		{
			mViewHolder.mLike.setImageResource(R.drawable.ic_list_like_pressed);
			mViewHolder.mLikeCount.setTextColor(mContext.getResources().getColor(R.color.item_square_like_pressed));
			
		}
		else
		{
			mViewHolder.mLike.setImageResource(R.drawable.ic_list_like_normal);
			mViewHolder.mLikeCount.setTextColor(mContext.getResources().getColor(R.color.item_square_like_textcolor));
		}

		// Must come after the holder is chosen above, because initImages loads into mViewHolder
		// and not into a holder passed to it.
		initImages(position);

		return convertView;
	}

	private void initImages(int position)
	{
		JsonSquareInfo	 info = mInfos.get(position);
		String imageUrl1 = info.getUrl1();
		// only the first image url is used; the other two are always empty
		String imageUrl2 = "";
		String imageUrl3 = "";
		// Slot width for the multi-image layouts is a third of the screen less 60dp; e.g. a 1080px
		// screen with 60dp equal to 180px gives (1080 - 180) / 3 = 300px per slot.
		int width = (ScreenSize.getWidth() - MeasureUtil.dp2px(mContext, 60)) / 3;
		if (TextUtils.isEmpty(imageUrl1) || !imageUrl1.contains("http://"))
		{
			mViewHolder.mImageView1.setVisibility(View.GONE);
			mViewHolder.mImageView2.setVisibility(View.GONE);
			mViewHolder.mImageView3.setVisibility(View.GONE);
		}
		else if (TextUtils.isEmpty(imageUrl2) || !imageUrl2.contains("http://"))
		{
			// Single image: the other slots are INVISIBLE rather than GONE, so they keep their
			// space, and the first image loads through setImageNormalOne without the computed
			// width.
			mViewHolder.mImageView1.setVisibility(View.VISIBLE);
			mViewHolder.mImageView2.setVisibility(View.INVISIBLE);
			mViewHolder.mImageView3.setVisibility(View.INVISIBLE);
			mViewHolder.mImageView1.setTag(false);
			ImageCache.getInstance(mContext).setImageNormalOne(imageUrl1, mViewHolder.mImageView1);
		}
		else if (TextUtils.isEmpty(imageUrl3) || !imageUrl3.contains("http://"))
		{
			// Two images: the third slot stays INVISIBLE and the first two load at the shared slot
			// width.
			mViewHolder.mImageView1.setTag(imageUrl1);
			mViewHolder.mImageView2.setTag(imageUrl2);
			
			mViewHolder.mImageView3.setVisibility(View.INVISIBLE);
			mViewHolder.mImageView1.setVisibility(View.VISIBLE);
			ImageCache.getInstance(mContext).setImageNomalWidth(width,imageUrl1, mViewHolder.mImageView1);
			mViewHolder.mImageView2.setVisibility(View.VISIBLE);
			ImageCache.getInstance(mContext).setImageNomalWidth(width,imageUrl2, mViewHolder.mImageView2);
		}
		else
		{
			mViewHolder.mImageView1.setTag(imageUrl1);
			mViewHolder.mImageView2.setTag(imageUrl2);
			mViewHolder.mImageView3.setTag(imageUrl3);
			
			mViewHolder.mImageView1.setVisibility(View.VISIBLE);
			ImageCache.getInstance(mContext).setImageNomalWidth(width,imageUrl1, mViewHolder.mImageView1);
			mViewHolder.mImageView2.setVisibility(View.VISIBLE);
			ImageCache.getInstance(mContext).setImageNomalWidth(width,imageUrl2, mViewHolder.mImageView2);
			mViewHolder.mImageView3.setVisibility(View.VISIBLE);
			ImageCache.getInstance(mContext).setImageNomalWidth(width,imageUrl3, mViewHolder.mImageView3);
			
		}

	}


	/**
	 * Each instance keeps its own lastTime, so the one-second debounce applies per view and per
	 * bind, not across the whole list.
	 */
	private class MyClickListener implements View.OnClickListener
	{
		private int cliclPosition = 0;
		private long lastTime = 0;
		private int timeOffset = 1000;
		private ImageView addLike;
		public MyClickListener(int position,ImageView addLike)
		{
			cliclPosition = position;
			this.addLike  = addLike;
		}

		@Override
		public void onClick(View v)
		{
			// ignore clicks that follow the last handled one within timeOffset ms
			if ((System.currentTimeMillis() - lastTime) >= timeOffset)
			{
				// The three picture slots map to indexes 0, 1 and 2 for onClickImage.
				switch (v.getId())
				{
					case R.id.iv_fragment_square_image1:
						showImageVp(cliclPosition, 0);
						break;
					case R.id.iv_fragment_square_image2:
						showImageVp(cliclPosition, 1);
						break;
					case R.id.iv_fragment_square_image3:
						showImageVp(cliclPosition, 2);
						break;
					case R.id.iv_fragment_squrea_icon:
						onClickUserIcon(cliclPosition);
						break;
					case R.id.ll_fragment_square_comment:
						addComment(cliclPosition);
						break;
					case R.id.ll_fragment_square_like:
						if(LoginUitl.isLogin(mContext, 1))
						{
							mCurrentAddLike = addLike;
							addLikeCount(cliclPosition);
						}
						else
						{
							// Returning here skips the lastTime update, so a click made while
							// logged out does not start the wait.
							return;
						}
						break;
				}
				lastTime = System.currentTimeMillis();
			}
		}
	}

	/**
	 * Hands the listener the burst view saved by the click handler along with the position.
	 */
	private void addLikeCount(int cliclPosition)
	{
		listener.onClickAddLike(cliclPosition,mCurrentAddLike);
	}
	/**
	 * The burst view's background must be an AnimationDrawable for the cast to succeed. The view
	 * is shown, its frames are started, and 8 * 60 = 480 ms later it is hidden again. new
	 * Handler() binds to the calling thread's looper, so this has to run on a looper thread such
	 * as the UI thread.
	 */
	private void addLikeAnimation(int position)
	{
		mCurrentAddLike.setVisibility(View.VISIBLE);
		AnimationDrawable animationDrawable = (AnimationDrawable) mCurrentAddLike.getBackground();
		animationDrawable.start();
		new Handler().postDelayed(new Runnable()
		{
			
			@Override
			public void run()
			{
				mCurrentAddLike.setVisibility(View.GONE);

			}
		}, 8 * 60);
	}


	/**
	 * The comment, image and avatar forwarders call the listener directly, with no null check.
	 */
	private void addComment(int clickPosition)
	{
		listener.onClickComments(clickPosition);
	}

	private void showImageVp(int cliclPosition, int index)
	{
		listener.onClickImage(cliclPosition, index);

	}

	private void onClickUserIcon(int cliclPosition)
	{
		listener.onClickUserIcon(cliclPosition);
	}

	private SquareActivityItmeListener listener;

	public void setSquareListner(SquareActivityItmeListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Callbacks receive the adapter position of the clicked row; onClickImage also gets the slot
	 * index 0 to 2, and onClickAddLike the row's burst-animation view.
	 */
	public interface SquareActivityItmeListener
	{
		public void onClickUserIcon(int position);

		public void onClickImage(int position, int index);

		public void onClickComments(int position);
		public void onClickAddLike(int position,ImageView add);
	}

	/**
	 * Caches one row's child views; the outer adapter can reach the private fields because the
	 * class is nested, while mLike and mLikeCount are public.
	 */
	public final class SquareActivityViewHolder
	{
		private CircleImageView	mIconView;
		private TextView	mUserName;
		private ImageView	mSex;
		private TextView	mTime;
		private ImageView	mImageView1;
		private ImageView	mImageView2;
		private ImageView	mImageView3;
		private TextView	mContent;
		public ImageView	mLike;
		public TextView		mLikeCount;
		private TextView	mViewCount;
		private LinearLayout mLayoutLike;
		private LinearLayout mLayoutComment;
		private ImageView mAddLike;
	
	}
}
