/*
 * Binds a list of TimeLineInfo entries to timeline rows inflated from item_time_line, and reuses
 * rows through a ViewHolder kept in each row's tag. setTimeLineList supplies the list and must be
 * called before the adapter is used, because getCount and getView read it directly. getView first
 * shows the day label. It then compares each entry with the one before it through isTheSameDay;
 * entries of the same day have their label hidden and their top margin tightened. Last, it shows
 * the text and, at most, the first image.
 */
package com.mellaren.yihubang.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.main.domain.TimeLineInfo;
import com.mellaren.yihubang.main.util.ImageCache;
import com.mellaren.yihubang.main.util.MeasureUtil;

import java.util.List;

/**
 * 时间轴适配器
 */
public class TimeLineAdapter extends BaseAdapter {

	private List<TimeLineInfo> mInfos = null;
	private LayoutInflater mInflater = null;
	/**
	 * Holder of the row being bound. getView reassigns it on every call, so it refers to the
	 * current row only during that call.
	 */
	private ViewHolder mViewHolder = null;
	private Context mContext = null;
	/**
	 * Set to the position of the latest getView call, which reads its entry through it right away.
	 */
	private int currentPosition = -1;
	public TimeLineAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	public void setTimeLineList(List<TimeLineInfo> infos) {
		mInfos = infos;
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
	public View getView(int position, View view_cur, ViewGroup parent) {

		currentPosition = position;
		TimeLineInfo info = mInfos.get(currentPosition);

		if (view_cur == null) {
			mViewHolder = new ViewHolder();

			view_cur = mInflater.inflate(R.layout.item_time_line, null);
			mViewHolder.mTime = (TextView) view_cur.findViewById(R.id.tv_timeline_item_time);
			mViewHolder.mMonth = (TextView) view_cur.findViewById(R.id.tv_timeline_item_month);
			mViewHolder.mContent = (TextView)view_cur.findViewById(R.id.tv_timeline_item_content);
			mViewHolder.mImageCount = (TextView)view_cur.findViewById(R.id.tv_timeline_item_imagecount);
			mViewHolder.mImageView = (ImageView)view_cur.findViewById(R.id.iv_timeline_item_image);
			mViewHolder.mLayoutLines = (RelativeLayout)view_cur.findViewById(R.id.ll_timeline_info_every);
			view_cur.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) view_cur.getTag();
		}
		String date = info.getTime();
		
		// A value with a dash is split on '-'; part 1 becomes the month label and part 2 the day,
		// so a value with fewer than three parts throws here. Any other value shows only mMonth:
		// the 昨天 text when the value contains 昨天, and the 今天 text for anything else.
		if(date.contains("-")){
			mViewHolder.mMonth.setVisibility(View.VISIBLE);
			mViewHolder.mTime.setVisibility(View.VISIBLE);
			String[] strings = date.trim().split("-");
			mViewHolder.mMonth.setText(""+strings[1]);
			mViewHolder.mTime.setText(strings[2]);
			mViewHolder.mMonth.setVisibility(View.VISIBLE);
			mViewHolder.mTime.setVisibility(View.VISIBLE);
			
		}else{
			mViewHolder.mMonth.setVisibility(View.VISIBLE);
			mViewHolder.mTime.setVisibility(View.GONE);
			if(info.getTime().contains("昨天")){
				mViewHolder.mMonth.setText("昨天");
			}else{
				mViewHolder.mMonth.setText("今天");
			}
		}
		
	
		//设置时间显示
		if (position > 0) {
			TimeLineInfo infoPre = mInfos.get(position - 1);
			// A same-day entry hides both labels and drops its top margin to 0, so it joins the
			// previous row. A new day gets a 30dp top margin. The cast works only when
			// mLayoutLines sits inside a LinearLayout.
			if (isTheSameDay(info,infoPre)) {
				mViewHolder.mTime.setVisibility(View.INVISIBLE);
				mViewHolder.mMonth.setVisibility(View.GONE);
				LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) mViewHolder.mLayoutLines.getLayoutParams();
				mParams.setMargins(MeasureUtil.dp2px(mContext,10), MeasureUtil.dp2px(mContext,0), 0, 0);
				mViewHolder.mLayoutLines.setLayoutParams(mParams);
				// The last row also gets a bottom margin of 10, passed as raw pixels rather than
				// through dp2px.
				if (position == mInfos.size() - 1) {
					LinearLayout.LayoutParams mParams2 = (LinearLayout.LayoutParams) mViewHolder.mLayoutLines.getLayoutParams();
					mParams2.setMargins(MeasureUtil.dp2px(mContext,10), MeasureUtil.dp2px(mContext,0), 0, 10);
					mViewHolder.mLayoutLines.setLayoutParams(mParams2);
				}
			} else {
				LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) mViewHolder.mLayoutLines.getLayoutParams();
				mParams.setMargins(MeasureUtil.dp2px(mContext, 10), MeasureUtil.dp2px(mContext,30), 0, 0);
				mViewHolder.mLayoutLines.setLayoutParams(mParams);
				if (position == mInfos.size() - 1) {
					LinearLayout.LayoutParams mParams2 = (LinearLayout.LayoutParams) mViewHolder.mLayoutLines.getLayoutParams();
					mParams2.setMargins(MeasureUtil.dp2px(mContext, 10), MeasureUtil.dp2px(mContext, 30), 0, 10);
					mViewHolder.mLayoutLines.setLayoutParams(mParams2);
				}
			}
		} else {
			// The first row always starts a day, so it takes the 30dp top margin with no
			// comparison.
			if(position == 0){
				LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) mViewHolder.mLayoutLines.getLayoutParams();
				mParams.setMargins(MeasureUtil.dp2px(mContext,10), MeasureUtil.dp2px(mContext,30), 0, 0);
				mViewHolder.mLayoutLines.setLayoutParams(mParams);
			}
		}
		if(!TextUtils.isEmpty(info.getContent())){
			mViewHolder.mContent.setText(info.getContent());		
		}else{
			mViewHolder.mContent.setText("");
		}
		// With images, empty content is made INVISIBLE so it keeps its space. The 共N张 count label
		// appears only for two or more URLs, only the first URL is loaded, and the content
		// background is fully transparent. Without images, the content shows on a faint grey
		// background with alpha 0x0c.
		if(info.getUrls().size()>0 ){
			if(TextUtils.isEmpty(info.getContent())){
				mViewHolder.mContent.setVisibility(View.INVISIBLE);
			}else{
				mViewHolder.mContent.setText(info.getContent());		
				mViewHolder.mContent.setVisibility(View.VISIBLE);	
			}
			mViewHolder.mImageView.setVisibility(View.VISIBLE);
			if(info.getUrls().size()>1){
				mViewHolder.mImageCount.setVisibility(View.VISIBLE);
				mViewHolder.mImageCount.setText("共"+info.getUrls().size()+"张");
			}else{
				mViewHolder.mImageCount.setVisibility(View.GONE);
			}
			ImageCache.getInstance(mContext).setImageNomal(info.getUrls().get(0), mViewHolder.mImageView);
			mViewHolder.mContent.setBackgroundColor(Color.parseColor("#00ffffff"));
		}else{
			mViewHolder.mImageView.setVisibility(View.GONE);
			mViewHolder.mImageCount.setVisibility(View.GONE);
			mViewHolder.mContent.setVisibility(View.VISIBLE);
			mViewHolder.mContent.setBackgroundColor(Color.parseColor("#0c666666"));
		}
		return view_cur;
	}
	
	/**
	 * True when the two time strings are equal, when both contain 昨天, or when both history times
	 * contain 今天. The last test reads getHistoryTime, not getTime.
	 */
	private boolean isTheSameDay(TimeLineInfo info, TimeLineInfo infoPre){
		if(info.getTime().equals(infoPre.getTime())||info.getTime().contains("昨天")&&infoPre.getTime().contains("昨天")||info.getHistoryTime().contains("今天")&&infoPre.getHistoryTime().contains("今天")){
			return true;
		}
		return false;
	}
	
	/**
	 * Caches a row's views so that recycled rows skip findViewById.
	 */
	@SuppressWarnings("unused")
	private class ViewHolder {

		private TextView mTime,mMonth,mContent,mImageCount;
		private ImageView mImageView;
		private RelativeLayout mLayoutLines;
		
	}
}
