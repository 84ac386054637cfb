/*
 * Lists every Easemob conversation that has at least one message, newest first, with its name,
 * last message text, unread count and avatar. refresh rebuilds mConversations from the SDK on each
 * resume and may also be called from outside. HistoryAdapter reads that list directly, so a change
 * to the list must be followed by notifyDataSetChanged. Names come from the group manager or
 * DemoApplication's contact map. Tapping a row opens ChatActivity with the extras it expects for a
 * single or group chat.
 */
package com.mellaren.yihubang.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.mellaren.yihubang.R;
import com.mellaren.yihubang.chat.DemoApplication;
import com.mellaren.yihubang.chat.domain.User;
import com.mellaren.yihubang.main.BaseFragment;
import com.mellaren.yihubang.main.chat.GroupUserIconUtil;
import com.mellaren.yihubang.main.custom.CircleImageView;
import com.mellaren.yihubang.main.util.ImageCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 会话列表(聊天记录), 最近的会话在前
 */
public class ChatAllHistoryFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private View viewRoot = null;
	private ListView mListView = null;
	private TextView mEmptyView = null;
	/**
	 * Shared with HistoryAdapter; it is cleared and refilled, never reassigned, so the adapter
	 * keeps reading the same list.
	 */
	private List<EMConversation> mConversations = new ArrayList<EMConversation>();
	private HistoryAdapter mAdapter = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		viewRoot = inflater.inflate(R.layout.fragment_conversation_history, container, false);
		mListView = (ListView) viewRoot.findViewById(R.id.lv_chat_history);
		mEmptyView = (TextView) viewRoot.findViewById(R.id.tv_chat_history_empty);
		mAdapter = new HistoryAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		return viewRoot;
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	/**
	 * 刷新会话列表
	 */
	public void refresh() {
		// Before onCreateView there is no adapter or view, so a call from outside does nothing.
		if (mAdapter == null) {
			return;
		}
		mConversations.clear();
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			// Empty conversations are skipped so each kept one has a last message for the sort and
			// for its row.
			if (conversation.getMsgCount() > 0) {
				mConversations.add(conversation);
			}
		}
		Collections.sort(mConversations, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation c1, EMConversation c2) {
				long t1 = c1.getLastMessage().getMsgTime();
				long t2 = c2.getLastMessage().getMsgTime();
				// Newest first: t1=200 and t2=100 give -1, so c1 goes first. Comparing the values,
				// rather than casting their long difference to int, avoids overflow.
				return t1 == t2 ? 0 : (t1 > t2 ? -1 : 1);
			}
		});
		mAdapter.notifyDataSetChanged();
		// The empty-state text shows only when no conversation has messages.
		mEmptyView.setVisibility(mConversations.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/**
	 * 会话显示的名字: 群名或好友昵称, 没有时为用户名/群id
	 */
	private String getShowName(EMConversation conversation) {
		String name = conversation.getUserName();
		if (conversation.isGroup()) {
			EMGroup group = EMGroupManager.getInstance().getGroup(name);
			// A group not loaded locally falls back to its id.
			return group != null ? group.getGroupName() : name;
		}
		Map<String, User> contacts = DemoApplication.getInstance().getContactList();
		// The map is null before login; a contact without a nickname also falls back to the
		// username.
		if (contacts != null && contacts.get(name) != null && contacts.get(name).getNickName() != null) {
			return contacts.get(name).getNickName();
		}
		return name;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		EMConversation conversation = mConversations.get(position);
		Intent intent = new Intent(getActivity(), ChatActivity.class);
		if (conversation.isGroup()) {
			intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
			intent.putExtra("groupId", conversation.getUserName());
		} else {
			// The username is passed unchanged; ChatActivity lowercases it.
			intent.putExtra("userId", conversation.getUserName());
			// Passes the name already resolved for this row, so the chat title matches the list.
			intent.putExtra("nickNameInfo", getShowName(conversation));
		}
		startActivity(intent);
	}

	private class HistoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mConversations.size();
		}

		@Override
		public Object getItem(int position) {
			return mConversations.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, and every view is set on each call so nothing from the previous
			// row remains.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.row_chat_history, null);
			}
			EMConversation conversation = mConversations.get(position);
			CircleImageView avatar = (CircleImageView) convertView.findViewById(R.id.civ_chat_history_avatar);
			TextView name = (TextView) convertView.findViewById(R.id.tv_chat_history_name);
			TextView message = (TextView) convertView.findViewById(R.id.tv_chat_history_message);
			TextView unread = (TextView) convertView.findViewById(R.id.tv_chat_history_unread);

			name.setText(getShowName(conversation));
			EMMessage lastMessage = conversation.getLastMessage();
			if (lastMessage.getType() == EMMessage.Type.TXT) {
				message.setText(((TextMessageBody) lastMessage.getBody()).getMessage());
			} else {
				// Other message types show the enum constant's name in brackets instead of text.
				message.setText("[" + lastMessage.getType() + "]");
			}
			int unreadCount = conversation.getUnreadMsgCount();
			unread.setText("" + unreadCount);
			// INVISIBLE rather than GONE keeps the badge's space, so rows with and without unread
			// messages line up.
			unread.setVisibility(unreadCount > 0 ? View.VISIBLE : View.INVISIBLE);

			if (conversation.isGroup()) {
				GroupUserIconUtil.setGroupIcon(getActivity(), conversation.getUserName(), avatar);
			} else {
				Map<String, User> contacts = DemoApplication.getInstance().getContactList();
				User user = contacts != null ? contacts.get(conversation.getUserName()) : null;
				// An unknown contact passes a null image address to ImageCache.
				ImageCache.getInstance(getActivity()).setCircleImage(user != null ? user.getUserIcon() : null, avatar, 1);
			}
			return convertView;
		}
	}
}
