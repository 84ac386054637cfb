/*
 * Adapter for schedule icons where setSelectPosition leaves exactly one entry marked. Each
 * ScheduleIconInfo has an image name, which is turned into a drawable id through ImageNameUtil,
 * and a selected flag. Callers supply the list with setIconInfos before the view asks for a count.
 * setSelectPosition then rewrites every flag and refreshes, and getView draws either the selected
 * or the normal checkbox image from each flag.
 */
package com.mellaren.yihubang.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.main.domain.ScheduleIconInfo;
import com.mellaren.yihubang.main.util.ImageNameUtil;

import java.util.List;

/**
 * 值班类型图标列表，只能选中一个。图标按名字取drawable。
 */
public class ScheduleIconAdapter extends BaseAdapter {

	private LayoutInflater mInflater = null;
	private List<ScheduleIconInfo> mInfos = null;
	/**
	 * Only the holder bound most recently. It is reassigned before every use in getView.
	 */
	private ViewHolder mViewHolder = null;

	public ScheduleIconAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void setIconInfos(List<ScheduleIconInfo> infos) {
		this.mInfos = infos;
	}

	/**
	 * 选中一个图标，其余的取消选中
	 */
	public void setSelectPosition(int position) {
		// Every flag is rewritten. For example, position 2 in four items leaves only item 2 true,
		// and an out-of-range value such as -1 clears all of them.
		for (int i = 0; i < mInfos.size(); i++) {
			mInfos.get(i).setSelected(i == position);
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// mInfos is null until setIconInfos is called, so calling this earlier throws.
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
		ScheduleIconInfo info = mInfos.get(position);
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_schedule_selecticon, null);
			mViewHolder.mIcon = (ImageView) convertView.findViewById(R.id.iv_item_selecticon_icon);
			mViewHolder.mCheckBox = (ImageView) convertView.findViewById(R.id.iv_item_selecticon_checkbox);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// The drawable id is resolved by name on every bind, not cached.
		mViewHolder.mIcon.setImageResource(ImageNameUtil.getImageId(info.getImageName()));
		// Both branches set an image, so a recycled row never keeps the checkbox state of the row
		// it showed before.
		if (info.isSelected()) {
			mViewHolder.mCheckBox.setImageResource(R.drawable.schedule_edittype_selecticon_selected);
		} else {
			mViewHolder.mCheckBox.setImageResource(R.drawable.schedule_edittype_selecticon_normal);
		}
		return convertView;
	}

	private class ViewHolder {
		private ImageView mIcon;
		private ImageView mCheckBox;
	}
}
