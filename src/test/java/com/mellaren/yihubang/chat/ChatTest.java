/*
 * Drives ChatActivity under Robolectric through a one-to-one and a group conversation. Each test
 * checks what the screen shows, what reaches the other user in EMStandIn, and what the chat tab
 * lists afterwards. Messages go in through send(), which fills the input and clicks the send
 * button. They are read back with received(), which briefly logs EMStandIn in as the other user.
 * Both tests start from the state ChatTestBase.login() leaves: ME logged in and FRIEND a contact.
 */
package com.mellaren.yihubang.chat;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMStandIn;
import com.easemob.chat.TextMessageBody;
import com.mellaren.yihubang.R;
import com.mellaren.yihubang.chat.activity.ChatActivity;
import com.mellaren.yihubang.chat.activity.GroupDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Chat with a user or in a group, through the EaseMob stand-in; the chat then shows on the chat tab. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends ChatTestBase {

	/**
	 * Goes through the same input box and button a user would, so the activity's own handling of
	 * the typed text runs.
	 */
	private static void send(ChatActivity chat, String text) {
		((EditText) chat.findViewById(R.id.et_chat_sendmessage)).setText(text);
		chat.findViewById(R.id.btn_chat_send).performClick();
	}

	/** The text messages the user has in the conversation, oldest first. */
	private static String received(String phone, String conversation) {
		// Reads the recipient's copy by logging EMStandIn in as them. Logging back in as ME right
		// after keeps the rest of the test acting as ME.
		EMStandIn.login(rest(phone));
		List<EMMessage> messages = EMChatManager.getInstance().getConversation(conversation).getAllMessages();
		EMStandIn.login(rest(ME));
		StringBuilder sb = new StringBuilder();
		// Every body is cast to TextMessageBody, so the conversation must hold text messages. Each
		// text ends in ';': one message "在，什么事" gives "在，什么事;", and an empty conversation gives
		// "".
		for (EMMessage m : messages) {
			sb.append(((TextMessageBody) m.getBody()).getMessage()).append(';');
		}
		return sb.toString();
	}

	@Test
	public void chatsWithAUser() throws Exception {
		// The message arrives before the chat opens. Opening the chat must show it as a left-hand
		// row and bring the unread count to 0.
		EMStandIn.receiveTextMessage(yhb(FRIEND), yhb(ME), "在吗");
		ChatActivity chat = start(ChatActivity.class,
				new Intent().putExtra("userId", rest(FRIEND)).putExtra("nickNameInfo", "老朋友"));
		assertEquals("老朋友", ((TextView) chat.findViewById(R.id.tv_chat_title)).getText().toString());
		ListView list = (ListView) chat.findViewById(R.id.lv_chat_messages);
		assertEquals("在吗", text(row(list, 0), R.id.tv_acticity_chat_item_left_content));
		assertEquals(0, EMChatManager.getInstance().getConversation(yhb(FRIEND)).getUnreadMsgCount());

		send(chat, "在，什么事");
		// One received row plus one sent row, and the input is emptied after sending.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("", ((EditText) chat.findViewById(R.id.et_chat_sendmessage)).getText().toString());
		assertEquals("在，什么事;", received(FRIEND, yhb(ME)));
		// A text of blanks adds no row, so the count stays at 2.
		send(chat, "  ");
		assertEquals(2, list.getAdapter().getCount());
		// An answer that arrives while the chat is open shows in it.
		settle();
		EMStandIn.receiveTextMessage(yhb(FRIEND), yhb(ME), "换班");
		settle();
		// getChildAt reads the view actually laid out, not one built by row(), so this checks what
		// is on screen.
		assertEquals("换班", text(list.getChildAt(2), R.id.tv_acticity_chat_item_left_content));
	}

	@Test
	public void chatsInAGroup() throws Exception {
		// Group 3001 is owned by ME with FRIEND as a member. The false argument is the flag
		// GroupDetailTest passes as membersOnly.
		EMStandIn.putGroup("3001", "值班群", yhb(ME), false, yhb(FRIEND));
		// chatType 2 with a groupId opens a group chat, whose title is the group's name.
		ChatActivity chat = start(ChatActivity.class, new Intent().putExtra("chatType", 2).putExtra("groupId", "3001"));
		assertEquals("值班群", ((TextView) chat.findViewById(R.id.tv_chat_title)).getText().toString());
		send(chat, "今晚谁值班");
		// For a group, the recipient's conversation is keyed by the group id rather than by a user
		// id.
		assertEquals("今晚谁值班;", received(FRIEND, "3001"));
		// The chat tab is a freshly built MainActivity. Row 0 of its history shows the group and
		// the last message sent.
		ListView history = (ListView) openChatTab().findViewById(R.id.lv_chat_history);
		assertEquals("值班群", text(row(history, 0), R.id.tv_chat_history_name));
		assertEquals("今晚谁值班", text(row(history, 0), R.id.tv_chat_history_message));

		chat.findViewById(R.id.tv_chat_group_detail).performClick();
		// next() takes the intent the details click fired; the test checks it without launching
		// it.
		Intent details = next(chat);
		assertEquals(GroupDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("3001", details.getStringExtra("groupId"));
	}
}
