/*
 * Contacts screen: four fixed entries come first in FIXED_ITEMS order, then friends sorted by
 * header and nickname, all read from DemoApplication's contact map. refresh shows what is already
 * known, then requests a profile for every Easemob contact missing from the map. Each successful
 * answer adds a User to the shared map and redraws. Keys starting with "item_" mark the fixed
 * entries, which stay out of the sorted friends and are handled separately on tap.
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

import com.alibaba.fastjson.JSON;
import com.easemob.chat.EMContactManager;
import com.mellaren.yihubang.R;
import com.mellaren.yihubang.chat.Constant;
import com.mellaren.yihubang.chat.DemoApplication;
import com.mellaren.yihubang.chat.db.AddFriendsDao;
import com.mellaren.yihubang.chat.domain.User;
import com.mellaren.yihubang.main.BaseFragment;
import com.mellaren.yihubang.main.chat.PersonInfoActivity;
import com.mellaren.yihubang.main.chat.RefreshContactList;
import com.mellaren.yihubang.main.custom.CircleImageView;
import com.mellaren.yihubang.main.domain.AddFriendInfo;
import com.mellaren.yihubang.main.net.json.JsonChatUserInfo;
import com.mellaren.yihubang.main.util.ImageCache;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 通讯录: 新的朋友、群聊、客服、黑名单四项在前, 其后为好友
 */
public class ContactlistFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	/**
	 * Their order here is the order of the top rows; an entry missing from the map is skipped.
	 */
	private static final String[] FIXED_ITEMS = { Constant.NEW_FRIENDS_USERNAME, Constant.GROUP_USERNAME,
			Constant.USERNAME_KEFU, Constant.USERNAME_BLACK };

	private View viewRoot = null;
	private ListView mListView = null;
	/**
	 * Rebuilt by showContacts and read directly by ContactAdapter.
	 */
	private List<User> mUsers = new ArrayList<User>();
	private ContactAdapter mAdapter = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		viewRoot = inflater.inflate(R.layout.fragment_contact_list, container, false);
		mListView = (ListView) viewRoot.findViewById(R.id.lv_contact_list);
		mAdapter = new ContactAdapter();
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
	 * 刷新通讯录; 环信好友中还没有资料的, 用60010取回资料加入通讯录
	 */
	public void refresh() {
		if (mAdapter == null) {
			return;
		}
		// The cached map is shown first, so the list appears before any profile request returns.
		showContacts();
		Map<String, User> contacts = DemoApplication.getInstance().getContactList();
		if (contacts == null) {
			return;
		}
		try {
			// One request per missing name. Because refresh runs on every resume, names still
			// missing are requested again each time.
			for (String userName : EMContactManager.getInstance().getContactUserNames()) {
				if (!contacts.containsKey(userName)) {
					RefreshContactList.refreshContactList(userName, refreshHandler);
				}
			}
		} catch (Exception e) {
			// If listing the SDK contacts fails, the list stays as shown above.
			e.printStackTrace();
		}
	}

	private void showContacts() {
		mUsers.clear();
		Map<String, User> contacts = DemoApplication.getInstance().getContactList();
		if (contacts != null) {
			List<User> friends = new ArrayList<User>();
			for (Map.Entry<String, User> entry : contacts.entrySet()) {
				// "item_" keys are the fixed entries, added separately below.
				if (!entry.getKey().startsWith("item_")) {
					friends.add(entry.getValue());
				}
			}
			Collections.sort(friends, new Comparator<User>() {
				@Override
				public int compare(User u1, User u2) {
					// Concatenating with "" turns a null header or nickname into the text "null"
					// instead of throwing; header "#" with nickname "Li" sorts by "#Li".
					return ("" + u1.getHeader() + u1.getNickName()).compareTo("" + u2.getHeader() + u2.getNickName());
				}
			});
			for (String item : FIXED_ITEMS) {
				if (contacts.get(item) != null) {
					mUsers.add(contacts.get(item));
				}
			}
			// Fixed entries first, friends after.
			mUsers.addAll(friends);
		}
		mAdapter.notifyDataSetChanged();
	}

	private AsyncHttpResponseHandler refreshHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			try {
				Map<String, User> contacts = DemoApplication.getInstance().getContactList();
				JsonChatUserInfo info = JSON.parseObject(new String(responseBody), JsonChatUserInfo.class);
				User user = new User();
				// Replaces the first three characters of the returned username with "yhb", so
				// "abc123" becomes "yhb123". A name shorter than three characters throws and is
				// caught below.
				user.setUsername("yhb" + info.getUsername().substring(3, info.getUsername().length()));
				user.setNickName(info.getNickname());
				user.setUserIcon(info.getUrl());
				// Every fetched user gets the header "#", so they sort together by nickname.
				user.setHeader("#");
				// Writes into the shared map in DemoApplication, so other screens see the new
				// contact too.
				contacts.put(user.getUsername(), user);
				showContacts();
			} catch (Exception e) {
				// A parse error, a null map or a short username drops only this answer; other
				// answers still apply.
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String userName = mUsers.get(position).getUsername();
		if (Constant.NEW_FRIENDS_USERNAME.equals(userName)) {
			showNewFriends(mUsers.get(position));
		} else if (Constant.GROUP_USERNAME.equals(userName)) {
			startActivity(new Intent(getActivity(), GroupsActivity.class));
		} else if (!userName.startsWith("item_")) {
			Intent intent = new Intent(getActivity(), PersonInfoActivity.class);
			intent.putExtra("toChatUserName", userName);
			intent.putExtra("flag", 0);
			startActivity(intent);
		}
	}

	/**
	 * 新的朋友: 列出已发出的好友请求
	 */
	private void showNewFriends(User newFriends) {
		AddFriendsDao dao = AddFriendsDao.getInstance(getActivity());
		// Loads the stored requests before getAllAddFriends reads them.
		dao.initAddFriends();
		List<String> items = new ArrayList<String>();
		for (AddFriendInfo info : dao.getAllAddFriends().values()) {
			// State 1 adds the "已发送请求" label; any other state shows the name alone.
			items.add(info.getUsername() + (info.getState() == 1 ? "  已发送请求" : ""));
		}
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity())
				.setTitle(newFriends.getNick());
		if (items.isEmpty()) {
			builder.setMessage("暂无好友请求");
		} else {
			builder.setItems(items.toArray(new String[items.size()]), null);
		}
		builder.setPositiveButton("确定", null).show();
	}

	private class ContactAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mUsers.size();
		}

		@Override
		public Object getItem(int position) {
			return mUsers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.row_contact, null);
			}
			User user = mUsers.get(position);
			CircleImageView avatar = (CircleImageView) convertView.findViewById(R.id.civ_contact_avatar);
			TextView name = (TextView) convertView.findViewById(R.id.tv_contact_name);
			// Fixed entries show getNick and friends show getNickName, matching how each kind is
			// filled.
			name.setText(user.getUsername().startsWith("item_") ? user.getNick() : user.getNickName());
			ImageCache.getInstance(getActivity()).setCircleImage(user.getUserIcon(), avatar, 1);
			return convertView;
		}
	}
}
