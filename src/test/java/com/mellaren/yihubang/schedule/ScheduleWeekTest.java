/*
 * Tests the schedule tab of the main activity: its tab and icon buttons, the week page's roster
 * grid, the week picker, the per-cell duty picker, member edits from the grid, and upload and
 * download through TestServer. The roster has one row per member, with the logged-in user first
 * and shown as 自己, then an add row. Each row's dutyN lists hold the type slots for Monday to
 * Sunday. Dates come from day(), counted from the Monday of the current week, so the assertions
 * follow whichever week the tests run in. Upload and download results are awaited with waitFor on
 * a toast or a row before any assertion.
 */
package com.mellaren.yihubang.schedule;

import static com.mellaren.yihubang.schedule.Sched.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.TestServer;
import com.mellaren.yihubang.chat.activity.MainActivity;
import com.mellaren.yihubang.chat.db.DutyDao;
import com.mellaren.yihubang.chat.db.ScheduleTypeDao;
import com.mellaren.yihubang.main.domain.DutyEntity;
import com.mellaren.yihubang.main.domain.DutyInfo;
import com.mellaren.yihubang.main.me.LoginAgainActivity;
import com.mellaren.yihubang.main.schedule.CalWorkActivity;
import com.mellaren.yihubang.main.schedule.ScheduleUserActivity;
import com.mellaren.yihubang.main.schedule.week.EditScheduleTypeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/** The schedule tab from the launcher: tabs and icons and the week page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScheduleWeekTest {
	/**
	 * The same phone the month tests log in with.
	 */
	private static final String ME = "13800000009";
	/**
	 * The yyyy-MM-dd form shared by stored duties and the week header, which shows the part from
	 * index 5, MM-dd.
	 */
	private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd");
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		fresh();
		TestServer.start();
	}

	@After
	public void tearDown() {
		TestServer.stop();
	}

	/**
	 * Builds the main activity and idles so the week page has loaded its roster before the test
	 * reads it.
	 */
	private void start() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
	}

	/** Date of day i (0 = Monday) of the week that holds today, plus weeks. */
	private static String day(int i, int weeks) {
		// Monday is made the first day before jumping to Monday, so a Sunday maps back to the
		// Monday before it rather than forward; i=6, weeks=0 is this week's Sunday, and i=0,
		// weeks=1 is next Monday.
		Calendar c = Calendar.getInstance();
		c.setFirstDayOfWeek(Calendar.MONDAY);
		c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		c.add(Calendar.DAY_OF_YEAR, i + 7 * weeks);
		return DAY.format(c.getTime());
	}

	private ListView roster() {
		return (ListView) main.findViewById(R.id.lv_fragment_week_info);
	}

	private DutyInfo row(int i) {
		return (DutyInfo) roster().getAdapter().getItem(i);
	}

	/** Taps a view of roster row i (column 0 is the name, dv_fragment_week_N the days). */
	private void tap(int i, int id) {
		ListView list = roster();
		// getChildAt counts only visible rows, so the adapter position is shifted by the first
		// visible position.
		list.getChildAt(i - list.getFirstVisiblePosition()).findViewById(id).performClick();
		idle();
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/**
	 * Reads the stored duties for one phone and one day.
	 */
	private static List<DutyEntity> duties(String phone, String date) {
		return DutyDao.getInstance(app()).getCurrentContent(phone, date);
	}

	@Test
	public void tabsSwitchPagesAndTheIconsOpenTypesAndHoursWhoseResultsRefreshTheWeek() {
		start();
		ViewPager pager = (ViewPager) main.findViewById(R.id.vp_fragmentschedule_schedule_viewpager);
		// The edit icon starts EditScheduleTypeActivity; returning 4001 to the main activity
		// reloads the week, which picks up the member added in the meantime.
		main.findViewById(R.id.iv_fragment_schedule_edit).performClick();
		Intent types = shadowOf(main).getNextStartedActivity();
		assertEquals(EditScheduleTypeActivity.class.getName(), types.getComponent().getClassName());

		member("13900000002", "李"); // the types screen's result (asked by the tab) refreshes the week
		shadowOf(main).receiveResult(types, 4001, null);
		idle();
		assertEquals("李", row(0).getUserName());

		// The month tab moves the pager to page 1 and hides the week-share bar, and the month
		// page's calculator icon starts CalWorkActivity.
		main.findViewById(R.id.tv_fragment_schedule_month).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(View.GONE, main.findViewById(R.id.ll_fragment_schedule_weekshare).getVisibility());
		main.findViewById(R.id.iv_fragment_schedeule_monthcal).performClick();
		assertEquals(CalWorkActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.tv_fragment_schedeule_week).performClick();
		assertEquals(0, pager.getCurrentItem());

		// the add row opens the members screen; its 4001 reaches the week page
		tap(1, R.id.rl_schedule_add_user);
		// After the members screen returns 4001, the roster shows the new member at row 1 and the
		// add row last, three rows in all.
		Intent members = shadowOf(main).getNextStartedActivity();
		assertEquals(ScheduleUserActivity.class.getName(), members.getComponent().getClassName());
		member("13900000001", "王");
		shadowOf(main).receiveResult(members, 4001, null);
		idle();
		assertEquals("王", row(1).getUserName());
		assertEquals(3, roster().getAdapter().getCount());
	}

	@Test
	public void theWeekShowsItsDatesAndOneRowPerMemberWithTheirDutyIcons() throws Exception {
		// ME is logged in, so it lists first as 自己 even though it was added second.
		member("13900000001", "王");
		member(ME, "李");
		TestServer.login(ME);
		// 王 gets two duties on Wednesday (i=2), and ME gets one on Sunday (i=6).
		duty("13900000001", "王", day(2, 0), 1, "08:00", "17:00");
		duty("13900000001", "王", day(2, 0), 2, "18:00", "08:00");
		duty(ME, "李", day(6, 0), 3, "17:00", "01:00");
		start();
		assertEquals(day(0, 0).substring(5), text(R.id.tv_fragmentweek_date_1));
		assertEquals(day(6, 0).substring(5), text(R.id.tv_fragmentweek_date_7));
		assertEquals(3, roster().getAdapter().getCount()); // me, 王, the add row
		ListView list = roster();
		assertEquals("自己", ((TextView) list.getChildAt(0).findViewById(R.id.tv_fragment_week_suername)).getText());
		// In these rows a slot value is the seeded type number minus one: type 3 on Sunday shows
		// as [2], and types 1 and 2 on Wednesday show as [0, 1].
		assertEquals("[2]", row(0).getDuty7().toString());
		assertEquals("[0, 1]", row(1).getDuty3().toString());

		// Row 0's Sunday cell is rendered to a bitmap, and its centre pixel is compared with the
		// icon colour.
		View cell = list.getChildAt(0).findViewById(R.id.dv_fragment_week_7);
		Bitmap b = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
		cell.draw(new Canvas(b));
		assertEquals(0xffff8c00, b.getPixel(cell.getWidth() / 2, cell.getHeight() / 2)); // 前夜's icon
	}

	@Test
	public void aWeekIsPickedFromThePopup() {
		start();
		main.findViewById(R.id.tv_fragment_week_weekcount).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// The popup lists weeks from 1, so item index is week minus 1; with Monday as the first
		// day, WEEK_OF_YEAR is expected to match the page's numbering.
		Calendar c = Calendar.getInstance();
		c.setFirstDayOfWeek(Calendar.MONDAY);
		int week = c.get(Calendar.WEEK_OF_YEAR);
		ListView weeks = (ListView) popup.getContentView().findViewById(R.id.lv_week_select);
		int step = week < 52 ? 1 : -1; // the next week, or the one before in the list's last week
		itemClick(weeks, week + step - 1); // index = week number - 1
		// Picking the neighbouring week shifts the header dates by one week in that direction and
		// sets the label to that week's number.
		assertEquals(day(0, step).substring(5), text(R.id.tv_fragmentweek_date_1));
		assertEquals("第" + (week + step) + "周", text(R.id.tv_fragment_week_weekcount));
	}

	@Test
	public void aCellTakesAtMostTwoDutiesAndNeedsTypes() {
		member("13900000001", "王");
		// 王 starts with type 5 (二十) on Tuesday, so the picker opens with that type already
		// selected.
		duty("13900000001", "王", day(1, 0), 5, "14:00", "22:00");
		start();
		tap(0, R.id.dv_fragment_week_2);
		Dialog picker = dialog();
		ListView types = (ListView) picker.findViewById(R.id.lv_dialog_addtask_list);
		// The picker offers all five seeded types.
		assertEquals(5, types.getAdapter().getCount());
		itemClick(types, 4); // the cell's 二十 was pre-selected: this drops it
		itemClick(types, 0);
		itemClick(types, 1);
		itemClick(types, 2); // a third pick replaces the first
		click(picker, R.id.btn_dialog_addtask_list);
		// The kept picks come out newest first, and the duty table matches: two rows, with 前夜
		// first.
		assertEquals("[2, 1]", row(0).getDuty2().toString()); // slots (前夜, 夜班)
		assertEquals(2, duties("13900000001", day(1, 0)).size());
		assertEquals("前夜", duties("13900000001", day(1, 0)).get(0).getScheduleName());

		// Deleting all five types through the DAO, matched only by type number, leaves the picker
		// nothing to offer, so tapping another cell only toasts.
		for (int t = 1; t <= 5; t++) {
			com.mellaren.yihubang.main.domain.ScheduleTypeInfo info = new com.mellaren.yihubang.main.domain.ScheduleTypeInfo();
			info.setScheduleType(t);
			ScheduleTypeDao.getInstance(app()).deleteType(info);
		}
		tap(0, R.id.dv_fragment_week_3);
		assertEquals("当前没有值班类型", toast());
	}

	@Test
	public void aMemberIsRenamedFromTheGridButNotGivenAUsedPhone() {
		member("13900000001", "王");
		member("13900000002", "李");
		duty("13900000001", "王", day(0, 0), 1, "08:00", "17:00");
		start();
		// Tapping the name column opens the member edit dialog for that row.
		tap(0, R.id.tv_fragment_week_suername);
		Dialog edit = dialog();
		type(edit, R.id.et_updatedialog_phonenumeber, "13900000002");
		click(edit, R.id.btn_updatedialog_add);
		// The clash is refused with a toast, and the same dialog takes the second try.
		assertEquals("该手机号已被使用", toast());

		type(edit, R.id.et_updatedialog_username, "王五");
		type(edit, R.id.et_updatedialog_phonenumeber, "13900000003");
		click(edit, R.id.btn_updatedialog_add);
		// The new name and phone are saved: the row keeps its Monday duty, now stored under the
		// new phone.
		assertEquals("王五", row(0).getUserName());
		assertEquals("[0]", row(0).getDuty1().toString());
		assertEquals(1, duties("13900000003", day(0, 0)).size());
	}

	/** A POST to the stand-in server as another phone would send it; returns the status and body. */
	private static String post(String path, String token, String form) throws Exception {
		// Sends the form as the raw request body with the token in the x-user-token header; the
		// search call passes an empty token.
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
				TestServer.server().baseUrl() + path).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("x-user-token", token);
		c.getOutputStream().write(form.getBytes("UTF-8"));
		int code = c.getResponseCode();
		// For codes below 300 the body comes from the input stream, and otherwise from the error
		// stream, so error replies can be asserted too; the \A delimiter makes Scanner return the
		// whole body as one token.
		java.io.InputStream in = code < 300 ? c.getInputStream() : c.getErrorStream();
		return code + " " + new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
	}

	/** Downloads that user's table through the title bar's dialog. */
	private void download(String user) {
		// The download finishes later, so callers wait with waitFor before asserting.
		main.findViewById(R.id.iv_fragment_schedule_download).performClick();
		Dialog down = dialog();
		type(down, R.id.et_dialog_schedule_username, user);
		click(down, R.id.btn_dialog_schedule_down);
	}

	private static int thisWeek() {
		// Week number of this week's Monday from DateUtil, used in the upload and search forms.
		return com.mellaren.yihubang.main.util.DateUtil.getWeekCount(day(0, 0));
	}

	@Test
	public void theShownWeekIsUploadedOnceLoggedIn() throws Exception {
		member(ME, "李");
		duty(ME, "李", day(4, 0), 1, "08:00", "17:00");
		start();
		// Without a login, upload sends the user to LoginAgainActivity instead.
		main.findViewById(R.id.iv_fragment_schedule_upload).performClick();
		assertEquals(LoginAgainActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		TestServer.login(ME);
		main.findViewById(R.id.iv_fragment_schedule_upload).performClick();
		// After logging in, the upload goes through and the test waits for the success toast.
		waitFor(() -> "上传数据成功".equals(toast()));
		assertEquals("上传数据成功", toast());
		// Searching ME's week returns 200 with a body that holds the uploaded day and type name.
		String stored = post("/api/v1/scheduletable/search", "", "week=" + thisWeek() + "&phone_number=" + ME);
		assertTrue(stored, stored.startsWith("200 ") && stored.contains(day(4, 0)) && stored.contains("白班"));
	}

	@Test
	public void someonesWeekIsDownloadedByPhoneAndReplacesTheLocalWeek() throws Exception {
		String other = "13900000007";
		// Another account uploads a table with one 王 duty on Monday and 王 as a member; the 201
		// reply confirms it was stored.
		TestServer.server().addUser(other, "123456", null);
		String table = "{\"dutyEntities\":[{\"name\":\"王\",\"phoneNumber\":\"13900000001\",\"date\":\""
				+ day(0, 0) + "\",\"scheduletype\":\"1\",\"scheduleName\":\"夜班\",\"begintime\":\"18:00\","
				+ "\"endtime\":\"08:00\",\"content\":\"夜班\",\"imageName\":\"icon_mask_noon\"}],"
				+ "\"taskUserInfos\":[{\"phoneNumber\":\"13900000001\",\"userName\":\"王\"}]}";
		assertTrue(post("/api/v1/scheduletable", TestServer.server().token(other), "week=" + thisWeek()
				+ "&scheduletable=" + java.net.URLEncoder.encode(table, "UTF-8")).startsWith("201"));
		// Locally 王 has a Thursday duty, which the download must remove.
		member("13900000001", "王");
		duty("13900000001", "王", day(3, 0), 1, "08:00", "17:00");
		start();

		// A phone with no upload makes the download fail with a toast and leaves local duties as
		// they were.
		download("13900000008"); // nothing uploaded
		waitFor(() -> "下载值班表失败".equals(toast()));
		assertEquals("下载值班表失败", toast());
		assertEquals(1, duties("13900000001", day(3, 0)).size());

		download(other);
		// The download replaces the shown week: Monday gets the server's slot [1], and Thursday is
		// empty, with its stored duty gone.
		waitFor(() -> !row(0).getDuty1().isEmpty());
		assertEquals("[1]", row(0).getDuty1().toString());
		assertTrue(row(0).getDuty4().isEmpty());
		assertTrue(duties("13900000001", day(3, 0)).isEmpty());
		assertEquals("夜班", duties("13900000001", day(0, 0)).get(0).getScheduleName());
	}

	@Test
	public void aTableWithoutDutiesClosesTheSpinnerAndTheShownWeekPickedAgainTakesTheDownload() throws Exception {
		String other = "13900000007";
		TestServer.server().addUser(other, "123456", null);
		String users = "\"taskUserInfos\":[{\"phoneNumber\":\"13900000001\",\"userName\":\"王\"}]}";
		String upload = "/api/v1/scheduletable";
		String week = "week=" + thisWeek() + "&scheduletable=";
		// First the other account's table has no duties, which the download answers with 数据错误, and
		// the loading dialog closes.
		post(upload, TestServer.server().token(other), week + java.net.URLEncoder.encode("{\"dutyEntities\":[]," + users, "UTF-8"));
		start();
		download(other);
		waitFor(() -> "数据错误".equals(toast()));
		assertEquals("数据错误", toast());
		assertTrue(!dialog().isShowing()); // the loading dialog

		// Then a table with one 白班 duty on Wednesday replaces it on the server.
		post(upload, TestServer.server().token(other), week + java.net.URLEncoder.encode("{\"dutyEntities\":[{\"name\":\"王\","
				+ "\"phoneNumber\":\"13900000001\",\"date\":\"" + day(2, 0) + "\",\"scheduletype\":\"0\",\"scheduleName\":\"白班\","
				+ "\"begintime\":\"08:00\",\"endtime\":\"17:00\",\"content\":\"白班\",\"imageName\":\"icon_mask_morning\"}]," + users, "UTF-8"));
		// The shown week is picked again from the popup at index week minus 1 before downloading,
		// after which the Wednesday slot [0] appears.
		main.findViewById(R.id.tv_fragment_week_weekcount).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		itemClick((ListView) popup.getContentView().findViewById(R.id.lv_week_select), thisWeek() - 1);
		download(other);
		waitFor(() -> !row(0).getDuty3().isEmpty());
		assertEquals("[0]", row(0).getDuty3().toString());
	}
}
