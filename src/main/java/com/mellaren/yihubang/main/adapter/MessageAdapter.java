/*
 * Renders notice messages for MessageActivity, showing the sender's avatar, nickname and time, the
 * reply text, an optional quoted own comment, an optional picture and the original post text.
 * setMessageInfos must supply the list before the list view asks for a count. Each bind
 * re-evaluates the empty or "null" text checks that choose background colours and visibility, so
 * recycled rows are fully reset. Taps on the reply label and on the avatar are passed to the
 * hosting MessageActivity by row position.
 */
package com.mellaren.yihubang.main.adapter;

import android.content.Context;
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
import com.mellaren.yihubang.main.me.MessageActivity;
import com.mellaren.yihubang.main.net.json.JsonNoticeMessageInfo;
import com.mellaren.yihubang.main.util.ImageCache;
import com.mellaren.yihubang.main.util.MeasureUtil;

import java.util.List;

public class MessageAdapter extends BaseAdapter {

	private List<JsonNoticeMessageInfo> mInfos = null;

	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private ViewHolder mViewHolder = null;

	/**
	 * No list is set here; setMessageInfos must be called before getCount.
	 */
	public MessageAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Only stores the reference; the caller must trigger a redraw.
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
		JsonNoticeMessageInfo info = mInfos.get(position);

		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.item_activity_message_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.mIcon = (CircleImageView) convertView
					.findViewById(R.id.civ_item_message_usericon);
			mViewHolder.mNickname = (TextView) convertView
					.findViewById(R.id.tv_item_message_nickname);
			mViewHolder.mTime = (TextView) convertView
					.findViewById(R.id.tv_item_message_time);
			mViewHolder.mReply = (TextView) convertView
					.findViewById(R.id.tv_item_message_reply);
			mViewHolder.myContent = (TextView) convertView
					.findViewById(R.id.tv_item_message_mycontent);
			mViewHolder.mContent = (TextView) convertView
					.findViewById(R.id.tv_item_message_content);
			mViewHolder.mImageView = (ImageView) convertView
					.findViewById(R.id.iv_item_message_imageview);
			mViewHolder.postContent = (TextView) convertView
					.findViewById(R.id.tv_item_message_postcontent);
			mViewHolder.mContents = (LinearLayout) convertView
					.findViewById(R.id.ll_item_message_contents);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// Rows whose own content is empty or the literal string "null" get a white background; all
		// other rows get backgorund_color.
		if (TextUtils.isEmpty(info.getMyContent())
				|| info.getMyContent().equals("null")) {
			convertView.setBackgroundColor(mContext.getResources().getColor(
					R.color.white_color));
		} else {
			convertView.setBackgroundColor(mContext.getResources().getColor(
					R.color.backgorund_color));

		}
		// 设置圆圈头像
		ImageCache.getInstance(mContext).setCircleImage(info.getPhoto(),
				mViewHolder.mIcon, 1);
		// 设置昵称
		mViewHolder.mNickname.setText(info.getNickname());
		// 设置时间
		mViewHolder.mTime.setText(info.getTime());
		// 设置回复内容
		if (!TextUtils.isEmpty(info.getMyNickname())
				&& !info.getMyNickname().equals("null")) {
			// With myNickname "A" and content "hi", this shows "回复A:hi". The literal "null" is
			// treated as absent.
			mViewHolder.mContent.setText("回复" + info.getMyNickname() + ":"
					+ info.getContent());
		} else {
			mViewHolder.mContent.setText(info.getContent());
		}

		// 设置对我的回复
		mViewHolder.myContent.setText(info.getMyContent());
		// When the row has own content, the text set just above is replaced with
		// "nickname:content" and the container turns white. Otherwise the line is hidden and the
		// container keeps backgorund_color.
		if (TextUtils.isEmpty(info.getMyContent())) {
			mViewHolder.mContents.setBackgroundColor(mContext.getResources()
					.getColor(R.color.backgorund_color));
			mViewHolder.myContent.setVisibility(View.GONE);
		} else {
			mViewHolder.myContent.setVisibility(View.VISIBLE);
			mViewHolder.myContent.setText(info.getMyNickname() + ":"
					+ info.getMyContent());
			mViewHolder.mContents.setBackgroundColor(mContext.getResources()
					.getColor(R.color.white_color));

		}
		// The picture is shown only when a pic URL is present, and it is loaded at a width of
		// 60dp.
		if (TextUtils.isEmpty(info.getPic())) {
			mViewHolder.mImageView.setVisibility(View.GONE);
		} else {
			mViewHolder.mImageView.setVisibility(View.VISIBLE);
			// 添加图片
			int width = MeasureUtil.dp2px(mContext, 60);
			ImageCache.getInstance(mContext).setImageNomalWidth(width,
					info.getPic(), mViewHolder.mImageView);
		}

		// 设置原文内容
		mViewHolder.postContent.setText(info.getPostContent());

		// 设置回复点击事件
		mViewHolder.mReply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The adapter must be built with a MessageActivity context, or this cast fails
				// when the label is tapped.
				MessageActivity activity = (MessageActivity) mContext;
				activity.onClickItem(position);
			}
		});
		// The position is captured at bind time; listeners are recreated on each bind, so recycled
		// rows report their new position.
		mViewHolder.mIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MessageActivity activity = (MessageActivity) mContext;

				activity.onClickUserIcon(position);
			}
		});

		return convertView;
	}

	/**
	 * Holds the nine child views of one message row.
	 */
	private static class ViewHolder {
		private CircleImageView mIcon;
		private TextView mNickname;
		private TextView mTime;
		private TextView mReply;
		private TextView mContent;
		private TextView myContent;
		private TextView postContent;
		private ImageView mImageView;
		private LinearLayout mContents;
	}

}
