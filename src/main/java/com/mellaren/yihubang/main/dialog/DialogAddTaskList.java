/*
 * Lists the given schedule types in a ListView inside a dialog, where the adapter tracks the
 * tapped rows in two selection slots. When the add button is tapped, it reports the selected rows'
 * scheduleType minus one to an OnTaskListClickListener. The constructor inflates the views before
 * initData, because initData attaches the adapter to the list view, and initDataViews then sizes
 * the window from the copied list. initSelectIntem preselects rows from strings that use the same
 * type-minus-one encoding that onClickSelectIcon reports.
 */
package com.mellaren.yihubang.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.main.adapter.ScheduleAddTaskListAdapter;
import com.mellaren.yihubang.main.domain.ScheduleAddTaskTypeInfo;
import com.mellaren.yihubang.main.domain.ScheduleTypeInfo;
import com.mellaren.yihubang.main.schedule.month.MeasureUtil;
import com.mellaren.yihubang.main.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class DialogAddTaskList extends Dialog implements OnClickListener,OnItemClickListener {
	private Context mContext = null;
	private View viewRoot = null;
	private LinearLayout mLayout = null;
	private ListView mListView = null;
	private Button btnAddTask = null;
	private Button btnCancelTask = null;
	
	private List<ScheduleAddTaskTypeInfo> mTaskTypeInfos = new ArrayList<ScheduleAddTaskTypeInfo>();
	private ScheduleAddTaskListAdapter mAdapter = null;
	private int height = 0;
	private OnTaskListClickListener listener = null;
	
	public DialogAddTaskList(Context context,List<ScheduleTypeInfo> infos) {
		super(context, R.style.MyAlertDialogStyle);
		mContext = context;
		initViews(context);
		initData(context,infos);
		initDataViews();
		setListener();
	}

	/**
	 * Copies five fields of each ScheduleTypeInfo into a new ScheduleAddTaskTypeInfo, so the
	 * adapter works on this dialog's own list. An empty infos gives an empty list.
	 */
	private void initData(Context context,List<ScheduleTypeInfo> infos) {
		for (ScheduleTypeInfo info : infos) {
			ScheduleAddTaskTypeInfo taskTypeInfo = new ScheduleAddTaskTypeInfo();
			taskTypeInfo.setEndTime(info.getEndTime());
			taskTypeInfo.setImageName(info.getImageName());
			taskTypeInfo.setScheduleType(info.getScheduleType());
			taskTypeInfo.setStartTime(info.getStartTime());
			taskTypeInfo.setTitle(info.getTitle());
			
			mTaskTypeInfos.add(taskTypeInfo);
		}
		mAdapter = new ScheduleAddTaskListAdapter(context);
		mAdapter.setIconInfos(mTaskTypeInfos);
		mListView.setAdapter(mAdapter);
	}

	private void initViews(Context context) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        viewRoot = LayoutInflater.from(context).inflate(
                R.layout.dialog_addtasklist, null);
        mLayout = (LinearLayout) viewRoot.findViewById(R.id.ll_addtask_list_layout);
        mListView = (ListView) viewRoot.findViewById(R.id.lv_dialog_addtask_list);
        btnAddTask = (Button) viewRoot.findViewById(R.id.btn_dialog_addtask_list);
        btnCancelTask = (Button) viewRoot.findViewById(R.id.btn_dialog_canceltask_list);
	}
	
	private void setListener() {
		mListView.setOnItemClickListener(this);
		btnAddTask.setOnClickListener(this);
		btnCancelTask.setOnClickListener(this);
	}
	
	private void initDataViews(){
		// With more than five rows, the window is fixed at 279 dp and the list container is capped
		// at 225 dp, leaving the same 54 dp as the else branch for the rest. Otherwise the height
		// is 45 dp per row plus 54 dp, so three rows give 3 * 45 + 54 = 189 dp.
		if (mTaskTypeInfos.size() > 5) {
			height = 279;
			setListViewSize();
		} else {
			height = mTaskTypeInfos.size() * 45 + 54;
		}
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
        		ScreenUtils.getScreenWidth(mContext) * 80 / 100,
				MeasureUtil.dp2px(mContext, height));
		addContentView(viewRoot, layoutParams);
	}
	
	private void setListViewSize() {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
        		ScreenUtils.getScreenWidth(mContext) * 80 / 100,
				MeasureUtil.dp2px(mContext, 225.0F));
		mLayout.setLayoutParams(layoutParams);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_dialog_addtask_list:
			onClickSelectIcon();
			break;
			
		case R.id.btn_dialog_canceltask_list:
			dismiss();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Selection state lives only in the adapter; this dialog reads it back when add is tapped.
		mAdapter.setSelectPosition(position);
	}

	private void onClickSelectIcon() {
		// -2 marks an empty slot in the array sent to the listener, while the adapter uses -1. A
		// selected row is mapped to its scheduleType minus one, so row 0 with type 3 yields 2. The
		// dialog stays open after reporting.
		int[] selectPosition = {-2,-2};
		if (mAdapter.getSelectPosition()[0] != -1) {
			selectPosition[0] = mTaskTypeInfos.get(mAdapter.getSelectPosition()[0]).getScheduleType() - 1;
		}
		if (mAdapter.getSelectPosition()[1] != -1) {
			selectPosition[1] = mTaskTypeInfos.get(mAdapter.getSelectPosition()[1]).getScheduleType() - 1;
		}
		listener.onClickItemList(selectPosition);
	}
	
	public void setOnClickListListener(OnTaskListClickListener listener){
		this.listener = listener;
	}
	
	/**
	 * Each string is parsed with Integer.valueOf, which throws NumberFormatException on
	 * non-numeric text, and one is added to get back a scheduleType. Lists of any size other than
	 * one or two select nothing. Every row whose type matches is passed to setSelectPosition.
	 */
	public void initSelectIntem(List<String> listStr){
		if (listStr.size() == 1) {
			int currentScheduleType = Integer.valueOf(listStr.get(0)) + 1;
			for (int i = 0; i < mTaskTypeInfos.size(); i++) {
				if (currentScheduleType == mTaskTypeInfos.get(i).getScheduleType()) {
					mAdapter.setSelectPosition(i);
				}
			}
		} else if (listStr.size() == 2) {
			int currentScheduleType1 = Integer.valueOf(listStr.get(0)) + 1;
			int currentScheduleType2 = Integer.valueOf(listStr.get(1)) + 1;
			for (int i = 0; i < mTaskTypeInfos.size(); i++) {
				if (currentScheduleType1 == mTaskTypeInfos.get(i).getScheduleType()) {
					mAdapter.setSelectPosition(i);
				} else if (currentScheduleType2 == mTaskTypeInfos.get(i).getScheduleType()) {
					mAdapter.setSelectPosition(i);
				}
			}
		}
		
	}
	
	public interface OnTaskListClickListener{
		void onClickItem(int position);
		void onClickItemList(int[] position);
	}
}
