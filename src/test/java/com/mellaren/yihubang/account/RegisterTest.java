/*
 * Walks registration and password reset from the login screen, which setUp reaches by opening the
 * launcher's side menu with nobody logged in. stepTwo takes the register screen from the phone
 * number to the code step, and codes are read back from the server with lastCode after the screen
 * asks for one. Each screen that starts a code countdown is kept in countdown so tearDown can stop
 * its timer, through a private flag, before stopping the server. The login screen made in setUp
 * stays alive, so tests can check what the other screens write back into it.
 */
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
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.TestServer;
import com.mellaren.yihubang.applib.utils.SharedPreferencesUtil;
import com.mellaren.yihubang.chat.activity.MainActivity;
import com.mellaren.yihubang.main.ActivityDetail;
import com.mellaren.yihubang.main.me.ForgetPasswordActivity;
import com.mellaren.yihubang.main.me.LoginAgainActivity;
import com.mellaren.yihubang.main.register.MyRegisterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/** Registering in two steps and resetting a forgotten password, both opened from the login screen
 * that the launcher's side menu opens. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	private StandInServer server;
	private LoginAgainActivity login;
	/** The screen whose 60 s code countdown ticks on a timer thread; stopped after the test so its ticks don't reach the next one. */
	private Object countdown;

	@Before
	public void setUp() throws Exception {
		Acc.fresh();
		server = TestServer.server();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.openMenu();
		click(main, R.id.rl_leftmenu_top); // logged out: the side menu's header opens the login screen
		// The login screen is built from the intent the launcher started for a result, so it gets
		// the same request the launcher sent.
		login = Robolectric.buildActivity(LoginAgainActivity.class, shadowOf(main).getNextStartedActivityForResult().intent)
				.setup().get();
	}

	@After
	public void tearDown() throws Exception {
		// Clears the private boolean flag on the stored screen by reflection, which the field's
		// comment gives as the way to stop the countdown; if the class has no field of that name,
		// getDeclaredField throws and tearDown fails before the server is stopped.
		if (countdown != null) {
			java.lang.reflect.Field flag = countdown.getClass().getDeclaredField("flag");
			flag.setAccessible(true);
			flag.setBoolean(countdown, false);
		}
		TestServer.stop();
	}

	/** From the login screen to the register screen's second step for that phone. */
	private MyRegisterActivity stepTwo(String phone) throws Exception {
		click(login, R.id.tv_loginagain_register);
		final MyRegisterActivity reg = next(login, MyRegisterActivity.class);
		type(reg, R.id.et_register_fragment_phone, phone);
		click(reg, R.id.btn_register_nextstep);
		// Step two is reached once its get-code button is in the view tree; before that
		// findViewById returns null.
		waitFor(() -> reg.findViewById(R.id.btn_register_fragment_getnumber) != null);
		return reg;
	}

	@Test
	public void registerInTwoStepsFillsThePhoneOnTheLoginScreen() throws Exception {
		MyRegisterActivity reg = stepTwo("13900000011");

		click(reg, R.id.tv_fragment_register_two_xy); // the agreement page
		ActivityDetail detail = next(reg, ActivityDetail.class);
		assertEquals("用户协议", text(detail, R.id.tv_detail_title));
		assertEquals("http://app.example/protocol.html",
				shadowOf((WebView) detail.findViewById(R.id.wv_activity_detail)).getLastLoadedUrl());

		click(reg, R.id.btn_register_fragment_getnumber);
		// The step-two fragment is the last one the fragment manager holds, and it is the object
		// whose countdown tearDown stops.
		countdown = reg.getSupportFragmentManager().getFragments().get(reg.getSupportFragmentManager().getFragments().size() - 1);
		waitToast("验证码获取成功");
		// The code sent to that phone is read from the server, so the test types the real one.
		type(reg, R.id.et_register_fragment_number, server.lastCode("13900000011"));
		type(reg, R.id.et_register_fragment_password, "abc123");
		// Picks male; the server's record later shows sex 1.
		click(reg, R.id.ll_register_male);
		// Unticking the agreement makes register refuse with a toast; ticking it again lets the
		// same data through.
		click(reg, R.id.iv_fragment_register2); // agreement withdrawn: refused
		click(reg, R.id.btn_register_fragment_register);
		waitToast("请阅读并同意用户以协议");
		click(reg, R.id.iv_fragment_register2);
		click(reg, R.id.btn_register_fragment_register);
		waitFor(reg::isFinishing);

		assertEquals("注册成功,请登录", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		// On success the register screen finishes and the phone is written into the login screen's
		// username field.
		assertEquals("13900000011", text(login, R.id.et_loginagain_username));
		assertEquals(1, server.loginUser("13900000011").getIntValue("sex"));
	}

	@Test
	public void backingOutWhileRegisteringStillFillsThePhoneOnTheLoginScreen() throws Exception {
		MyRegisterActivity reg = stepTwo("13900000014");
		click(reg, R.id.btn_register_fragment_getnumber);
		waitToast("验证码获取成功");
		type(reg, R.id.et_register_fragment_number, server.lastCode("13900000014"));
		type(reg, R.id.et_register_fragment_password, "abc123");
		// performClick sends the request without waiting, so the back press below happens before
		// the server answers.
		reg.findViewById(R.id.btn_register_fragment_register).performClick();
		reg.onClickBack(null); // the "返回" title's onClick, back to step one before the answer
		reg.getSupportFragmentManager().executePendingTransactions(); // the pop runs before the reply
		// Even after going back, the reply still fills the login screen's phone, and the register
		// screen itself stays open.
		waitFor(() -> "13900000014".equals(text(login, R.id.et_loginagain_username)));
		assertFalse(reg.isFinishing());
	}

	@Test
	public void aUsedPhoneShowsTheServersMessageAndStaysOnStepOne() throws Exception {
		server.addUser("13900000012", "123456", "老王");
		click(login, R.id.tv_loginagain_register);
		MyRegisterActivity reg = next(login, MyRegisterActivity.class);
		type(reg, R.id.et_register_fragment_phone, "13900000012");
		click(reg, R.id.btn_register_nextstep);
		waitToast("该手机号已被注册");
		// No get-code button means the screen never left step one.
		assertNull(reg.findViewById(R.id.btn_register_fragment_getnumber));
	}

	@Test
	public void forgottenPasswordIsResetWithACodeAndTheNewOneLogsIn() throws Exception {
		server.addUser("13900000013", "123456", "小李");
		click(login, R.id.tv_loginagain_forget);
		ForgetPasswordActivity forget = next(login, ForgetPasswordActivity.class);
		type(forget, R.id.et_forgetpd_phonenumber, "13900000013");
		click(forget, R.id.btn_forgetpd_getnumber);
		// Here the reset screen itself holds the countdown.
		countdown = forget;
		waitToast("验证码已发送");
		type(forget, R.id.et_forgetpd_number, "0"); // a wrong code: refused, the screen stays
		type(forget, R.id.et_forgetpd_newpd, "newpw888");
		clickText(forget, "确定");
		waitToast("修改密码失败,请重试");
		assertFalse(forget.isFinishing());
		// With the right code and the same new password, the screen finishes.
		type(forget, R.id.et_forgetpd_number, server.lastCode("13900000013"));
		clickText(forget, "确定");
		waitFor(forget::isFinishing);
		assertEquals("修改密码成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

		// The new password then logs in from the same login screen, which stores the user's
		// nickname and a non-empty token.
		type(login, R.id.et_loginagain_username, "13900000013");
		type(login, R.id.et_loginagain_password, "newpw888");
		clickText(login, "登录");
		waitFor(login::isFinishing);
		assertEquals("小李", SharedPreferencesUtil.getUserInfo().getNickname());
		assertFalse(SharedPreferencesUtil.getUserToken().isEmpty());
	}
}
