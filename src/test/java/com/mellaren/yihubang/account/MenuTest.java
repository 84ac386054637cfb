/*
 * Covers the side menu rows that act in place (clearing chat records, clearing the cache, night
 * mode), the entry rows of the me screen, and the login, profile and cache actions of the settings
 * screen. Each test starts from Acc.fresh and stops the server afterwards. Robolectric does not
 * start screens opened from a click. The tests build those screens from the recorded intent and
 * hand their results back with receiveResult.
 */
package com.mellaren.yihubang.account;

import static com.mellaren.yihubang.account.Acc.click;
import static com.mellaren.yihubang.account.Acc.clickText;
import static com.mellaren.yihubang.account.Acc.next;
import static com.mellaren.yihubang.account.Acc.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.TestServer;
import com.mellaren.yihubang.applib.utils.SharedPreferencesUtil;
import com.mellaren.yihubang.chat.activity.MainActivity;
import com.mellaren.yihubang.main.me.AboutAppActivity;
import com.mellaren.yihubang.main.me.ChangeActivity;
import com.mellaren.yihubang.main.me.ChangePasswordActivity;
import com.mellaren.yihubang.main.me.LoginAgainActivity;
import com.mellaren.yihubang.main.me.MessageNoticeActivity;
import com.mellaren.yihubang.main.me.MyInfoActivity;
import com.mellaren.yihubang.main.me.MeActivity;
import com.mellaren.yihubang.main.me.PersonSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The side menu's night mode and cache clearing; the me screen; the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@Before
	public void setUp() throws Exception {
		Acc.fresh();
	}

	@After
	public void tearDown() {
		TestServer.stop();
	}

	@Test
	public void sideMenuRowsNightModeAndClearCache() throws Exception {
		// Logs in directly as a user the server does not have yet; TestServer.login creates it.
		TestServer.login("13900000061");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.openMenu(); // its other rows are followed by the tests of the screens they open
		// This row only shows a toast, whose text is read right after the click.
		click(main, R.id.rl_leftmenu_clearchatmessage);
		assertEquals("清除聊天记录", ShadowToast.getTextOfLatestToast());
		click(main, R.id.rl_leftmenu_clearall);
		// The cache row opens a confirm dialog, and the clear button inside the dialog's window
		// does the clearing.
		click(Acc.dialog().getWindow().getDecorView(), R.id.tv_dialog_clearcache);
		assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());

		// Night mode is a toggle: the first click saves it as on, shows the dim overlay and
		// relabels the row 日间模式.
		click(main, R.id.rl_leftmenu_nightmode);
		assertTrue(SharedPreferencesUtil.getNightMode());
		assertEquals(View.VISIBLE, main.findViewById(R.id.view_main_night).getVisibility());
		assertEquals("日间模式", text(main, R.id.leftmenu_tv_nightmode));
		click(main, R.id.rl_leftmenu_about); // other screens follow
		// A screen opened while night mode is on shows its own night overlay as soon as it is
		// created.
		assertEquals(View.VISIBLE, next(main, AboutAppActivity.class).findViewById(R.id.view_aboutapp_activity_night)
				.getVisibility());
		// A second click switches back, hiding the overlay and restoring 夜间模式.
		click(main, R.id.rl_leftmenu_nightmode);
		assertEquals(View.GONE, main.findViewById(R.id.view_main_night).getVisibility());
		assertEquals("夜间模式", text(main, R.id.leftmenu_tv_nightmode));
	}

	@Test
	public void meScreenOpensItsFourEntries() {
		MeActivity me = Acc.start(MeActivity.class); // nothing starts it; it works when started
		// Row labels and the screens they open, paired by index.
		String[] rows = { "我的资料", "修改密码", "消息提醒", "关于应用" };
		Class<?>[] opens = { MyInfoActivity.class, ChangePasswordActivity.class, MessageNoticeActivity.class,
				AboutAppActivity.class };
		for (int i = 0; i < rows.length; i++) {
			clickText(me, rows[i]);
			// nextClass pops the start, so each round reads only the screen its own click opened.
			assertEquals(opens[i].getName(), Acc.nextClass(me));
		}
	}

	@Test
	public void settingsScreenLogsInShowsTheUserAndFollowsProfileEdits() throws Exception {
		PersonSettingActivity settings = Acc.start(PersonSettingActivity.class);
		// While logged out, the settings button reads 登录 and opens the login screen with request
		// code 6001.
		assertEquals("登录", text(settings, R.id.bnt_personsetting_login_exist));
		click(settings, R.id.bnt_personsetting_login_exist);
		ShadowActivity.IntentForResult login = shadowOf(settings).getNextStartedActivityForResult();
		assertEquals(LoginAgainActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(6001, login.requestCode);
		TestServer.server().addUser("13900000062", "123456", "小周");
		// The login screen is not run: TestServer.login produces its effect, and receiveResult
		// returns result code 0 with no data.
		TestServer.login("13900000062"); // as the login screen leaves it
		shadowOf(settings).receiveResult(login.intent, 0, null);
		// Even with result code 0 and no data, the settings screen shows the saved user 小周.
		assertEquals("小周", text(settings, R.id.tv_personsetting_nickname));
		assertEquals("退出登录", text(settings, R.id.bnt_personsetting_login_exist));

		// Tapping the nickname opens my profile, whose introduce row starts ChangeActivity with a
		// plain start; that screen is built here from the recorded intent.
		clickText(settings, "小周"); // user centre → my profile → introduce
		MyInfoActivity info = next(settings, MyInfoActivity.class);
		clickText(info, "个人简介");
		Intent request = shadowOf(info).getNextStartedActivity();
		ChangeActivity change = Robolectric.buildActivity(ChangeActivity.class, request).setup().get();
		((EditText) change.findViewById(R.id.et_activity_change_content)).setText("爱跑步");
		click(change, R.id.tv_activity_change_savechange);
		// Saving finishes the edit screen only later, so the test waits for it.
		Acc.waitFor(change::isFinishing);
		// The edit screen's result and data go back to the profile screen by hand, under the
		// intent it was started with.
		shadowOf(info).receiveResult(request, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
		// The settings screen, not the profile screen, is checked: the new introduce shows there
		// too.
		assertEquals("爱跑步", text(settings, R.id.tv_personsetting_introduce));

		// Opens the same confirm dialog as the side menu's cache row.
		clickText(settings, "清除缓存");
		click(Acc.dialog().getWindow().getDecorView(), R.id.tv_dialog_clearcache);
		assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
	}
}
