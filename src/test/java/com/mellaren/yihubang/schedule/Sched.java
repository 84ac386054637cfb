/*
 * Static helpers shared by the schedule tests. fresh() must run first in each test: it nulls the
 * cached database singletons and the loading dialog by reflection, then loads the duty types that
 * duty() looks up. Every click helper idles the main looper afterwards, so handlers and posted
 * work have run before the test asserts. member and duty write straight through TaskUserDao and
 * DutyDao, which the screens then read.
 */
package com.mellaren.yihubang.schedule;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mellaren.yihubang.chat.db.DutyDao;
import com.mellaren.yihubang.chat.db.TaskUserDao;
import com.mellaren.yihubang.main.domain.DutyEntity;
import com.mellaren.yihubang.main.util.ScheduleTypeInit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Plumbing for the schedule tests: fresh database singletons, clicks, dialogs, toasts. */
final class Sched {

	private Sched() {
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * The DAOs and DB helpers are process singletons holding the previous test's files; clear them
	 * so each test starts on a fresh database, then load the duty types as the launcher does.
	 */
	static void fresh() throws Exception {
		// Pairs of class name and static field. A missing class or field throws, which aborts the
		// reset, and ScheduleTypeInit.init runs only after every singleton has been cleared.
		String[][] statics = { { "com.mellaren.yihubang.chat.db.DbOpenHelper", "instance" },
				{ "com.mellaren.yihubang.chat.db.TaskUserDao", "instance" },
				{ "com.mellaren.yihubang.chat.db.DutyDao", "dutyDao" },
				{ "com.mellaren.yihubang.chat.db.ScheduleTypeDao", "typeDao" },
				{ "com.mellaren.yihubang.chatuidemo.db.DbOpenHelper", "instance" },
				{ "com.mellaren.yihubang.chatuidemo.db.TaskUserDao", "instance" },
				{ "com.mellaren.yihubang.chatuidemo.db.DutyDao", "dutyDao" },
				{ "com.mellaren.yihubang.main.util.LoadingUtil", "mDialogLoading" } };
		for (String[] s : statics) {
			Field f = Class.forName(s[0]).getDeclaredField(s[1]);
			f.setAccessible(true);
			f.set(null, null);
		}
		ScheduleTypeInit.init(app());
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets loopj's answer arrive (it calls back on the main looper). */
	static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(50);
			idle();
		}
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * The view with this id in the dialog must be an EditText.
	 */
	static void type(Dialog dialog, int id, String text) {
		((EditText) dialog.findViewById(id)).setText(text);
	}

	static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		idle();
	}

	/** Taps the view showing exactly this text: the tap lands on it or its nearest clickable parent. */
	static void clickText(Activity activity, String text) {
		View v = findText(activity.getWindow().getDecorView(), text);
		if (v == null) {
			throw new AssertionError("no view shows " + text);
		}
		while (!v.isClickable() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
		idle();
	}

	/**
	 * Matches the whole text exactly; returns null when no TextView in the tree shows it.
	 */
	static View findText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static void itemClick(ListView list, int position) {
		shadowOf(list).performItemClick(position);
		idle();
	}

	static void itemLongClick(ListView list, int position) {
		// Calls the list's long-click listener directly, with a null view and the position
		// doubling as the id, so the list must have a listener that does not use the view.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
		idle();
	}

	static void member(String phone, String name) {
		TaskUserDao.getInstance(app()).insertUserInfo(phone, name);
	}

	/** One stored duty: type is the 1-based duty type, stored 0-based as the week page does. */
	static void duty(String phone, String name, String date, int type, String begin, String end) {
		DutyEntity e = new DutyEntity();
		e.setPhoneNumber(phone);
		e.setName(name);
		e.setDate(date);
		// Type 1 is stored as "0", type 5 as "4".
		e.setScheduletype(String.valueOf(type - 1));
		e.setBegintime(begin);
		e.setEndtime(end);
		// Without type info the name falls back to "班" plus the number, for example "班7"; the
		// content repeats that name.
		e.setScheduleName(ScheduleTypeInit.getScheduleTypeInfo(type) == null ? "班" + type
				: ScheduleTypeInit.getScheduleTypeInfo(type).getTitle());
		e.setContent(e.getScheduleName());
		e.setImageName(ScheduleTypeInit.getImageName(type));
		DutyDao.getInstance(app()).insertDutyInfo(e);
	}
}
