/*
 * Home screen with a left menu drawer and four tab fragments. Each tab is created the first time
 * it is shown and is hidden or shown after that. Activity results go back to the tab that asked
 * for them. Login changes arrive through EventBus and FragmentUpdateUtil and refresh the schedule.
 * A new-message receiver lives from onCreate to onDestroy, so the chat tab's unread counts update
 * even while the activity is in the background. Every registration made in onCreate is undone in
 * onDestroy.
 */
package com.mellaren.yihubang.chat.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.easemob.chat.EMChatManager;
import com.mellaren.yihubang.R;
import com.mellaren.yihubang.main.chat.FragmentChat;
import com.mellaren.yihubang.main.credits.FragmentCreditsShow;
import com.mellaren.yihubang.main.eventbus.core.EventBus;
import com.mellaren.yihubang.main.eventbus.event.EventLogin;
import com.mellaren.yihubang.main.fragment.FragmentLeftMenu;
import com.mellaren.yihubang.main.listener.FragmentUpdateUtil;
import com.mellaren.yihubang.main.schedule.FragmentSchedule;
import com.mellaren.yihubang.main.square.FragmentSquareMain;
import com.mellaren.yihubang.main.util.LoadingUtil;
import com.mellaren.yihubang.main.util.RequestCode;
import com.mellaren.yihubang.main.util.ScheduleTypeInit;

/**
 * 主界面：左侧菜单 + 四个标签页（排班、聊天、广场、学分）
 */
public class MainActivity extends BaseActivity implements View.OnClickListener,
		FragmentLeftMenu.ExistLoginListener, FragmentUpdateUtil.FragmentUpdateListener {

	/**
	 * Tab indexes for showTab. They also index mTabs, so the button order in onCreate must match
	 * them.
	 */
	private static final int TAB_SCHEDULE = 0;
	private static final int TAB_CHAT = 1;
	private static final int TAB_SQUARE = 2;
	private static final int TAB_CREDITS = 3;

	private DrawerLayout mDrawerLayout = null;
	private FragmentLeftMenu mLeftMenu = null;

	private FragmentSchedule mFragmentSchedule = null;
	private FragmentChat mFragmentChat = null;
	private FragmentSquareMain mFragmentSquareMain = null;
	/**
	 * 学分标签页，学分查询登录成功后由 loadSuccess(201, data) 显示结果
	 */
	public FragmentCreditsShow mFragmentCreditsShow = null;

	private Fragment mCurrentFragment = null;
	private Button[] mTabs = null;
	/**
	 * 广场页的发布按钮：在当前的动态或吐槽页发布
	 */
	private View mPublish = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The left edge opens the side menu here; swiping back would close the app.
		mLayout.setEnableGesture(false);
		// Assigned after setContentView and before onResume, where BaseActivity shows or hides it.
		viewNight = findViewById(R.id.view_main_night);
		// The week page reads the shift types as soon as it binds.
		ScheduleTypeInit.init(this);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.dl_main_drawer);
		mTabs = new Button[] { (Button) findViewById(R.id.btn_main_schedule),
				(Button) findViewById(R.id.btn_main_chat),
				(Button) findViewById(R.id.btn_main_square),
				(Button) findViewById(R.id.btn_main_credits) };
		for (Button tab : mTabs) {
			tab.setOnClickListener(this);
		}
		mPublish = findViewById(R.id.btn_main_publish);
		mPublish.setOnClickListener(this);

		mLeftMenu = new FragmentLeftMenu();
		mLeftMenu.setExistListener(this);
		// Added once here; later results and logout reach this same menu instance.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fl_main_leftmenu, mLeftMenu).commit();
		showTab(TAB_SCHEDULE);
		EventBus.getDefault().register(this);
		FragmentUpdateUtil.getFragmentUpdateUtil().setFragmentUpdateListener(this);
		IntentFilter filter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		// Android 14 refuses a receiver of the app's own broadcasts registered without this flag
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// Registered here and unregistered only in onDestroy, unlike ChatActivity's, which is
			// tied to onResume and onPause.
			registerReceiver(newMessageReceiver, filter, RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(newMessageReceiver, filter);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_main_schedule:
			showTab(TAB_SCHEDULE);
			break;
		case R.id.btn_main_chat:
			showTab(TAB_CHAT);
			break;
		case R.id.btn_main_square:
			showTab(TAB_SQUARE);
			break;
		case R.id.btn_main_credits:
			showTab(TAB_CREDITS);
			break;
		case R.id.btn_main_publish:
			// The publish button is visible only on the square tab, and showTab creates that
			// fragment before showing it, so it exists when this runs.
			mFragmentSquareMain.onClickAddInfo(mFragmentSquareMain.currentFragment);
			break;
		}
	}

	/**
	 * 显示一个标签页；每页第一次显示时才创建
	 */
	private void showTab(int index) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Only the visible tab needs hiding, because the others are already hidden, so one tab
		// shows at a time.
		if (mCurrentFragment != null) {
			transaction.hide(mCurrentFragment);
		}
		Fragment fragment = null;
		switch (index) {
		case TAB_SCHEDULE:
			if (mFragmentSchedule == null) {
				mFragmentSchedule = new FragmentSchedule();
				transaction.add(R.id.fl_main_content, mFragmentSchedule);
			}
			fragment = mFragmentSchedule;
			break;
		case TAB_CHAT:
			if (mFragmentChat == null) {
				mFragmentChat = new FragmentChat();
				transaction.add(R.id.fl_main_content, mFragmentChat);
			}
			fragment = mFragmentChat;
			break;
		case TAB_SQUARE:
			if (mFragmentSquareMain == null) {
				mFragmentSquareMain = new FragmentSquareMain();
				transaction.add(R.id.fl_main_content, mFragmentSquareMain);
			}
			fragment = mFragmentSquareMain;
			break;
		case TAB_CREDITS:
			if (mFragmentCreditsShow == null) {
				mFragmentCreditsShow = new FragmentCreditsShow();
				transaction.add(R.id.fl_main_content, mFragmentCreditsShow);
			}
			fragment = mFragmentCreditsShow;
			break;
		}
		// A new tab is added and shown in the same transaction.
		transaction.show(fragment).commit();
		mCurrentFragment = fragment;
		mPublish.setVisibility(index == TAB_SQUARE ? View.VISIBLE : View.GONE);
		// For index 2, the square button gets the selected colour and the other three get the
		// normal colour.
		for (int i = 0; i < mTabs.length; i++) {
			mTabs[i].setTextColor(getResources().getColor(
					i == index ? R.color.main_tab_selected : R.color.main_tab_normal));
		}
	}

	/**
	 * 打开左侧菜单
	 */
	public void openMenu() {
		// Opens without animation.
		mDrawerLayout.openDrawer(Gravity.LEFT, false);
	}

	/**
	 * 夜间模式：盖上或去掉半透明的夜间遮罩（设置已由调用者保存）
	 */
	public void changeNightMode(boolean isNight, boolean fromMenu) {
		// Only the overlay changes here; the saved setting is left to the caller, and BaseActivity
		// re-reads it on resume.
		viewNight.setVisibility(isNight ? View.VISIBLE : View.GONE);
	}

	/**
	 * Each result goes back to the tab that asked for it. A request a fragment started itself
	 * comes back with the fragment's index in the upper bits, so only the lower 16 bits are read.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A request code whose low 16 bits equal FRAGMENT_SCHEDULE_REQUESTCODE reaches the
		// schedule case whatever its upper bits hold.
		switch (requestCode & 0xffff) {
		case RequestCode.FRAGMENT_SQUARE_REQUESTCODE:
			if (mFragmentSquareMain != null) {
				mFragmentSquareMain.updateFragment(RequestCode.FRAGMENT_SQUARE_RESULTCODE);
			}
			break;
		case RequestCode.FRAGMENT_TUCAO_REQUESTCODE:
			// A result without data, such as a cancelled one, takes the square branch below.
			byte[] credits = data == null ? null : data.getByteArrayExtra("data");
			if (credits != null) {
				// 学分查询成功（ActivityCreditsCheck）
				if (mFragmentCreditsShow != null) {
					mFragmentCreditsShow.loadSuccess(201, credits);
				}
			} else if (mFragmentSquareMain != null) {
				// 发布吐槽后刷新吐槽列表
				mFragmentSquareMain.updateFragment(RequestCode.FRAGMENT_SQUARE_ACTIVITY);
			}
			break;
		case RequestCode.FRAGMENT_SCHEDULE_REQUESTCODE:
			refreshSchedule();
			break;
		case RequestCode.FRAGMENT_LEFTMENU_REQUESTCODE:
			// mLeftMenu is created in onCreate, so it is never null here.
			mLeftMenu.updateUserInfo();
			break;
		}
	}

	private void refreshSchedule() {
		// The week page exists only once the schedule tab and its inner page have been created.
		if (mFragmentSchedule != null && mFragmentSchedule.mFragmentWeekInfo != null) {
			mFragmentSchedule.mFragmentWeekInfo.updateDutyInfos();
		}
	}

	/**
	 * 登录状态变化后，周排班按新用户重排（自己在第一行）
	 */
	@Override
	public void updateFragment() {
		refreshSchedule();
	}

	/**
	 * 左侧菜单退出登录后：清空本地联系人等数据，通知各页面
	 */
	@Override
	public void existLogin() {
		// Closes any loading dialog the menu left open before telling the pages.
		LoadingUtil.stopLoading();
		FragmentUpdateUtil.getFragmentUpdateUtil().loginSuccessFromActivity(this);
	}

	/**
	 * 个人设置里登录或退出后，同样通知各页面
	 */
	public void onEventMainThread(EventLogin eventLogin) {
		FragmentUpdateUtil.getFragmentUpdateUtil().loginSuccessFromActivity(this);
	}

	@Override
	public void onBackPressed() {
		// Back closes an open drawer first; only the next press leaves the screen.
		if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
			mDrawerLayout.closeDrawer(Gravity.LEFT, false);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 收到新消息：刷新聊天页的会话列表（未读数）
	 */
	private BroadcastReceiver newMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (mFragmentChat != null) {
				mFragmentChat.refresh(0);
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Undoes the three registrations from onCreate; a receiver left registered would keep this
		// activity alive.
		EventBus.getDefault().unregister(this);
		FragmentUpdateUtil.getFragmentUpdateUtil().removeFragmentUpdateListener(this);
		unregisterReceiver(newMessageReceiver);
		super.onDestroy();
	}
}
