/*
 * Exercises AddContactActivity: its suggestion list, searching by phone or nickname, adding a
 * friend, and the cases it refuses. The users ME, OTHER and FRIEND and helpers such as start,
 * until, rows, row, next, yhb and rest come from ChatTestBase. open() waits for the suggestion
 * list to fill before a test acts, and add() clicks the add button inside a row. Refusals start an
 * AlertDialog activity with the message in a msg extra, which refused() checks.
 */
package com.mellaren.yihubang.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMStandIn;
import com.mellaren.yihubang.R;
import com.mellaren.yihubang.TestServer;
import com.mellaren.yihubang.chat.activity.AddContactActivity;
import com.mellaren.yihubang.chat.activity.AlertDialog;
import com.mellaren.yihubang.chat.db.AddFriendsDao;
import com.mellaren.yihubang.main.chat.PersonInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Find and add friends, and the refusals. */
@RunWith(RobolectricTestRunner.class)
public class AddContactTest extends ChatTestBase {

	private AddContactActivity open() throws Exception {
		AddContactActivity activity = start(AddContactActivity.class, new Intent());
		// Blocks until the suggestion list passes rows(…, 1), so tests never act on an empty list.
		until(rows((ListView) activity.findViewById(R.id.lv_random_friends), 1));
		return activity;
	}

	private void search(AddContactActivity activity, String text) {
		((EditText) activity.findViewById(R.id.edit_note)).setText(text);
		activity.findViewById(R.id.search).performClick();
	}

	private static void add(ListView list, int position) {
		row(list, position).findViewById(R.id.ll_add_random_adduser).performClick();
	}

	private static void refused(AddContactActivity activity, String message) {
		// The refusal is the next activity the screen starts, not a toast.
		Intent intent = next(activity);
		assertEquals(AlertDialog.class.getName(), intent.getComponent().getClassName());
		assertEquals(message, intent.getStringExtra("msg"));
	}

	@Test
	public void suggestsStrangersAndAddsOne() throws Exception {
		AddContactActivity activity = open();
		// The friend is left out: only OTHER is suggested.
		ListView suggested = (ListView) activity.findViewById(R.id.lv_random_friends);
		assertEquals("小王", text(row(suggested, 0), R.id.tv_item_add_random_friends_name));

		// Adding sends OTHER a request on the chat side, marks the row as added, and records OTHER
		// in AddFriendsDao with state 1; the dao is initialised before it is read.
		add(suggested, 0);
		until(toast("添加好友请求已发送"));
		assertEquals("请求加你为好友", EMStandIn.getContactRequests(yhb(ME)).get(yhb(OTHER)));
		assertEquals("已添加", text(row(suggested, 0), R.id.tv_add_random_adduser));
		AddFriendsDao dao = AddFriendsDao.getInstance(RuntimeEnvironment.getApplication());
		dao.initAddFriends();
		assertEquals(1, dao.getAllAddFriends().get(rest(OTHER)).getState());
		// The friend is kept by the chat stand-in and the server's friends list (12002) follows.
		assertTrue(EMContactManager.getInstance().getContactUserNames().contains(yhb(OTHER)));
		assertTrue(http("POST", "/api/v2/user/show-friends", ME).toJSONString().contains(rest(OTHER)));

		// Clicking the row itself, not its add button, opens OTHER's profile under the rest name.
		clickRow(suggested, 0);
		Intent person = next(activity);
		assertEquals(PersonInfoActivity.class.getName(), person.getComponent().getClassName());
		assertEquals(rest(OTHER), person.getStringExtra("toChatUserName"));
	}

	/** Offline, adding from either list says the request failed. */
	@Test
	public void addingOfflineSaysItFailed() throws Exception {
		AddContactActivity activity = open();
		ListView found = (ListView) activity.findViewById(R.id.lv_random_friends_check);
		search(activity, OTHER);
		until(rows(found, 1));
		// The server stops only after the search has found OTHER, so both lists have a row to add
		// from while offline.
		TestServer.server().stop();
		add((ListView) activity.findViewById(R.id.lv_random_friends), 0);
		until(toast("请求发送失败,请重试"));
		// Toasts are reset between the two adds, so the second wait needs a new failure toast.
		ShadowToast.reset();
		add(found, 0);
		until(toast("请求发送失败,请重试"));
	}

	@Test
	public void searchesByPhoneOrNicknameAndRefusesEmpty() throws Exception {
		AddContactActivity activity = open();
		ListView found = (ListView) activity.findViewById(R.id.lv_random_friends_check);
		// An empty search is refused with a toast and the found list stays empty.
		search(activity, "");
		until(toast("查找信息不能为空"));
		assertEquals(0, found.getAdapter().getCount());

		search(activity, OTHER);
		until(rows(found, 1));
		assertEquals("小王", text(row(found, 0), R.id.tv_item_add_random_friends_name));
		// Search by part of a nickname.
		search(activity, "朋友");
		until(rowsNamed(found, "老朋友"));
		search(activity, "没有这个人");
		until(toast("没有找到该用户"));
	}

	private static java.util.concurrent.Callable<Boolean> rowsNamed(final ListView list, final String name) {
		return new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				// Waits for exactly one found row with that name, which skips past the earlier
				// result still shown, since it has a different name.
				return list.getAdapter().getCount() == 1
						&& name.equals(text(row(list, 0), R.id.tv_item_add_random_friends_name));
			}
		};
	}

	@Test
	public void refusesOneselfContactsAndBlackedContacts() throws Exception {
		// OTHER is both blacklisted and in the contact list, the blacked-friend case.
		EMContactManager.getInstance().saveBlackList(Arrays.asList(yhb(OTHER)));
		DemoApplication.getInstance().getContactList().put(yhb(OTHER), contact(OTHER, "小王"));
		AddContactActivity activity = open();
		// The blacked contact is still suggested (only plain contacts are left out).
		ListView suggested = (ListView) activity.findViewById(R.id.lv_random_friends);
		add(suggested, 0);
		refused(activity, "此用户已是你好友(被拉黑状态)，从黑名单列表中移出即可");

		ListView found = (ListView) activity.findViewById(R.id.lv_random_friends_check);
		search(activity, ME);
		until(rows(found, 1));
		add(found, 0);
		refused(activity, "不能添加自己");

		search(activity, FRIEND);
		until(rowsNamed(found, "老朋友"));
		add(found, 0);
		refused(activity, "此用户已是你的好友");
		// None of the refused adds sent a request.
		assertTrue(EMStandIn.getContactRequests(yhb(ME)).isEmpty());
	}
}
