/*
 * Backs a list of schedule types. Each row shows a type image that ScheduleTypeInit chooses from
 * the type, the title, the start and end time, and an edit control. Rows come from setTypeInfos. A
 * tap on a row's edit control goes to the OnClickEditType listener set through setOnClickEditType,
 * along with that row's position.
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
import com.mellaren.yihubang.main.domain.ScheduleTypeInfo;
import com.mellaren.yihubang.main.util.ScheduleTypeInit;

import java.util.List;

public class ScheduleTypeAdapter extends BaseAdapter {

	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private List<ScheduleTypeInfo> mInfos = null;
	private ViewHolder mViewHolder = null;
	private OnClickEditType mClickEditType = null;
	
	public ScheduleTypeAdapter(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}
	
	public void setTypeInfos(List<ScheduleTypeInfo> infos){
		this.mInfos = infos;
	}
	
	@Override
	public int getCount() {
		// Needs setTypeInfos to have been called first, since mInfos starts as null.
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
		ScheduleTypeInfo info = mInfos.get(position);
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.item_schedule_month_type, null);
			mViewHolder.mTypeView = (ImageView) convertView.findViewById(R.id.iv_item_scheduleType_typeimage);
			mViewHolder.mTitle = (TextView) convertView.findViewById(R.id.tv_item_scheduleType_title);
			mViewHolder.mTime = (TextView) convertView.findViewById(R.id.tv_item_scheduleType_time);
			mViewHolder.mEditView = (TextView) convertView.findViewById(R.id.iv_item_scheduleType_typeedit);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		mViewHolder.mTime.setText(info.getStartTime() + "-" + info.getEndTime());
		mViewHolder.mTypeView.setImageResource(ScheduleTypeInit
				.getImageId(info.getScheduleType()));
		mViewHolder.mTitle.setText(info.getTitle());
		// The click listener is set again on every bind, so a recycled row reports the position it
		// now shows, not the one it was inflated for.
		mViewHolder.mEditView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// mClickEditType is read when the click happens, so a listener set after the rows
				// were drawn is still the one called.
				mClickEditType.onClickEditScheduleType(position);
			}
		});
		return convertView;
	}

	public void setOnClickEditType(OnClickEditType click){
		this.mClickEditType = click;
	}
	
	/**
	 * Receives the list position of the row whose edit control was tapped.
	 */
	public interface OnClickEditType{
		void onClickEditScheduleType(int position);
	}
	
	private class ViewHolder {
		private ImageView mTypeView;
		private TextView mEditView;
		private TextView mTitle;
		private TextView mTime;
	}
}
