/*
 * Renders notice messages from the second message layout as rows with the sender's avatar,
 * nickname, time and "回复你: " followed by the reply. Each row shows either a 60dp picture or the
 * original post text, never both, depending on whether a picture URL is present. setMessageInfos
 * must supply the list before the list view asks for a count. Only avatar taps are handled, and
 * they are passed by position to the hosting MessageActivity.
 */
package com.mellaren.yihubang.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.main.custom.CircleImageView;
import com.mellaren.yihubang.main.me.MessageActivity;
import com.mellaren.yihubang.main.net.json.JsonNoticeMessageInfo;
import com.mellaren.yihubang.main.util.ImageCache;
import com.mellaren.yihubang.main.util.MeasureUtil;

import java.util.List;

public class MessageInfoAdapter extends BaseAdapter {

	/**
	 * 信息列表
	 */
	private List<JsonNoticeMessageInfo> mInfos = null;

	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private ViewHolder mViewHolder = null;

	/**
	 * No list is set here; setMessageInfos must run before getCount is called.
	 */
	public MessageInfoAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Stores the reference without notifying; the caller must trigger a redraw.
	 */
	public void setMessageInfos(List<JsonNoticeMessageInfo> infos) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The row's data is read before recycling so it can be bound whichever branch runs.
		JsonNoticeMessageInfo info = mInfos.get(position);

		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.item_activity_message_item_2, null);
			mViewHolder = new ViewHolder();
			mViewHolder.mIcon = (CircleImageView) convertView
					.findViewById(R.id.civ_item_message_usericon2);
			mViewHolder.mNickname = (TextView) convertView
					.findViewById(R.id.tv_item_message_nickname2);
			mViewHolder.mContent = (TextView) convertView
					.findViewById(R.id.tv_item_message_content2);
			mViewHolder.mTime = (TextView) convertView
					.findViewById(R.id.tv_item_message_time2);
			mViewHolder.postContent = (TextView) convertView
					.findViewById(R.id.tv_item_message_postcontents);
			mViewHolder.mImageView = (ImageView) convertView
					.findViewById(R.id.iv_item_message_imageview2);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// 设置圆圈头像
		ImageCache.getInstance(mContext).setCircleImage(info.getPhoto(),
				mViewHolder.mIcon, 1);
		// 设置昵称
		mViewHolder.mNickname.setText(info.getNickname());
		// 设置时间
		mViewHolder.mTime.setText(info.getTime());
		// The reply text always gets the fixed "回复你: " prefix; for example, content "ok" shows
		// "回复你: ok".
		mViewHolder.mContent.setText("回复你: " + info.getContent());

		// An empty pic or the literal "null" counts as no picture, so the post text is shown
		// instead. Otherwise the picture replaces it.
		if (TextUtils.isEmpty(info.getPic()) || info.getPic().equals("null")) {
			mViewHolder.postContent.setVisibility(View.VISIBLE);
			mViewHolder.mImageView.setVisibility(View.GONE);
			// 设置原文内容
			mViewHolder.postContent.setText(info.getPostContent());
		} else {
			mViewHolder.postContent.setVisibility(View.GONE);
			mViewHolder.mImageView.setVisibility(View.VISIBLE);
			// 添加图片
			int width = MeasureUtil.dp2px(mContext, 60);
			ImageCache.getInstance(mContext).setImageNomalWidth(width,
					info.getPic(), mViewHolder.mImageView);
		}
		mViewHolder.mIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The context must be a MessageActivity, otherwise this cast fails when the avatar
				// is tapped.
				MessageActivity activity = (MessageActivity) mContext;
				activity.onClickUserIcon(position);
			}
		});

		return convertView;
	}

	/**
	 * Holds the six child views of one row of the second layout.
	 */
	private static class ViewHolder {
		private CircleImageView mIcon;
		private TextView mNickname;
		private TextView mTime;
		private TextView mContent;
		private TextView postContent;
		private ImageView mImageView;
	}
}
