/*
 * Shows a group's members as a grid of circular avatars and nicknames, capped at four members plus
 * a final cell holding an add-member icon. getCount adds that extra slot and caps the total at
 * five. getView treats the last slot as the add icon and fills every other slot from the member
 * list, loading avatars through ImageCache.
 */
package com.mellaren.yihubang.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.main.custom.CircleImageView;
import com.mellaren.yihubang.main.net.json.JsonGroupContactInfo;
import com.mellaren.yihubang.main.util.ImageCache;

import java.util.List;

/**
 * 这个是圈子详情中的群成员组的adapter
 */
public class GroupDetailAdapter extends ArrayAdapter<JsonGroupContactInfo> {

	/**
	 * The same list is passed to the superclass, so super.getCount() and these indices refer to
	 * the same members.
	 */
	private List<JsonGroupContactInfo> mInfos = null;

	/** 上下文环境 */
	private Context mContext = null;
	/** Inflate加载UI */
	private LayoutInflater mInflater = null;
	/** view的控件 */
	private ViewHolder mViewHolder = null;

	/**
	 * The resource id goes only to the superclass; getView inflates R.layout.grid itself.
	 */
	public GroupDetailAdapter(Context context, int resource,
							  List<JsonGroupContactInfo> infos) {
		super(context, resource, infos);
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mInfos = infos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so the grid's own layout params apply to the cell.
			convertView = mInflater.inflate(R.layout.grid, null);
			mViewHolder = new ViewHolder();
			mViewHolder.mGroupIcon = (CircleImageView) convertView
					.findViewById(R.id.iv_avatar);
			mViewHolder.mGroupName = (TextView) convertView
					.findViewById(R.id.tv_name);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// 最后一项显示添加成员按钮
		if (position == this.getCount() - 1) {
			// The last slot holds only the add icon; no member data is read, and a recycled cell's
			// name is cleared.
			mViewHolder.mGroupIcon.setImageResource(R.drawable.group_members_add);
			mViewHolder.mGroupName.setText("");
		} else {

			// Here position is below getCount() - 1, so it is at most 3 and below the member
			// count, which keeps the get in range.
			JsonGroupContactInfo info = mInfos.get(position);
			
			// 设置成员昵称
			mViewHolder.mGroupName.setText(info.getNickName());
			// 设置对应的头像
			ImageCache.getInstance(mContext).setCircleGroupImage(
					info.getUrl(), mViewHolder.mGroupIcon);
		}
		return convertView;
	}

	@Override
	public int getCount() {
		// With 2 members this gives 3 cells (positions 0–1 are members, 2 is the add cell). With
		// 10 members it gives 5 cells (positions 0–3 are members, 4 is the add cell). An empty
		// list gives a single add cell.
		return super.getCount() <= 4 ? super.getCount() + 1 : 5;
	}

	@Override
	public int getPosition(JsonGroupContactInfo item) {
		return super.getPosition(item);
	}

	/**
	 * Caches the avatar and name views of one grid cell for reuse.
	 */
	private class ViewHolder {
		private CircleImageView mGroupIcon;
		private TextView mGroupName;
	}

}
