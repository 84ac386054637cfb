/*
 * Backs a list of task types to choose from when adding a schedule task; each row shows an icon
 * looked up by resource name, a checkbox image, and the title with its start and end time. The
 * caller supplies rows through setIconInfos. Each setSelectPosition call toggles a row, and at
 * most two rows are checked at once. getView draws the checked image for either stored position,
 * and getSelectPosition hands both slots back, with -1 marking an empty slot.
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
import com.mellaren.yihubang.main.domain.ScheduleAddTaskTypeInfo;

import java.lang.reflect.Field;
import java.util.List;

public class ScheduleAddTaskListAdapter extends BaseAdapter {

	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private List<ScheduleAddTaskTypeInfo> mInfos = null;
	private ViewHolder mViewHolder = null;
	/**
	 * The two selection slots, where -1 means empty; setSelectPosition never puts the same
	 * non-negative position in both.
	 */
	private int mSelectPosition1 = -1;
	private int mSelectPosition2 = -1;

	public ScheduleAddTaskListAdapter(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		
	}

	public void setIconInfos(List<ScheduleAddTaskTypeInfo> infos) {
		this.mInfos = infos;
	}

	/**
	 * Tapping a stored position clears its slot; otherwise the position fills the first empty
	 * slot, or replaces slot one when both are full. For example, 3 gives (3,-1), then 5 gives
	 * (3,5), 7 gives (7,5), and 5 again gives (7,-1).
	 */
	public void setSelectPosition(int position){
		if (position == mSelectPosition1) {
			mSelectPosition1 = -1;
		}else if(position == mSelectPosition2){
			mSelectPosition2 = -1;
		}else {
			if(mSelectPosition1 == -1){
				mSelectPosition1 = position;
			}else if(mSelectPosition2 == -1){
				mSelectPosition2 = position;
			}else {
				mSelectPosition1 = position;
			}
		}
		// Redraws the rows so the checkbox images follow the new slots.
		this.notifyDataSetChanged();
	};
	
	@Override
	public int getCount() {
		// Needs setIconInfos to have been called first, since mInfos starts as null.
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
		final ScheduleAddTaskTypeInfo info = mInfos.get(position);
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.item_schedule_addtask_icon, null);
			
			mViewHolder.mIcon = (ImageView) convertView.findViewById(R.id.iv_item_scheduleType_icon);
			mViewHolder.mCheckBox = (ImageView) convertView.findViewById(R.id.iv_item_scheduleType_checkbox);
			mViewHolder.mContent = (TextView) convertView.findViewById(R.id.tv_item_scheduleType_content);
			convertView.setTag(mViewHolder);
		}else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The item's image name must match a field in R.drawable for the icon to change.
		getImage(mViewHolder.mIcon, info.getImageName());

		// A row is checked if it sits in either slot.
		if (mSelectPosition1 == position || mSelectPosition2 == position) {
			mViewHolder.mCheckBox.setImageResource(R.drawable.schedule_edittype_selecticon_selected);
		}else {
			mViewHolder.mCheckBox.setImageResource(R.drawable.schedule_edittype_selecticon_normal);
		}
		mViewHolder.mContent.setText(info.getTitle() + "(" + info.getStartTime() + "-"
				+ info.getEndTime() + ")");
		return convertView;
	}

	// Looks up a drawable resource id by its field name in R.drawable
	private void getImage(ImageView mImageView, String imageName){
		try {
			// Reads the static int field named imageName from the generated drawable class; getInt
			// ignores its argument for a static field. Any failure, such as no field by that name,
			// is caught and printed, and the ImageView keeps what it showed before.
			Class<?> cls = Class.forName("com.mellaren.yihubang.R$drawable");  
	        Field field = cls.getField(imageName);  
	        int resourceId = field.getInt(field);  
	        mImageView.setImageResource(resourceId);  
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Gives back the slots in slot order rather than the order they were picked; -1 marks an empty
	 * slot.
	 */
	public int[] getSelectPosition(){
		return new int[]{mSelectPosition1, mSelectPosition2};
	}
	
	private class ViewHolder {
		private ImageView mIcon;
		private ImageView mCheckBox;
		private TextView mContent;
	}
	
	
	
}
