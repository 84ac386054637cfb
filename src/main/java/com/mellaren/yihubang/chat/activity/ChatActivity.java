/*
 * Chat screen for one user or one group. onCreate reads the target from the intent, opens its
 * Easemob conversation and lists all its messages through ActivityChatAdapter. While the screen is
 * in front, a receiver for the SDK's new-message broadcast redraws the list, jumps to the end and
 * keeps the conversation marked read. onClickSend builds a text message, adds it to the
 * conversation and hands it to the adapter. The group detail button opens GroupDetailsActivity
 * with the same group id.
 */
package com.mellaren.yihubang.chat.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.mellaren.yihubang.R;
import com.mellaren.yihubang.main.adapter.ActivityChatAdapter;

/**
 * 聊天页面
 * 单聊: userId(用户名) + nickNameInfo(标题); 群聊: chatType=2 + groupId
 */
public class ChatActivity extends BaseActivity {

	/**
	 * Values of the chatType extra; onCreate treats any value other than 1 as a group chat.
	 */
	public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;

	private int chatType = CHATTYPE_SINGLE;
	/**
	 * 单聊为对方用户名(环信用户名为小写), 群聊为群id
	 */
	private String toChatUsername;
	private EMConversation conversation;

	private TextView mTitle;
	private ListView mListView;
	private EditText mEditText;
	private ActivityChatAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		mTitle = (TextView) findViewById(R.id.tv_chat_title);
		mListView = (ListView) findViewById(R.id.lv_chat_messages);
		mEditText = (EditText) findViewById(R.id.et_chat_sendmessage);

		// A missing extra defaults to a single chat.
		chatType = getIntent().getIntExtra("chatType", CHATTYPE_SINGLE);
		if (chatType == CHATTYPE_SINGLE) {
			// The userId extra must be present, because toLowerCase is called on it directly;
			// lowercasing makes the key match the SDK's lowercase usernames.
			toChatUsername = getIntent().getStringExtra("userId").toLowerCase();
			String nickName = getIntent().getStringExtra("nickNameInfo");
			// An empty or missing nickname falls back to the username as the title.
			mTitle.setText(TextUtils.isEmpty(nickName) ? toChatUsername : nickName);
		} else {
			toChatUsername = getIntent().getStringExtra("groupId");
			// Returns null when the group is not known locally; the title then shows the raw group
			// id.
			EMGroup group = EMGroupManager.getInstance().getGroup(toChatUsername);
			mTitle.setText(group != null ? group.getGroupName() : toChatUsername);
			findViewById(R.id.tv_chat_group_detail).setVisibility(View.VISIBLE);
		}

		// Single and group chats are both looked up by toChatUsername, the lowercased username or
		// the group id.
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		// 进入聊天页面即为已读
		conversation.resetUnreadMsgCount();
		mAdapter = new ActivityChatAdapter(this);
		mAdapter.setMessagesInfos(conversation.getAllMessages());
		mListView.setAdapter(mAdapter);
		// Scrolls to the newest message, which is the last in the list.
		mListView.setSelection(mAdapter.getCount() - 1);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resetting again here clears messages that arrived while the page was paused and the
		// receiver was off.
		conversation.resetUnreadMsgCount();
		mAdapter.notifyDataSetChanged();
		IntentFilter filter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		// Android 14 refuses a receiver of the app's own broadcasts registered without this flag
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// Registered here and removed in onPause, so the page listens only while it is
			// visible.
			registerReceiver(newMessageReceiver, filter, RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(newMessageReceiver, filter);
		}
	}

	/**
	 * 收到新消息：会话里的消息已经加入列表，显示出来并记为已读
	 */
	private BroadcastReceiver newMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Resetting before the redraw keeps the unread count of the open chat at zero.
			conversation.resetUnreadMsgCount();
			mAdapter.notifyDataSetChanged();
			mListView.setSelection(mAdapter.getCount() - 1);
		}
	};

	@Override
	public void onPause() {
		// Paired with the registration in onResume, so each resume registers exactly once more.
		unregisterReceiver(newMessageReceiver);
		super.onPause();
	}

	/**
	 * 发送文本消息
	 */
	public void onClickSend(View view) {
		String content = mEditText.getText().toString();
		// Whitespace-only input is ignored, but non-blank text is sent untrimmed: "  hi " goes out
		// with its spaces.
		if (TextUtils.isEmpty(content.trim())) {
			return;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		// Single chats keep the message's default chat type; only groups set it.
		if (chatType == CHATTYPE_GROUP) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		message.addBody(new TextMessageBody(content));
		message.setReceipt(toChatUsername);
		// Added to the conversation first, so the history list sees it as the last message of this
		// conversation.
		conversation.addMessage(message);
		mAdapter.sendMessage(message);
		mAdapter.notifyDataSetChanged();
		mListView.setSelection(mAdapter.getCount() - 1);
		mEditText.setText("");
	}

	/**
	 * 群资料
	 */
	public void onClickGroupDetail(View view) {
		Intent intent = new Intent(this, GroupDetailsActivity.class);
		// Here toChatUsername holds the group id, since onCreate shows this button only for group
		// chats.
		intent.putExtra("groupId", toChatUsername);
		startActivity(intent);
	}
}
