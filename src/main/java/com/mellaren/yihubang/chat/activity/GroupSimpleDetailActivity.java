/*
 * Shows a group's profile and lets the current user join it or ask to join it. onCreate reads the
 * EMGroupInfo it was started with and shows its name at once. It then starts two independent
 * loads: an HTTP detail request, whose answer handGroupInfo routes to getGroupDetailSuccess or
 * getGroupInfoFail, and a worker thread that fetches the EMGroup from the chat server to decide
 * whether the join button stays enabled. addToGroup reads the group field that this thread
 * assigns.
 */
package com.mellaren.yihubang.chat.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupInfo;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.mellaren.yihubang.R;
import com.mellaren.yihubang.main.custom.CircleImageView;
import com.mellaren.yihubang.main.custom.CommonToast;
import com.mellaren.yihubang.main.net.ChatHttpClient;
import com.mellaren.yihubang.main.net.HttpRequestCode;
import com.mellaren.yihubang.main.net.json.JsonGroupDetaiInfo;
import com.mellaren.yihubang.main.net.json.JsonGroupDetaiIteminfo;
import com.mellaren.yihubang.main.util.ImageCache;
import com.mellaren.yihubang.main.util.LoadingUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 * 点击查看群信息界面
 */
public class GroupSimpleDetailActivity extends BaseActivity {
	/**
	 * Assigned on the worker thread started in onCreate. Its member list decides the join button's
	 * state, and its members-only flag picks the join path in addToGroup.
	 */
	private EMGroup group;
	private Button btn_add_group;
	private String groupid;
	private TextView mGroupName;
	private ProgressBar progressBar;
	private TextView mGroupOwner, mIntroduction;
	private JsonGroupDetaiIteminfo mGroupDetailinfo = null;
	private CircleImageView mGroupIcon;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_simle_details);
		viewNight=findViewById(R.id.view_groupsimpledeta_activity_night);
		mGroupName = (TextView) findViewById(R.id.name);
		mGroupOwner = (TextView) findViewById(R.id.tv_admin);
		btn_add_group = (Button) findViewById(R.id.btn_add_to_group);
		mIntroduction = (TextView) findViewById(R.id.tv_introduction);
		progressBar = (ProgressBar) findViewById(R.id.loading);
		mGroupIcon=(CircleImageView) findViewById(R.id.civ_activity_groupsimple_avatar);
		// The starting Intent must carry an EMGroupInfo under "groupinfo". Its name fills the
		// title until the detail request answers with its own name.
		EMGroupInfo groupInfo = (EMGroupInfo) getIntent().getSerializableExtra("groupinfo");
		String groupname = groupInfo.getGroupName();
		groupid = groupInfo.getGroupId();
		mGroupName.setText(groupname);
		getGroupDetailInfo(groupInfo.getGroupId());
		// 如果自己是群成员，改变显示内容
		new Thread(new Runnable() {
			public void run() {
				try {
					// 此步骤可以改为在进入此activity之前获取到
					group = EMGroupManager.getInstance().getGroupFromServer(groupid);
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							progressBar.setVisibility(View.INVISIBLE);
							// The button stays enabled only when the current user name is absent
							// from the server's member list; a member sees it disabled and
							// relabelled.
							if (!group.getMembers().contains(EMChatManager.getInstance().getCurrentUser())) {
								btn_add_group.setEnabled(true);
							} else {
								btn_add_group.setEnabled(false);
								btn_add_group.setText("已加入该群");
							}
						}
					});

				} catch (EaseMobException e) {
					e.printStackTrace();
					// The message is resolved on the worker thread and only the toast is posted to
					// the UI thread.
					final String failMessage = getResources().getString(R.string.Failed_to_get_group_chat_information);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							CommonToast.shortToast(GroupSimpleDetailActivity.this, failMessage);
						}
					});
				}
			}
		}).start();
	}

	// 请求加入群
	public void addToGroup(View view) {
		final String sendingMessage = getResources().getString(R.string.Is_sending_a_request);
		final String joinReason = getResources().getString(R.string.Request_to_join);
		final String requestSentMessage = getResources().getString(R.string.send_the_request_is);
		final String joinedMessage = getResources().getString(R.string.Join_the_group_chat);
		final String joinFailedMessage = getResources().getString(R.string.Failed_to_join_the_group_chat);
		// The dialog cannot be dismissed by an outside touch; both the success and failure
		// branches dismiss it.
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage(sendingMessage);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// A members-only group needs approval, so a request carrying joinReason is sent; an
					// open group is joined directly. The toast below uses the same test.
					if (group.isMembersOnly()) {
						EMGroupManager.getInstance().applyJoinToGroup(groupid, joinReason);
					} else {
						EMGroupManager.getInstance().joinGroup(groupid);
					}
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							pd.dismiss();
							if (group.isMembersOnly()) {
								CommonToast.shortToast(GroupSimpleDetailActivity.this, requestSentMessage);
							} else {
								CommonToast.shortToast(GroupSimpleDetailActivity.this, joinedMessage);
							}
							// Disabled after either kind of success, so the same join or request
							// cannot be sent twice from this screen.
							btn_add_group.setEnabled(false);
						}
					});
				} catch (final EaseMobException e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							CommonToast.shortToast(GroupSimpleDetailActivity.this, joinFailedMessage);
						}
					});
				}
			}
		}).start();

	}

	/*
	 * 获取群详细信息
	 */
	private void getGroupDetailInfo(String mGroupId) {
		// The loading dialog is tied to the same handler. It is stopped by the success path, the
		// failure path, or back().
		LoadingUtil.startLoading(GroupSimpleDetailActivity.this, R.style.MyDialogStyleBottom, handGroupInfo);
		// Only the first slot carries the group id and the second stays null; the + ""
		// concatenation turns a null id into the text "null".
		String[] content = new String[2];
		content[0] = mGroupId + "";
		ChatHttpClient.get(HttpRequestCode.CODE_GET_GROUP_CONTECTS, content, null, handGroupInfo);
	}

	private AsyncHttpResponseHandler handGroupInfo = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			getGroupDetailSuccess(responseBody);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			getGroupInfoFail();
		}
	};
	/**
	 * Any failure ends the screen after a toast, whether it is a network error or an exception
	 * while parsing. The page is never left showing without its details.
	 */
	private void getGroupInfoFail() {
		LoadingUtil.stopLoading();
		CommonToast.shortToast(GroupSimpleDetailActivity.this, "获取群组信息失败");
		finish();
	}
	/*
	 * 解析群详细信息并显示
	 */
	@SuppressWarnings("unused")
	private void getGroupDetailSuccess(byte[] data) {
		try {
			LoadingUtil.stopLoading();
			String s=new String(data);
			// This local parse result, not the field of the same name, supplies every value shown
			// below.
			JsonGroupDetaiInfo mGroupDetailinfo=JSON.parseObject(s,JsonGroupDetaiInfo.class);
			ImageCache.getInstance(this).setCircleGroupImage(mGroupDetailinfo.getGroupAvatar(), mGroupIcon);
			mGroupName.setText(mGroupDetailinfo.getGroupName());
			// The first entry of the member list is shown as the owner. An empty list throws, and
			// the catch below sends that to getGroupInfoFail.
			mGroupOwner.setText(mGroupDetailinfo.getMember().get(0).getNickName());
			// A null or empty description falls back to the fixed placeholder text.
			if (!TextUtils.isEmpty(mGroupDetailinfo.getDescscription())) {
				mIntroduction.setText(mGroupDetailinfo.getDescscription());
			} else {
				mIntroduction.setText("这个群主很懒,什么也没留下");
			}
			} catch (Exception e) {
			getGroupInfoFail();
		}
	}


	@Override
	public void back(View view) {
		// The dialog is stopped before finishing so it does not outlive the activity. The
		// handler's cancel callback is then invoked.
		LoadingUtil.stopLoading();
		handGroupInfo.onCancel();
		finish();
	}
}
