/*
 * Shared fixture and helpers for the chat tests under Robolectric. Before every test, login()
 * clears static singletons, starts TestServer with three users, and logs ME in to both TestServer
 * and EMStandIn; after every test the server is stopped. The helpers wait on the main looper
 * (until, settle), start activities and follow the intents they fire (start, next, follow), and
 * reach list rows and views by position or text. http() and group() call the server's API directly
 * as any user, to set up or check data behind the screens.
 */
package com.mellaren.yihubang.chat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMStandIn;
import com.mellaren.yihubang.R;
import com.mellaren.yihubang.TestServer;
import com.mellaren.yihubang.chat.activity.MainActivity;
import com.mellaren.yihubang.chat.domain.User;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Per test: a fresh stand-in server and EaseMob stand-in, the user ME logged in to both with
 * FRIEND as contact (as LoginAgainActivity leaves it), and OTHER a stranger.
 */
public abstract class ChatTestBase {

	/**
	 * Phone numbers of the three test users. yhb() gives the id used with EMStandIn and the app's
	 * contact map; rest() gives the id used with TestServer and the app's user name. For example,
	 * FRIEND becomes "yhb13800000002" or "YHB13800000002".
	 */
	static final String ME = "13800000001", FRIEND = "13800000002", OTHER = "13800000003";
	/**
	 * Base URL returned by TestServer.start(), which http() puts in front of every path.
	 */
	String base;

	static String yhb(String phone) {
		return "yhb" + phone;
	}

	static String rest(String phone) {
		return "YHB" + phone;
	}

	@Before
	public void login() throws Exception {
		// Nulls these static fields through reflection, so nothing they held in an earlier test
		// carries over to this one.
		for (String[] s : new String[][] { { "com.mellaren.yihubang.chat.db.DbOpenHelper", "instance" },
				{ "com.mellaren.yihubang.chat.db.AddFriendsDao", "addFriendsDao" },
				{ "com.mellaren.yihubang.main.util.LoadingUtil", "mDialogLoading" } }) {
			Field f = Class.forName(s[0]).getDeclaredField(s[1]);
			f.setAccessible(true);
			f.set(null, null);
		}
		base = TestServer.start();
		TestServer.server().addUser(ME, "123456", "我自己");
		TestServer.server().addUser(FRIEND, "123456", "老朋友");
		TestServer.server().addUser(OTHER, "123456", "小王");
		// The friendship is made both on the server (rest ids) and in EMStandIn (yhb ids), so
		// screens reading either source see FRIEND as a contact.
		TestServer.server().addFriends(rest(ME), rest(FRIEND));
		TestServer.login(ME);
		EMStandIn.reset();
		EMStandIn.login(rest(ME));
		EMStandIn.makeFriends(yhb(ME), yhb(FRIEND));
		// DemoApplication gets the rest id as its user name but a contact map keyed by yhb ids.
		// The map holds the four fixed entries under their Constant names, plus FRIEND.
		DemoApplication.getInstance().setUserName(rest(ME));
		Map<String, User> contacts = new HashMap<String, User>();
		String[][] items = { { Constant.NEW_FRIENDS_USERNAME, "申请与通知" }, { Constant.GROUP_USERNAME, "群聊" },
				{ Constant.USERNAME_KEFU, "客服" }, { Constant.USERNAME_BLACK, "黑名单" } };
		for (String[] item : items) {
			User user = new User();
			user.setUsername(item[0]);
			user.setNick(item[1]);
			contacts.put(item[0], user);
		}
		contacts.put(yhb(FRIEND), contact(FRIEND, "老朋友"));
		DemoApplication.getInstance().setContactList(contacts);
	}

	static User contact(String phone, String nick) {
		User user = new User();
		user.setUsername(yhb(phone));
		user.setNickName(nick);
		// Every contact built here is filed under the header "L".
		user.setHeader("L");
		return user;
	}

	@After
	public void stopServer() {
		TestServer.stop();
	}

	/** Runs the main looper until the condition holds (loopj and worker threads answer there). */
	static void until(Callable<Boolean> condition) throws Exception {
		// Idles the looper before each check so callbacks posted to the main looper run first.
		// With 100 rounds and a 50 ms sleep between them, it fails after about five seconds plus
		// idle time.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	static void settle() throws Exception {
		// A fixed wait of six rounds, about 300 ms, for when there is no condition to wait on.
		// Unlike until() it never fails.
		for (int i = 0; i < 6; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static Callable<Boolean> toast(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// Compares against the latest toast only, so a toast with the same text shown
				// earlier in the test already satisfies it.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}

	static Callable<Boolean> rows(final ListView list, final int count) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// Reads the adapter's count, which includes rows that are not laid out on screen.
				return list.getAdapter().getCount() == count;
			}
		};
	}

	/** The launcher of the last openChatTab(), to pause and resume it. */
	static ActivityController<MainActivity> launcher;

	/** The launcher, switched to the chat tab. */
	static MainActivity openChatTab() throws Exception {
		// setup() takes the activity through create, start and resume. The controller is kept in
		// launcher so a test can pause and resume the same instance.
		launcher = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
		MainActivity main = launcher.get();
		main.findViewById(R.id.btn_main_chat).performClick();
		// Lets the chat tab load its history before the caller reads it.
		settle();
		return main;
	}

	static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Starts the screen the activity asked for, checking its class. */
	static <T extends Activity> T follow(Activity from, Class<T> cls) {
		// next() takes the intent off the activity's queue of started activities, so a second call
		// sees the one after. A null intent fails here with "got null".
		Intent intent = next(from);
		if (intent == null || !cls.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + cls.getSimpleName() + " but got " + intent);
		}
		// The new activity receives exactly the intent that was fired, extras included.
		return start(cls, intent);
	}

	static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The row view the list's adapter makes for a position. */
	static View row(ListView list, int position) {
		ListAdapter adapter = list.getAdapter();
		// A null convertView makes the adapter build a fresh row, so any position can be read,
		// even one not on screen. The returned view is not the one laid out in the list.
		return adapter.getView(position, null, list);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static void clickRow(ListView list, int position) {
		// Passes the position as the row id as well.
		list.performItemClick(row(list, position), position, position);
	}

	/** A group made on the server by that user (group_id as the EaseMob stand-in's id). */
	JSONObject group(String phone, String id, String name, String... members) throws Exception {
		StringBuilder names = new StringBuilder();
		for (String m : members) {
			// Members are sent as a comma-separated list of rest ids, so FRIEND and OTHER give
			// "YHB13800000002,YHB13800000003". The creating user is not added to this list.
			names.append(names.length() == 0 ? "" : ",").append(rest(m));
		}
		return http("POST", "/api/v2/group/", phone, "group_id", id, "groupName", name, "descscription", "简介",
				"members", names.toString());
	}

	/** HTTP to the stand-in as the given user; returns the JSON answer. */
	JSONObject http(String method, String path, String phone, String... form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
		c.setRequestMethod(method);
		// The token TestServer issued for that phone's user, so the request acts as that user.
		c.setRequestProperty("x-user-token", TestServer.server().token(phone));
		StringBuilder body = new StringBuilder();
		// form holds name/value pairs in turn, and only the values are URL-encoded; ("content", "a
		// b") gives "content=a+b".
		for (int i = 0; i < form.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
		}
		// With no pairs, no body is written, so plain GETs go out without one.
		if (body.length() > 0) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = c.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
		}
		// Answers with status 400 and above are read from the error stream so their JSON can still
		// be parsed. A missing stream counts as empty text.
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		// The \A delimiter makes Scanner return the whole stream as one token.
		String text = in == null ? "" : new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
		// Anything that is not a JSON object, such as an empty answer, becomes an empty
		// JSONObject.
		return text.startsWith("{") ? JSON.parseObject(text) : new JSONObject();
	}

	static Callable<Boolean> finished(final Activity activity) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		};
	}

	/** Clicks the view showing this text, or the first clickable parent of it. */
	static void clickText(Activity activity, String text) {
		// Searches the activity's own window, so text inside a dialog or popup window is not found
		// here. Climbing to the nearest clickable ancestor lets a label inside a clickable row
		// click the row.
		View view = find(activity.getWindow().getDecorView(), text);
		while (!view.isClickable()) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	private static View find(View view, String text) {
		// Depth-first with children in order: the first TextView, buttons included, whose whole
		// text equals the argument wins. A partial match does not count.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
