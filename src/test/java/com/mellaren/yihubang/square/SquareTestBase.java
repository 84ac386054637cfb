package com.mellaren.yihubang.square;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mellaren.yihubang.TestServer;
import com.mellaren.yihubang.main.util.LoadingUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Stand-in server per test, posts made straight on the server, and small view helpers. */
public abstract class SquareTestBase {

	static final String ME = "13900000001", OTHER = "13900000002";
	String base;

	@Before
	public void startServer() throws Exception {
		base = TestServer.start();
		TestServer.server().addUser(OTHER, "123456", "小李");
	}

	@After
	public void stopServer() {
		LoadingUtil.stopLoading();
		TestServer.stop();
	}

	/** Runs the main looper until the condition holds (loopj answers arrive there). */
	static void until(Callable<Boolean> condition) throws Exception {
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
		for (int i = 0; i < 6; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static Callable<Boolean> toast(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}

	/** HTTP to the stand-in as the given user (null: no token); returns the JSON answer. */
	JSONObject http(String method, String path, String phone, String... form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
		c.setRequestMethod(method);
		if (phone != null) {
			c.setRequestProperty("x-user-token", TestServer.server().token(phone));
		}
		if (form.length > 0) {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < form.length; i += 2) {
				body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
			}
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = c.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
		}
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		String text = in == null ? "" : new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
		return text.startsWith("{") ? JSON.parseObject(text) : new JSONObject();
	}

	/** A post made on the server by that user; url1.. are picture URLs. Returns its id. */
	int post(String phone, String style, String content, String... urls) throws Exception {
		List<String> form = new ArrayList<String>();
		form.add("content");
		form.add(content);
		for (int i = 0; i < urls.length; i++) {
			form.add("url" + (i + 1));
			form.add(urls[i]);
		}
		String path = "throw".equals(style) ? "/api/v1/post/create-throw" : "/api/v1/post";
		return http("POST", path, phone, form.toArray(new String[0])).getIntValue("id");
	}

	/** The square (or throw) feed page 1 as the server has it for that user. */
	List<JSONObject> feed(String style, String phone) throws Exception {
		JSONObject o = "throw".equals(style) ? http("GET", "/api/v2/post/list-throw?pageNum=1", phone)
				: http("GET", "/api/v2/post?pageNum=1&style=" + style, phone);
		return o.getJSONArray("throw".equals(style) ? "newPosts" : "posts").toJavaList(JSONObject.class);
	}

	static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Texts shown under a view, joined by "|". */
	static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			sb.append(((TextView) view).getText()).append('|');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}
}
