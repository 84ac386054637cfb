/*
 * Lists promoted apps from a list passed at construction. Each row shows an icon that ImageCache
 * loads from the item's avatar, the item's title, and its introduction when it has one. Rows reuse
 * recycled views through a ViewHolder kept in the view's tag, so every field that a bind can
 * change is set again on each call.
 */
package com.mellaren.yihubang.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.main.net.json.JsonSpreadListInfo;
import com.mellaren.yihubang.main.util.ImageCache;

import java.util.List;

public class SpreadlistAdapter extends BaseAdapter {

	private List<JsonSpreadListInfo> mInfos = null;
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private ViewHolder mViewHolder = null;

	public SpreadlistAdapter(Context context, List<JsonSpreadListInfo> list) {
		this.mContext = context;
		this.mInfos = list;
		mInflater = LayoutInflater.from(mContext);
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
		JsonSpreadListInfo info = mInfos.get(position);
		// A view is inflated and searched only once; later binds read its cached children from the
		// tag.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.item_spread_list, null);
			mViewHolder.mAppIcon = (ImageView) convertView
					.findViewById(R.id.item_iv_spread_appicon);
			mViewHolder.mAppName = (TextView) convertView
					.findViewById(R.id.item_tv_spread_appname);
			mViewHolder.mAppUseInfo = (TextView) convertView
					.findViewById(R.id.item_tv_spread_useinfo);
			mViewHolder.mDownLoadState = (TextView) convertView
					.findViewById(R.id.item_tv_spread_download);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// The icon is loaded through the shared ImageCache instance for each bind, so a recycled
		// view gets the current item's avatar.
		ImageCache.getInstance(mContext).setImageNomal(info.getAvatar(), mViewHolder.mAppIcon);
		mViewHolder.mAppName.setText(info.getTitle());
		// TextUtils.isEmpty treats null as empty, so a missing or blank introduction hides the
		// line. GONE also removes the space the line would take.
		if (!TextUtils.isEmpty(info.getIntroduce())) {
			// The line is made visible again because the recycled view may have hidden it for an
			// earlier item.
			mViewHolder.mAppUseInfo.setVisibility(View.VISIBLE);
			mViewHolder.mAppUseInfo.setText(info.getIntroduce());
		} else {
			mViewHolder.mAppUseInfo.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		private ImageView mAppIcon;
		private TextView mAppName;
		private TextView mAppUseInfo;
		private TextView mDownLoadState;
	}
}
