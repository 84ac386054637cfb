/*
 * Shows a month calendar for the schedule and lists the duty entries of whichever date is tapped.
 * A tap on a date reloads `mEntities` for that date from `DutyDao`. That list is the one the
 * adapter holds, so each reload only has to clear, refill and notify it. Calendar page changes and
 * a 12-month popup keep the month and year labels in step with the calendar. Tapping the note area
 * opens `MonthEditContentActivity` with the first entry's phone number and date. A result code of
 * 1 from it makes the fragment reload the last tapped date.
 */
package com.mellaren.yihubang.main.schedule;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.applib.utils.SharedPreferencesUtil;
import com.mellaren.yihubang.chat.db.DutyDao;
import com.mellaren.yihubang.main.BaseFragment;
import com.mellaren.yihubang.main.adapter.FragmentMonthAdpter;
import com.mellaren.yihubang.main.adapter.WeekSelectAdapter;
import com.mellaren.yihubang.main.custom.CommonToast;
import com.mellaren.yihubang.main.custom.MyListviewInScrollView;
import com.mellaren.yihubang.main.dialog.WeekPopuWindow;
import com.mellaren.yihubang.main.domain.DutyEntity;
import com.mellaren.yihubang.main.schedule.month.CalendarView;
import com.mellaren.yihubang.main.util.LoadingUtil;
import com.mellaren.yihubang.main.util.MeasureUtil;
import com.mellaren.yihubang.main.util.ScheduleInfoContent;
import com.mellaren.yihubang.main.util.ScreenSize;

import java.util.ArrayList;
import java.util.List;

public class FragmentMonth extends BaseFragment implements CalendarView.OnCalendarItemClickListener,CalendarView.OnPageChange,View.OnClickListener{
	
	private View viewRoot=null;
	/**
	 * `month` is 1-based. It is set both by `onMonthChange` and by `updateInfos`, and
	 * `updateInfos` compares it against `monthIndex + 1`.
	 */
	private int mYear=0,month=0;
	
	private CalendarView mCalendarView=null;
	private TextView mTViewMonth=null,mTViewYear=null;
	
	private MyListviewInScrollView mListView=null;
	private TextView mContent=null;
	private LinearLayout mLayoutEdit=null;
	private FragmentMonthAdpter monthAdpter=null;
	/**
	 * This same list instance is handed to the adapter in `initBottomViews`. `initData` therefore
	 * mutates it in place; assigning a new list here would leave the adapter showing stale rows.
	 */
	private List<DutyEntity> mEntities=new ArrayList<DutyEntity>();
	/**
	 * Remembers the last tapped date so that `onActivityResult` can reload the same day after the
	 * note editor saves.
	 */
	private String currentDate="";
	private RelativeLayout mLayoutSelectMonth=null;
	
	/**
	 * Holds the note text shown in `mContent`. It is also passed to the editor, which preloads it,
	 * so the placeholder text is preloaded too when no note exists.
	 */
	private String contentStr="";
	/**
	 * Holds the month last reported by the calendar through `onMonthChange`. `updateInfos`
	 * subtracts it to get the offset it passes to `setCurrentMonth`.
	 */
	private int initMonth=0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		viewRoot=inflater.inflate(R.layout.fragment_month, container,false);
		initViews();
		initPopuWindow();
		return viewRoot;
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}
	
	private void initViews(){
		initCalendar();
		initBottomViews();
	}
	
	private void initCalendar(){
		mTViewMonth=(TextView) viewRoot.findViewById(R.id.tv_fragment_month);
		mTViewYear=(TextView) viewRoot.findViewById(R.id.tv_fragment_month_year);
		mCalendarView=(CalendarView) viewRoot.findViewById(R.id.cv_fragmentmonth_month);
		mLayoutSelectMonth=(RelativeLayout) viewRoot.findViewById(R.id.rl_fragment_month_selectmonth);
		mCalendarView.setOnItemClickListener(this);
		mCalendarView.setOnPageChange(this);
		mCalendarView.setLunarShow(false);
		
		mLayoutSelectMonth.setOnClickListener(this);
	}
	
	private void initBottomViews(){
		mListView=(MyListviewInScrollView) viewRoot.findViewById(R.id.lv_fragment_month_allduty);
		mContent=(TextView) viewRoot.findViewById(R.id.tv_fragment_schedeule_monthcontent);
		monthAdpter=new FragmentMonthAdpter(getActivity());
		monthAdpter.setDutyList(mEntities);
		mListView.setAdapter(monthAdpter);
	
		mLayoutEdit=(LinearLayout) viewRoot.findViewById(R.id.ll_fragment_month_content);
		mLayoutEdit.setOnClickListener(this);
	}
	
	private void initListAdapter(){
		monthAdpter.notifyDataSetChanged();
	}

	@Override
	public void clickItem(int positionX, int positionY) {
		
	}

	@Override
	public void clickItem(String date) {
		currentDate=date;
		initData(date);
	}
	
	private void initData(String date){
		// Entries are looked up by the logged-in user's phone number from shared preferences
		// together with the tapped date.
		List<DutyEntity> mList= DutyDao.getInstance(getActivity()).getCurrentContent(SharedPreferencesUtil.getUserPhoneNumber(), date);
		mEntities.clear();
		mEntities.addAll(mList);
		
		// Each loaded entry's schedule type string is raised by one, e.g. "2" becomes "3".
		// `Integer.valueOf` throws if a stored type is not a decimal integer.
		for(int i=0;i<mEntities.size();i++)
		{
			mEntities.get(i).setScheduletype((Integer.valueOf(mEntities.get(i).getScheduletype())+1)+"");
		}
		
		initListAdapter();
		// The placeholder is set first. Zero entries, or more than two, keep it, because only the
		// size 1 and size 2 branches below replace it.
		contentStr="备注:无";
		mContent.setText(contentStr);
		if(mEntities!=null&&mEntities.size()==1
				&&mEntities.get(0)!=null){
			String content=mEntities.get(0).getContent();
			if(!TextUtils.isEmpty(content)){
				contentStr=content;
				mContent.setText(contentStr);
			}else{
				
				contentStr="备注:无";
				mContent.setText(contentStr);

			}
		}
		
		// With exactly two entries, the note of the second entry is shown rather than the first.
		if(mEntities!=null&&mEntities.size()==2
				&&mEntities.get(1)!=null){
			String content=mEntities.get(1).getContent();
			if(!TextUtils.isEmpty(content)){
				contentStr=content;
				mContent.setText(contentStr);
			}else{
				contentStr="备注:无";
				mContent.setText(contentStr);
			}
		}
	}
   
	@Override
	public void onMonthChange(int month) {
		initMonth=month;
		this.month=month;
		mTViewMonth.setText(month+"月");
	}

	@Override
	public void onYearChange(int year) {
		this.mYear=year;
		mTViewYear.setText(mYear+"年");
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.rl_fragment_month_selectmonth:
			onClickSelectWeek(mLayoutSelectMonth);
			break;
		case R.id.ll_fragment_month_content:
			jumpToEditContent();
			break;
		}
	}
	
	private void jumpToEditContent(){
		// Editing needs at least one loaded entry, since the editor is keyed by that entry's phone
		// number and date. An empty day only shows a toast.
		if(mEntities!=null&&mEntities.size()>0){
			Intent intent=new Intent(getActivity(),MonthEditContentActivity.class);
			intent.putExtra("phoneNumeber", mEntities.get(0).getPhoneNumber());
			intent.putExtra("date", mEntities.get(0).getDate());
			intent.putExtra("content", contentStr);
			startActivityForResult(intent, 0);
		}else{
			CommonToast.shortToast(getActivity(), "没有排班");
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1, which the editor sets after a successful save, triggers a reload.
		// Its back button returns 0, which leaves the screen unchanged.
		switch(resultCode){
		case 1:
			initData(currentDate);
			break;
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		// The editor writes the saved note into `ScheduleInfoContent`, and this shows it on return
		// when that shared state flag is 1.
		if(ScheduleInfoContent.CURRENT_STATE==1){
			mContent.setText(ScheduleInfoContent.getCurrentContent());
		}
	}
	
	/**
	 * `monthIndex` is the zero-based popup position. For example, position 4 means month 5, and
	 * the method returns early if month 5 is already shown.
	 */
	public  void updateInfos(int monthIndex){
		if(month==(monthIndex+1)){
			return;
		}
		LoadingUtil.startLoading(getActivity(), R.style.MyDialogStyleBottom, null);
		mTViewMonth.setText((monthIndex+1)+"月");
		month=(monthIndex+1);
		// The second argument is the distance from the last reported month. For example, choosing
		// month 5 while `initMonth` is 3 passes 5 and 2.
		mCalendarView.setCurrentMonth(monthIndex+1,((monthIndex+1)-initMonth));
		LoadingUtil.stopLoading();
	}
	
	private ListView mListViewWeek=null;
	private List<String> mList=null;
	private WeekSelectAdapter mWeeAdapter=null;
	private PopupWindow popupWindow=null;
	
	private void initPopuWindow(){
		View view=LayoutInflater.from(getActivity()).inflate(R.layout.dialog_week_select, null);
		mListViewWeek=(ListView) view.findViewById(R.id.lv_week_select);
		mList=new ArrayList<String>(12);
		
		// Builds one label per month, from "1月" to "12月", so a list position plus one equals the
		// month number.
		for(int i=0;i<12;i++){
			mList.add((i+1)+"月");
		}
		
		mWeeAdapter=new WeekSelectAdapter(getActivity(), mList);
		mListViewWeek.setAdapter(mWeeAdapter);
		
		mListViewWeek.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A click is only acted on while the popup is showing. The popup is dismissed
				// first, then the selection and the calendar are updated.
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					mWeeAdapter.setSelectPosition(position);
					updateInfos(position);
				}
			}
		});
		
		// Highlights the current month as position `month - 1`, using whatever value `month` holds
		// when the popup is built.
		mWeeAdapter.setSelectPosition(month-1);
		mListViewWeek.setSelection(month-1);
		popupWindow = WeekPopuWindow.getWeekPopupWindow(getActivity().getApplicationContext(),view);
		
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Restores the full window opacity that `onClickSelectWeek` dimmed, whichever way
				// the popup is closed.
				WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();  
		        lp.alpha = 1f;  
		        getActivity().getWindow().setAttributes(lp); 
			}
		});
	}
	
	private void onClickSelectWeek(View view){
		// The popup is only shown when it is not already showing, so repeated taps do not stack
		// the dimming.
		if (popupWindow != null && !popupWindow.isShowing()) {
				// The x offset is half the screen width minus half of 100dp. For example, with a
				// 1080px width and 100dp = 300px, it is 540 - 150 = 390px.
				popupWindow.showAsDropDown(view,ScreenSize.getWidth()/2-MeasureUtil.dp2px(getActivity(), 100)/2,0);
				popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();  
		        lp.alpha = 0.4f;  
		        getActivity().getWindow().setAttributes(lp);  
			}
	}
}
