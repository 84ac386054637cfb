/*
 * Tests CalWorkActivity with duties stored for today and yesterday. After setUp resets the
 * database, starts TestServer and logs in as ME, the list of names shows ME first. Each tap on
 * "计算" fills lv_calwork_list_hour for the selected name, with a summary row first and then one row
 * per date, and fills that member's day count and whole hours. The date range starts at today, and
 * the start date can be moved back with a DatePickerDialog.
 */
package com.mellaren.yihubang.schedule;

import static com.mellaren.yihubang.schedule.Sched.*;
import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.TestServer;
import com.mellaren.yihubang.main.domain.CalWorkInfo;
import com.mellaren.yihubang.main.schedule.CalWorkActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Work hours: days worked per member over a date range and the user's own total hours. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleHoursTest {
	private static final String ME = "13800000009";
	/**
	 * Built from the current clock in the same yyyy-MM-dd form that duty() stores, so that the
	 * default range, today, holds today's duties.
	 */
	private String today, yesterday;

	@Before
	public void setUp() throws Exception {
		fresh();
		TestServer.start();
		TestServer.login(ME);
		Calendar c = Calendar.getInstance();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		today = f.format(c.getTime());
		c.add(Calendar.DAY_OF_YEAR, -1);
		yesterday = f.format(c.getTime());
	}

	@After
	public void tearDown() {
		TestServer.stop();
	}

	private static String text(CalWorkActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String row(ListView list, int i) {
		return ((CalWorkInfo) list.getAdapter().getItem(i)).getContent();
	}

	@Test
	public void daysPerMemberAndMyHoursOverTheChosenRange() {
		member("13900000001", "李");
		member(ME, "王");
		duty(ME, "王", today, 1, "08:00", "17:00");
		duty(ME, "王", yesterday, 1, "08:00", "17:00");
		duty(ME, "王", yesterday, 5, "14:00", "22:00");
		duty("13900000001", "李", today, 3, "17:00", "01:00");
		CalWorkActivity activity = Robolectric.buildActivity(CalWorkActivity.class).setup().get();
		ListView names = (ListView) activity.findViewById(R.id.lv_calwork_list_names);
		ListView days = (ListView) activity.findViewById(R.id.lv_calwork_list_hour);

		// Range of today only: both members are listed, ME has one day, and 08:00 to 17:00 gives 9
		// hours.
		clickText(activity, "计算"); // today only
		assertEquals(2, names.getAdapter().getCount());
		assertEquals("王: 共1个工作日", row(days, 0));
		assertEquals("9", text(activity, R.id.tv_calwork_hours));

		activity.onClickStartTime(null);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		String[] ymd = yesterday.split("-");
		// DatePicker months are 0-based, hence the minus 1.
		picker.updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		clickText(activity, "计算");
		// Summary, yesterday and today give three rows; the hours are yesterday's 9 + 8 (14:00 to
		// 22:00) plus today's 9, which is 26.
		assertEquals(3, days.getAdapter().getCount());
		assertEquals("王: 共2个工作日", row(days, 0));
		assertEquals("白班  二十", row(days, 1)); // one line per date, in date order
		assertEquals(yesterday, ((CalWorkInfo) days.getAdapter().getItem(1)).getDate());
		assertEquals("26", text(activity, R.id.tv_calwork_hours));

		itemClick(names, 1);
		assertEquals("李: 共1个工作日", row(days, 0));
		// Choosing the second name recomputes the rows for that member, who has only today's duty.
		assertEquals("前夜", row(days, 1));
	}

	@Test
	public void theDayCountAndHoursAreThoseOfTheChosenName() {
		member("13900000001", "李");
		member(ME, "王");
		duty("13900000001", "李", today, 3, "17:00", "01:00");
		duty("13900000001", "李", today, 5, "14:00", "22:00");
		CalWorkActivity activity = Robolectric.buildActivity(CalWorkActivity.class).setup().get();
		clickText(activity, "计算");
		assertEquals("0", text(activity, R.id.tv_calwork_allworkcount)); // 王 has no duty today
		assertEquals("0", text(activity, R.id.tv_calwork_hours));

		itemClick((ListView) activity.findViewById(R.id.lv_calwork_list_names), 1);
		assertEquals("1", text(activity, R.id.tv_calwork_allworkcount));
		// Both of 李's duties fall on the same date, so there is one day; 17:00 to 01:00 is 8 hours
		// and 14:00 to 22:00 is 8, which is 16.
		assertEquals("16", text(activity, R.id.tv_calwork_hours));
	}

	@Test
	public void hoursAcrossMidnightCountToTheNextMorningAndNoMembersIsSaid() {
		CalWorkActivity activity = Robolectric.buildActivity(CalWorkActivity.class).setup().get();
		clickText(activity, "计算");
		// With no members stored, the screen only shows this toast.
		assertEquals("还没有值班数据,赶快去添加吧", toast());

		member(ME, "王");
		duty(ME, "王", today, 2, "18:00", "08:00");
		duty(ME, "王", today, 4, "23:30", "01:00");
		clickText(activity, "计算");
		// 18:00 to 08:00 wraps past midnight: 6 + 8 = 14 hours.
		assertEquals("15", text(activity, R.id.tv_calwork_hours)); // 14h + 1.5h, whole hours
	}
}
