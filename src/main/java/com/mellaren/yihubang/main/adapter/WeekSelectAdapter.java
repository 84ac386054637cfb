/*
 * List of strings in which one row, chosen by setSelectPosition, is drawn highlighted. No rows are
 * highlighted until a position is set.
 */
package com.mellaren.yihubang.main.adapter;

import java.util.List;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellaren.yihubang.R;

/**
 * 弹出选择列表(选择周、群组菜单)的适配器,选中的条目高亮
 */
public class WeekSelectAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mList;
	/**
	 * -1 matches no row, so nothing is highlighted at first. Passing -1 again clears the
	 * highlight.
	 */
	private int selectPosition = -1;

	public WeekSelectAdapter(Context context, List<String> list) {
		mContext = context;
		mList = list;
	}

	/**
	 * 设置选中的条目
	 */
	public void setSelectPosition(int position) {
		selectPosition = position;
		// Rebinds the visible rows so the old highlight is cleared and the new one is drawn.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_week_select, parent, false);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.tv_item_week_select);
		textView.setText(mList.get(position));
		// Both branches reset the background and the text colour, because a recycled row may still
		// carry the highlight from another position.
		if (position == selectPosition) {
			convertView.setBackgroundResource(R.color.week_select_selected_bg);
			textView.setTextColor(mContext.getResources().getColor(R.color.week_select_selected_text));
		} else {
			convertView.setBackgroundColor(Color.TRANSPARENT);
			// A fixed opaque ARGB colour literal for unselected text. Unlike the selected colour,
			// it is not read from resources.
			textView.setTextColor(0xff333333);
		}
		return convertView;
	}
}
