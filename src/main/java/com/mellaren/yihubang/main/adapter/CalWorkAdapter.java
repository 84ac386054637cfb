package com.mellaren.yihubang.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.main.domain.CalWorkInfo;

import java.util.List;

/**
 * Renders CalWorkInfo rows as a date label and a content line. setCalWorkInfos must be called
 * before the list first asks for the count, because getCount and getView read mInfos directly. A
 * divider view is shown only above the first row, and a row's colouring depends on whether it has
 * a date.
 */
public class CalWorkAdapter extends BaseAdapter {
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private List<CalWorkInfo> mInfos = null;
	private ViewHolder mViewHolder = null;

	public CalWorkAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Stores the list without calling notifyDataSetChanged. If the adapter is already attached,
	 * the caller must trigger the refresh.
	 */
	public void setCalWorkInfos(List<CalWorkInfo> infos) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		CalWorkInfo info = mInfos.get(position);
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_activity_calwork,
					null);
			mViewHolder.mDate = (TextView) convertView
					.findViewById(R.id.tv_item_calwork_date);
			mViewHolder.mContent = (TextView) convertView
					.findViewById(R.id.tv_item_calwork_day);
			mViewHolder.view = convertView
					.findViewById(R.id.view_calwork_activity_item_diver);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// Visibility is set in both branches because recycled rows move between positions. Only
		// position 0 shows the divider.
		if (position == 0) {
			mViewHolder.view.setVisibility(View.VISIBLE);
		} else {
			mViewHolder.view.setVisibility(View.GONE);
		}
		// A row with a date gets a label such as "03-01 Mon :" from date, day and a trailing " :",
		// and grey content (opaque ARGB 0xffa3a5a7). A row without a date has its label cleared so
		// a recycled row shows no stale date, and its content uses the colour resource instead.
		if (!TextUtils.isEmpty(info.getDate())) {
			mViewHolder.mDate.setText(info.getDate() + " " + info.getDay()
					+ " :");
			mViewHolder.mContent.setTextColor(0xffa3a5a7);
		} else {
			mViewHolder.mDate.setText("");
			mViewHolder.mContent.setTextColor(mContext.getResources().getColor(
					R.color.fragment_square_title_background));
		}
		mViewHolder.mContent.setText(info.getContent());

		return convertView;
	}

	private class ViewHolder {
		private TextView mDate;
		private TextView mContent;
		private View view;
	}
}
