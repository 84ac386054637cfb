/*
 * Exercises the month page of the main activity for a logged-in user: the calendar's drawing, its
 * touch handling, the duty list for a tapped day, month paging, and the remark editor. The tests
 * reach the calendar only through raw MotionEvents aimed at cell centres computed by cell(), so
 * that geometry must match the view's layout. Duties are seeded for the current month through
 * date(), and only those under ME count on this page. setUp starts TestServer and logs ME in, and
 * tearDown stops the server after every test.
 */
package com.mellaren.yihubang.schedule;

import static com.mellaren.yihubang.schedule.Sched.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.TestServer;
import com.mellaren.yihubang.chat.activity.MainActivity;
import com.mellaren.yihubang.chat.db.DutyDao;
import com.mellaren.yihubang.main.domain.DutyEntity;
import com.mellaren.yihubang.main.schedule.MonthEditContentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Calendar;

/** The month page of one's own duties and the day remark editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScheduleMonthTest {
	/**
	 * Phone of the logged-in user; duties under any other phone must not appear on the month page.
	 */
	private static final String ME = "13800000009";
	private MainActivity main;
	private View calendar;
	/**
	 * Captured once per test instance, so every date and every expected month label refer to the
	 * same month.
	 */
	private final Calendar now = Calendar.getInstance();

	@Before
	public void setUp() throws Exception {
		fresh();
		TestServer.start();
		TestServer.login(ME);
	}

	@After
	public void tearDown() {
		TestServer.stop();
	}

	/**
	 * Formats a day of the current month as yyyy-MM-dd; Calendar months start at 0, hence the +1,
	 * so day 5 with MONTH 2 becomes YYYY-03-05.
	 */
	private String date(int day) {
		return String.format("%04d-%02d-%02d", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, day);
	}

	/**
	 * The main activity opens on another page; clicking the month tab and idling lets the page lay
	 * out before the calendar view is looked up.
	 */
	private void startOnMonthPage() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		main.findViewById(R.id.tv_fragment_schedule_month).performClick();
		idle();
		calendar = main.findViewById(R.id.cv_fragmentmonth_month);
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/** Centre of a day's cell this month: a header row, then Monday-first weeks, 7 equal rows. */
	private float[] cell(int day) {
		// Cloned so that setting the day to 1 leaves now untouched.
		Calendar c = (Calendar) now.clone();
		c.set(Calendar.DAY_OF_MONTH, 1);
		// Maps Calendar's Sunday=1..Saturday=7 to a Monday-first column (Monday 0, Sunday 6), then
		// adds the day's offset. For example, a month starting on Wednesday (DAY_OF_WEEK 4) gives
		// (4+5)%7 = 2, so day 10 lands at index 11.
		int index = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + day - 1;
		float w = calendar.getWidth() / 7f, h = calendar.getHeight() / 7f;
		// Column is index%7 and row is index/7 plus 1 for the header, each shifted by 0.5 to reach
		// the cell's centre; index 11 gives x = 4.5w and y = 2.5h.
		return new float[] { (index % 7 + 0.5f) * w, (index / 7 + 1.5f) * h };
	}

	/**
	 * Sends a down and an up 100 ms apart; equal points make a tap, and points far apart make a
	 * horizontal swipe.
	 */
	private void touch(float x1, float y1, float x2, float y2) {
		long t = SystemClock.uptimeMillis();
		calendar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		calendar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x2, y2, 0));
		idle();
	}

	private void tapDay(int day) {
		float[] p = cell(day);
		touch(p[0], p[1], p[0], p[1]);
	}

	/**
	 * Counts the rows of the duty list shown for the selected day.
	 */
	private int dutiesShown() {
		return ((ListView) main.findViewById(R.id.lv_fragment_month_allduty)).getAdapter().getCount();
	}

	@Test
	public void theCalendarShowsMyDutiesPagesAndListsATappedDay() {
		duty(ME, "李", date(10), 1, "08:00", "17:00");
		duty(ME, "李", date(11), 1, "08:00", "17:00");
		duty(ME, "李", date(11), 5, "14:00", "22:00");
		duty("13900000001", "王", date(12), 2, "18:00", "08:00");
		startOnMonthPage();
		assertEquals((now.get(Calendar.MONTH) + 1) + "月", text(R.id.tv_fragment_month));
		assertEquals(now.get(Calendar.YEAR) + "年", text(R.id.tv_fragment_month_year));

		// Renders the calendar into a bitmap so a pixel of a day's icon can be sampled.
		Bitmap b = Bitmap.createBitmap(calendar.getWidth(), calendar.getHeight(), Bitmap.Config.ARGB_8888);
		calendar.draw(new Canvas(b));
		float[] p = cell(10);
		// Samples a fifth of a row height below the cell centre, where the icon is drawn.
		int icon = b.getPixel((int) p[0], (int) (p[1] + calendar.getHeight() / 7f * 0.2f));
		assertEquals(0xffffd700, icon); // 白班's icon on day 10

		// Day 11 has two of ME's duties, and the remark line shows the second one's.
		tapDay(11);
		assertEquals(2, dutiesShown());
		assertEquals("二十", text(R.id.tv_fragment_schedeule_monthcontent)); // the second duty's remark
		tapDay(12); // 王's duty is not mine
		assertEquals(0, dutiesShown());
		assertEquals("备注:无", text(R.id.tv_fragment_schedeule_monthcontent));
		tapDay(10);
		assertEquals("白班", ((DutyEntity) ((ListView) main.findViewById(R.id.lv_fragment_month_allduty))
				.getAdapter().getItem(0)).getScheduleName());

		// Dragging from 90% to 10% of the width along day 10's row pages forward one month; next
		// is computed with Calendar.add so December rolls into the next year.
		touch(calendar.getWidth() * 0.9f, p[1], calendar.getWidth() * 0.1f, p[1]); // swipe to the next month
		Calendar next = (Calendar) now.clone();
		next.add(Calendar.MONTH, 1);
		assertEquals((next.get(Calendar.MONTH) + 1) + "月", text(R.id.tv_fragment_month));
		assertEquals(next.get(Calendar.YEAR) + "年", text(R.id.tv_fragment_month_year));

		main.findViewById(R.id.rl_fragment_month_selectmonth).performClick();
		// The month picker is a PopupWindow, so it is fetched from the application shadow rather
		// than from the activity's views.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		itemClick((ListView) popup.getContentView().findViewById(R.id.lv_week_select), 2); // 3月 of the shown year
		assertEquals("3月", text(R.id.tv_fragment_month));
		// Picking a month keeps the year that was being shown, the one the swipe reached.
		assertEquals(next.get(Calendar.YEAR) + "年", text(R.id.tv_fragment_month_year));
	}

	@Test
	public void aDaysRemarkIsEditedAndShown() {
		duty(ME, "李", date(10), 1, "08:00", "17:00");
		startOnMonthPage();
		// Day 9 has no duty, so tapping the remark area only toasts 没有排班.
		tapDay(9);
		main.findViewById(R.id.ll_fragment_month_content).performClick();
		assertEquals("没有排班", toast());

		tapDay(10);
		main.findViewById(R.id.ll_fragment_month_content).performClick();
		// On a day with a duty, the remark area starts MonthEditContentActivity; the test builds
		// it from that same intent, since Robolectric only records the start.
		Intent edit = shadowOf(main).getNextStartedActivity();
		assertEquals(MonthEditContentActivity.class.getName(), edit.getComponent().getClassName());
		MonthEditContentActivity editor = Robolectric.buildActivity(MonthEditContentActivity.class, edit).setup().get();
		EditText content = (EditText) editor.findViewById(R.id.et_schedulemonth_content);
		// The editor opens filled with the duty's existing remark, 白班 here.
		assertEquals("白班", content.getText().toString());
		content.setText("带听诊器");
		// The counter shows characters left: with 4 characters typed it reads 96, which fits a
		// 100-character limit.
		assertEquals("96", ((TextView) editor.findViewById(R.id.tv_schedulemonth_currentnum)).getText());
		clickText(editor, "保存");
		assertEquals("保存成功", toast());
		assertEquals(1, shadowOf(editor).getResultCode());

		// Feeding result 1 back to the main activity by hand makes the month page show the new
		// remark, which is also stored on the duty.
		shadowOf(main).receiveResult(edit, 1, null);
		idle();
		assertEquals("带听诊器", text(R.id.tv_fragment_schedeule_monthcontent));
		assertEquals("带听诊器", DutyDao.getInstance(app()).getCurrentContent(ME, date(10)).get(0).getContent());
	}
}
