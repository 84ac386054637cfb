/*
 * Lists task users by name, with one highlighted selection. setSeletedName moves the highlight and
 * redraws. getView paints the selected row with the title-colour background and white text, and
 * the others with the normal background and grey text. The row whose phone number matches the
 * stored user phone number is labelled "自己" instead of the user name and, when not selected, uses
 * the title colour for its text.
 */
package com.mellaren.yihubang.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.applib.utils.SharedPreferencesUtil;
import com.mellaren.yihubang.chat.domain.TaskUserInfo;

import java.util.List;

public class TaskUserAdapter extends BaseAdapter
{

	private List<TaskUserInfo> mList = null;
	private LayoutInflater mInflater = null;
	private ViewHolder mViewHolder = null;
	private Context mContext = null;
	/**
	 * -1 means no row is selected.
	 */
	private int currentSelectPosition = -1;

	public TaskUserAdapter(Context context,List<TaskUserInfo> list){
		
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mList = list;
	}
	/**
	 * 设置选中项
	 * @param position
	 */
	public void setSeletedName(int position){
		
		// Redraws only when the selection actually changes, so repeated taps on the same row cause
		// no refresh.
		if(currentSelectPosition!=position){
			
			currentSelectPosition = position;
			notifyDataSetChanged();
		}
	}
	

	@Override
	public int getCount() {
		return mList.size();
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
	public View getView(int position, View contentView, ViewGroup parent)
	{
		if(null == contentView){
			mViewHolder = new ViewHolder();
			contentView = mInflater.inflate(R.layout.item_taskuser_list, null);
			mViewHolder.mTitle = (TextView) contentView.findViewById(R.id.tv_item_task_name);
			contentView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) contentView.getTag();
		}
		if(currentSelectPosition==position){
			contentView.setBackgroundColor(mContext.getResources().getColor(R.color.fragment_square_title_background));
            mViewHolder.mTitle.setTextColor(mContext.getResources().getColor(R.color.normal_text_white));
		}else{
			
			// Not selected: normal background and grey text, with the text colour overridden just
			// below for the user's own row.
			contentView.setBackgroundColor(mContext.getResources().getColor(R.color.normal_item_bg));
			mViewHolder.mTitle.setTextColor(Color.parseColor("#666666"));
			if(!TextUtils.isEmpty(SharedPreferencesUtil.getUserPhoneNumber())&&SharedPreferencesUtil.getUserPhoneNumber().equals(mList.get(position).getPhoneNumber())){
				mViewHolder.mTitle.setTextColor(mContext.getResources().getColor(R.color.fragment_square_title_background));
			}
			
		}
		
		// The own row is found by comparing the stored phone number with the row's; an empty
		// stored number matches no row.
		if(!TextUtils.isEmpty(SharedPreferencesUtil.getUserPhoneNumber())&&SharedPreferencesUtil.getUserPhoneNumber().equals(mList.get(position).getPhoneNumber())){
			
			mViewHolder.mTitle.setText("自己");
		}else{
			mViewHolder.mTitle.setText(mList.get(position).getUserName());
		}
	
		
		return contentView;
	}
	private class ViewHolder{
		
		private TextView mTitle;
	}

}
