/*
 * Screen that totals the duty days and hours of each person on duty over a chosen date range. Two
 * date pickers share one Calendar and write yyyy-MM-dd strings into startTime and endTime. The
 * calculate control loads every person from TaskUserDao, moves the stored user's phone number to
 * the front and selects that person. It then fills the right-hand list with the merged days from
 * CalWorkController, headed by a summary row. Clicking a name repeats the query for that person,
 * and the hours figure comes separately from CalWorkHours over the same range.
 */
package com.mellaren.yihubang.main.schedule;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.applib.utils.SharedPreferencesUtil;
import com.mellaren.yihubang.chat.activity.BaseActivity;
import com.mellaren.yihubang.chat.db.TaskUserDao;
import com.mellaren.yihubang.chat.domain.TaskUserInfo;
import com.mellaren.yihubang.main.adapter.CalWorkAdapter;
import com.mellaren.yihubang.main.adapter.TaskUserAdapter;
import com.mellaren.yihubang.main.custom.CommonToast;
import com.mellaren.yihubang.main.custom.EmptyView;
import com.mellaren.yihubang.main.domain.CalWorkInfo;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 计算工时
 */

public class CalWorkActivity extends BaseActivity {

	/**
	 * The left list shows names and the right list shows the selected person's days; both are
	 * bound to adapters in loadData.
	 */
	private ListView mListViewNames = null, mListViewHours = null;

	private TextView mStartTime = null, mEndTime = null,
			mAllWorkCount = null, mWorkHours = null;

	/**
	 * Decides whether the next date picked in the dialog updates startTime or endTime.
	 */
	private boolean isStartTime = true;// 默认选择的开始时间

	/**
	 * Range bounds passed to the DAO queries as yyyy-MM-dd strings; loadData sets both to the
	 * current date.
	 */
	private String startTime, endTime;

	private CalWorkAdapter mAdapter = null;

	private TaskUserAdapter mTaskUserAdapter = null;

	/**
	 * Backing list of the right-hand adapter. After a query its first entry is the summary row
	 * from addFirstInfo, so it holds one more item than there are work days.
	 */
	private List<CalWorkInfo> mInfos = null;

	private List<TaskUserInfo> mTaskUserInfos = null;

	private DatePickerDialog datePicker = null;

	// 用于设置时间
	private Calendar dateAndTime = Calendar.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editwork);

		viewNight = findViewById(R.id.view_calwork_activity_night);

		findViews();

		setListener();

		// Runs last because it creates the lists and adapters that the click handlers refill.
		loadData();

	}

	public void findViews() {

		mAllWorkCount = (TextView) findViewById(R.id.tv_calwork_allworkcount);

		mStartTime = (TextView) findViewById(R.id.tv_calwork_starttime);

		mWorkHours = (TextView) findViewById(R.id.tv_calwork_hours);

		mEndTime = (TextView) findViewById(R.id.tv_calwork_endtime);

		mListViewNames = (ListView) findViewById(R.id.lv_calwork_list_names);

		mListViewHours = (ListView) findViewById(R.id.lv_calwork_list_hour);

	}

	/**
	 * Both labels and both range strings start at the current date and the count shows 0. The
	 * handlers refill these same list objects in place, so they must not be replaced.
	 */
	public void loadData() {

		mStartTime.setText(getSelectDate());

		mEndTime.setText(getSelectDate());

		startTime = getDate();
		endTime = getDate();

		mInfos = new ArrayList<CalWorkInfo>();

		mTaskUserInfos = new ArrayList<TaskUserInfo>();

		mAdapter = new CalWorkAdapter(this);

		mTaskUserAdapter = new TaskUserAdapter(this, mTaskUserInfos);

		mAdapter.setCalWorkInfos(mInfos);

		mAllWorkCount.setText(mInfos.size() + "");

		mListViewNames.setAdapter(mTaskUserAdapter);

		mListViewHours.setAdapter(mAdapter);

	}

	// 为人员设置点击事件
	private void setListener() {
		mListViewNames
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// Highlights the tapped name before the right-hand list is rebuilt for
						// that person's phone number within the current range.
						mTaskUserAdapter.setSeletedName(position);

						// 这里点击人员名字时，拿到电话号码去数据库中查找相关信息
						mInfos.clear();

						mInfos.addAll(CalWorkController.getAllCalWorkInfos(
								CalWorkActivity.this, mTaskUserInfos
										.get(position).getPhoneNumber(), startTime,
								endTime));

						// Must follow the query, because the header counts mInfos before it is
						// inserted. For example, 3 merged days give a header reading 3 and a list
						// of 4 rows.
						addFirstInfo(position);

						mAdapter.notifyDataSetChanged();

						// Subtracts the header row, so 4 rows display as 3.
						mAllWorkCount.setText((mInfos.size() - 1) + "");

						mWorkHours.setText(CalWorkHours.getWorkHours(CalWorkActivity.this,
								mTaskUserInfos.get(position).getPhoneNumber(), startTime, endTime)
								+ "");
					}
				});
	}

	/**
	 * Handler for the calculate control. It reloads the people list on every click, so people
	 * added since the last click appear.
	 */
	public void onClickCalWork(View v) {

		MobclickAgent.onEvent(CalWorkActivity.this, "yhb_cal_workhours");
		mTaskUserInfos.clear();

		mTaskUserInfos.addAll(TaskUserDao.getInstance(CalWorkActivity.this)
				.getAllUserInfo());

		// With nobody stored, only a toast is shown.
		if (mTaskUserInfos.size() == 0) {
			CommonToast.shortToast(CalWorkActivity.this, "还没有值班数据,赶快去添加吧");
		} else {

			TaskUserInfo currentInfo = null;
			// Moves the entry whose phone number matches the stored user's to index 0, so that
			// person is selected and shown first. The loop stops right after the removal.
			if (!TextUtils.isEmpty(SharedPreferencesUtil.getUserPhoneNumber())) {

				for (TaskUserInfo info : mTaskUserInfos) {

					if (info.getPhoneNumber().equals(
							SharedPreferencesUtil.getUserPhoneNumber())) {
						currentInfo = info;
						mTaskUserInfos.remove(info);
						break;
					}
				}

				if (currentInfo != null) {
					mTaskUserInfos.add(0, currentInfo);
				}
			}

			mInfos.clear();
			EmptyView.updateEmptyView(getResources().getString(
					R.string.activity_calwork_empty_nodata));
			mInfos.clear();

			// The list is non-empty here, so index 0 is highlighted and then queried below.
			if (mTaskUserInfos.size() != 0) {
				mTaskUserAdapter.setSeletedName(0);
			}

			mInfos.addAll(CalWorkController.getAllCalWorkInfos(
					CalWorkActivity.this, mTaskUserInfos.get(0)
							.getPhoneNumber(), startTime, endTime));

			addFirstInfo(0);

			mAdapter.notifyDataSetChanged();

			mTaskUserAdapter.notifyDataSetChanged();

			// The header row added by addFirstInfo is not a work day.
			mAllWorkCount.setText((mInfos.size() - 1) + "");

			// The hours are those of the selected name, recomputed when another name is clicked.
			mWorkHours.setText(CalWorkHours.getWorkHours(this, mTaskUserInfos
					.get(0).getPhoneNumber(), startTime, endTime)
					+ "");

		}

	}

	/**
	 * Builds the header row with an empty date and the person's name and day count, and inserts it
	 * at index 0. The count is taken before the insertion.
	 */
	private void addFirstInfo(int position) {

		CalWorkInfo info = new CalWorkInfo();
		info.setDate("");
		info.setContent(mTaskUserInfos.get(position).getUserName() + ": 共"
				+ mInfos.size() + "个工作日");
		mInfos.add(0, info);
	}

	public void onClickBack(View v) {
		finish();
	}

	public void onClickCancel(View v) {
		finish();
	}

	// 这里设置查询的开始时间
	public void onClickStartTime(View v) {
		// Makes the start label and startTime the target of the dialog's result.
		isStartTime = true;

		showDatePicker();
	}

	// 这里设置查询的结束时间
	public void onClickEndTime(View v) {
		isStartTime = false;

		showDatePicker();
	}

	/**
	 * Copies the picked day into the shared Calendar and keeps its time of day. The month arrives
	 * zero-based, which is what Calendar.MONTH expects.
	 */
	DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			dateAndTime.set(Calendar.YEAR, year);
			dateAndTime.set(Calendar.MONTH, monthOfYear);
			dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);

			positiveSelectTime();
		}
	};

	/**
	 * Writes the picked date to the label and range string chosen by isStartTime. The lists are
	 * not refreshed until a name or the calculate control is clicked.
	 */
	private void positiveSelectTime() {

		if (isStartTime) {
			mStartTime.setText(getSelectDate());

			startTime = getDate();

		} else {
			mEndTime.setText(getSelectDate());

			endTime = getDate();

		}
	}

	// 日历
	private void showDatePicker() {

		// Opens on dateAndTime, that is, on the last date picked for either field rather than on
		// that field's own date.
		datePicker = new DatePickerDialog(this,
				DatePickerDialog.THEME_HOLO_LIGHT, dateSetListener,
				dateAndTime.get(Calendar.YEAR),
				dateAndTime.get(Calendar.MONTH),
				dateAndTime.get(Calendar.DAY_OF_MONTH));

		datePicker.requestWindowFeature(Window.FEATURE_NO_TITLE);
		datePicker.setCanceledOnTouchOutside(false);

		datePicker.show();
	}

	private String getSelectDate() {
		// Localized label text from dateAndTime, showing the year, the abbreviated month and the
		// abbreviated weekday.
		int flags = DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE
				| DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_WEEKDAY
				| DateUtils.FORMAT_ABBREV_WEEKDAY;
		String title = DateUtils.formatDateTime(this,
				dateAndTime.getTimeInMillis(), flags);
		return title;
	}

	@SuppressLint("SimpleDateFormat")
	private String getDate() {

		// Range string for the DAO: a four-digit year, then a two-digit month and day, joined by
		// hyphens.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		String date = sdf.format(dateAndTime.getTime());

		return date;
	}

}
