package com.mellaren.yihubang.main.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.chat.db.ScheduleTypeDao;
import com.mellaren.yihubang.main.domain.DutyEntity;
import com.mellaren.yihubang.main.domain.ScheduleTypeInfo;
import com.mellaren.yihubang.main.util.ImageNameUtil;
import com.mellaren.yihubang.main.util.ScheduleTypeInit;

import java.util.ArrayList;
import java.util.List;

/**
 * Renders a list of DutyEntity rows, each showing a text such as "name(begin-end)" beside an image
 * looked up from the entry's image name. At construction it loads every schedule type from
 * ScheduleTypeDao into mList and decodes ten bitmaps. setDutyList must be called before the list
 * asks for the count, because getCount reads mInfos directly. mViewHoloder is one shared field set
 * by getView and read by setContent, so setContent only works on the row currently being bound.
 */
public class FragmentMonthAdpter extends BaseAdapter {
	private List<DutyEntity> mInfos = null;
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private ViewHoloder mViewHoloder = null;
	private List<Bitmap> mBitmaps = null;
	private List<ScheduleTypeInfo> mList = new ArrayList<ScheduleTypeInfo>();

	public FragmentMonthAdpter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mList.addAll(ScheduleTypeDao.getInstance(context)
				.getAllScheduleTypeInfos());
		initBitmap();
	}

	/**
	 * Decodes the images for type numbers 1 to 10 (i + 1) into mBitmaps, so index 0 holds type 1
	 * and index 9 holds type 10.
	 */
	private void initBitmap() {
		mBitmaps = new ArrayList<Bitmap>(10);
		for (int i = 0; i < 10; i++) {
			mBitmaps.add(BitmapFactory.decodeResource(mContext.getResources(),
					ScheduleTypeInit.getImageId(i + 1)));
		}
	}

	/**
	 * Stores the list without notifying the list view, so an attached adapter needs an explicit
	 * refresh afterwards.
	 */
	public void setDutyList(List<DutyEntity> infos) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		DutyEntity info = mInfos.get(position);
		// A new row inflates the layout and caches its two child views in the tag. A recycled row
		// takes them from the tag.
		if (convertView == null) {
			mViewHoloder = new ViewHoloder();
			convertView = mInflater.inflate(
					R.layout.item_schedule_month_info, null);
			mViewHoloder.ivType = (ImageView) convertView
					.findViewById(R.id.iv_item_fragmentmonth_type);
			mViewHoloder.tvTimeContent = (TextView) convertView
					.findViewById(R.id.tv_item_fragmentmonth_time);
			convertView.setTag(mViewHoloder);
		} else {
			mViewHoloder = (ViewHoloder) convertView.getTag();
		}
		setContent(info);
		return convertView;
	}

	private void setContent(final DutyEntity info) {
		// The label is set first; if decoding the image then fails, the row shows no image rather
		// than the one a recycled row held before.
		try {
			// For name "Night", begin "22:00" and end "06:00", the label reads
			// "Night(22:00-06:00)".
			String contentString = new StringBuilder().append(
					info.getScheduleName()).append("(")
					.append(info.getBegintime()).append("-")
					.append(info.getEndtime()).append(")").toString();
			mViewHoloder.tvTimeContent.setText(contentString);
			// The image resource is found from the entry's image name and decoded again on every
			// bind; rows do not reuse mBitmaps.
			int imageId = ImageNameUtil.getImageId(info.getImageName());
			mViewHoloder.ivType.setImageBitmap(BitmapFactory.decodeResource(
					mContext.getResources(), imageId));
		} catch (Exception e) {
			mViewHoloder.ivType.setImageBitmap(null);
		}
	}

	private class ViewHoloder {
		private ImageView ivType;
		private TextView tvTimeContent;
	}

}
