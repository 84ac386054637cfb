/*
 * Lists the users of a schedule task from a list passed at construction. Each row shows a user's
 * name, and the final row becomes an add-user button instead. The adapter holds the caller's list
 * rather than copying it, so rows follow that list's current contents.
 */
package com.mellaren.yihubang.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.chat.domain.TaskUserInfo;

import java.util.List;

public class ScheduleUserAdapter extends BaseAdapter {

	private List<TaskUserInfo> mInfos = null;
	private LayoutInflater mInflater = null;
	private ViewHolder mViewHolder = null;
	/**
	 * Holds the position from the most recent getView call; getView uses it to pick the item and
	 * to test for the last row.
	 */
	private int currentPosition = -1;

	public ScheduleUserAdapter(Context context, List<TaskUserInfo> list) {
		this.mInflater = LayoutInflater.from(context);
		this.mInfos = list;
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
		currentPosition = position;
		final TaskUserInfo info = mInfos.get(currentPosition);
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_schedule_userinfo,
					null);
			mViewHolder.mTitle = (TextView) convertView
					.findViewById(R.id.tv_schedule_user_title);
			mViewHolder.mAddUser = (ImageView) convertView
					.findViewById(R.id.iv_schedule_user_adduser);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// The last row shows the "add user" button instead of a name
		if (currentPosition == mInfos.size() - 1) {
			mViewHolder.mAddUser.setVisibility(View.VISIBLE);
			mViewHolder.mTitle.setVisibility(View.GONE);
		} else {
			// Both branches set both visibilities because a recycled row may come from the other
			// branch.
			mViewHolder.mAddUser.setVisibility(View.GONE);
			mViewHolder.mTitle.setVisibility(View.VISIBLE);
			mViewHolder.mTitle.setText(info.getUserName());
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView mTitle;
		private ImageView mAddUser;
	}

}
