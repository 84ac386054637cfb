/*
 * Covers the chat tab of MainActivity: the conversation list with unread counts and group icons,
 * its search button, and the contacts page with its fixed rows and the contacts after them.
 * openChatTab, launcher, start, until, rows and the ME, FRIEND and OTHER users come from
 * ChatTestBase, and messages, groups and contacts are set up through EMStandIn. The tests check
 * the rows shown and the intents the pages start.
 */
package com.mellaren.yihubang.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.EMStandIn;
import com.easemob.chat.TextMessageBody;
import com.mellaren.yihubang.R;
import com.mellaren.yihubang.applib.utils.SharedPreferencesUtil;
import com.mellaren.yihubang.chat.activity.AddContactActivity;
import com.mellaren.yihubang.chat.activity.ChatActivity;
import com.mellaren.yihubang.chat.activity.GroupsActivity;
import com.mellaren.yihubang.chat.activity.MainActivity;
import com.mellaren.yihubang.chat.db.AddFriendsDao;
import com.mellaren.yihubang.main.chat.PersonInfoActivity;
import com.mellaren.yihubang.main.domain.AddFriendInfo;
import com.mellaren.yihubang.main.me.LoginAgainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

/** The chat tab, its conversations page and its contacts page. */
@RunWith(RobolectricTestRunner.class)
public class ChatTabTest extends ChatTestBase {

	@Test
	public void conversationsPageListsChatsAndOpensThem() throws Exception {
		MainActivity main = openChatTab();
		ListView history = (ListView) main.findViewById(R.id.lv_chat_history);
		// A message that arrives while the page is open shows at once, unread.
		EMStandIn.receiveTextMessage(yhb(FRIEND), yhb(ME), "明天换班吗");
		until(rows(history, 1));
		assertEquals("老朋友", text(row(history, 0), R.id.tv_chat_history_name));
		assertEquals("明天换班吗", text(row(history, 0), R.id.tv_chat_history_message));
		// One received message gives an unread count of 1.
		assertEquals("1", text(row(history, 0), R.id.tv_chat_history_unread));

		clickRow(history, 0);
		Intent chat = next(main);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(yhb(FRIEND), chat.getStringExtra("userId"));
		assertEquals("老朋友", chat.getStringExtra("nickNameInfo"));
		// Answering in the chat and coming back: the page shows the answer, read.
		ChatActivity talk = start(ChatActivity.class, chat);
		((android.widget.EditText) talk.findViewById(R.id.et_chat_sendmessage)).setText("换");
		talk.findViewById(R.id.btn_chat_send).performClick();
		// After the launcher is paused and resumed, the row must show the sent text and hide the
		// unread badge.
		launcher.pause().resume();
		assertEquals("换", text(row(history, 0), R.id.tv_chat_history_message));
		assertEquals(android.view.View.INVISIBLE, row(history, 0).findViewById(R.id.tv_chat_history_unread).getVisibility());

		main.findViewById(R.id.iv_fragment_chat_search).performClick();
		assertEquals(AddContactActivity.class.getName(), next(main).getComponent().getClassName());
	}

	/** Two group chats: each row gets its own group's icon (one 50001 answer each). */
	@Test
	public void groupChatsEachGetTheirIcon() throws Exception {
		for (String id : new String[] { "7001", "7002" }) {
			// Each group is made both through group() and in EMStandIn, then receives one group
			// text whose receipt is the group id.
			group(FRIEND, id, "群" + id, ME);
			EMStandIn.putGroup(id, "群" + id, yhb(FRIEND), false, yhb(ME));
			EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
			message.setChatType(EMMessage.ChatType.GroupChat);
			message.setFrom(yhb(FRIEND));
			message.setReceipt(id);
			message.addBody(new TextMessageBody("今晚值班"));
			EMStandIn.receiveMessage(message);
		}
		final ListView history = (ListView) openChatTab().findViewById(R.id.lv_chat_history);
		// Waits until both first rows exist and their avatar views hold a drawable; a missing row
		// counts as not ready yet.
		until(new Callable<Boolean>() {
			public Boolean call() {
				for (int i = 0; i < 2; i++) {
					View row = history.getChildAt(i);
					if (row == null || ((ImageView) row.findViewById(R.id.civ_chat_history_avatar)).getDrawable() == null) {
						return false;
					}
				}
				return true;
			}
		});
	}

	@Test
	public void searchAsksToLogInFirst() throws Exception {
		MainActivity main = openChatTab();
		// User info is cleared after the tab has opened, so only the search click sees the
		// logged-out state.
		SharedPreferencesUtil.cleaeUserInfo();
		main.findViewById(R.id.iv_fragment_chat_search).performClick();
		assertEquals(LoginAgainActivity.class.getName(), next(main).getComponent().getClassName());
	}

	@Test
	public void contactsPageShowsRowsAndFollowsThem() throws Exception {
		// OTHER is stored in AddFriendsDao with state 1 before the tab opens.
		AddFriendsDao.getInstance(RuntimeEnvironment.getApplication())
				.insertAddFriendsInfo(new AddFriendInfo(rest(OTHER), 1));
		// OTHER accepted a request on the chat server: the page fetches the profile (60010).
		EMStandIn.makeFriends(yhb(ME), yhb(OTHER));
		MainActivity main = openChatTab();
		final ListView contacts = (ListView) main.findViewById(R.id.lv_contact_list);
		// Six rows are awaited: the four fixed entries checked below, then contacts.
		until(rows(contacts, 6));
		String[] names = { "申请与通知", "群聊", "客服", "黑名单" };
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], text(row(contacts, i), R.id.tv_contact_name));
		}
		assertTrue(DemoApplication.getInstance().getContactList().containsKey(yhb(OTHER)));
		assertEquals("小王", DemoApplication.getInstance().getContactList().get(yhb(OTHER)).getNickName());

		// Row 4, the first after the fixed entries, is a contact; its chat user name starts with
		// yhb.
		clickRow(contacts, 4);
		Intent person = next(main);
		assertEquals(PersonInfoActivity.class.getName(), person.getComponent().getClassName());
		assertTrue(person.getStringExtra("toChatUserName").startsWith("yhb"));

		clickRow(contacts, 1);
		assertEquals(GroupsActivity.class.getName(), next(main).getComponent().getClassName());

		// The first fixed row opens a dialog whose first item is OTHER's rest name followed by the
		// sent-request text.
		clickRow(contacts, 0);
		ShadowAlertDialog dialog = org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertNotNull(dialog);
		assertEquals(rest(OTHER) + "  已发送请求", dialog.getItems()[0].toString());
	}
}
