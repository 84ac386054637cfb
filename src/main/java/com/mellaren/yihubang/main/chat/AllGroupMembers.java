/*
 * Fills a member list from group details that arrive through the launching intent, and opens a
 * member's profile when a row is tapped. onCreate builds the list view and adapter before
 * loadData, because loadData copies the members into the list the adapter reads. A long press on
 * any row except the first opens a two-choice dialog. Each choice calls the chat server's group
 * manager on a worker thread and, on success, takes the member out of that shared list on the UI
 * thread.
 */
package com.mellaren.yihubang.main.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.mellaren.yihubang.R;
import com.mellaren.yihubang.chat.activity.BaseActivity;
import com.mellaren.yihubang.main.adapter.GroupMemberAdapter;
import com.mellaren.yihubang.main.custom.CommonToast;
import com.mellaren.yihubang.main.dialog.DialogLongTwoClick;
import com.mellaren.yihubang.main.net.json.JsonGroupContactInfo;
import com.mellaren.yihubang.main.net.json.JsonGroupDetaiInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists a group's members from the passed group details. Only the group owner can long-press a
 * member to remove or block them.
 */
public class AllGroupMembers extends BaseActivity implements
		AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {

	private ListView mListView = null;
	private List<JsonGroupContactInfo> mInfos = null;
	private GroupMemberAdapter mAdapter = null;
	/**
	 * Group details from the intent; both server actions read its group id, so loadData must set
	 * it before any long press.
	 */
	private JsonGroupDetaiInfo info = null;
	private boolean isOwner = false;
	private DialogLongTwoClick mLongTwoClick = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_group_members);
		initViews();
		loadData();
	}

	private void initViews() {
		mListView = (ListView) findViewById(R.id.lv_activity_all_groupmembers);
		mInfos = new ArrayList<JsonGroupContactInfo>();
		mAdapter = new GroupMemberAdapter(this, mInfos);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemLongClickListener(this);
		mListView.setOnItemClickListener(this);
	}

	private void loadData() {
		// A missing extra counts as a non-owner, which turns off long presses a few lines below.
		isOwner = getIntent().getBooleanExtra("isOwner", false);
		info = (JsonGroupDetaiInfo) getIntent().getSerializableExtra("infos");
		mInfos.addAll(info.getMember());
		mAdapter.notifyDataSetChanged();
		mListView.setLongClickable(isOwner);
	}

	public void onClickBack(View view) {
		finish();
	}

	private void onClickDeletePerson(final int position) {
		// The server call runs on a worker thread; the list and the toasts are changed back on the
		// UI thread.
		final JsonGroupContactInfo member = mInfos.get(position);
		new Thread() {
			public void run() {
				try {
					String userName = member.getUsername();
					// The server-side name is the stored username with its first three characters
					// replaced by "yhb", so "abc123" becomes "yhb123".
					EMGroupManager.getInstance().removeUserFromGroup(info.getGroup_id(),
							"yhb" + userName.substring(3, userName.length()));
					runOnUiThread(new Runnable() {
						public void run() {
							// Removes the entry captured when the action started rather than
							// reading the position again, since the list may have changed while
							// the request ran.
							mInfos.remove(member);
							mAdapter.notifyDataSetChanged();
							CommonToast.shortToast(AllGroupMembers.this, "删除群成员成功");
						}
					});
				} catch (EaseMobException e) {
					runOnUiThread(new Runnable() {
						public void run() {
							CommonToast.shortToast(AllGroupMembers.this, "删除群成员失败,请重试");
						}
					});
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void onClickRemoveToBlackList(int position) {
		final JsonGroupContactInfo member = mInfos.get(position);
		new Thread() {
			public void run() {
				try {
					String userName = member.getUsername();
					// Builds the name the same way as the delete action, and a successful block
					// also drops the member from the local list.
					EMGroupManager.getInstance().blockUser(info.getGroup_id(),
							"yhb" + userName.substring(3, userName.length()));
					runOnUiThread(new Runnable() {
						public void run() {
							mInfos.remove(member);
							mAdapter.notifyDataSetChanged();
							CommonToast.shortToast(AllGroupMembers.this, "移入黑名单成功");
						}
					});
				} catch (EaseMobException e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							CommonToast.shortToast(AllGroupMembers.this, "移入黑名单失败,请重试");
						}
					});
				}
			}
		}.start();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		// Row 0 never gets the dialog, and returning true in every case consumes the press, so no
		// ordinary click follows it.
		if (position != 0) {
			mLongTwoClick = new DialogLongTwoClick(this, "删除该成员", "移入黑名单");
			// The first choice removes the member and the second blocks them, and each closes the
			// dialog before starting its request.
			mLongTwoClick.setLongClickItemListener(new DialogLongTwoClick.LongClickItemListener() {
				@Override
				public void addLongClickItem1Listener() {
					mLongTwoClick.dismiss();
					onClickDeletePerson(position);
				}

				@Override
				public void addLongClickItem2Listener() {
					mLongTwoClick.dismiss();
					onClickRemoveToBlackList(position);
				}
			});
			mLongTwoClick.show();
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Any row opens the profile for owners and non-owners alike, passing the member's username
		// and a flag of 0.
		Intent intent = new Intent(this, PersonInfoActivity.class);
		intent.putExtra("toChatUserName", mInfos.get(position).getUsername());
		intent.putExtra("flag", 0);
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}

}
