/*
 * Activity for finding and adding friends. On creation it collects the current contacts into a
 * comma list and asks the server for suggested friends, excluding that list. Typed searches go by
 * phone number or nickname into a second list. Tapping a row opens the profile page, while each
 * adapter's button callback sends a friend request through the Easemob contact manager on a
 * background thread. Before sending, each path rejects the user's own name and anyone whose
 * lower-case "yhb" key is already in the contact map. Blacklisted matches get their own message.
 */
package com.mellaren.yihubang.chat.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.easemob.chat.EMContactManager;
import com.mellaren.yihubang.R;
import com.mellaren.yihubang.applib.utils.SharedPreferencesUtil;
import com.mellaren.yihubang.chat.Constant;
import com.mellaren.yihubang.chat.DemoApplication;
import com.mellaren.yihubang.chat.db.AddFriendsDao;
import com.mellaren.yihubang.chat.domain.User;
import com.mellaren.yihubang.main.adapter.AddRandomFriends;
import com.mellaren.yihubang.main.adapter.AddRandomFriendsCheck;
import com.mellaren.yihubang.main.chat.PersonInfoActivity;
import com.mellaren.yihubang.main.custom.CircleImageView;
import com.mellaren.yihubang.main.custom.CommonToast;
import com.mellaren.yihubang.main.custom.MyListviewInScrollView;
import com.mellaren.yihubang.main.domain.AddFriendInfo;
import com.mellaren.yihubang.main.net.ChatHttpClient;
import com.mellaren.yihubang.main.net.HttpRequestCode;
import com.mellaren.yihubang.main.net.json.JsonChatUserInfo;
import com.mellaren.yihubang.main.net.json.JsonMessageInfo;
import com.mellaren.yihubang.main.net.json.JsonRandomFriendCheck;
import com.mellaren.yihubang.main.net.json.JsonRandomFriends;
import com.mellaren.yihubang.main.util.ImageCache;
import com.mellaren.yihubang.main.util.InputUtil;
import com.mellaren.yihubang.main.util.LoadingUtil;
import com.mellaren.yihubang.main.util.LoginUitl;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;

/**
 * 添加好友页面
 *
 */
@SuppressWarnings("deprecation")
public class AddContactActivity extends BaseActivity implements AddRandomFriends.ItemClickListener,AddRandomFriendsCheck.ItemClickCheckListener {

	/**
	 * 根据电话号码或用户名找到用户
	 */
	private EditText editText;
	/**
	 * 找到联系人
	 */
	private TextView nameText,mTextView;

	/**
	 * 搜索按钮
	 */
	private  TextView searchBtn;
	/**
	 * 添加好友
	 */
	private TextView tvSuccess;
	/**
	 * 要添加的好友的username
	 */
	private String toAddUsername;
	/**
	 * 搜索到的用户
	 */
	private LinearLayout searchedUserLayout;
	
	/**
	 * Looked up in initViews but not read by the methods shown here.
	 */
	private InputMethodManager inputMethodManager;

	/**
	 * 请求添加好友
	 */
	private ProgressDialog progressDialog;
	/**
	 * 输入查找信息的请求
	 */
	private int requestCODE=0;
	/**
	 * Search modes passed to getUserInfo. Phone and nickname share one request code, and only the
	 * id mode builds a single-key query.
	 */
	private final int requestTypePhone = 1;
	private final int requestTypeNickName = 2;
	private final int requestTypeId = 3;

	/**
	 * Last text submitted in searchContact. addUser reads it to decide whether to show the result
	 * row.
	 */
	private String name = "";

	//随机查找
	private MyListviewInScrollView mListView = null;
	/**
	 * Backing list and adapter for suggested friends, filled by loadRandomSuccess and read by
	 * position in both click paths.
	 */
	private AddRandomFriends mAddRandomFriends = null;
	private List<JsonChatUserInfo> mInfos = null;
	//查找
	private MyListviewInScrollView mListCheck = null;
	private AddRandomFriendsCheck mAddRandomFriendCheck = null;
	private List<JsonChatUserInfo> mInfoCheck = null;
	/**
	 * Comma-separated names sent as the "friends" parameter. It is filled once by getAllUserNames
	 * and is never cleared, so it must be built before the first loadRandFriends.
	 */
	private StringBuffer stringBuffer = new StringBuffer();

	private CircleImageView  avatar;

	/**
	 * Shared handler for suggested-friend requests. It is also passed to LoadingUtil.startLoading,
	 * which ties the loading dialog to this request.
	 */
	private AsyncHttpResponseHandler loadRandomHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			loadRandomSuccess(responseBody);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			try {
				// new String(null) throws, so a failure with no body falls through to the fixed
				// toast. Loading is stopped on both branches.
				CommonToast.shortToast(AddContactActivity.this,""+new String(responseBody));
				LoadingUtil.stopLoading();
			} catch (Exception e) {
				CommonToast.shortToast(AddContactActivity.this, "查找好友失败");
				LoadingUtil.stopLoading();
			}
			lastTime = System.currentTimeMillis();
		}
	};

	/**
	 * Text of the search button at the moment of the last search. addUser acts only when it equals
	 * the button_search string.
	 */
	private String saveText = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_contact);
		// Must run before loadRandFriends, which sends the buffer this call fills.
		getAllUserNames();
		initViews();
		initListViews();
		loadRandFriends();
	}

	private void initViews() {
		viewNight = findViewById(R.id.view_addcontact_activity_night);

		mTextView= (TextView) findViewById(R.id.add_list_friends);
		tvSuccess = (TextView) findViewById(R.id.tv_addcontact_success);

		editText = (EditText) findViewById(R.id.edit_note);
		String strAdd = getResources().getString(R.string.add_friend);
		mTextView.setText(strAdd);
		String strUserName = getResources().getString(R.string.search_info);
		editText.setHint(strUserName);

		searchedUserLayout = (LinearLayout) findViewById(R.id.ll_user);
		nameText = (TextView) findViewById(R.id.name);
		searchBtn = (TextView) findViewById(R.id.search);
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	}
	private void initListViews(){
		//推荐好友
		mListView = (MyListviewInScrollView) findViewById(R.id.lv_random_friends);
		mInfos = new ArrayList<JsonChatUserInfo>();
		mAddRandomFriends = new AddRandomFriends(this, mInfos);
		mListView.setAdapter(mAddRandomFriends);
		mAddRandomFriends.setItemClickListener(this);
		// A row tap opens the profile page, while the add button inside the row reaches
		// itemClickListener through the adapter instead.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				toUserInfo(mInfos.get(position).getUsername());
			}
		});
		//搜索好友
		mListCheck = (MyListviewInScrollView)findViewById(R.id.lv_random_friends_check);
		mInfoCheck = new ArrayList<JsonChatUserInfo>();
		mAddRandomFriendCheck = new AddRandomFriendsCheck(this,mInfoCheck);
		mListCheck.setAdapter(mAddRandomFriendCheck);
		mAddRandomFriendCheck.setItemClickCheckListener(this);
		mListCheck.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				toUserInfo(mInfoCheck.get(position).getUsername());
			}
		});
	}

	private void toUserInfo(String userName){
		Intent intent = new Intent(AddContactActivity.this, PersonInfoActivity.class);
		// PersonInfoActivity reads the target name under "toChatUserName", and this screen always
		// sends flag 0.
		intent.putExtra("toChatUserName", userName);
		intent.putExtra("flag",0);
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}

	private void loadRandFriends(){
		LoadingUtil.startLoading(this,R.style.MyDialogStyleBottom, loadRandomHandler);
		RequestParams params = new RequestParams();
		// Sends the current contacts so the server can leave them out of the suggestions, for
		// example "YHB100,YHB200,me".
		params.put("friends",stringBuffer.toString());
		ChatHttpClient.get(HttpRequestCode.CODE_GET_RANDOM_FRIENDS,null,params,loadRandomHandler);
	}

	private void getAllUserNames(){
		List<String> usernames = new ArrayList<String>();
		List<String> blackList = EMContactManager.getInstance().getBlackListUsernames();
		Map<String, User> users = DemoApplication.getInstance()
				.getContactList();
		Iterator<Map.Entry<String, User>> iterator = users.entrySet()
				.iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, User> entry = iterator.next();
			// Skips the four reserved list entries, so only real accounts are sent.
			if (!entry.getKey().equals(Constant.NEW_FRIENDS_USERNAME)
					&& !entry.getKey().equals(Constant.GROUP_USERNAME)
					&& !entry.getKey().equals(Constant.USERNAME_KEFU)
					&& !entry.getKey().equals(Constant.USERNAME_BLACK)){
				if(!blackList.contains(entry.getKey())) {
					// Replaces the first three characters of each key with upper-case "YHB". For
					// example, key "yhb100" is appended as "YHB100,".
					stringBuffer.append("YHB"+ entry.getKey().substring(3,entry.getKey().length()) + ",");
				}
			}
		}
		// The user's own name closes the list with no trailing comma, so it is never left empty
		// even with no contacts.
		stringBuffer.append(""+ SharedPreferencesUtil.getUserName());
	}

	/**
	 * Replaces the search results. If parsing fails, or users is null and addAll throws, the list
	 * is told of what is left, the body is read as a JsonMessageInfo and its message is shown. If
	 * that also fails, a fixed toast is shown. Loading is stopped on every path.
	 */
	private void loadCheckSuccess(byte[] data){
		try {
			searchedUserLayout.setVisibility(View.VISIBLE);
			String content = new String(data);
			JsonRandomFriendCheck friends = JSON.parseObject(content, JsonRandomFriendCheck.class);
			mInfoCheck.clear();
			// A null users list makes addAll throw, which lands in the catch after the list has
			// already been cleared.
			mInfoCheck.addAll(friends.getUsers());
			mAddRandomFriendCheck.notifyDataSetChanged();
			LoadingUtil.stopLoading();
		} catch (Exception e) {
			// Refreshes the list even on failure, because the clear above may already have emptied
			// it.
			mAddRandomFriendCheck.notifyDataSetChanged();
			LoadingUtil.stopLoading();
			try {
				String content = new String(data);
				JsonMessageInfo info = JSON.parseObject(content,JsonMessageInfo.class);
				CommonToast.shortToast(this,""+info.getMessage());
			} catch (Exception e1) {
				CommonToast.shortToast(this,"查找用户失败");
			}
		}
		// Records when this request finished, on both the success and failure paths.
		lastTime = System.currentTimeMillis();
	}

	private void loadRandomSuccess(byte[] data){
		try {
			String content = new String(data);
			JsonRandomFriends friends = JSON.parseObject(content, JsonRandomFriends.class);
			mInfos.clear();
			// Replaces all suggestions, so an earlier "added" flag on a row is lost on each
			// reload.
			mInfos.addAll(friends.getNewFriends());
			mAddRandomFriends.notifyDataSetChanged();
			LoadingUtil.stopLoading();
		} catch (Exception e) {
			LoadingUtil.stopLoading();
		}
		lastTime = System.currentTimeMillis();
	}

	/**
	 * 查找contact
	 * @param v
     */
	public void searchContact(View v) {
		InputUtil.hideInput(this,editText);
		// Shows the result area before validation, so it is visible even when the empty-input
		// toast fires.
		searchedUserLayout.setVisibility(View.VISIBLE);
		name = editText.getText().toString();
		if(TextUtils.isEmpty(name)){
			CommonToast.shortToast(this,"查找信息不能为空");
		}else {
			// Captured here so addUser can tell whether this search came from the search button.
			saveText = searchBtn.getText().toString();
			getUserId(name);//调用搜索方法
		}
	}


	/**
	 * 按手机号或昵称查找用户
	 */
	private void getUserId(String searchInfo){
		// An 11-digit number in one of the listed prefixes is sent as a phone search, and anything
		// else as a nickname search. For example, "13812345678" is a phone search and "abc" is a
		// nickname search.
		if(isPhoneNumberRight(searchInfo)){
			getUserInfo(requestTypePhone,searchInfo);
		}else {
			getUserInfo(requestTypeNickName,searchInfo);
		}
	}


	/**
	 * Sets the shared requestCODE field and a parameter name, then hands off. httpGetInfoRequest
	 * reads requestCODE, so that field must be set first.
	 */
	private void  getUserInfo(int requestType, String conten){
		String requestName = "";
		switch (requestType)
		{
			case requestTypePhone:
				requestName = "phone_number";
				requestCODE = HttpRequestCode.CODE_GET_USER_PHONE_NICK;//根据手机号查找用户的请求码
				break;
			case requestTypeNickName:
				requestName = "nickname";
				requestCODE = HttpRequestCode.CODE_GET_USER_PHONE_NICK;//根据手机号查找用户的请求码
				break;
			case requestTypeId:
				requestName = "userid";
				requestCODE = HttpRequestCode.CODE_GET_USER_USERID;//根据用户ID查找用户的请求码
				break;
		}
		httpGetInfoRequest(requestType,requestName,conten);
	}

	private void httpGetInfoRequest(int requestType,String requestName,String conten){
		String[] strings = new String[2];
		StringBuffer stringBuffer = new StringBuffer();
		if (requestType!=requestTypeId){
			// Phone and nickname modes send the text under both keys, for example
			// "phone_number=abc&nickname=abc". That is why the requestName chosen above is not
			// used in these modes.
			stringBuffer.append("phone_number="+conten+"&nickname="+conten);
		}else {
			stringBuffer.append(requestName+"="+conten);
		}

		// Only the first slot is filled, and the second stays null when passed to ChatHttpClient.
		strings[0] = stringBuffer.toString();

		ChatHttpClient.get(requestCODE, strings, null,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				loadCheckSuccess(responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Unlike loadCheckSuccess, this path does not stop loading or update lastTime.
				CommonToast.shortToast(AddContactActivity.this,"查找用户失败");
			}
		});
	}

	/**
	 * 添加User
	 * @param url
     */
	private void addUser(String url, int sex){
		// Runs only when the last search came from the search button. It then requires a non-empty
		// name, loads the avatar and shows the name in the result row.
		if(getString(R.string.button_search).equals(saveText)){
//输入的账号不为空时，显示添加按钮
		if(TextUtils.isEmpty(name)){
			startActivity(new Intent(AddContactActivity.this, AlertDialog.class).putExtra("msg", getResources().getString(R.string.Please_enter_a_username)));
			return;
		}
		//加载头像用
		ImageCache.getInstance(this).setCircleImage(url, avatar, sex);

		searchedUserLayout.setVisibility(View.VISIBLE);
		nameText.setText(name);
		}
	}

	/**
	 * 上次请求完成的时间
     */
	private long lastTime = 0;
	/**
	 * Five seconds, in milliseconds.
	 */
	private int timeOffset =1000*5;

	/**
	 * 判断是否是手机号码
	 * @param phoneNumber
     * @return
     */
	public boolean isPhoneNumberRight(String phoneNumber){
		//判断是不是正确的电话号码
		Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		// matches() requires the whole string to fit, so spaces or a leading "+" send the input
		// down the nickname path.
		Matcher m = p.matcher(phoneNumber);
		return m.matches();
	}

	/**
	 * 添加联系人
	 * @param view
     */
	public void addContact(View view){
		// Does nothing unless LoginUitl.isLogin accepts the current session.
		if(LoginUitl.isLogin(this,1)){
			if(TextUtils.isEmpty(nameText.getText().toString())){
				CommonToast.shortToast(this,"查找信息不能为空");
				return;
			}else {
				findUser(toAddUsername);
			}
		}
	}

	/**
	 * 发现user信息
	 * @param userName
	 */
	private void findUser(String userName){
		// Compared against the unchanged userName, while the contact check below uses the "yhb"
		// form.
		if(DemoApplication.getInstance().getUserName().equals(userName)){
			startActivity(new Intent(AddContactActivity.this, AlertDialog.class).putExtra("msg", getString(R.string.not_add_myself)));
			return;
		}

		// Contact keys use the lower-case "yhb" prefix. For example, "YHB123" is looked up as
		// "yhb123".
		if(DemoApplication.getInstance().getContactList().containsKey("yhb"+userName.substring(3,userName.length()))){
			// The blacklist is checked against the displayed name text, not the rebuilt key.
			if(EMContactManager.getInstance().getBlackListUsernames().contains(nameText.getText().toString())){
				startActivity(new Intent(AddContactActivity.this, AlertDialog.class).putExtra("msg", "此用户已是你好友(被拉黑状态)，从黑名单列表中移出即可"));
				return;
			}
			//不能添加已有的好友
			startActivity(new Intent(AddContactActivity.this, AlertDialog.class).putExtra("msg", getString(R.string.This_user_is_already_your_friend)));
			return;
		}
		// Modal progress dialog that blocks outside taps until the request finishes on either
		// path.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.Is_sending_a_request));
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();

		// addContact is called off the main thread. Every UI update below goes back through
		// runOnUiThread.
		new Thread(new Runnable() {
			public void run() {
				try{
					//添加理由固定为资源中的文字
					String reason = getResources().getString(R.string.Add_a_friend);
					EMContactManager.getInstance().addContact(userName, reason);
					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							CommonToast.shortToast(AddContactActivity.this,getResources().getString(R.string.send_successful));
						}
					});
				} catch (final Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							CommonToast.shortToast(AddContactActivity.this,getResources().getString(R.string.Request_add_buddy_failure));
						}
					});
				}
			}
		}).start();
	}

	//随机查找
	public void onClickRandomFriends(View view){
		MobclickAgent.onEvent(this, "yhb_search_friend");
		loadRandFriends();
	}

	/**
	 * 返回
	 *
	 * @param v
	 */
	@Override
	public void back(View v) {
		finish();
	}

	/**
	 * Wraps findUser with the same checks and request flow.
	 */
	private void addFriend(String userName){
		findUser(userName);
	}

	/**
	 * Add-button callback for a suggested friend at the given adapter position. It applies the
	 * same self, contact and blacklist checks as findUser, but without a progress dialog.
	 */
	@Override
	public void itemClickListener(final int position) {
		// The row is read before the thread starts. The success handler later reads it by the same
		// position.
		final String userName = mInfos.get(position).getUsername();
		if(DemoApplication.getInstance().getUserName().equals(userName)){
			startActivity(new Intent(AddContactActivity.this, AlertDialog.class).putExtra("msg", getString(R.string.not_add_myself)));
			return;
		}

		// A contact key match is required before any blacklist check, so a blacklisted non-contact
		// is still sent a request.
		if(DemoApplication.getInstance().getContactList().containsKey("yhb"+userName.substring(3,userName.length()))){
			if(EMContactManager.getInstance().getBlackListUsernames().contains("yhb"+userName.substring(3,userName.length()))){
				startActivity(new Intent(AddContactActivity.this, AlertDialog.class).putExtra("msg", "此用户已是你好友(被拉黑状态)，从黑名单列表中移出即可"));
				return;
			}
			//不能添加已有的好友
			startActivity(new Intent(AddContactActivity.this, AlertDialog.class).putExtra("msg", getString(R.string.This_user_is_already_your_friend)));
			return;
		}
		new Thread(){
			public void run() {
				try{
					//添加理由固定为资源中的文字
					String reason = getResources().getString(R.string.Add_a_friend);
					// The request goes to the upper-case form. For example, "yhb123" is sent as
					// "YHB123".
					final String nameString = "YHB"+userName.substring(3,userName.length());
					EMContactManager.getInstance().addContact(nameString, reason);
					runOnUiThread(new Runnable() {
						public void run() {
							CommonToast.shortToast(AddContactActivity.this,"添加好友请求已发送");
							// Marks the row as requested so the adapter can redraw it. It is lost
							// if the suggestions reload.
							mInfos.get(position).setAdded(true);
							mAddRandomFriends.notifyDataSetChanged();
							// Saves the sent request locally with state 1 through AddFriendsDao.
							AddFriendInfo mInfo = new AddFriendInfo(nameString, 1);
							AddFriendsDao.getInstance(AddContactActivity.this).insertAddFriendsInfo(mInfo);
						}
					});
				} catch (Exception e) {
					runOnUiThread(new Runnable(){public void run(){CommonToast.shortToast(AddContactActivity.this,"请求发送失败,请重试");}});
				}
			}
		}.start();
	}

	/**
	 * Same flow as itemClickListener, but for the typed search results list.
	 */
	@Override
	public void itemClickclickListener(final int position) {
		final String userName = mInfoCheck.get(position).getUsername();
		if(DemoApplication.getInstance().getUserName().equals(userName)){
			startActivity(new Intent(AddContactActivity.this, AlertDialog.class).putExtra("msg", getString(R.string.not_add_myself)));
			return;
		}

		if(DemoApplication.getInstance().getContactList().containsKey("yhb"+userName.substring(3,userName.length()))){
			// With an empty blacklist the contains check is skipped, giving the same result as
			// calling it.
			if(EMContactManager.getInstance().getBlackListUsernames().size() > 0){
				if(EMContactManager.getInstance().getBlackListUsernames().contains("yhb"+userName.substring(3,userName.length()))){
					startActivity(new Intent(AddContactActivity.this, AlertDialog.class).putExtra("msg", "此用户已是你好友(被拉黑状态)，从黑名单列表中移出即可"));
					return;
				}
			}

			//不能添加已有的好友
			startActivity(new Intent(AddContactActivity.this, AlertDialog.class).putExtra("msg", getString(R.string.This_user_is_already_your_friend)));
			return;
		}
		// The rest mirrors itemClickListener, updating mInfoCheck and its adapter on success
		// instead.
		new Thread(){
			public void run() {
				try{
					//添加理由固定为资源中的文字
					String reason = getResources().getString(R.string.Add_a_friend);
					final String nameString = "YHB"+userName.substring(3,userName.length());
					EMContactManager.getInstance().addContact(nameString, reason);
					runOnUiThread(new Runnable() {
						public void run() {
							CommonToast.shortToast(AddContactActivity.this,"添加好友请求已发送");
							mInfoCheck.get(position).setAdded(true);
							mAddRandomFriendCheck.notifyDataSetChanged();
							AddFriendInfo mInfo = new AddFriendInfo(nameString, 1);
							AddFriendsDao.getInstance(AddContactActivity.this).insertAddFriendsInfo(mInfo);
						}
					});
				} catch (Exception e) {
					runOnUiThread(new Runnable(){public void run(){CommonToast.shortToast(AddContactActivity.this,"请求发送失败,请重试");}});
				}
			}
		}.start();
	}
}
