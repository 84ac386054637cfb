/*
 * Renders a list of users from a JsonChatUserInfo list as rows showing an avatar, a nickname with
 * a gender icon, an optional introduction and an add button. The avatar comes from the shared
 * ImageCache. The button's label and style follow isAdded. Tapping the add area of a row not yet
 * added passes that row's position to the listener registered through setItemClickCheckListener.
 * mViewHolder is one shared field that getView reassigns on every call, so it only holds the row
 * currently being bound.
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

public class AddRandomFriendsCheck extends BaseAdapter {

	private List<JsonChatUserInfo> mData = null;
	private LayoutInflater mInflater = null;
	private Context mContext = null;
	private ViewHolder mViewHolder = null;
	private HashMap<String, AddFriendInfo> mAddHashMap = null;

	/**
	 * 定义接口，传递数据
	 * 
	 */
	public interface ItemClickCheckListener {
		/**
		 * Receives the adapter position of the row whose add area was tapped; the caller looks the
		 * user up by that position.
		 */
		void itemClickclickListener(int position);
	}

	private ItemClickCheckListener mListener = null;

	/**
	 * The list is kept as given, not copied, and getCount and getView read it directly. Changes
	 * the caller makes to it appear once the list view redraws.
	 */
	public AddRandomFriendsCheck(Context context, List<JsonChatUserInfo> data) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mData = data;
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
		// The id is just the position, so it does not stay with a user when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final JsonChatUserInfo info = mData.get(position);
		// A null convertView means a new row: its child views are looked up once and cached in the
		// tag. A recycled row reuses the cached holder instead.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.item_add_random_friends, null);
			mViewHolder = new ViewHolder();
			mViewHolder.mIcon = (CircleImageView) convertView
					.findViewById(R.id.civ_item_add_random_friends_icon);
			mViewHolder.mName = (TextView) convertView
					.findViewById(R.id.tv_item_add_random_friends_name);
			mViewHolder.mIntroduce = (TextView) convertView
					.findViewById(R.id.tv_item_add_random_friends_introduce);
			mViewHolder.mLayoutAdd = (LinearLayout) convertView
					.findViewById(R.id.ll_add_random_adduser);
			mViewHolder.mTextViewState = (TextView) convertView
					.findViewById(R.id.tv_add_random_adduser);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		ImageCache
				.getInstance(mContext).setCircleImage(
						info.getUrl(), mViewHolder.mIcon,
						info.getSex());
		mViewHolder.mName.setText(info.getNickname());
		// A null or empty introduction hides the line. The other branch sets VISIBLE again because
		// a recycled row may have been hidden by an earlier user.
		if (TextUtils.isEmpty(info.getIntroduce())) {
			mViewHolder.mIntroduce.setVisibility(View.GONE);
		} else {
			mViewHolder.mIntroduce.setVisibility(View.VISIBLE);
			mViewHolder.mIntroduce.setText(info.getIntroduce());
		}

		// Sex 0 gets the female icon and every other value gets the male icon. setBounds is needed
		// because setCompoundDrawables draws the drawable at its own bounds, which would otherwise
		// be empty.
		if (info.getSex() == 0) {
			Drawable drawable = mContext.getResources().getDrawable(R.drawable.img_list_female);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			mViewHolder.mName.setCompoundDrawables(null, null, drawable, null);
		}else{
			Drawable drawable = mContext.getResources().getDrawable(R.drawable.img_list_male);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			mViewHolder.mName.setCompoundDrawables(null, null, drawable, null);
		}
		
		// Both branches set text, colour and background, so a recycled row never keeps the state
		// of the user it showed before.
		if (info.isAdded()) {
			mViewHolder.mLayoutAdd.setClickable(false);
			mViewHolder.mTextViewState.setText("已添加");
			mViewHolder.mTextViewState.setTextColor(mContext.getResources()
					.getColor(R.color.normal_text_white));
			mViewHolder.mTextViewState
					.setBackgroundResource(R.drawable.bg_random_friends);
		} else {
			mViewHolder.mTextViewState.setText("添加");
			mViewHolder.mTextViewState.setTextColor(Color.parseColor("#b7c2c7"));
			mViewHolder.mTextViewState
					.setBackgroundResource(R.drawable.bg_random_friends_unadd);
		}

		// A new listener is attached on every bind so that a recycled row reports its current
		// position. mListener is read only when the click happens, so it must be set by then.
		mViewHolder.mLayoutAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mListener.itemClickclickListener(position);
			}
		});
		// Setting a listener makes the view clickable again, so an added row is made unclickable here.
		mViewHolder.mLayoutAdd.setClickable(!info.isAdded());

		return convertView;
	}

	private class ViewHolder {
		private CircleImageView mIcon;
		private TextView mName;
		private TextView mIntroduce;
		private LinearLayout mLayoutAdd;
		private TextView mTextViewState;

	}

	public void setItemClickCheckListener(
			ItemClickCheckListener listener) {
		mListener = listener;
	}
}
