/*
 * Shows each string as one row of the platform simple_list_item_1 layout and reuses recycled rows.
 */
package com.mellaren.yihubang.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 嵌套列表的适配器,每个字符串一行
 */
public class ListStringAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> mList;

	public ListStringAdapter(Context context, List<String> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the list view can be set up before any data exists.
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
			// The parent is passed with attachToRoot false, so the row gets the list's layout
			// params without being added to it. The TextView cast below relies on this layout's
			// root being a TextView.
			convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(mList.get(position));
		return convertView;
	}
}
