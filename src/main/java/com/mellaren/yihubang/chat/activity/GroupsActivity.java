/*
 * Lists the user's groups, filters them by a search box, and offers a popup menu to create or find
 * groups. Every onResume requests the list through ChatHttpClient. handler passes the response to
 * getAllGroupInfoSuccess, which refills grouplist, gives the adapter a fresh parse and reapplies
 * the current search text. isFirst limits the loading dialog and the closing failure path to the
 * first load: a failed first load shuts the screen, and later failures are silent. A tapped row
 * opens ChatActivity in group mode, and the popup's two rows start NewGroupActivity (request
 * 10001) or PublicGroupsActivity (request 10002).
 */
package com.mellaren.yihubang.chat.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.mellaren.yihubang.R;
import com.mellaren.yihubang.main.adapter.MyGroupAdapter;
import com.mellaren.yihubang.main.adapter.WeekSelectAdapter;
import com.mellaren.yihubang.main.custom.CommonToast;
import com.mellaren.yihubang.main.dialog.WeekPopuWindow;
import com.mellaren.yihubang.main.net.ChatHttpClient;
import com.mellaren.yihubang.main.net.HttpRequestCode;
import com.mellaren.yihubang.main.net.json.JsonGroupDetaiIteminfo;
import com.mellaren.yihubang.main.util.LoadingUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 群聊列表
 */
public class GroupsActivity extends BaseActivity {
	private ImageButton clearSearch;
	private EditText query;
	private ListView groupListView;
	protected List<JsonGroupDetaiIteminfo> grouplist=new ArrayList<JsonGroupDetaiIteminfo>();
	private MyGroupAdapter groupAdapter;
	/**
	 * Set in onCreate and cleared in onDestroy, so it is non-null only while an instance is alive.
	 */
	public static GroupsActivity instance;
	private boolean isFirst=true;//首次加载页面时显示旋转loading提示
	private ListView mListViewWeek=null;
	private List<String> mList=null;
	private WeekSelectAdapter mWeeAdapter=null;
	private PopupWindow popupWindow=null;
	/**
	 * Static, so the last chosen menu row outlives this instance and seeds the highlight the next
	 * time initPopuwindow runs.
	 */
	private static int listSelectPosition=0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_groups);
		viewNight=findViewById(R.id.view_groups_activity_night);
		initPopuwindow();
		instance = this;
		groupListView = (ListView) findViewById(R.id.list);
		groupAdapter = new MyGroupAdapter(GroupsActivity.this, 0, grouplist);
		groupListView.setAdapter(groupAdapter);
		groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 进入群聊
				Intent intent = new Intent(GroupsActivity.this, ChatActivity.class);
				// it is group chat
				intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
				intent.putExtra("groupId", grouplist.get(position).getGroup_id());
				startActivityForResult(intent, 0);
			}
		});
		initSearchViews();
	}

	private void initSearchViews() {
		query = (EditText) findViewById(R.id.query);
		clearSearch = (ImageButton) findViewById(R.id.search_clear);
		query.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The filter runs on every keystroke. The clear button is visible only while the
				// text is non-empty.
				groupAdapter.getFilter().filter(s);
				if (s.length() > 0) {
					clearSearch.setVisibility(View.VISIBLE);
				} else {
					clearSearch.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		clearSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text fires onTextChanged, which resets the filter to empty and
				// hides this button.
				query.getText().clear();

			}
		});

	}

	/**
	 * Shows the create/find menu as a drop-down anchored below the given view.
	 */
	public void onPublicGroups(View view) {
		onClickSelectWeek(view);
	}
	
	private void initPopuwindow() {
		View mView=LayoutInflater.from(GroupsActivity.this).inflate(R.layout.dialog_week_select, null);
		mListViewWeek=(ListView) mView.findViewById(R.id.lv_week_select);
		mList=new ArrayList<String>(2);
		mList.add("创建群组");
		mList.add("查找群组");
		mWeeAdapter=new WeekSelectAdapter(this, mList);
		mListViewWeek.setAdapter(mWeeAdapter);
		mListViewWeek.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Taps count only while the popup is showing. The choice is launched, remembered
				// in listSelectPosition, and the popup is closed.
				if(popupWindow != null && popupWindow.isShowing()){
					popuWindow(position);
					listSelectPosition=position;
					popupWindow.dismiss();
				}
			}
		});
		// Runs once, from onCreate, so a choice made later highlights only in a new instance.
		mWeeAdapter.setSelectPosition(listSelectPosition);
		mListViewWeek.setSelection(listSelectPosition);
		popupWindow=WeekPopuWindow.getWeekPopupWindow(getApplicationContext(), mView, 2);
	}
	
	private void popuWindow(int position) {
		// Positions follow mList order: 0 is "创建群组", which goes to NewGroupActivity, and 1 is
		// "查找群组", which goes to PublicGroupsActivity.
		switch (position) {
		case 0:

			startActivityForResult(new Intent(this, NewGroupActivity.class), 10001);
			break;

		case 1:

			startActivityForResult(new Intent(this, PublicGroupsActivity.class), 10002);
			break;

		default:
			break;
		}
	}
	
	private void onClickSelectWeek(View mView) {
		// Shows the popup only when it is not already showing, so repeated taps do not stack
		// drop-downs.
		if(popupWindow != null && !popupWindow.isShowing()){
			popupWindow.showAsDropDown(mView);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 10001:
			// Only request 10001 returning result code 1 gets the success toast. Results from
			// 10002 and from ChatActivity (request 0) are ignored here; the list still refreshes
			// in the following onResume.
			if (resultCode == 1) {
				createGroupSuccess( data);
			} 
			break;
		default:
			break;
		}
	}

	private void createGroupSuccess(Intent data) {
		CommonToast.shortToast(GroupsActivity.this, "创建群组成功");
	}

	@Override
	public void onResume() {
		super.onResume();
		// The loading dialog appears until the first answer. The list is fetched again on every
		// resume, so groups created or joined elsewhere show up on return.
		if (isFirst) {
			LoadingUtil.startLoading(GroupsActivity.this, R.style.MyDialogStyleBottom, handler);
		}
		getAllGroups();
	}

	/*
	 * 获取所有群
	 */
	private void getAllGroupInfoSuccess(byte[] data) {
		try {
			LoadingUtil.stopLoading();
			String s=new String(data);
			// The list is cleared before refilling, so a response of "[]" leaves it empty rather
			// than keeping stale groups.
			grouplist.clear();
			grouplist.addAll(JSON.parseArray(s,JsonGroupDetaiIteminfo.class));
			// The adapter gets its own parse of the same text, not the grouplist object. The item
			// click handler indexes grouplist.
			groupAdapter.update(JSON.parseArray(s,JsonGroupDetaiIteminfo.class));
			groupAdapter.notifyDataSetChanged();
			// 重新按搜索框里的文字过滤
			groupAdapter.getFilter().filter(query.getText());
			// Reached only when both parses succeed. A malformed body throws first and takes the
			// getGroupInfoFail path.
			isFirst = false;
		} catch (Exception e) {
			getGroupInfoFail();
		}
	}

	private void getAllGroups() {
		ChatHttpClient.get(HttpRequestCode.CODE_GET_GROUPLIST, null, null, handler);
	}

	private AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			getGroupInfoFail();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			getAllGroupInfoSuccess(responseBody);
		}


	};
	/**
	 * Only a failure before any load has finished closes the screen. A later failure, for example
	 * on a resume refresh, just stops loading and leaves the old list shown.
	 */
	private void getGroupInfoFail(){
		LoadingUtil.stopLoading();
		if (isFirst) {
			CommonToast.shortToast(GroupsActivity.this, "获取群信息失败");
			finish();
		}
		isFirst = false;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
		// Stops any loading dialog still open from a pending request.
		LoadingUtil.stopLoading();
	}

	@Override
	public void back(View view) {
		LoadingUtil.stopLoading();
		finish();
	}
	
	// 接收透传消息的广播接收者
	private BroadcastReceiver cmdMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// This is an ordered broadcast; aborting it keeps lower-priority receivers from
			// getting the same command message.
			abortBroadcast();//收到这个广播的时候，意识这个消息已经接到，终止这个广播
			EMMessage cmdMsg = intent.getParcelableExtra("message");
			// The cast assumes every message delivered on the command action carries a
			// CmdMessageBody.
			CmdMessageBody cmdMsgBody = (CmdMessageBody) cmdMsg.getBody();
			String action = cmdMsgBody.action;// 获取自定义action
			CommonToast.shortToast(GroupsActivity.this, getResources().getString(R.string.receive_the_passthrough) + action);
		}
	};
	
	private void cmdRegisterListener(){
		IntentFilter cmdMessageIntentFilter = new IntentFilter(EMChatManager.getInstance().getCmdMessageBroadcastAction());
		// For an ordered broadcast, a higher priority delivers first. With priority 3 and the
		// abort above, receivers of priority below 3 never see these messages.
		cmdMessageIntentFilter.setPriority(3);
		registerReceiver(cmdMessageReceiver, cmdMessageIntentFilter);
	}

}
