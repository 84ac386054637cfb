/*
 * Group detail screen: onCreate sets up the member grid and the block switch, then fetches the
 * group's name, description and members from the server. The answer fills mGroupInfo and mMembers,
 * and the grid adapter shares mMembers. The all-members page needs mGroupInfo, and the change page
 * needs the group id. Edits come back through onActivityResult, which updates both the text views
 * and mGroupInfo.
 */
package com.mellaren.yihubang.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mellaren.yihubang.R;
import com.mellaren.yihubang.applib.utils.SharedPreferencesUtil;
import com.mellaren.yihubang.main.adapter.GroupDetailAdapter;
import com.mellaren.yihubang.main.chat.AllGroupMembers;
import com.mellaren.yihubang.main.custom.CommonToast;
import com.mellaren.yihubang.main.me.ChangeActivity;
import com.mellaren.yihubang.main.net.ChatHttpClient;
import com.mellaren.yihubang.main.net.HttpRequestCode;
import com.mellaren.yihubang.main.net.json.JsonGroupContactInfo;
import com.mellaren.yihubang.main.net.json.JsonGroupDetaiInfo;
import com.mellaren.yihubang.main.util.LoadingUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 群资料: 成员、群名称、群简介(ChangeActivity修改, 结果码2000/1000)、屏蔽群消息
 */
public class GroupDetailsActivity extends BaseActivity {

	/**
	 * The only request code this screen starts; results with any other code are ignored.
	 */
	private static final int REQUEST_CODE_CHANGE = 0;

	private String groupId;
	private JsonGroupDetaiInfo mGroupInfo = null;
	/**
	 * Shared with GroupDetailAdapter and updated in place, so the adapter sees every change.
	 */
	private List<JsonGroupContactInfo> mMembers = new ArrayList<JsonGroupContactInfo>();
	private GroupDetailAdapter mAdapter;
	private TextView mMembersTitle;
	private TextView mGroupName;
	private TextView mGroupDesc;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_details);
		groupId = getIntent().getStringExtra("groupId");
		mMembersTitle = (TextView) findViewById(R.id.tv_group_details_members);
		mGroupName = (TextView) findViewById(R.id.tv_group_details_name);
		mGroupDesc = (TextView) findViewById(R.id.tv_group_details_desc);

		GridView gridView = (GridView) findViewById(R.id.gv_group_details_members);
		mAdapter = new GroupDetailAdapter(this, 0, mMembers);
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Every cell opens the same full member list, whichever one was tapped.
				onClickAllMembers(view);
			}
		});

		CheckBox block = (CheckBox) findViewById(R.id.cb_group_details_block);
		// Set before the listener is attached, so loading the saved state does not save it again.
		block.setChecked(SharedPreferencesUtil.getGroupBlockInfo(groupId));
		block.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedPreferencesUtil.saveGroupBlockState(groupId, isChecked);
			}
		});
		getGroupDetailInfo();
	}

	private void getGroupDetailInfo() {
		// The loading dialog is stopped by this same handler, on success and on failure.
		LoadingUtil.startLoading(this, R.style.MyDialogStyleBottom, handler);
		// Only the first slot is filled with the group id; the second stays null.
		String[] content = new String[2];
		content[0] = groupId;
		ChatHttpClient.get(HttpRequestCode.CODE_GET_GROUP_CONTECTS, content, null, handler);
	}

	private AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			// Stopped before parsing, so the dialog closes even when parsing fails.
			LoadingUtil.stopLoading();
			// Any exception while reading the answer shows the same message as a network failure.
			try {
				mGroupInfo = JSON.parseObject(new String(responseBody), JsonGroupDetaiInfo.class);
				mGroupName.setText(mGroupInfo.getGroupName());
				mGroupDesc.setText(mGroupInfo.getDescscription());
				mMembers.clear();
				mMembers.addAll(mGroupInfo.getMember());
				// With 8 members this reads "全部群成员(8)".
				mMembersTitle.setText("全部群成员(" + mMembers.size() + ")");
				mAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				CommonToast.shortToast(GroupDetailsActivity.this, "获取群组信息失败");
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			LoadingUtil.stopLoading();
			CommonToast.shortToast(GroupDetailsActivity.this, "获取群组信息失败");
		}
	};

	/**
	 * 群主是成员列表的第一个
	 */
	private boolean isOwner() {
		String myName = SharedPreferencesUtil.getUserName();
		// False while the list is empty, before data arrives. Case is ignored so a lowercase chat
		// username still matches.
		return !mMembers.isEmpty() && myName != null && myName.equalsIgnoreCase(mMembers.get(0).getUsername());
	}

	public void onClickAllMembers(View view) {
		// Does nothing until the detail request has succeeded.
		if (mGroupInfo == null) {
			return;
		}
		Intent intent = new Intent(this, AllGroupMembers.class);
		intent.putExtra("isOwner", isOwner());
		intent.putExtra("infos", mGroupInfo);
		startActivity(intent);
	}

	public void onClickGroupName(View view) {
		// The limit travels as MAX: 15 characters for the name, 100 for the description.
		startChange("群名称", mGroupName.getText().toString(), 15);
	}

	public void onClickGroupDesc(View view) {
		startChange("群简介", mGroupDesc.getText().toString(), 100);
	}

	private void startChange(String title, String content, int max) {
		Intent intent = new Intent(this, ChangeActivity.class);
		intent.putExtra("TITLE", title);
		intent.putExtra("CONTENT", content);
		intent.putExtra("MAX", max);
		intent.putExtra("groupid", groupId);
		startActivityForResult(intent, REQUEST_CODE_CHANGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results carry no data and change nothing.
		if (requestCode != REQUEST_CODE_CHANGE || data == null) {
			return;
		}
		if (resultCode == 2000) {
			mGroupName.setText(data.getStringExtra("content"));
			// Updating mGroupInfo as well keeps the all-members page, which receives it, in step
			// with the edit.
			if (mGroupInfo != null) {
				mGroupInfo.setGroupName(data.getStringExtra("content"));
			}
		} else if (resultCode == 1000) {
			mGroupDesc.setText(data.getStringExtra("content"));
			if (mGroupInfo != null) {
				mGroupInfo.setDescscription(data.getStringExtra("content"));
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a loading dialog that is still open if the page is left before the request ends.
		LoadingUtil.stopLoading();
	}
}
