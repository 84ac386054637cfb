/*
 * Each test writes state as an earlier run would have, then clears or reinitialises what lives in
 * memory, and checks that the app reads it back. The contact list comes from the local database
 * and the user name from preferences. The sound setting is passed into the chat SDK's options.
 */
package com.mellaren.yihubang.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.easemob.chat.EMChatManager;
import com.mellaren.yihubang.applib.controller.HXSDKHelper;
import com.mellaren.yihubang.applib.utils.RegisterUserEntity;
import com.mellaren.yihubang.applib.utils.SharedPreferencesUtil;
import com.mellaren.yihubang.chat.DemoApplication;
import com.mellaren.yihubang.chat.db.UserDao;
import com.mellaren.yihubang.chat.domain.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** What the app keeps across a restart: contacts, chat user name, chat alert settings. */
@RunWith(RobolectricTestRunner.class)
public class DemoApplicationTest {

	@Test
	public void contactsAndUserNameComeBackAfterARestartOnlyWhenLoggedIn() {
		DemoApplication app = DemoApplication.getInstance();
		User friend = new User();
		friend.setUsername("yhb13900000004");
		friend.setNickName("小赵");
		// The contact is stored in the local database before any user is saved.
		new UserDao(app).saveContactList(Arrays.asList(friend));

		app.setContactList(null); // logged out: nothing
		assertNull(app.getContactList());

		// A saved user with an access token is what lets the second getContactList reload the
		// stored contact.
		RegisterUserEntity user = new RegisterUserEntity();
		user.setUsername("YHB13900000003");
		user.setAccess_token("token-1");
		SharedPreferencesUtil.saveUserInfo(user);
		app.setContactList(null); // as after a restart: nothing in memory
		assertEquals("小赵", app.getContactList().get("yhb13900000004").getNickName());
		assertEquals("YHB13900000003", app.getUserName());
	}

	@Test
	public void chatAlertSettingsApplyAgainAfterARestart() {
		HXSDKHelper.getInstance().getModel().setSettingMsgSound(false);
		// onInit runs again as it would on a restart, so the saved sound setting must reach the
		// chat options. Vibration, never changed here, stays on.
		HXSDKHelper.getInstance().onInit(RuntimeEnvironment.getApplication());
		assertFalse(EMChatManager.getInstance().getChatOptions().getNoticedBySound());
		assertEquals(true, EMChatManager.getInstance().getChatOptions().getNoticedByVibrate());
	}
}
