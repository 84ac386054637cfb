/*
 * Calls ChatHttpClient with numeric request codes, just as the screens do, against TestServer
 * under Robolectric. Answer records one response, and the post and get helpers block in await,
 * idling the main looper, until it arrives. The tests cover registration and login, then calls
 * made after the logged-in user is saved with SharedPreferencesUtil. They also cover feed paging
 * and like toggling across two users, and the unlock counter running down to a refusal. setUp
 * initialises SharedPreferencesUtil on the Robolectric application before any call.
 */
package com.mellaren.yihubang.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mellaren.yihubang.TestServer;
import com.mellaren.yihubang.applib.utils.RegisterUserEntity;
import com.mellaren.yihubang.applib.utils.SharedPreferencesUtil;
import com.mellaren.yihubang.main.net.ChatHttpClient;
import com.mellaren.yihubang.main.net.json.JsonAuthResetInfo;
import com.mellaren.yihubang.main.net.json.JsonSquareData;
import com.mellaren.yihubang.main.net.json.JsonSquareInfo;
import com.mellaren.yihubang.main.net.json.JsonUserOtherData;

import org.apache.http.Header;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;

/** The app's request layer (ChatHttpClient, as the screens call it) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ChatHttpClientTest {

	/**
	 * A number other than those passed to TestServer.login in these tests, used for the
	 * registration flow.
	 */
	private static final String PHONE = "13912345678";

	/** Collects one answer; loopj delivers it on the main looper. */
	static class Answer extends AsyncHttpResponseHandler {
		/**
		 * Filled once by finish; done is the flag that await polls.
		 */
		int status;
		String body;
		boolean ok, done;

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			finish(true, statusCode, responseBody);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			finish(false, statusCode, responseBody);
		}

		private void finish(boolean success, int statusCode, byte[] responseBody) {
			ok = success;
			status = statusCode;
			// A null body becomes "", so callers can use body.contains without a null check; bytes
			// are decoded with the platform default charset.
			body = responseBody == null ? "" : new String(responseBody);
			done = true;
		}

		/**
		 * Up to 200 rounds of 50 ms, idling the main looper each time because loopj posts its
		 * callbacks there; fails with "no answer" after about ten seconds.
		 */
		Answer await() throws InterruptedException {
			for (int i = 0; i < 200 && !done; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertTrue("no answer", done);
			return this;
		}
	}

	/**
	 * Reads the arguments as alternating key and value, with values converted by String.valueOf,
	 * so params("sex", 0) sends "0"; an odd count throws ArrayIndexOutOfBoundsException on the
	 * last key.
	 */
	private static RequestParams params(Object... keyValues) {
		RequestParams p = new RequestParams();
		for (int i = 0; i < keyValues.length; i += 2) {
			p.put((String) keyValues[i], String.valueOf(keyValues[i + 1]));
		}
		return p;
	}

	private static Answer post(int code, RequestParams params) throws InterruptedException {
		Answer a = new Answer();
		ChatHttpClient.post(code, params, a, "");
		return a.await();
	}

	private static Answer get(int code, String query) throws InterruptedException {
		Answer a = new Answer();
		// The query goes in the first slot of the array and the second slot stays null; a null
		// query, as for 11006, sends none.
		ChatHttpClient.get(code, new String[]{query, null}, null, a);
		return a.await();
	}

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		SharedPreferencesUtil.initSharedPreferences(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		TestServer.stop();
	}

	@Test
	public void registerLoginThenTokenCallsActForThatUser() throws Exception {
		// 10001 asks the server for a code; lastCode reads the one it recorded, and 10002
		// registers with that code.
		assertTrue(post(10001, params("phone_number", PHONE)).ok);
		String code = TestServer.server().lastCode(PHONE);
		assertTrue(post(10002, params("phone_number", PHONE, "password", "pw1234", "sex", 0, "code", code, "occupation", "")).ok);
		// 12005 on a number already registered fails, with a body carrying a message field.
		Answer used = post(12005, params("phone_number", PHONE));
		assertFalse(used.ok);
		assertTrue(used.body.contains("message"));
		assertFalse(post(10003, params("phone_number", PHONE, "password", "wrong")).ok);

		// The "user" value of the login body is turned back into text with "" + and parsed as
		// RegisterUserEntity; the server builds the username as "YHB" plus the phone number.
		Answer login = post(10003, params("phone_number", PHONE, "password", "pw1234"));
		RegisterUserEntity user = JSON.parseObject("" + JSON.parseObject(login.body).get("user"), RegisterUserEntity.class);
		assertEquals("YHB" + PHONE, user.getUsername());
		SharedPreferencesUtil.saveUserInfo(user);

		// Saving the user first is what lets the rename and the upload act as this account.
		Answer rename = new Answer();
		ChatHttpClient.put(10005, params("nickname", "小明"), rename);
		assertTrue(rename.await().ok);
		byte[] picture = {1, 2, 3, 4, 5};
		RequestParams upload = new RequestParams();
		upload.put("file", new ByteArrayInputStream(picture), "avatar.png", "image/png");
		String url = JSON.parseObject(post(10015, upload).body).getString("url");

		JsonUserOtherData shown = JSON.parseObject(post(11012, params("username", user.getUsername())).body, JsonUserOtherData.class);
		assertEquals("小明", shown.getUser().getNickname());
		assertEquals(url, shown.getUser().getUrl());
		// Reads once into a 16-byte buffer; copyOf trims it to the n bytes read, so the five
		// served bytes are compared with the upload.
		InputStream in = new URL(url).openStream();
		byte[] served = new byte[16];
		int n = in.read(served);
		in.close();
		assertArrayEquals(picture, java.util.Arrays.copyOf(served, n));
	}

	@Test
	public void feedPagesOfTwentyNewestFirstAndLikesToggleWith201() throws Exception {
		TestServer.login("13800000001");
		// 21 square posts each answer 201; the one "throw" post is kept out of the square feed, so
		// 20 per page gives pages of 20 and 1, newest first: post 20 heads page 1 and post 0 is
		// alone on page 2.
		for (int i = 0; i < 21; i++) {
			assertEquals(201, post(10012, params("content", "post " + i, "style", "square")).status);
		}
		post(10012, params("content", "a throw", "style", "throw"));
		JsonSquareData page1 = JSON.parseObject(get(11001, "pageNum=1&style=square").body, JsonSquareData.class);
		JsonSquareData page2 = JSON.parseObject(get(11001, "pageNum=2&style=square").body, JsonSquareData.class);
		assertEquals(20, page1.getPosts().size());
		assertEquals("post 20", page1.getPosts().get(0).getContent());
		assertEquals(1, page2.getPosts().size());
		assertEquals("post 0", page2.getPosts().get(0).getContent());

		int id = page1.getPosts().get(0).getId();
		TestServer.login("13800000002");
		// A like from the second user sets hadLiked and like = 1; the first user sees hadLiked
		// false, since the flag belongs to each viewer; the same call again unlikes, back to 0,
		// still with 201.
		assertEquals(201, post(20005, params("likeString", id + "")).status);
		JsonSquareInfo liked = JSON.parseObject(get(11001, "pageNum=1&style=square").body, JsonSquareData.class).getPosts().get(0);
		assertTrue(liked.isHadLiked());
		assertEquals(1, liked.getLike());
		TestServer.login("13800000001");
		assertFalse(JSON.parseObject(get(11001, "pageNum=1&style=square").body, JsonSquareData.class).getPosts().get(0).isHadLiked());
		TestServer.login("13800000002");
		assertEquals(201, post(20005, params("likeString", id + "")).status);
		assertEquals(0, JSON.parseObject(get(11001, "pageNum=1&style=square").body, JsonSquareData.class).getPosts().get(0).getLike());
	}

	@Test
	public void unlockCountsDownThenRefusesWithFalse() throws Exception {
		TestServer.login("13800000001");
		// 11006 adds no token itself; as on the detail screen, an earlier call leaves it on the client
		get(11001, "pageNum=1&style=throw");
		// Five calls return times 4, 3, 2, 1 and 0; the sixth is refused, with a body containing
		// "false".
		for (int left = 4; left >= 0; left--) {
			assertEquals(left, JSON.parseObject(get(11006, null).body, JsonAuthResetInfo.class).getTimes());
		}
		Answer used = get(11006, null);
		assertFalse(used.ok);
		assertTrue(used.body.contains("false"));
	}
}
