/*
 * Shared setup and helpers for the square tests. Each test gets a freshly started TestServer with
 * two users. The helpers talk to it over plain HttpURLConnection to seed posts and read back what
 * it stored, while the app reaches it through the standin.server system property. Waiting works by
 * idling Robolectric's main looper in short steps, because loopj delivers its answers there. View
 * helpers then find rows, texts and buttons among visible views only.
 */
package com.mellaren.yihubang.square;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fackquan.mypulltorefreshlibrary.PullToRefreshListView;
import com.mellaren.yihubang.R;
import com.mellaren.yihubang.TestServer;
import com.mellaren.yihubang.chat.activity.MainActivity;
import com.mellaren.yihubang.main.custom.PullToRefreshFrameListView;
import com.mellaren.yihubang.main.square.FragmentSquareMain;
import com.mellaren.yihubang.main.util.LoadingUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

/** A fresh stand-in server per test with users ME and OTHER; posts made on it; view helpers. */
public abstract class SquareTestBase {

	/**
	 * Phone numbers of the two users: tests log in as ME, while OTHER owns the posts that are
	 * viewed, commented on or reported.
	 */
	static final String ME = "13900000001", OTHER = "13900000002";
	/**
	 * Root URL of the running server, set again before each test.
	 */
	String base;

	@Before
	public void startServer() throws Exception {
		base = TestServer.start();
		TestServer.server().addUser(OTHER, "123456", "小李");
		TestServer.server().addUser(ME, "123456", "小王");
	}

	@After
	public void stopServer() {
		// Any loading indicator a test left behind is stopped before the server goes.
		LoadingUtil.stopLoading();
		TestServer.stop();
	}

	/** No network: the app's requests go to a loopback port nothing listens on, until online(). */
	static void offline() throws Exception {
		// Binding port 0 gets a free port, and closing it leaves a port that nothing listens on,
		// so connections to it are refused.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("standin.server", "http://127.0.0.1:" + closed.getLocalPort());
	}

	/**
	 * Points the app back at the running server.
	 */
	void online() {
		System.setProperty("standin.server", base);
	}

	/** Runs the main looper (where loopj answers arrive) until the condition holds. */
	static void until(Callable<Boolean> condition) throws Exception {
		// At most 100 rounds of 20 ms of looper time plus a 50 ms real sleep, about 7 seconds,
		// before failing. The sleep gives loopj's worker threads time to finish.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	static void settle() throws Exception {
		// Six rounds of sleep then idle, about 400 ms, for work that has no condition to wait on.
		for (int i = 0; i < 6; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	static Callable<Boolean> toast(String text) {
		// Compares against the most recent toast only, so a toast already replaced by a later one
		// no longer matches.
		return () -> text.equals(ShadowToast.getTextOfLatestToast());
	}

	/** HTTP straight to the stand-in as that user (null: no token), form fields as name/value pairs. */
	JSONObject http(String method, String path, String phone, String... form) throws Exception {
		// The token is the server's token for that phone, so the request acts as that user.
		HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
		c.setRequestMethod(method);
		if (phone != null) {
			c.setRequestProperty("x-user-token", TestServer.server().token(phone));
		}
		String body = "";
		// form alternates names and values, and only the values are URL encoded: id, 7, content,
		// ok becomes id=7&content=ok.
		for (int i = 0; i < form.length; i += 2) {
			body += (i == 0 ? "" : "&") + form[i] + "=" + URLEncoder.encode(form[i + 1], "UTF-8");
		}
		// A body is written only when there are fields, so a GET or DELETE without fields sends
		// none.
		if (form.length > 0) {
			c.setDoOutput(true);
			c.getOutputStream().write(body.getBytes("UTF-8"));
		}
		// Error statuses are read from the error stream so that their body is still returned; a
		// null stream gives empty text.
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		String text = in == null ? "" : new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		// Anything that is not a JSON object, including an empty body, comes back as an empty
		// JSONObject, so callers reading an id get 0.
		return text.startsWith("{") ? JSON.parseObject(text) : new JSONObject();
	}

	/** A post made on the server by that user, with picture URLs; its id. */
	int post(String phone, String style, String content, String... urls) throws Exception {
		// Two slots for the content plus two per URL, named url1, url2 and so on in the order
		// given.
		String[] form = new String[2 + 2 * urls.length];
		form[0] = "content";
		form[1] = content;
		for (int i = 0; i < urls.length; i++) {
			form[2 + 2 * i] = "url" + (i + 1);
			form[3 + 2 * i] = urls[i];
		}
		// Throw posts go to their own v1 endpoint and every other style to the plain post
		// endpoint; the style itself is not sent.
		return http("POST", "throw".equals(style) ? "/api/v1/post/create-throw" : "/api/v1/post", phone, form).getIntValue("id");
	}

	/** Page 1 of the square or throw feed as the server has it for that user. */
	List<JSONObject> feed(String style, String phone) throws Exception {
		boolean thr = "throw".equals(style);
		// The throw list's array key is newPosts; the other styles use posts.
		JSONObject o = http("GET", thr ? "/api/v2/post/list-throw?pageNum=1" : "/api/v2/post?pageNum=1&style=" + style, phone);
		return o.getJSONArray(thr ? "newPosts" : "posts").toJavaList(JSONObject.class);
	}

	/** The app from its start, on the square tab, the square feed loaded. */
	static MainActivity openSquare() throws Exception {
		// setup runs the activity through create, start and resume.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_main_square).performClick();
		settle();
		loaded(main, R.id.plv_fragment_square_listview);
		return main;
	}

	/**
	 * Returns the first attached FragmentSquareMain and fails if the square tab has not been
	 * created.
	 */
	static FragmentSquareMain squareMain(MainActivity main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof FragmentSquareMain) {
				return (FragmentSquareMain) f;
			}
		}
		throw new AssertionError("no square tab");
	}

	/** The throw tab of the square home, its feed loaded. */
	static ListView openThrow(MainActivity main) throws Exception {
		// The project label switches the square home to the throw feed.
		main.findViewById(R.id.tv_fragment_square_project).performClick();
		settle();
		loaded(main, R.id.plv_fragment_throw_listview);
		return list(main, R.id.plv_fragment_throw_listview);
	}

	/** Waits until a shown pull-to-refresh frame list no longer shows "loading". */
	static void loaded(Activity activity, int frameId) throws Exception {
		View frame = activity.findViewById(frameId);
		View loading = frame.findViewById(R.id.pull_ll_loading);
		// Both checks are needed: a frame that is not shown also has a hidden loading view, so the
		// frame itself must be on screen.
		until(() -> frame.isShown() && !loading.isShown());
		settle();
	}

	static ListView list(Activity activity, int frameId) {
		// Unwraps the frame down to the inner ListView that holds the adapter and the rows.
		return ((PullToRefreshFrameListView) activity.findViewById(frameId)).getPullToRefreshListView().getRefreshableView();
	}

	static PullToRefreshListView pull(ListView list) {
		// The ListView's parent is the pull-to-refresh view, which owns refreshing and the scroll
		// callback.
		return (PullToRefreshListView) list.getParent();
	}

	/** Data rows of a list (no header or footer). */
	static int rows(ListView list) {
		// The list's adapter wraps the data adapter with headers and footers, so the wrapped count
		// covers posts only.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	static void waitRows(ListView list, int n) throws Exception {
		until(() -> rows(list) == n);
	}

	/** Scrolls to the end and lets the list rest there, which asks for the next page. */
	static void scrollToEnd(ListView list) throws Exception {
		// The adapter count includes headers and footers, so selecting the second to last item
		// brings the list's end into view.
		list.setSelection(list.getAdapter().getCount() - 2);
		settle();
		// Calling the idle scroll callback directly acts as the user stopping at the end, which is
		// when the next page is asked for.
		pull(list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** The shown feed row of the post with this text. */
	static View row(ListView list, String content) {
		// Only attached children are searched, so the post must be on screen.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView text = (TextView) list.getChildAt(i).findViewById(R.id.tv_fragment_square_content);
			if (text != null && content.equals(text.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + content + " in " + texts(list));
	}

	/** Clicks the shown text with exactly these words (buttons the layouts wire). */
	static void click(Activity activity, String words) {
		// Visible texts are walked in tree order, so with duplicate labels the earlier one is
		// clicked.
		for (TextView v : shown(activity.getWindow().getDecorView(), new ArrayList<TextView>())) {
			if (words.equals(v.getText().toString())) {
				v.performClick();
				return;
			}
		}
		throw new AssertionError("no " + words);
	}

	/** Texts shown under a view, each followed by "|". */
	static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		for (TextView v : shown(view, new ArrayList<TextView>())) {
			// The trailing pipe lets callers match a whole text as |text|; a row with the texts a
			// and b gives a|b|.
			sb.append(v.getText()).append('|');
		}
		return sb.toString();
	}

	private static List<TextView> shown(View view, List<TextView> out) {
		// A view that is not VISIBLE is skipped together with everything under it.
		if (view.getVisibility() == View.VISIBLE) {
			if (view instanceof TextView) {
				out.add((TextView) view);
			}
			// The loop condition checks for ViewGroup, so a plain view ends with no children
			// visited.
			for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
				shown(((ViewGroup) view).getChildAt(i), out);
			}
		}
		return out;
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	static Intent next(Activity activity) {
		// Removes and returns the next started intent from the shadow's queue, or null when there
		// is none.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Waits for the activity to start a screen, checks which, and returns its intent. */
	static Intent started(Activity activity, Class<?> screen) throws Exception {
		// A one element array lets the lambda keep the intent it polled.
		Intent[] i = new Intent[1];
		until(() -> (i[0] = next(activity)) != null);
		// Needs an explicit intent: the component's class name must equal the screen's.
		assertEquals(screen.getName(), i[0].getComponent().getClassName());
		return i[0];
	}

	static Intent intent(Class<?> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	static <T extends Activity> T start(Class<T> screen, Intent intent) {
		// Builds the activity from the given intent and runs it up to resumed; this is a separate
		// instance, not one the app started.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}
}
