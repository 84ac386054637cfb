/*
 * Lists group members as rows with a circular avatar and a nickname, one row for each
 * JsonGroupContactInfo in the list given to the constructor. getView inflates a row once and keeps
 * its two child views in a ViewHolder stored in the tag. Both views are then rebound on every
 * call, and the avatar is loaded through ImageCache together with the member's sex value.
 */
package com.mellaren.yihubang.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.main.custom.CircleImageView;
import com.mellaren.yihubang.main.net.json.JsonGroupContactInfo;
import com.mellaren.yihubang.main.util.ImageCache;

import java.util.List;

public class GroupMemberAdapter extends BaseAdapter {

	/**
	 * Held by reference; later changes to the list show up after notifyDataSetChanged, and its
	 * size is the row count.
	 */
	private List<JsonGroupContactInfo> mInfos = null;

	private LayoutInflater mInflater = null;
	/**
	 * 上下文环境
	 */
	private Context mContext = null;

	private ViewHolder mViewHolder = null;

	public GroupMemberAdapter(Context context, List<JsonGroupContactInfo> infos) {
		mContext = context;
		mInfos = infos;
		mInflater = LayoutInflater.from(mContext);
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
	public View getView(int position, View convertView, ViewGroup parent) {

		// 获取position对应的信息
		JsonGroupContactInfo info = mInfos.get(position);

		// New rows are inflated without a parent; recycled rows return their holder from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.item_groupmember_contact, null);
			mViewHolder = new ViewHolder();
			mViewHolder.mIcon = (CircleImageView) convertView
					.findViewById(R.id.civ_item_groupmember_icon);
			mViewHolder.mName = (TextView) convertView
					.findViewById(R.id.tv_item_groupmember_name);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// 设置圆圈头像
		ImageCache.getInstance(mContext).setCircleImage(info.getUrl(),
				mViewHolder.mIcon, info.getSex());

		// 设置名字
		mViewHolder.mName.setText(info.getNickName());

		// The avatar and name are set on every call, so a recycled row never keeps a previous
		// member's data.
		return convertView;
	}

	/**
	 * Holds the avatar and name views of one row.
	 */
	private class ViewHolder {
		private CircleImageView mIcon;
		private TextView mName;
	}

}
