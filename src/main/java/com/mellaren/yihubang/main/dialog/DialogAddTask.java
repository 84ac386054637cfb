/*
 * Shows a grid of schedule-type icons loaded from ScheduleTypeDao and reports the chosen type to
 * an OnTaskClickListener. Up to five icons sit in a top row, and up to five more sit in a second
 * row that a toggle icon shows or hides. The constructor loads the types, finds the views,
 * attaches click handlers, and then fills the icons and sizes the window, in that order, because
 * the last step reads both mInfos and the image views. Slots 11-15 map to list positions 0-4 and
 * slots 21-25 map to positions 5-9. Tapping a slot dismisses the dialog and reports that type's
 * scheduleType minus one.
 */
package com.mellaren.yihubang.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.chat.db.ScheduleTypeDao;
import com.mellaren.yihubang.main.domain.ScheduleTypeInfo;
import com.mellaren.yihubang.main.schedule.month.MeasureUtil;
import com.mellaren.yihubang.main.util.ScheduleTypeInit;

import java.util.ArrayList;
import java.util.List;

public class DialogAddTask extends Dialog implements OnClickListener {
	private Context mContext = null;
	private View viewRoot = null;
	private LinearLayout mLayoutBottom = null;
	/**
	 * Schedule types in the order the DAO returns them; grid slot n shows element n-1.
	 */
	private List<ScheduleTypeInfo> mInfos = new ArrayList<ScheduleTypeInfo>();
	/**
	 * Dialog width in dp; it is converted to pixels only when the content view is added.
	 */
	private int width = 0;
	/**
	 * Holds the 1-10 slot number of the last tapped icon, 1000 for the toggle, or -1 before any
	 * tap. After a slot tap it is overwritten with the chosen type minus one.
	 */
	private int clickPosition = -1;
	/**
	 * Tracks whether the bottom row is currently expanded; it starts collapsed.
	 */
	private boolean isShowMore = false;
	private OnTaskClickListener listener = null;
	
	private ImageView imageView11 = null;
	private ImageView imageView12 = null;
	private ImageView imageView13 = null;
	private ImageView imageView14 = null;
	private ImageView imageView15 = null;
	private ImageView imageView16 = null;
	private ImageView imageView21 = null;
	private ImageView imageView22 = null;
	private ImageView imageView23 = null;
	private ImageView imageView24 = null;
	private ImageView imageView25 = null;
	
	public DialogAddTask(Context context) {
		super(context);
		// Loaded before initViews because initDataViews, called at the end of the constructor,
		// reads mInfos.
		mInfos.addAll(ScheduleTypeDao.getInstance(context).getAllScheduleTypeInfos());
		initViews(context);
		setListener();
		initDataViews();
	}

	private void initViews(Context context) {
		mContext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		viewRoot= LayoutInflater.from(mContext).inflate(R.layout.dialog_task_schedule_ll, null);
		initImages();
	}
	
	private void initImages() {
		imageView11 = (ImageView) viewRoot.findViewById(R.id.iv_duty_select_11);
		imageView12 = (ImageView) viewRoot.findViewById(R.id.iv_duty_select_12);
		imageView13 = (ImageView) viewRoot.findViewById(R.id.iv_duty_select_13);
		imageView14 = (ImageView) viewRoot.findViewById(R.id.iv_duty_select_14);
		imageView15 = (ImageView) viewRoot.findViewById(R.id.iv_duty_select_15);
		imageView16 = (ImageView) viewRoot.findViewById(R.id.iv_duty_select_16);
		imageView21 = (ImageView) viewRoot.findViewById(R.id.iv_duty_select_21);
		imageView22 = (ImageView) viewRoot.findViewById(R.id.iv_duty_select_22);
		imageView23 = (ImageView) viewRoot.findViewById(R.id.iv_duty_select_23);
		imageView24 = (ImageView) viewRoot.findViewById(R.id.iv_duty_select_24);
		imageView25 = (ImageView) viewRoot.findViewById(R.id.iv_duty_select_25);
		mLayoutBottom = (LinearLayout) viewRoot.findViewById(R.id.ll_task_schedule_type_bottom);
	}

	private void setListener() {
		imageView11.setOnClickListener(this);
		imageView12.setOnClickListener(this);
		imageView13.setOnClickListener(this);
		imageView14.setOnClickListener(this);
		imageView15.setOnClickListener(this);
		imageView16.setOnClickListener(this);
		imageView21.setOnClickListener(this);
		imageView22.setOnClickListener(this);
		imageView23.setOnClickListener(this);
		imageView24.setOnClickListener(this);
		imageView25.setOnClickListener(this);
	}
	
	private void initDataViews(){
		// Five or fewer types fit in the top row with no toggle. Each icon takes 40 dp, so three
		// types give a 120-dp-wide dialog, and zero types leave every slot hidden.
		if (mInfos.size() <= 5) {
			mLayoutBottom.setVisibility(View.GONE);
			imageView16.setVisibility(View.GONE);
			initTopViews(mInfos.size());
			width = mInfos.size() * 40;
		} else {
			// More than five types: the top row is full, the toggle is shown, and the bottom row
			// starts hidden. The toggle must be made visible after initTopViews, because that
			// method hides it.
			initTopViews(5);
			mLayoutBottom.setVisibility(View.GONE);
			imageView16.setVisibility(View.VISIBLE);
			// initBottomViews fills at most five slots, so only the first ten types can get an
			// icon; with more, the second row shows types six to ten.
			initBottomViews(Math.min(mInfos.size() - 5, 5));
			// 240 dp equals six 40-dp slots: five icons plus the toggle.
			width = 240;
		}
		// dp2px turns the dp width into pixels; the height wraps the content.
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				MeasureUtil.dp2px(mContext, width),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		addContentView(viewRoot, layoutParams);
	}
	
	/**
	 * Hides all six top slots, including the toggle, then shows and fills the first size slots
	 * from mInfos positions 0 to size-1. A size outside 1-5 leaves the row empty.
	 */
	private void initTopViews(int size) {
		imageView11.setVisibility(View.GONE);
		imageView12.setVisibility(View.GONE);
		imageView13.setVisibility(View.GONE);
		imageView14.setVisibility(View.GONE);
		imageView15.setVisibility(View.GONE);
		imageView16.setVisibility(View.GONE);
		
		switch (size) {
		case 1:
			imageView11.setVisibility(View.VISIBLE);
			imageView11.setImageResource(ScheduleTypeInit.getImageId(mInfos.get(0).getScheduleType()));
			break;

		case 2:
			imageView11.setVisibility(View.VISIBLE);
			imageView12.setVisibility(View.VISIBLE);
			imageView11.setImageResource(ScheduleTypeInit.getImageId(mInfos.get(0).getScheduleType()));
			imageView12.setImageResource(ScheduleTypeInit.getImageId(mInfos.get(1).getScheduleType()));
			break;
			
		case 3:
			imageView11.setVisibility(View.VISIBLE);
			imageView12.setVisibility(View.VISIBLE);
			imageView13.setVisibility(View.VISIBLE);
			imageView11.setImageResource(ScheduleTypeInit.getImageId(mInfos.get(0).getScheduleType()));
			imageView12.setImageResource(ScheduleTypeInit.getImageId(mInfos.get(1).getScheduleType()));
			imageView13.setImageResource(ScheduleTypeInit.getImageId(mInfos.get(2).getScheduleType()));
			break;
			
		case 4:
			imageView11.setVisibility(View.VISIBLE);
			imageView12.setVisibility(View.VISIBLE);
			imageView13.setVisibility(View.VISIBLE);
			imageView14.setVisibility(View.VISIBLE);
			imageView11.setImageResource(ScheduleTypeInit.getImageId(mInfos.get(0).getScheduleType()));
			imageView12.setImageResource(ScheduleTypeInit.getImageId(mInfos.get(1).getScheduleType()));
			imageView13.setImageResource(ScheduleTypeInit.getImageId(mInfos.get(2).getScheduleType()));
			imageView14.setImageResource(ScheduleTypeInit.getImageId(mInfos.get(3).getScheduleType()));
			break;
			
		case 5:
			imageView11.setVisibility(View.VISIBLE);
			imageView12.setVisibility(View.VISIBLE);
			imageView13.setVisibility(View.VISIBLE);
			imageView14.setVisibility(View.VISIBLE);
			imageView15.setVisibility(View.VISIBLE);
			imageView11.setImageResource(ScheduleTypeInit.getImageId(mInfos.get(0).getScheduleType()));
			imageView12.setImageResource(ScheduleTypeInit.getImageId(mInfos.get(1).getScheduleType()));
			imageView13.setImageResource(ScheduleTypeInit.getImageId(mInfos.get(2).getScheduleType()));
			imageView14.setImageResource(ScheduleTypeInit.getImageId(mInfos.get(3).getScheduleType()));
			imageView15.setImageResource(ScheduleTypeInit.getImageId(mInfos.get(4).getScheduleType()));
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Uses INVISIBLE rather than GONE, so unused bottom slots still take up their space in the
	 * row. Slots are filled from mInfos position 5 onward; for example, size 3 shows the types at
	 * positions 5, 6 and 7.
	 */
	private void initBottomViews(int size) {
		imageView21.setVisibility(View.INVISIBLE);
		imageView22.setVisibility(View.INVISIBLE);
		imageView23.setVisibility(View.INVISIBLE);
		imageView24.setVisibility(View.INVISIBLE);
		imageView25.setVisibility(View.INVISIBLE);
		
		switch (size) {
		case 1:
			imageView21.setVisibility(View.VISIBLE);
			imageView21.setImageResource(ScheduleTypeInit.getImageId(mInfos.get(5).getScheduleType()));
			break;

		case 2:
			imageView21.setVisibility(View.VISIBLE);
			imageView22.setVisibility(View.VISIBLE);
			imageView21.setImageResource(ScheduleTypeInit.getImageId(mInfos.get(5).getScheduleType()));
			imageView22.setImageResource(ScheduleTypeInit.getImageId(mInfos.get(6).getScheduleType()));
			break;
			
		case 3:
			imageView21.setVisibility(View.VISIBLE);
			imageView22.setVisibility(View.VISIBLE);
			imageView23.setVisibility(View.VISIBLE);
			imageView21.setImageResource(ScheduleTypeInit.getImageId(mInfos.get(5).getScheduleType()));
			imageView22.setImageResource(ScheduleTypeInit.getImageId(mInfos.get(6).getScheduleType()));
			imageView23.setImageResource(ScheduleTypeInit.getImageId(mInfos.get(7).getScheduleType()));
			break;
			
		case 4:
			imageView21.setVisibility(View.VISIBLE);
			imageView22.setVisibility(View.VISIBLE);
			imageView23.setVisibility(View.VISIBLE);
			imageView24.setVisibility(View.VISIBLE);
			imageView21.setImageResource(ScheduleTypeInit.getImageId(mInfos.get(5).getScheduleType()));
			imageView22.setImageResource(ScheduleTypeInit.getImageId(mInfos.get(6).getScheduleType()));
			imageView23.setImageResource(ScheduleTypeInit.getImageId(mInfos.get(7).getScheduleType()));
			imageView24.setImageResource(ScheduleTypeInit.getImageId(mInfos.get(8).getScheduleType()));
			break;
			
		case 5:
			imageView21.setVisibility(View.VISIBLE);
			imageView22.setVisibility(View.VISIBLE);
			imageView23.setVisibility(View.VISIBLE);
			imageView24.setVisibility(View.VISIBLE);
			imageView25.setVisibility(View.VISIBLE);
			imageView21.setImageResource(ScheduleTypeInit.getImageId(mInfos.get(5).getScheduleType()));
			imageView22.setImageResource(ScheduleTypeInit.getImageId(mInfos.get(6).getScheduleType()));
			imageView23.setImageResource(ScheduleTypeInit.getImageId(mInfos.get(7).getScheduleType()));
			imageView24.setImageResource(ScheduleTypeInit.getImageId(mInfos.get(8).getScheduleType()));
			imageView25.setImageResource(ScheduleTypeInit.getImageId(mInfos.get(9).getScheduleType()));
			break;
			
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Top slots map to positions 1-5, bottom slots to 6-10, and the toggle to 1000. Icon taps
		// call dismiss() before the listener runs below.
		switch (v.getId()) {
		case R.id.iv_duty_select_11:
			clickPosition = 1;
			dismiss();
			break;
		case R.id.iv_duty_select_12:
			clickPosition = 2;
			dismiss();
			break;
		case R.id.iv_duty_select_13:
			clickPosition = 3;
			dismiss();
			break;
		case R.id.iv_duty_select_14:
			clickPosition = 4;
			dismiss();
			break;
		case R.id.iv_duty_select_15:
			clickPosition = 5;
			dismiss();
			break;
		case R.id.iv_duty_select_16:
			clickPosition = 1000;
			onClickShowMore();
			break;
		case R.id.iv_duty_select_21:
			clickPosition = 6;
			dismiss();
			break;
		case R.id.iv_duty_select_22:
			clickPosition = 7;
			dismiss();
			break;
		case R.id.iv_duty_select_23:
			clickPosition = 8;
			dismiss();
			break;
		case R.id.iv_duty_select_24:
			clickPosition = 9;
			dismiss();
			break;
		case R.id.iv_duty_select_25:
			clickPosition = 10;
			dismiss();
			break;
		default:
			break;
		}
		// Every tap except the toggle turns the slot into index slot-1 and reports that type's
		// scheduleType minus one. For example, the second bottom icon gives slot 7 and index 6,
		// and a scheduleType of 8 there is reported as 7. The listener is called with no null
		// check, so it must be set before any icon is tapped.
		if (clickPosition != 1000) {
			clickPosition = mInfos.get(clickPosition - 1).getScheduleType() - 1;
			listener.onClickItem(clickPosition);
		}
	}
	
	/**
	 * Flips the bottom row between GONE and VISIBLE without closing the dialog.
	 */
	private void onClickShowMore() {
		if (isShowMore) {
			isShowMore = false;
			mLayoutBottom.setVisibility(View.GONE);
		} else {
			isShowMore = true;
			mLayoutBottom.setVisibility(View.VISIBLE);
		}
	}
	
	public void setOnClickListener(OnTaskClickListener listener){
		this.listener = listener;
	}
	
	/**
	 * Receives a scheduleType minus one, not the slot number or the list index.
	 */
	public interface OnTaskClickListener{
		void onClickItem(int position);
	}
}
