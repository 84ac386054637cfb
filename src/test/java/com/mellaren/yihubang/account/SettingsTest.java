/*
 * Checks the screens under the launcher's side menu with a user logged in: feedback, the about
 * pages with the version check, agreement, website, service page and support call, and the
 * message-alert switches. Each test starts from one MainActivity whose menu is already open, made
 * in setUp after Acc.fresh and the login; tearDown stops the server. Results are read from toasts,
 * the last URL loaded into WebView shadows, started intents, and the settings kept in
 * SharedPreferencesUtil and the chat SDK.
 */
package com.mellaren.yihubang.account;

import static com.mellaren.yihubang.account.Acc.clickText;
import static com.mellaren.yihubang.account.Acc.next;
import static com.mellaren.yihubang.account.Acc.text;
import static com.mellaren.yihubang.account.Acc.type;
import static com.mellaren.yihubang.account.Acc.waitFor;
import static com.mellaren.yihubang.account.Acc.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.easemob.chat.EMChatManager;
import com.mellaren.yihubang.R;
import com.mellaren.yihubang.TestServer;
import com.mellaren.yihubang.applib.controller.HXSDKHelper;
import com.mellaren.yihubang.applib.utils.SharedPreferencesUtil;
import com.mellaren.yihubang.chat.activity.MainActivity;
import com.mellaren.yihubang.main.ActivityDetail;
import com.mellaren.yihubang.main.custom.switchbutton.SwitchButton;
import com.mellaren.yihubang.main.me.AboutActivity;
import com.mellaren.yihubang.main.me.AboutAppActivity;
import com.mellaren.yihubang.main.me.AppWebActivity;
import com.mellaren.yihubang.main.me.MessageNoticeActivity;
import com.mellaren.yihubang.main.me.MyOpinionActivity;
import com.umeng.update.UmengUpdateAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** From the side menu: feedback, the about pages with the version check and support call, message alerts. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private MainActivity main; // the launcher, side menu open

	@Before
	public void setUp() throws Exception {
		Acc.fresh();
		TestServer.login("13900000031");
		main = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get();
		main.openMenu();
	}

	@After
	public void tearDown() {
		TestServer.stop();
	}

	/**
	 * Returns the URL last loaded into an ActivityDetail page's WebView, as its shadow records it.
	 */
	private static String loaded(ActivityDetail page) {
		return shadowOf((WebView) page.findViewById(R.id.wv_activity_detail)).getLastLoadedUrl();
	}

	@Test
	public void feedbackIsSentAndAnEmptyOneIsRefused() throws Exception {
		Acc.click(main, R.id.rl_leftmenu_about);
		AboutAppActivity about = next(main, AboutAppActivity.class);
		clickText(about, "意见反馈");
		MyOpinionActivity opinion = next(about, MyOpinionActivity.class);
		// Submitting with nothing typed is refused at once with a toast, so no wait is needed.
		clickText(opinion, "提交");
		assertEquals("空意见不需要反馈", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		type(opinion, R.id.et_myopinion_content, "希望加\n夜班提醒");
		assertEquals("175", text(opinion, R.id.tv_myopinion_currentnum)); // a line break counts 18
		clickText(opinion, "提交");
		waitFor(opinion::isFinishing);
		assertEquals("意见反馈成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		// The text reaches the server unchanged, line break included, as the first stored
		// feedback.
		assertEquals("希望加\n夜班提醒", TestServer.server().feedbacks().get(0).getString("content"));
	}

	@Test
	public void aboutChecksTheVersionOpensItsPagesAndCallsSupport() throws Exception {
		Acc.click(main, R.id.rl_leftmenu_about);
		AboutAppActivity about = next(main, AboutAppActivity.class);
		assertTrue(text(about, R.id.tv_activity_about_appversion).startsWith("医护帮 "));

		// The forced-update count is read first, so the check below against a newer server version
		// must add exactly one prompt.
		int updates = UmengUpdateAgent.getForceUpdateCount();
		clickText(about, "检查新版本"); // server version 1 = installed
		waitToast("当前版本已是最新");
		// Raising the server's version to 5 makes the second check find an update.
		TestServer.server().data().put("version", 5);
		clickText(about, "检查新版本");
		waitFor(() -> UmengUpdateAgent.getForceUpdateCount() == updates + 1);

		clickText(about, "用户协议");
		ActivityDetail agreement = next(about, ActivityDetail.class);
		assertEquals("用户协议", text(agreement, R.id.tv_detail_title));
		assertEquals("http://app-home.example/protocol.html", loaded(agreement));

		clickText(about, "关于我们");
		AboutActivity us = next(about, AboutActivity.class);
		clickText(us, "官方网站");
		assertEquals("http://app-home.example", loaded(next(us, ActivityDetail.class)));

		clickText(about, "我们的服务");
		AppWebActivity service = next(about, AppWebActivity.class);
		ViewGroup browser = (ViewGroup) service.findViewById(R.id.bl_app_web);
		WebView web = null;
		// The page's WebView is one of the children of bl_app_web; the loop keeps the last child
		// that is a WebView and leaves web null if there is none.
		for (int i = 0; i < browser.getChildCount(); i++) {
			web = browser.getChildAt(i) instanceof WebView ? (WebView) browser.getChildAt(i) : web;
		}
		assertEquals("http://app-home.example/android-mobile.html", shadowOf(web).getLastLoadedUrl());

		clickText(about, "联系客服");
		// The support dialog's button with id tv_dialog_clearcache confirms the call, which starts
		// an ACTION_CALL intent.
		Acc.click(Acc.dialog().getWindow().getDecorView(), R.id.tv_dialog_clearcache);
		Intent call = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
	}

	@Test
	public void messageAlertsKeepSoundAndVibrateInPrefsAndTheChatModel() {
		Acc.click(main, R.id.rl_leftmenu_messagenotice);
		MessageNoticeActivity alerts = next(main, MessageNoticeActivity.class);
		SwitchButton sound = (SwitchButton) alerts.findViewById(R.id.sb_messagenotice_voice);
		SwitchButton vibrate = (SwitchButton) alerts.findViewById(R.id.sb_messagenotice_shake);
		assertTrue(sound.isChecked() && vibrate.isChecked());

		// The first click on sound turns it off in three places: the prefs, the HX model and the
		// EMChatManager options.
		sound.performClick();
		assertFalse(SharedPreferencesUtil.getVoiceMode());
		assertFalse(HXSDKHelper.getInstance().getModel().getSettingMsgSound());
		assertFalse(EMChatManager.getInstance().getChatOptions().getNoticedBySound());
		// Vibrate is clicked twice so it ends on again, and must still be on in the prefs and the
		// model.
		vibrate.performClick();
		vibrate.performClick();
		assertTrue(SharedPreferencesUtil.getShakeMode());
		assertTrue(HXSDKHelper.getInstance().getModel().getSettingMsgVibrate());

		Acc.click(main, R.id.rl_leftmenu_messagenotice); // opened again: as left
		MessageNoticeActivity again = next(main, MessageNoticeActivity.class);
		// The new screen reads back the saved state: sound off, vibrate on.
		assertFalse(((SwitchButton) again.findViewById(R.id.sb_messagenotice_voice)).isChecked());
		assertTrue(((SwitchButton) again.findViewById(R.id.sb_messagenotice_shake)).isChecked());
	}
}
