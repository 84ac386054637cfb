/*
 * Drives the profile screen reached from the launcher's side menu and the one-value editor
 * ChangeActivity, and checks each saved value on screen, in SharedPreferencesUtil and in the
 * server's record of the user. Every test starts with Acc.fresh, a server holding one user under
 * PHONE, and that user logged in; tearDown stops the server. Results do not flow back to the
 * opener by themselves here, so save() waits for the editor to finish and then hands its result
 * code and intent to the opener. The editor is also built on its own with TITLE, CONTENT and MAX
 * extras to cover its countdown, remark and group modes.
 */
package com.mellaren.yihubang.account;

import static com.mellaren.yihubang.account.Acc.click;
import static com.mellaren.yihubang.account.Acc.clickText;
import static com.mellaren.yihubang.account.Acc.next;
import static com.mellaren.yihubang.account.Acc.text;
import static com.mellaren.yihubang.account.Acc.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.mellaren.yihubang.R;
import com.mellaren.yihubang.TestServer;
import com.mellaren.yihubang.applib.utils.SharedPreferencesUtil;
import com.mellaren.yihubang.chat.activity.MainActivity;
import com.mellaren.yihubang.main.me.ChangeActivity;
import com.mellaren.yihubang.main.me.ChangeUserActivity;
import com.mellaren.yihubang.main.me.MyInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.server.StandInServer;

/** My profile (MyInfoActivity) and the one-value editor ChangeActivity in each of its modes. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	/**
	 * Phone of the only user made in setUp; me() and the login both key on it.
	 */
	private static final String PHONE = "13900000021";
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		Acc.fresh();
		server = TestServer.server();
		server.addUser(PHONE, "123456", "小张");
		// Logs in the user just added, so tests can later read its token and user info from
		// SharedPreferencesUtil.
		TestServer.login(PHONE);
	}

	@After
	public void tearDown() {
		TestServer.stop();
	}

	/** Saves in ChangeActivity and hands its result back to the screen that opened it. */
	private static void save(Activity opener, Intent request, ChangeActivity change, String value) throws Exception {
		((EditText) change.findViewById(R.id.et_activity_change_content)).setText(value);
		// The save goes to the server and the editor only finishes after the reply, so its result
		// code and intent are final only once isFinishing is true.
		click(change, R.id.tv_activity_change_savechange);
		waitFor(change::isFinishing);
		// The editor's result is replayed to the opener with the same request intent, so the
		// opener's result handling runs and updates its views.
		shadowOf(opener).receiveResult(request, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
	}

	private static ChangeActivity change(Intent intent) {
		// setup() takes the editor through create, start and resume, so its views have read the
		// extras before the caller types or clicks.
		return Robolectric.buildActivity(ChangeActivity.class, intent).setup().get();
	}

	/**
	 * Reads the user's record as the server holds it at that moment; it is called again after each
	 * change rather than kept, so it always shows the latest save.
	 */
	private JSONObject me() {
		return server.loginUser(PHONE);
	}

	@Test
	public void myProfileEditsFieldsSexAndAvatar() throws Exception {
		// With a user logged in, the side menu's header leads to MyInfoActivity, which next()
		// takes from the intents main started.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.openMenu();
		click(main, R.id.rl_leftmenu_top); // the side menu's header, logged in
		MyInfoActivity info = next(main, MyInfoActivity.class);
		assertEquals("小张", text(info, R.id.tv_myinfo_nickname));
		assertEquals(PHONE, text(info, R.id.tv_myinfo_username));

		// Each pair is the row label clicked on the profile and the value typed; the label is also
		// expected as the editor's title.
		String[][] edits = { { "昵称", "大张" }, { "医院", "第一医院" }, { "科室", "内科" }, { "职位", "主治医师" },
				{ "个人简介", "值夜班的人" } };
		for (String[] edit : edits) {
			clickText(info, edit[0]);
			// The same started intent builds the editor and is passed back with its result, so the
			// opener can match the request.
			Intent request = shadowOf(info).getNextStartedActivity();
			ChangeActivity change = change(request);
			assertEquals(edit[0], text(change, R.id.tv_activity_change_title));
			save(info, request, change, edit[1]);
		}
		// The new nickname must reach both the profile and the side menu of the launcher still
		// open underneath.
		assertEquals("大张", text(info, R.id.tv_myinfo_nickname));
		assertEquals("大张", text(main, R.id.tv_leftmenu_nickname));
		assertEquals("值夜班的人", text(info, R.id.tv_myinfo_introduce));
		clickText(info, "个人简介"); // opened again and saved unedited: kept
		Intent again = shadowOf(info).getNextStartedActivity();
		ChangeActivity unedited = change(again);
		// No text is set here: the editor keeps the CONTENT it was opened with, and saving that
		// must leave the introduction unchanged.
		click(unedited, R.id.tv_activity_change_savechange);
		waitFor(unedited::isFinishing);
		shadowOf(info).receiveResult(again, shadowOf(unedited).getResultCode(), shadowOf(unedited).getResultIntent());
		assertEquals("值夜班的人", text(info, R.id.tv_myinfo_introduce));
		// Position is checked in the stored user info as well as on the server.
		assertEquals("主治医师", SharedPreferencesUtil.getUserInfo().getPosition());
		JSONObject onServer = me();
		assertEquals("大张", onServer.getString("nickname"));
		assertEquals("第一医院", onServer.getString("hospital"));
		assertEquals("内科", onServer.getString("department"));
		assertEquals("主治医师", onServer.getString("position"));
		assertEquals("值夜班的人", onServer.getString("introduce"));

		clickText(info, "性别"); // 1006
		// Item 1 of the sex dialog; the screen must then show 男, and both the prefs and the server
		// must hold sex 1.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		waitFor(() -> "男".equals(text(info, R.id.tv_myinfo_sex)));
		assertEquals(1, SharedPreferencesUtil.getUserSex());
		assertEquals(1, me().getIntValue("sex"));

		clickText(info, "头像"); // camera, crop, upload 10015
		// Item 0 starts the camera; the test then answers for the camera and crop apps itself.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(info).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera result carries no data; the screen answers it by starting a crop request.
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(info).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop result hands back a 20 by 20 bitmap in the data extra, which the screen then
		// uploads.
		Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, cropped);
		// The upload is over once the stored icon URL is non-empty; it must then equal the
		// server's url field and start with the server's base URL.
		waitFor(() -> !SharedPreferencesUtil.getUserIconUrl().isEmpty());
		assertEquals(me().getString("url"), SharedPreferencesUtil.getUserIconUrl());
		assertTrue(SharedPreferencesUtil.getUserIconUrl().startsWith(server.baseUrl()));
	}

	@Test
	public void changeCountsDownAndStopsAtMax() {
		// CONTENT abc with MAX 10 starts the counter at 10 - 3 = 7.
		ChangeActivity change = change(new Intent().putExtra("TITLE", "昵称").putExtra("CONTENT", "abc").putExtra("MAX", 10));
		assertEquals("7", text(change, R.id.tv_activity_change_count));
		EditText input = (EditText) change.findViewById(R.id.et_activity_change_content);
		// Nine x are typed at the end one at a time, but only seven fit, so the text stops at ten
		// characters and the counter at 0.
		for (int i = 0; i < 9; i++) { // typed one by one at the cursor
			input.setSelection(input.length());
			input.getText().insert(input.getSelectionStart(), "x");
		}
		assertEquals("abcxxxxxxx", input.getText().toString());
		assertEquals("0", text(change, R.id.tv_activity_change_count));
	}

	@Test
	public void changeUserActivityTheOtherVersionSetsTheNickname() throws Exception {
		// ChangeUserActivity uses the same view ids as ChangeActivity; saving a nickname ends with
		// result code 2, the new text in the content extra, and the server's nickname updated.
		ChangeUserActivity change = Robolectric.buildActivity(ChangeUserActivity.class, // nothing starts it
				new Intent().putExtra("TITLE", "昵称").putExtra("CONTENT", "小张").putExtra("MAX", 10)).setup().get();
		((EditText) change.findViewById(R.id.et_activity_change_content)).setText("张医生");
		click(change, R.id.tv_activity_change_savechange);
		waitFor(change::isFinishing);
		assertEquals(2, shadowOf(change).getResultCode());
		assertEquals("张医生", shadowOf(change).getResultIntent().getStringExtra("content"));
		assertEquals("张医生", me().getString("nickname"));

		change = Robolectric.buildActivity(ChangeUserActivity.class, // introduce saved unedited: kept
				new Intent().putExtra("TITLE", "个人简介").putExtra("CONTENT", "值夜班").putExtra("MAX", 30)).setup().get();
		click(change, R.id.tv_activity_change_savechange);
		waitFor(change::isFinishing);
		assertEquals("值夜班", shadowOf(change).getResultIntent().getStringExtra("content"));
		assertEquals("值夜班", me().getString("introduce"));
	}

	@Test
	public void changeSetsARemarkAndAGroupsNameAndDescription() throws Exception {
		// A second user is made a friend of the logged-in one, and group g1 is created over HTTP
		// with the current token, so the remark and group edits have something to change.
		JSONObject friend = server.addUser("13900000022", "123456", "老李");
		server.addFriends(me().getString("username"), friend.getString("username"));
		String token = SharedPreferencesUtil.getUserToken();
		Acc.http("POST", "/api/v2/group/", token, "group_id", "g1", "groupName", "内科群", "descscription", "旧简介");

		// remark, as PersonInfoActivity asks for it: result 1 + content, POST 60006
		ChangeActivity change = change(new Intent().putExtra("TITLE", "备注").putExtra("MAX", 10)
				.putExtra("userId", friend.getIntValue("id")).putExtra("CONTENT", "老李"));
		((EditText) change.findViewById(R.id.et_activity_change_content)).setText("李老师");
		click(change, R.id.tv_activity_change_savechange);
		waitFor(change::isFinishing);
		// In remark mode the result code is 1, and the friends list fetched with the same token
		// must now hold the new remark.
		assertEquals(1, shadowOf(change).getResultCode());
		assertEquals("李老师", shadowOf(change).getResultIntent().getStringExtra("content"));
		assertTrue(Acc.http("POST", "/api/v2/user/show-friends", token).contains("李老师"));

		// group name (MAX 15 → 2000) and description (MAX 100 → 1000), PUT 40002, as group details ask
		String[][] groupEdits = { { "15", "群名称", "外科群", "2000" }, { "100", "群简介", "新简介", "1000" } };
		// Each row is MAX, title, new text and expected result code; CONTENT starts empty and
		// groupid names the group created above.
		for (String[] g : groupEdits) {
			change = change(new Intent().putExtra("TITLE", g[1]).putExtra("CONTENT", "").putExtra("MAX", Integer.parseInt(g[0]))
					.putExtra("groupid", "g1"));
			((EditText) change.findViewById(R.id.et_activity_change_content)).setText(g[2]);
			click(change, R.id.tv_activity_change_savechange);
			waitFor(change::isFinishing);
			assertEquals(Integer.parseInt(g[3]), shadowOf(change).getResultCode());
			assertEquals(g[2], shadowOf(change).getResultIntent().getStringExtra("content"));
		}
		// One GET of the group checks both edits; the whole reply is the assertion message, so a
		// failure shows what the server held.
		String group = Acc.http("GET", "/api/v2/group/g1", token);
		assertTrue(group, group.contains("外科群") && group.contains("新简介"));
	}
}
