/*
 * Shows report reasons as rows, each with a title and a checkbox that mirrors the InformInfo's
 * checked flag. The adapter only displays the flag. It sets no listeners, so taps on a checkbox
 * are never written back to the list.
 */
package com.mellaren.yihubang.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.chat.domain.InformInfo;

import java.util.List;

/**
 * 举报理由列表：每行一个理由和它的勾选状态
 */
public class InformAdapter extends BaseAdapter {

	private List<InformInfo> mInfos = null;
	private LayoutInflater mInflater = null;
	/**
	 * Holds only the holder bound most recently. getView reassigns it before every use, so no row
	 * depends on its previous value.
	 */
	private ViewHolder mViewHolder = null;

	public InformAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void setInformInfos(List<InformInfo> infos) {
		mInfos = infos;
	}

	@Override
	public int getCount() {
		// mInfos is null until setInformInfos is called, so the list must be supplied before the
		// view asks for a count.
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
		InformInfo info = mInfos.get(position);
		if (convertView == null) {
			// Inflated with a null parent, so the item layout's root layout params are not applied
			// by inflate.
			convertView = mInflater.inflate(R.layout.item_inform, null);
			mViewHolder = new ViewHolder();
			mViewHolder.mTitle = (TextView) convertView.findViewById(R.id.tv_item_inform_title);
			mViewHolder.mChecked = (CheckBox) convertView.findViewById(R.id.cb_item_inform_checked);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		mViewHolder.mTitle.setText(info.getTitle());
		// Set on every bind, so a recycled row does not keep the checked state of the row it last
		// showed.
		mViewHolder.mChecked.setChecked(info.isChecked());
		return convertView;
	}

	private static class ViewHolder {
		private TextView mTitle;
		private CheckBox mChecked;
	}
}
