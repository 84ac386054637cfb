package com.mellaren.yihubang.account;

import static com.mellaren.yihubang.account.Acc.click;
import static com.mellaren.yihubang.account.Acc.clickText;
import static com.mellaren.yihubang.account.Acc.next;
import static com.mellaren.yihubang.account.Acc.text;
import static com.mellaren.yihubang.account.Acc.type;
import static com.mellaren.yihubang.account.Acc.waitFor;
import static com.mellaren.yihubang.account.Acc.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.mellaren.yihubang.R;
import com.mellaren.yihubang.TestServer;
import com.mellaren.yihubang.applib.utils.SharedPreferencesUtil;
import com.mellaren.yihubang.chat.DemoApplication;
import com.mellaren.yihubang.chat.activity.MainActivity;
import com.mellaren.yihubang.chat.db.TaskUserDao;
import com.mellaren.yihubang.chat.db.UserDao;
import com.mellaren.yihubang.chat.domain.User;
import com.mellaren.yihubang.main.me.ChangePasswordActivity;
import com.mellaren.yihubang.main.me.LoginAgainActivity;
import com.mellaren.yihubang.main.me.PersonSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import standin.server.StandInServer;

/** Logging in from the side menu, logging out, and changing the password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * Phone of the user registered in setUp; the chat id asserted below is this number with a yhb
	 * prefix.
	 */
	private static final String PHONE = "13900000051";
	private StandInServer server;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		Acc.fresh();
		server = TestServer.server();
		// addUser returns the server's user object, and its username is the id that friends are
		// linked by.
		String me = server.addUser(PHONE, "123456", "小陈").getString("username");
		// Links the user with 13900000052, so a login has one real contact to download.
		server.addFriends(me, server.addUser("13900000052", "123456", "老周").getString("username"));
	}

	@After
	public void tearDown() {
		TestServer.stop();
	}

	/** The launcher with its side menu open. */
	private void launch() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Opens the menu so its rows can be clicked; idling lets the opening settle.
		main.openMenu();
		Acc.idle();
	}

	/** Taps the menu header (logged out → login screen, for the host's request 5000) and logs in. */
	private LoginAgainActivity logIn(String password) {
		click(main, R.id.rl_leftmenu_top);
		// Pops the started-for-result intent; 5000 is the request code a logged-out header tap
		// uses.
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(5000, request.requestCode);
		// Robolectric only records the start, so the login screen is built here from the captured
		// intent.
		LoginAgainActivity login = Robolectric.buildActivity(LoginAgainActivity.class, request.intent).setup().get();
		type(login, R.id.et_loginagain_username, PHONE);
		type(login, R.id.et_loginagain_password, password);
		// Clicked by its label; the login reply arrives asynchronously, so callers wait after this
		// returns.
		clickText(login, "登录");
		return login;
	}

	private static Map<String, User> contacts() {
		return DemoApplication.getInstance().getContactList();
	}

	@Test
	public void loginSavesTokenUserAndFriendsAndFillsTheSideMenu() throws Exception {
		// Seeds the task-user table with another phone and with the user's own; the last assertion
		// expects the user's own row first in the week list.
		TaskUserDao.getInstance(RuntimeEnvironment.getApplication()).insertUserInfo("13900000001", "王");
		TaskUserDao.getInstance(RuntimeEnvironment.getApplication()).insertUserInfo(PHONE, "陈");
		launch();
		LoginAgainActivity login = logIn("123456");
		// Login finishes its screen only after the server replies, so waiting for isFinishing
		// waits for the whole login.
		waitFor(login::isFinishing);

		assertFalse(SharedPreferencesUtil.getUserToken().isEmpty());
		assertEquals("小陈", SharedPreferencesUtil.getUserInfo().getNickname());
		assertFalse(main.getSharedPreferences("chat", 0).contains("password")); // no password kept on the device
		assertEquals("yhb13900000051", EMChatManager.getInstance().getCurrentUser());
		assertEquals("老周", contacts().get("yhb13900000052").getNickName());
		// The two fixed entries item_new_friends and item_kefu are added alongside the downloaded
		// friends.
		assertTrue(contacts().containsKey("item_new_friends") && contacts().containsKey("item_kefu"));
		// The friend must also be written to the contact database, not only kept in memory.
		assertEquals("老周", new UserDao(main).getContactList().get("yhb13900000052").getNickName());
		assertEquals("小陈", text(main, R.id.tv_leftmenu_nickname));
		// The side menu shows the id in upper case: YHB plus the phone.
		assertEquals("YHB13900000051", text(main, R.id.tv_leftmenu_userid));
		ListView week = (ListView) main.findViewById(R.id.lv_fragment_week_info); // own row first at once
		// Read from the first list child right after login without waiting, so the user's own row
		// must be there at once.
		assertEquals("自己", text(week.getChildAt(0), R.id.tv_fragment_week_suername));
	}

	@Test
	public void aWrongPasswordShowsTheServersMessage() throws Exception {
		launch();
		LoginAgainActivity login = logIn("654321");
		waitToast("手机号或密码错误");
		assertFalse(login.isFinishing());
		assertTrue(SharedPreferencesUtil.getUserToken().isEmpty());
	}

	@Test
	public void logOutFromTheSideMenuAndFromSettings() throws Exception {
		launch();
		LoginAgainActivity login = logIn("123456");
		waitFor(login::isFinishing);
		// Logout is synchronous: the assertions follow the click without any wait.
		click(main, R.id.rl_leftmenu_exist);
		assertTrue(SharedPreferencesUtil.getUserToken().isEmpty());
		assertEquals("", text(main, R.id.tv_leftmenu_nickname));
		// After logout the in-memory contact map is null rather than empty, and the chat user is
		// cleared.
		assertNull(contacts());
		assertTrue(new UserDao(main).getContactList().isEmpty());
		assertNull(EMChatManager.getInstance().getCurrentUser());

		// Logs in again to test the second way out, from the settings screen.
		login = logIn("123456");
		waitFor(login::isFinishing);
		PersonSettingActivity settings = Acc.start(PersonSettingActivity.class);
		assertEquals("小陈", text(settings, R.id.tv_personsetting_nickname));
		click(settings, R.id.bnt_personsetting_login_exist); // 退出登录
		// The same button then reads 登录 again, and the side menu of the still-running main screen
		// is cleared as well.
		assertEquals("登录", text(settings, R.id.bnt_personsetting_login_exist));
		assertTrue(SharedPreferencesUtil.getUserToken().isEmpty());
		assertEquals("", text(main, R.id.tv_leftmenu_nickname));
		assertNull(contacts());
	}

	@Test
	public void changePasswordRefusesAWrongOldOneAndThenLogsOut() throws Exception {
		// Starts already logged in by writing the token and user directly, skipping the login
		// screen.
		TestServer.login(PHONE);
		launch();
		click(main, R.id.rl_leftmenu_changepassword);
		ChangePasswordActivity change = next(main, ChangePasswordActivity.class);
		// A wrong old password with a valid new pair must be refused by the server with the 旧密码不正确
		// toast.
		type(change, R.id.et_changepassword_currentpd, "111111");
		type(change, R.id.et_changepassword_newpd, "abc888");
		type(change, R.id.et_changepassword_againnewpd, "abc888");
		clickText(change, "确定");
		waitToast("旧密码不正确");

		// Only the old password is corrected; the new-password fields keep abc888 from the first
		// try.
		type(change, R.id.et_changepassword_currentpd, "123456");
		clickText(change, "确定");
		waitFor(change::isFinishing);
		assertEquals("修改密码成功,请重新登录", ShadowToast.getTextOfLatestToast());
		// A successful change finishes the screen, logs the user out and sends them to the login
		// screen.
		assertEquals(LoginAgainActivity.class.getName(), Acc.nextClass(change));
		assertTrue(SharedPreferencesUtil.getUserToken().isEmpty());
		assertEquals("", text(main, R.id.tv_leftmenu_nickname));
		// A direct login with the new password shows the server stored it.
		assertTrue(Acc.http("POST", "/api/v1/user/login", null, "phone_number", PHONE, "password", "abc888")
				.contains("access_token"));
	}
}
