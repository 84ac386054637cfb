package com.mellaren.yihubang.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mellaren.yihubang.TestServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

/** Plumbing for the account tests: server set-up, starting screens, typing, clicks, waiting. */
final class Acc {

	private Acc() {
	}

	/** Fresh server and no shared dialog or database left over from an earlier test. */
	static void fresh() throws Exception {
		TestServer.start();
		// Each pair names a class and a static field that is set back to null by reflection;
		// because the classes are looked up by name, a renamed field fails here with
		// NoSuchFieldException.
		String[][] statics = { { "com.mellaren.yihubang.main.util.LoadingUtil", "mDialogLoading" },
				{ "com.mellaren.yihubang.chat.db.DbOpenHelper", "instance" },
				{ "com.mellaren.yihubang.chat.db.TaskUserDao", "instance" } };
		for (String[] s : statics) {
			Field f = Class.forName(s[0]).getDeclaredField(s[1]);
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until done (loopj answers there), at most 10 s. */
	static void waitFor(Callable<Boolean> done) throws Exception {
		// The condition is checked before each sleep, so a condition that is already true returns
		// at once without idling.
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(50);
			idle();
		}
		// Checked once more after the loop, so the last idle counts; the assertion fails only if
		// the condition is still false.
		assertTrue("timed out", done.call());
	}

	static void waitToast(final String text) throws Exception {
		// Only the latest toast is compared, so the wait passes at once if a toast with this text
		// from an earlier step is still the latest.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static <T extends Activity> T start(Class<T> cls) {
		// setup runs create, start, post-create, resume and visible, so the returned activity is
		// on screen with an empty intent.
		return Robolectric.buildActivity(cls, new Intent()).setup().get();
	}

	/** Checks the screen that {@code from} opened and starts it with the intent it was given. */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		// Pops the next started intent from the shadow, so two calls read two different starts; if
		// nothing was started, the null intent fails with a NullPointerException.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static String nextClass(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Null when the activity started nothing since the last read.
		return intent == null ? null : intent.getComponent().getClassName();
	}

	static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	static void type(Activity a, int id, String text) {
		type(a.getWindow().getDecorView(), id, text);
	}

	static void click(View root, int id) {
		// A missing id fails here with a NullPointerException; idling afterwards runs whatever the
		// click posted.
		root.findViewById(id).performClick();
		idle();
	}

	static void click(Activity a, int id) {
		click(a.getWindow().getDecorView(), id);
	}

	/** Clicks the view showing exactly this text (layout rows wired with android:onClick). */
	static void clickText(Activity a, String text) {
		View v = find(a.getWindow().getDecorView(), text);
		assertTrue("no view shows " + text, v != null);
		// Climbs from the matched label to the nearest ancestor with a click listener, since such
		// rows put the listener on the row layout rather than on its text.
		while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
		idle();
	}

	private static View find(View view, String text) {
		// Depth-first search where the first exact whole-text match wins.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		// The instanceof check in the loop condition ends the loop at once for views that are not
		// groups.
		for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
			View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** A request straight to the stand-in server, as another client would send it. */
	static String http(String method, String path, String token, String... form) throws Exception {
		// Builds the URL from the current server's base URL plus path; this fails if
		// TestServer.start has not run.
		HttpURLConnection c = (HttpURLConnection) new URL(TestServer.server().baseUrl() + path).openConnection();
		c.setRequestMethod(method);
		if (token != null) {
			// Requests are authenticated only through the x-user-token header; a null token sends
			// the request without one.
			c.setRequestProperty("x-user-token", token);
		}
		StringBuilder body = new StringBuilder();
		// form holds name and value pairs: ("id","7","content","a b") becomes id=7&content=a+b,
		// with values URL-encoded and names left as they are; an odd trailing name is dropped.
		for (int i = 0; i + 1 < form.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
		}
		// A body is written only when form has entries, so a form-less POST sends no body.
		if (form.length > 0) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = c.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
		}
		// Status 400 and above is read from the error stream, so an error reply comes back as text
		// instead of getInputStream throwing an IOException.
		java.util.Scanner s = new java.util.Scanner(c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream(), "UTF-8");
		// The \A delimiter makes the whole stream one token; an empty body gives an empty string.
		return s.useDelimiter("\\A").hasNext() ? s.next() : "";
	}
}
