/*
 * Robolectric tests of MainActivity as it first opens. They cover the week schedule with locally
 * stored members, the side drawer, the bottom tabs, night mode, and how results from the member
 * list and the credits check update the screen. start drains the main looper so posted work has
 * run. shownTexts and shownView look only at views actually on screen, because hidden tabs, the
 * closed drawer and repeated list rows hold views with the same texts and ids.
 */
package com.mellaren.yihubang.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.applib.utils.SharedPreferencesUtil;
import com.mellaren.yihubang.chat.activity.MainActivity;
import com.mellaren.yihubang.chat.db.TaskUserDao;
import com.mellaren.yihubang.main.credits.ActivityCreditsCheck;
import com.mellaren.yihubang.main.schedule.ScheduleUserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private MainActivity start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Draining the main looper lets work posted during startup run, so the first assertions
		// see the finished screen.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Texts of the views that are on screen. */
	private static List<String> shownTexts(View view) {
		List<String> texts = new ArrayList<String>();
		// A view counts only if it and its parents are visible and part of it lies within the
		// window. Children of a view that fails this test are never visited, so a closed drawer
		// contributes no text.
		if (view.isShown() && view.getGlobalVisibleRect(new Rect())) {
			if (view instanceof TextView) {
				texts.add(((TextView) view).getText().toString());
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					texts.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
				}
			}
		}
		return texts;
	}

	/** The view with this id that is on screen (list rows repeat ids). */
	private static View shownView(View view, int id) {
		// Only isShown is checked here, not the visible area. The first match in depth-first order
		// wins, and null means no shown view has this id.
		if (!view.isShown()) {
			return null;
		}
		if (view.getId() == id) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = shownView(((ViewGroup) view).getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void launcherShowsTheCurrentWeekWithTheLocalMembers() {
		TaskUserDao.getInstance(RuntimeEnvironment.getApplication()).insertUserInfo("13900000001", "王护士");
		MainActivity activity = start();

		// This finds Monday of the current week. With Monday as the first day, setting DAY_OF_WEEK
		// moves a Sunday back six days, not forward one.
		Calendar c = Calendar.getInstance();
		c.setFirstDayOfWeek(Calendar.MONDAY);
		c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		SimpleDateFormat md = new SimpleDateFormat("MM-dd");
		int[] ids = { R.id.tv_fragmentweek_date_1, R.id.tv_fragmentweek_date_2, R.id.tv_fragmentweek_date_3,
				R.id.tv_fragmentweek_date_4, R.id.tv_fragmentweek_date_5, R.id.tv_fragmentweek_date_6,
				R.id.tv_fragmentweek_date_7 };
		for (int id : ids) {
			TextView date = (TextView) activity.findViewById(id);
			assertTrue(date.isShown());
			assertEquals(md.format(c.getTime()), date.getText().toString());
			// add carries over month and year ends, so a week spanning two months still yields
			// seven consecutive labels.
			c.add(Calendar.DAY_OF_YEAR, 1);
		}
		// The member stored before start must be among the texts on screen.
		assertTrue(shownTexts(activity.getWindow().getDecorView()).contains("王护士"));
		// the side menu waits closed
		assertFalse(((DrawerLayout) activity.findViewById(R.id.dl_main_drawer)).isDrawerOpen(Gravity.LEFT));
	}

	@Test
	public void avatarOpensTheSideMenuAndBackClosesIt() {
		MainActivity activity = start();
		View menu = activity.findViewById(R.id.fl_main_leftmenu);
		// The closed drawer lies off screen, so its menu texts are not counted yet.
		assertFalse(shownTexts(menu).contains("修改密码"));

		activity.findViewById(R.id.ll_openleft_menu).performClick();
		// Idling lets the drawer finish opening before the checks run.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((DrawerLayout) activity.findViewById(R.id.dl_main_drawer)).isDrawerOpen(Gravity.LEFT));
		assertTrue(shownTexts(menu).contains("修改密码"));

		// Back closes the open drawer instead of finishing the activity.
		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(((DrawerLayout) activity.findViewById(R.id.dl_main_drawer)).isDrawerOpen(Gravity.LEFT));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void tabsSwitchPagesAndNightModeCoversTheScreen() {
		MainActivity activity = start();
		activity.findViewById(R.id.btn_main_credits).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(activity.mFragmentCreditsShow);
		assertTrue(activity.mFragmentCreditsShow.isVisible());
		assertFalse(activity.findViewById(R.id.tv_fragmentweek_date_1).isShown());

		activity.findViewById(R.id.btn_main_schedule).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.mFragmentCreditsShow.isVisible());
		assertTrue(activity.findViewById(R.id.tv_fragmentweek_date_1).isShown());

		activity.findViewById(R.id.rl_leftmenu_nightmode).performClick();
		// Night mode is kept in preferences and shown as an overlay view. A second click hides the
		// overlay again.
		assertTrue(SharedPreferencesUtil.getNightMode());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.view_main_night).getVisibility());
		activity.findViewById(R.id.rl_leftmenu_nightmode).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.view_main_night).getVisibility());
	}

	@Test
	public void memberListResultRefreshesTheWeek() {
		MainActivity activity = start();
		// shownView is needed because list rows repeat this id. The click starts the member list
		// for a result.
		shownView(activity.getWindow().getDecorView(), R.id.iv_fragment_schedule_addUser).performClick();
		Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(ScheduleUserActivity.class.getName(), asked.getComponent().getClassName());

		TaskUserDao.getInstance(activity).insertUserInfo("13900000002", "李医生");
		// A member added to the database meanwhile is not shown until the result arrives.
		assertFalse(shownTexts(activity.getWindow().getDecorView()).contains("李医生"));
		// Delivering result code 4001 for the member-list request is what brings the new member
		// onto the week.
		shadowOf(activity).receiveResult(asked, 4001, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shownTexts(activity.getWindow().getDecorView()).contains("李医生"));
	}

	@Test
	public void creditsCheckResultShowsInTheCreditsTab() {
		MainActivity activity = start();
		activity.findViewById(R.id.btn_main_credits).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// as FragmentCreditResult.onClickCheckAgain asks, and ActivityCreditsCheck answers
		Intent check = new Intent(activity, ActivityCreditsCheck.class);
		activity.startActivityForResult(check, 3000);
		String body = "{\"max\":{\"date\":\"2015\",\"name\":\"张三\",\"credits\":\"12\"},"
				+ "\"usernames\":[\"张三\"],\"credits\":[[\"2015\",\"课程 12分\"]]}";
		shadowOf(activity).receiveResult(check, 1, new Intent().putExtra("data", body.getBytes()));
		shadowOf(Looper.getMainLooper()).idle();
		// contains compares whole texts, so some TextView must read exactly 12分. The body has 12
		// both as the max credits and inside the list entry.
		assertTrue(shownTexts(activity.getWindow().getDecorView()).contains("12分"));
	}
}
