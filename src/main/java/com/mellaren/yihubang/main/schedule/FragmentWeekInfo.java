/*
 * Shows one week of duty assignments as a grid of people against seven days. It lets the user edit
 * a person, set up to two duty types per cell, switch weeks, and upload or download the week's
 * table. Rows in infos are loaded from TaskInfoController for the seven day strings in days. The
 * same list is shared with FragmentWeekInfoAdapter, so each refresh clears and refills it before
 * notifying. The week is tracked both as an absolute week number (currentPosition, indexCount) and
 * as weekCount, an offset from the first week shown that DateUtil.getDays turns back into days.
 */
package com.mellaren.yihubang.main.schedule;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mellaren.yihubang.R;
import com.mellaren.yihubang.applib.utils.SharedPreferencesUtil;
import com.mellaren.yihubang.chat.db.DutyDao;
import com.mellaren.yihubang.chat.db.ScheduleTypeDao;
import com.mellaren.yihubang.chat.db.TaskUserDao;
import com.mellaren.yihubang.chat.domain.TaskUserInfo;
import com.mellaren.yihubang.main.BaseFragment;
import com.mellaren.yihubang.main.TaskInfoController;
import com.mellaren.yihubang.main.adapter.FragmentWeekInfoAdapter;
import com.mellaren.yihubang.main.adapter.WeekSelectAdapter;
import com.mellaren.yihubang.main.controller.ScheduleController;
import com.mellaren.yihubang.main.controller.ScheduleLoadController;
import com.mellaren.yihubang.main.custom.CommonToast;
import com.mellaren.yihubang.main.dialog.DialogAddTaskList;
import com.mellaren.yihubang.main.dialog.DialogDownLoadSchedule;
import com.mellaren.yihubang.main.dialog.DialogUpdatePerson;
import com.mellaren.yihubang.main.dialog.WeekPopuWindow;
import com.mellaren.yihubang.main.domain.DutyEntity;
import com.mellaren.yihubang.main.domain.DutyInfo;
import com.mellaren.yihubang.main.domain.ScheduleTypeInfo;
import com.mellaren.yihubang.main.net.json.JsonScheduleDownInfo;
import com.mellaren.yihubang.main.net.json.JsonScheduleLoadInfo;
import com.mellaren.yihubang.main.util.DateUtil;
import com.mellaren.yihubang.main.util.LoadingUtil;
import com.mellaren.yihubang.main.util.LoginUitl;
import com.mellaren.yihubang.main.util.MeasureUtil;
import com.mellaren.yihubang.main.util.RequestCode;
import com.mellaren.yihubang.main.util.ScheduleTypeInit;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Cell clicks arrive through FragmentWeekInfoAdapter.OnClick and record the row and column; the
 * dialog callbacks below then write the change through DutyDao or TaskUserDao.
 */
public class FragmentWeekInfo extends BaseFragment implements FragmentWeekInfoAdapter.OnClick,
		AdapterView.OnItemClickListener, DialogUpdatePerson.UpdatePersonListener, View.OnClickListener,
		DialogDownLoadSchedule.DownSchedulelistener, DialogAddTaskList.OnTaskListClickListener {
	private ListView mListView = null;// 用来展示周信息的lisView
	private View view = null;// 用来展示antivity的viwe
	private RelativeLayout mRelativeLayout = null;// 用来选择周的按钮
	private ImageView mIvUpload = null;// 上传班表按钮
	private ImageView mIvDownload = null;// 下载班表按钮
	private TextView mWeekCount;// 用于显示第几周
	private TextView mWeekMonth;// 用户显示是几月份

	/**
	 * This exact list instance is given to the adapter in onResume, which is why refreshes call
	 * clear/addAll instead of assigning a new list.
	 */
	private List<DutyInfo> infos = new ArrayList<DutyInfo>();// 需要用于显示的数据数组
	private FragmentWeekInfoAdapter mAdapter = null;// 显示数据Adapter

	/**
	 * Set in onCreateView and consumed by the first onResume, so indexCount is captured only once
	 * per created view.
	 */
	private boolean isFirstIn = false;// 是否是首次进入
	/**
	 * Holds an offset from indexCount, not an absolute week; the download Handler feeds it to
	 * DateUtil.getDays.
	 */
	private int weekCount = 0;// 周数
	/**
	 * Absolute week number of the week shown on first entry; every offset in weekCount is measured
	 * from it.
	 */
	private int indexCount = 0;// 首次进入时的周数
	/**
	 * Seven day strings of the shown week; index i belongs to grid column offsetX = i + 1.
	 */
	private String[] days = null;// 用户存放7天的日期
	private DialogAddTaskList taskDialg = null;// 值班类型选择dialog
	/**
	 * Row and column of the last day-cell click, kept for the dialog callbacks that fire later.
	 */
	private int listPosition;// 数据被选中的数据索引
	private int offsetX;// 数据被选中的信息列
	private DialogUpdatePerson dialogUpdatePerson = null;

	private String oldPhoneNumber;// 原来的手机号
	private String oldUserName;// 原来的用户名
	private TextView tvDateOne = null;// 7天数时间，第一天
	private TextView tvDateTwo = null;
	private TextView tvDateThree = null;
	private TextView tvDateFour = null;
	private TextView tvDateFive = null;
	private TextView tvDateSix = null;
	private TextView tvDateSeven = null;
	/**
	 * Duty type index as stored in DutyEntity; the matching ScheduleTypeInit entry is keyed by
	 * addDuty + 1.
	 */
	private int addDuty = -1;// 用来存放选择添加的值班类型

	private UserMemberChanged listener = null;
	private int fragmentPosition = -1;
	private DialogDownLoadSchedule mDownLoadSchedule = null;

	/** 获取一周的数据 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Runs on the main thread after downloadInfoSuccess posts to it. Example: indexCount 10
		// and weekCount 3 give days for week 13, weekCount briefly becomes 13, and subtracting
		// indexCount restores the offset 3.
		public void handleMessage(android.os.Message msg) {
			days = DateUtil.getDays(weekCount);
			weekCount = DateUtil.getWeekCount(days[0]);

			infos.clear();
			infos.addAll(TaskInfoController.getAllInfos(getActivity(), days));

			mAdapter.notifyDataSetChanged();
			weekCount = weekCount - indexCount;
			LoadingUtil.stopLoading();
		};
	};

	// 下载值班表Handler
	private AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {
		// Shows the success toast before the body is parsed; downloadInfoSuccess may still report
		// bad data and stop the loading dialog.
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			CommonToast.shortToast(getActivity(), "下载值班表成功");
			downloadInfoSuccess(getActivity(), responseBody, handler);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {
			CommonToast.shortToast(getActivity(), "下载值班表失败");
			LoadingUtil.stopLoading();
		}
	};
	private ListView mListViewWeek = null;// 周
	private List<String> mList = null;// 周
	private WeekSelectAdapter mWeeAdapter = null;// 周selectAdpater
	private PopupWindow popupWindow = null;// popiwindow
	/**
	 * Absolute 1-based week number; initTitles sets it to the shown week and the week popup sets
	 * it to the picked week.
	 */
	private int currentPosition = -1;// 当前选择的第几周

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater
				.inflate(R.layout.fragment_week_info, container, false);
		isFirstIn = true;
		// Loads days and rows for the current week (offset 0) before any views exist; the adapter
		// is only created in onResume, so nothing is notified here.
		setData(null, 0);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		initDate();

		// Views, the adapter and listeners are looked up and rebuilt on every resume, over the
		// same infos list.
		mListView = (ListView) view.findViewById(R.id.lv_fragment_week_info);
		mWeekCount = (TextView) view
				.findViewById(R.id.tv_fragment_week_weekcount);
		mWeekMonth = (TextView) view.findViewById(R.id.tv_fragment_week_month);
		mRelativeLayout = (RelativeLayout) view
				.findViewById(R.id.rl_fragment_week_selectweek);
		mIvUpload = (ImageView) view
				.findViewById(R.id.iv_fragment_schedule_upload);
		mIvDownload = (ImageView) view
				.findViewById(R.id.iv_fragment_schedule_download);

		this.mAdapter = new FragmentWeekInfoAdapter(getActivity());
		mAdapter.setData(infos);
		mAdapter.setOnClick(this);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();

		mRelativeLayout.setOnClickListener(this);
		mWeekCount.setOnClickListener(this);
		mIvUpload.setOnClickListener(this);
		mIvDownload.setOnClickListener(this);
		mListView.setOnItemLongClickListener(null);
		if (isFirstIn) {
			isFirstIn = false;
			// Records the current week's absolute number so later week picks can be turned into
			// offsets.
			indexCount = DateUtil.getWeekCount(days[0]);
		}

		initTitles();
		initPopuWindow();
	}

	/** 初始化标题 */
	private void initTitles() {
		// Each header shows its day string from index 5 on; the end index is taken from days[0],
		// so all seven strings are expected to have its length.
		tvDateOne.setText(days[0].substring(5, days[0].length()) + "");
		tvDateTwo.setText(days[1].substring(5, days[0].length()) + "");
		tvDateThree.setText(days[2].substring(5, days[0].length()) + "");
		tvDateFour.setText(days[3].substring(5, days[0].length()) + "");
		tvDateFive.setText(days[4].substring(5, days[0].length()) + "");
		tvDateSix.setText(days[5].substring(5, days[0].length()) + "");
		tvDateSeven.setText(days[6].substring(5, days[0].length()) + "");
		mWeekCount.setText("第" + DateUtil.getWeekCount(days[0]) + "周");
		// Characters 5 to 6 of the first day are the month; a leading zero is dropped, so "03" is
		// shown as "3".
		String monthString = days[0].substring(5, 7);

		if (monthString.startsWith("0")) {
			monthString = monthString.substring(1, monthString.length());
		}
		mWeekMonth.setText(monthString);
		currentPosition = DateUtil.getWeekCount(days[0]);
	}

	/**
	 * Replaces days with the week at the given offset and reloads infos. The assignment on the
	 * next line changes only the parameter, so the weekCount field is untouched. listInfo is not
	 * read.
	 */
	public void setData(List<DutyEntity> listInfo, int weekCount) {
		days = DateUtil.getDays(weekCount);
		weekCount = DateUtil.getWeekCount(days[0]);

		this.infos.clear();
		this.infos.addAll(TaskInfoController.getAllInfos(getActivity(), days));
	}

	/** 更新值班表 */
	public void updateInfos() {
		int shownWeek = DateUtil.getWeekCount(days[0]);
		// Reloads only when the chosen week differs from the one on screen. initTitles sets
		// currentPosition to the shown week, so -1 can only occur before the first initTitles.
		// weekCount itself stays the offset from indexCount that the download handler reads.
		if (currentPosition == -1 || currentPosition != shownWeek) {
			// Example: indexCount 10 and a picked week 13 give the offset 3 passed to setData.
			weekCount = currentPosition - indexCount;
			setData(null, weekCount);
			initTitles();
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onMyClick(View v, int position, int offsetX) {
		// The last row opens ScheduleUserActivity through the host activity, so the result goes to
		// that activity's onActivityResult with this request code.
		if (position == infos.size() - 1) {
			Intent intent = new Intent(getActivity(), ScheduleUserActivity.class);
			getActivity().startActivityForResult(intent, RequestCode.FRAGMENT_SCHEDULE_REQUESTCODE);
		} else if (position != infos.size() - 1 && offsetX == 0) {
			// Column 0 is the person column and opens the name/phone editor for that row.
			showDialog(position);
		} else if (position < infos.size() - 1 && offsetX != 0) {

			List<ScheduleTypeInfo> mTypeInfos = ScheduleTypeDao.getInstance(
					getActivity()).getAllScheduleTypeInfos();
			if (mTypeInfos != null && mTypeInfos.size() > 0) {
				// Day columns are 1-based, so offsetX - 1 picks that day's existing types, which
				// the picker shows as already selected.
				List<String> listStr = infos.get(position).getIndexList(
						offsetX - 1);

				this.mAdapter.setSelectPosition(offsetX, position);
				this.listPosition = position;
				this.offsetX = offsetX;
				this.taskDialg = new DialogAddTaskList(getActivity(),
						mTypeInfos);
				taskDialg.initSelectIntem(listStr);
				taskDialg.setOnClickListListener(this);
				taskDialg.show();
			} else {
				CommonToast.shortToast(getActivity(), "当前没有值班类型");
			}
		}
	}

	/**
	 * 显示dialog
	 * 
	 * @param position
	 *            item在mListview的position
	 */
	private void showDialog(int position) {
		// The old phone and name are given to the dialog, which passes them back to updatePerson
		// so the stored records can be found by the old phone.
		oldPhoneNumber = infos.get(position).getPhoneNumber();
		oldUserName = infos.get(position).getUserName();
		this.dialogUpdatePerson = new DialogUpdatePerson(getActivity());
		dialogUpdatePerson.setUserInfo(oldPhoneNumber, oldUserName);
		dialogUpdatePerson.setUpdatePersonListener(this);
		dialogUpdatePerson.setCanceledOnTouchOutside(true);
		dialogUpdatePerson.show();
	}

	/**
	 * Must run before initTitles, which writes into these seven views.
	 */
	private void initDate() {
		View llView = view.findViewById(R.id.title_fragment_info);
		// 七天的日期标题
		tvDateOne = (TextView) llView.findViewById(R.id.tv_fragmentweek_date_1);
		tvDateTwo = (TextView) llView.findViewById(R.id.tv_fragmentweek_date_2);
		tvDateThree = (TextView) llView
				.findViewById(R.id.tv_fragmentweek_date_3);
		tvDateFour = (TextView) llView.findViewById(R.id.tv_fragmentweek_date_4);
		tvDateFive = (TextView) llView.findViewById(R.id.tv_fragmentweek_date_5);
		tvDateSix = (TextView) llView.findViewById(R.id.tv_fragmentweek_date_6);
		tvDateSeven = (TextView) llView
				.findViewById(R.id.tv_fragmentweek_date_7);
	}

	/** 更新值班信息或者删除值班信息 */
	private void updateDuty() {

		// Picks the duty list of the clicked day column (1 to 7); both this list and the database
		// are edited, so the cell keeps at most two types.
		DutyInfo info = infos.get(listPosition);
		List<String> mList = new ArrayList<String>();
		switch (offsetX) {
		case 1:
			mList = info.getDuty1();
			break;
		case 2:
			mList = info.getDuty2();
			break;
		case 3:
			mList = info.getDuty3();
			break;
		case 4:
			mList = info.getDuty4();
			break;
		case 5:
			mList = info.getDuty5();
			break;
		case 6:
			mList = info.getDuty6();
			break;
		case 7:
			mList = info.getDuty7();
			break;
		default:
			break;
		}
		// Looked up by addDuty + 1 because ScheduleTypeInit keys types one higher than the stored
		// index.
		ScheduleTypeInfo typeInfo = ScheduleTypeInit.mSparseArray
				.get(addDuty + 1);
		// A type already in the cell acts as a toggle: it is removed from the list and its row is
		// deleted for that person and date.
		if (mList != null && mList.contains(addDuty + "")) {// 删除值班
			mList.remove(addDuty + "");

			DutyEntity entity = new DutyEntity();
			entity.setPhoneNumber(info.getPhoneNumber());
			entity.setDate(days[offsetX - 1]);
			entity.setScheduletype(addDuty + "");
			entity.setImageName(typeInfo.getImageName());
			DutyDao.getInstance(getActivity()).delete(entity);
		} else if (mList != null && mList.size() < 2) {// 添加班
			mList.add(addDuty + "");
			DutyEntity entity = new DutyEntity();
			entity.setDate(days[offsetX - 1]);
			entity.setName(infos.get(listPosition).getUserName());
			entity.setScheduletype(addDuty + "");
			entity.setPhoneNumber(info.getPhoneNumber());
			entity.setBegintime(typeInfo.getStartTime());
			entity.setEndtime(typeInfo.getEndTime());
			entity.setScheduleName(typeInfo.getTitle());
			entity.setImageName(typeInfo.getImageName());
			entity.setContent(ScheduleTypeInit.getScheduleTypeInfo(addDuty + 1)
					.getTitle());

			DutyDao.getInstance(getActivity()).insertDutyInfo(entity);
		} else if (mList != null && mList.size() >= 2) {// 删除一个，然后添加一个
			DutyEntity entityDelete = new DutyEntity();
			entityDelete.setPhoneNumber(info.getPhoneNumber());
			entityDelete.setDate(days[offsetX - 1]);
			entityDelete.setScheduletype(mList.get(0));
			DutyDao.getInstance(getActivity()).delete(entityDelete);
			mList.remove(0);

			DutyEntity entity = new DutyEntity();
			entity.setDate(days[offsetX - 1]);
			entity.setName(infos.get(listPosition).getUserName());
			entity.setPhoneNumber(info.getPhoneNumber());
			entity.setScheduletype(addDuty + "");
			entity.setContent(ScheduleTypeInit.getScheduleTypeInfo(addDuty + 1)
					.getTitle());
			entity.setBegintime(typeInfo.getStartTime());
			entity.setEndtime(typeInfo.getEndTime());
			entity.setScheduleName(typeInfo.getTitle());
			entity.setImageName(typeInfo.getImageName());
			DutyDao.getInstance(getActivity()).insertDutyInfo(entity);

			mList.add(addDuty + "");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onClickItem(int position) {
		// Single-choice path: position is used directly as the duty type index.
		addDuty = position;

		// 更新值班表
		updateDuty();
	}

	/** Dialog选择班类型 */
	@Override
	public void onClickItemList(int[] positions) {
		// Multi-choice path: the cell's old types are all deleted first, so each updateDuty call
		// below takes its add branch.
		DutyInfo info = infos.get(listPosition);
		List<String> mListInfo = new ArrayList<String>();
		switch (offsetX) {
		case 1:
			mListInfo = info.getDuty1();
			break;
		case 2:
			mListInfo = info.getDuty2();
			break;
		case 3:
			mListInfo = info.getDuty3();
			break;
		case 4:
			mListInfo = info.getDuty4();
			break;
		case 5:
			mListInfo = info.getDuty5();
			break;
		case 6:
			mListInfo = info.getDuty6();
			break;
		case 7:
			mListInfo = info.getDuty7();
			break;
		default:
			break;
		}

		deletBeforeInfos(mListInfo, 2);
		// -2 marks an empty slot in the two-slot picker result; only the slots that hold a choice
		// are added, in order.
		if (positions[0] != -2 || positions[1] != -2) {
			if (positions[0] != -2 && positions[1] != -2) {
				// 两个都已选择
				addDuty = positions[0];
				updateDuty();
				addDuty = positions[1];
				updateDuty();
			} else if (positions[0] != -2) {
				addDuty = positions[0];
				updateDuty();
			} else if (positions[1] != -2) {
				addDuty = positions[1];
				updateDuty();
			}
		}
		taskDialg.dismiss();
		// -1, -1 clears the highlighted cell set when the picker opened.
		mAdapter.setSelectPosition(-1,-1);
	}

	/**
	 * Deletes the stored rows for a cell's one or two types, matched by phone, date and type, and
	 * empties the list to match; the size argument is not read.
	 */
	private void deletBeforeInfos(List<String> mListInfo, int size) {
		if (mListInfo != null && mListInfo.size() > 0) {
			if (mListInfo.size() == 1) {
				DutyEntity entityDelete = new DutyEntity();
				entityDelete.setPhoneNumber(infos.get(listPosition)
						.getPhoneNumber());
				entityDelete.setDate(days[offsetX - 1]);
				entityDelete.setScheduletype(mListInfo.get(0));
				DutyDao.getInstance(getActivity()).delete(entityDelete);
				mListInfo.remove(0);
			} else if (mListInfo.size() == 2) {
				DutyEntity entityDelete = new DutyEntity();
				entityDelete.setPhoneNumber(infos.get(listPosition)
						.getPhoneNumber());
				entityDelete.setDate(days[offsetX - 1]);
				entityDelete.setScheduletype(mListInfo.get(0));
				DutyDao.getInstance(getActivity()).delete(entityDelete);

				DutyEntity entityDelete2 = new DutyEntity();
				entityDelete2.setPhoneNumber(infos.get(listPosition)
						.getPhoneNumber());
				entityDelete2.setDate(days[offsetX - 1]);
				entityDelete2.setScheduletype(mListInfo.get(1));
				DutyDao.getInstance(getActivity()).delete(entityDelete2);
				mListInfo.clear();
			}
		}
	}

	/** 更新数据 */
	public void updateData() {
		// Skipped before the first onResume because the adapter does not exist yet; reloads rows
		// for the current days only.
		if (this.mAdapter != null) {
			infos.clear();
			infos.addAll(TaskInfoController.getAllInfos(getActivity(), days));
			this.mAdapter.notifyDataSetChanged();
		}
	}

	// 更新用户信息回调
	public interface UserMemberChanged {
		/**
		 * Called with the fragment position given to setListener so the owner can refresh the
		 * other pages.
		 */
		public void updateUserChanged(int position);
	}

	public void setListener(UserMemberChanged listener, int fragmentPosition) {
		this.listener = listener;
		this.fragmentPosition = fragmentPosition;
	}

	/**
	 * setListener must have been called first, because listener starts null.
	 */
	public void updateAllFragmets() {
		this.listener.updateUserChanged(this.fragmentPosition);
	}

	/** 上传班表 */
	public void onClickUpload() {
		// Upload runs only when LoginUitl reports a login; the request code lets a login screen
		// return to this fragment's flow.
		boolean isLogin = LoginUitl.isLogin(getActivity(), RequestCode.FRAGMENT_SCHEDULE_REQUESTCODE);
		if (isLogin) {
			MobclickAgent.onEvent(getActivity(), "yhb_upload_schedule");
			ScheduleLoadController.upLoadScheduleInfo(getActivity(), days,
					DateUtil.getWeekCount(days[0]));
		}
	}

	/** 下载班表 */
	public void onClickDownload() {
		// Opens the dialog that picks whose schedule to fetch; the choice returns through
		// downLoadSchedule.
		MobclickAgent.onEvent(getActivity(), "yhb_download_schedule");
		mDownLoadSchedule = new DialogDownLoadSchedule(getActivity());
		mDownLoadSchedule.setDownSchedulelistener(this);
		mDownLoadSchedule.show();
	}

	/** 下载值班表成功之后数据处理 */
	private void downloadInfoSuccess(Context context, byte[] data,
			Handler handler) {
		// The body is decoded with the platform default charset. The outer JSON carries the table
		// as a string field, which is parsed a second time into users and duty entries.
		String info = new String(data);
		JsonScheduleDownInfo downInfo = JSON.parseObject(info,
				JsonScheduleDownInfo.class);
		List<TaskUserInfo> mTaskUserInfos = new ArrayList<TaskUserInfo>();
		List<DutyEntity> mDutyEntities = new ArrayList<DutyEntity>();

		String scheduleTable = downInfo.getScheduletable();
		JsonScheduleLoadInfo loadInfo = JSON.parseObject(scheduleTable,
				JsonScheduleLoadInfo.class);

		mTaskUserInfos.addAll(loadInfo.getTaskUserInfos());
		mDutyEntities.addAll(loadInfo.getDutyEntities());
		// Stored data is replaced only when both users and duties are present. The shown week's
		// range days[0] to days[6] and its users are cleared before the downloaded ones are
		// written.
		if (mDutyEntities.size() > 0 && mTaskUserInfos.size() > 0) {
			DutyDao.getInstance(context).deleteAllScheduleDate(days[0],
					days[6]);
			DutyDao.getInstance(context).deleteAllUserInfoByPhoneNumber(
					mTaskUserInfos, days[0], days[6]);
			ScheduleController.downLoadTaskUser(context, mTaskUserInfos);
			ScheduleController.downLoadAllScheduleInfos(context, mDutyEntities);
			SharedPreferencesUtil.saveScheduleVersion(-1);

			// Reloading goes through the Handler so the grid refresh and stopLoading happen on the
			// main thread.
			handler.sendEmptyMessage(0);
		} else {
			CommonToast.shortToast(getActivity(), "数据错误");
			LoadingUtil.stopLoading();
		}
	}

	@Override
	public void onClick(View v) {
		// mRelativeLayout is also registered in onResume but has no case here, so its clicks reach
		// default.
		switch (v.getId()) {
		case R.id.tv_fragment_week_weekcount:// 选择周
			onClickSelectWeek(mWeekCount);
			break;
		case R.id.iv_fragment_schedule_download:// 下载班表
			onClickDownload();
			break;
		case R.id.iv_fragment_schedule_upload:// 上传班表
			onClickUpload();
			break;
		default:
			break;
		}
	}

	// 初始化PopuWindow
	private void initPopuWindow() {
		// Rebuilt on every onResume, with 52 fixed labels from week 1 to 52 and the shown week
		// preselected.
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_week_select, null);
		mListViewWeek = (ListView) view.findViewById(R.id.lv_week_select);
		mList = new ArrayList<String>(52);
		for (int i = 0; i < 52; i++) {
			mList.add("第" + (i + 1) + "周");
		}
		mWeeAdapter = new WeekSelectAdapter(getActivity(), mList);
		mListViewWeek.setAdapter(mWeeAdapter);
		mListViewWeek.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (popupWindow != null && popupWindow.isShowing()) {
					mWeeAdapter.setSelectPosition(position);
					popupWindow.dismiss();
					// List positions are 0-based, so position + 1 is the week number that
					// updateInfos compares with the shown week.
					currentPosition = position + 1;
					updateInfos();
				}
			}
		});
		// 默认选择第几个周
		mWeeAdapter.setSelectPosition(DateUtil.getWeekCount(days[0]) - 1);
		mListViewWeek.setSelection(DateUtil.getWeekCount(days[0]) - 1);

		popupWindow = WeekPopuWindow.getWeekPopupWindow(getActivity()
				.getApplicationContext(), view);
		// Restores full window opacity, undoing the dimming applied in onClickSelectWeek.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getActivity().getWindow()
						.getAttributes();
				lp.alpha = 1.0f;
				getActivity().getWindow().setAttributes(lp);
			}
		});
	}

	// 显示Pop View
	private void onClickSelectWeek(View view) {
		// Shows the popup 118 dp from the top, centred, and dims the activity window to 40% until
		// dismissal.
		if (popupWindow != null && !popupWindow.isShowing()) {
			popupWindow.showAtLocation(view, Gravity.TOP | Gravity.CENTER,
					0,
					MeasureUtil.dp2px(getActivity(), 118.0f));
			popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			WindowManager.LayoutParams lp = getActivity().getWindow()
					.getAttributes();
			lp.alpha = 0.4f;
			getActivity().getWindow().setAttributes(lp);
		}
	}

	/** 值班人员信息更改后，刷新值班信息 */
	public void updateDutyInfos() {
		// Rebuilds rows and headers for the week in currentPosition after a person's details
		// change; the first weekCount assignment is overwritten at once.
		LoadingUtil.startLoading(getActivity(), R.style.MyDialogStyleBottom,
				null);
		infos.clear();
		weekCount = DateUtil.getWeekCount(days[0]);
		weekCount = currentPosition - indexCount;
		setData(null, weekCount);
		initTitles();
		LoadingUtil.stopLoading();
		mAdapter.notifyDataSetChanged();
	}

	// 确定下载哪个员工的值班信息
	@Override
	public void downLoadSchedule(String phone) {
		// Fetches the shown week by its absolute number for the chosen phone; mHandler also
		// receives the server result.
		mDownLoadSchedule.dismiss();
		LoadingUtil.startLoading(getActivity(), R.style.MyDialogStyleBottom,
				mHandler);
		ScheduleLoadController.downLoadInfos(getActivity(), mHandler,
				DateUtil.getWeekCount(days[0]), phone);
	}

	// dialog事件监听，原始信息，新的信息
	@Override
	public void updatePerson(String currentName, String currentPhone,
			String oldeName, String oldPhone) {
		// A new phone is rejected when another record already uses it; keeping the same phone
		// passes even though it exists.
		boolean isNumberUsed = TaskUserDao.getInstance(getActivity())
				.isUserInfoExist(currentPhone);
		if (!currentPhone.equals(oldPhone) && isNumberUsed) {
			CommonToast.shortToast(getActivity(), "该手机号已被使用");
		} else {
			// Both user and duty records are rewritten by the old phone, then the grid is
			// reloaded; on rejection the dialog stays open.
			TaskUserDao.getInstance(getActivity()).updateUserInfo(currentPhone,
					currentName, oldPhone);
			DutyDao.getInstance(getActivity()).updateUserInfo(oldPhone,
					currentPhone, currentName);
			updateDutyInfos();

			// 更新名字完成和手机号完成之后进行刷新数据
			dialogUpdatePerson.dismiss();
		}
	}

	/**
	 * Callback type for the shadow listener set through setShowShadowListener; it receives an int
	 * flag.
	 */
	public interface ShowShadowListener {
		public void showOrDismiss(int flag);
	}

	public ShowShadowListener shadowListener = null;

	public void setShowShadowListener(ShowShadowListener listener) {
		shadowListener = listener;
	}

}
