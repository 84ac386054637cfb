/*
 * Lists suggested users from JsonChatUserInfo entries. Each row shows a circular avatar, a
 * nickname with a gender icon, an optional introduction, and an add button whose look and
 * clickability follow isAdded. getView reuses rows through a tagged ViewHolder and rebinds every
 * field on each call. A click on the add area reports the row position to the registered
 * ItemClickListener. The caller must set that listener before any click, since it is not
 * null-checked.
 */
package com.mellaren.yihubang.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.main.custom.CircleImageView;
import com.mellaren.yihubang.main.domain.AddFriendInfo;
import com.mellaren.yihubang.main.net.json.JsonChatUserInfo;
import com.mellaren.yihubang.main.util.ImageCache;

import java.util.HashMap;
import java.util.List;

/**
 * 随机推荐好友
 *
 */
public class AddRandomFriends extends BaseAdapter{
	
	/**
	 * Kept by reference, and getCount and getItem read it directly. Changes to the caller's list
	 * show up after notifyDataSetChanged.
	 */
	private List<JsonChatUserInfo> mData = null;
	private LayoutInflater mInflater = null;
	private Context mContext = null;
	private ViewHolder mViewHolder = null;
	private HashMap<String, AddFriendInfo> mAddHashMap = null;	
	private ItemClickListener mListener = null;
	
	public void setItemClickListener(ItemClickListener listener){
		mListener = listener;
	}
	
	public AddRandomFriends(Context context, List<JsonChatUserInfo> infos) {
		super();
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mData = infos;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		JsonChatUserInfo info = mData.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_add_random_friends, null);
			mViewHolder = new ViewHolder();
			mViewHolder.mIcon = (CircleImageView) convertView.findViewById(R.id.civ_item_add_random_friends_icon);
			mViewHolder.mName = (TextView) convertView.findViewById(R.id.tv_item_add_random_friends_name);
			mViewHolder.mIntroduce = (TextView) convertView.findViewById(R.id.tv_item_add_random_friends_introduce);
			mViewHolder.mLayoutAdd = (LinearLayout) convertView.findViewById(R.id.ll_add_random_adduser);
			mViewHolder.mTextViewState = (TextView) convertView.findViewById(R.id.tv_add_random_adduser);
			convertView.setTag(mViewHolder);
		}else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		ImageCache.getInstance(mContext).setCircleImage(info.getUrl(),mViewHolder.mIcon,info.getSex());
		mViewHolder.mName.setText(info.getNickname());
		// The introduction is hidden when it is null or empty. Both branches set visibility, so a
		// recycled row does not carry over the previous row's state.
		if(TextUtils.isEmpty(info.getIntroduce())){
			mViewHolder.mIntroduce.setVisibility(View.GONE);
		}else{
			mViewHolder.mIntroduce.setVisibility(View.VISIBLE);
			mViewHolder.mIntroduce.setText(info.getIntroduce());
		}
		// Sex 0 picks the female icon and any other value picks the male one. The icon is drawn to
		// the right of the name.
		if (info.getSex() == 0) {
			Drawable drawable = mContext.getResources().getDrawable(R.drawable.img_list_female);
			// 这一步必须要做,否则不会显示.4个参数：左，上，右，下，前两个是起点坐标，后两个是宽和高
	        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			mViewHolder.mName.setCompoundDrawables(null, null, drawable, null);
		}else{
			Drawable drawable = mContext.getResources().getDrawable(R.drawable.img_list_male);
			// 这一步必须要做,否则不会显示.4个参数：左，上，右，下，前两个是起点坐标，后两个是宽和高
	        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			mViewHolder.mName.setCompoundDrawables(null, null, drawable, null);
		}
		// Added rows get the white-text "added" style, and all other rows get the grey "add"
		// style. Text, colour and background are all reset in each branch, so recycled rows show
		// the right state.
		if (info.isAdded()) {
			mViewHolder.mLayoutAdd.setClickable(false);
			mViewHolder.mTextViewState.setText("已添加");
			mViewHolder.mTextViewState.setTextColor(mContext.getResources().getColor(R.color.normal_text_white));
			mViewHolder.mTextViewState.setBackgroundResource(R.drawable.bg_random_friends);
		}else {
			mViewHolder.mTextViewState.setText("添加");
			mViewHolder.mTextViewState.setTextColor(Color.parseColor("#b7c2c7"));
			mViewHolder.mTextViewState.setBackgroundResource(R.drawable.bg_random_friends_unadd);
		}
		// A new listener is set on every bind, so the captured position always matches the row
		// currently shown rather than the row the view was first created for.
		mViewHolder.mLayoutAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.itemClickListener(position);
			}
		});
		// Setting a listener makes the view clickable again, so an added row is made unclickable here.
		mViewHolder.mLayoutAdd.setClickable(!info.isAdded());
		return convertView;
	}
	
	private class ViewHolder{
		private CircleImageView mIcon;
		private TextView mName;
		private TextView mIntroduce;
		private LinearLayout mLayoutAdd;
		private TextView mTextViewState;
	}
	
	/**
	 * Callback for the add area. The argument is the row's position in mData, which the caller can
	 * pass to getItem.
	 */
	public interface ItemClickListener{
		void itemClickListener(int position);
	}
}
