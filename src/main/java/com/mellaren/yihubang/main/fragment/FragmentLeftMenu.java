/*
 * Builds a side menu that shows the stored avatar, nickname, account, login button state,
 * night-mode label and unread notice count, and routes taps on its rows to screens or actions.
 * Login state comes only from whether a stored token is non-empty; the profile, password and exit
 * rows open the login screen when there is no token. The fragment registers with four notifier
 * singletons in onCreateView and unregisters in onDestroy, so icon, nickname, unread-count and
 * fragment-update events refresh the views. Logout clears the shown and stored user data and then
 * calls the ExistLoginListener that the host set.
 */
package com.mellaren.yihubang.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.mellaren.yihubang.R;
import com.mellaren.yihubang.applib.utils.SharedPreferencesUtil;
import com.mellaren.yihubang.chat.activity.MainActivity;
import com.mellaren.yihubang.main.BaseFragment;
import com.mellaren.yihubang.main.custom.CircleImageView;
import com.mellaren.yihubang.main.dialog.DialogClearCache;
import com.mellaren.yihubang.main.listener.FragmentUpdateUtil;
import com.mellaren.yihubang.main.listener.UnReadMessageListener;
import com.mellaren.yihubang.main.listener.UserIconUpdateUtil;
import com.mellaren.yihubang.main.me.AboutAppActivity;
import com.mellaren.yihubang.main.me.ChangePasswordActivity;
import com.mellaren.yihubang.main.me.LoginAgainActivity;
import com.mellaren.yihubang.main.me.MessageNoticeActivity;
import com.mellaren.yihubang.main.me.MyInfoActivity;
import com.mellaren.yihubang.main.me.NoticeMessageActivity;
import com.mellaren.yihubang.main.util.ClearCache;
import com.mellaren.yihubang.main.util.ImageCache;
import com.mellaren.yihubang.main.util.LoadingUtil;
import com.mellaren.yihubang.main.util.MyToast;
import com.mellaren.yihubang.main.util.RequestCode;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 类说明：主界面左侧Fragment控制 1，加载个人信息 2，点击进入二级页面
 */

public class FragmentLeftMenu extends BaseFragment implements
		View.OnClickListener,
		UserIconUpdateUtil.UpdateUserIconListener,
		DialogClearCache.ClearCacheListener,
		FragmentUpdateUtil.FragmentUpdateListener,UserIconUpdateUtil.UpdateUserNickNameListener, UnReadMessageListener.UnReadNoticeMessageListener {
	/**
	 * Root view inflated in onCreateView; every lookup in initViews searches under it, so
	 * initViews can only run after inflation.
	 */
	private View viewRoot = null;
	private RelativeLayout mRlPersonCenter = null;
	private RelativeLayout mRlChatBg = null;
	private RelativeLayout mRlNightMode = null;
	private TextView tvNightMode = null;
	private RelativeLayout mRlChangePassword = null;
	private RelativeLayout mRlClearAll = null;
	private RelativeLayout mRlMessageNotice = null;
	private RelativeLayout mRlNotices = null;
	private RelativeLayout mRlClearChatMessage = null;
	private RelativeLayout mRlAboutApp = null;
	private RelativeLayout mRlExistLogin = null;
	private LinearLayout mLayout = null;

	private CircleImageView mUserIcon = null;
	private TextView mNickName = null;
	private TextView mUserId = null;
	private TextView mTextViewLogin = null;

	/**
	 * Set from the stored token in initIsLogin and updateUserInfo and cleared on logout; the
	 * profile, change-password and exit handlers check it before acting.
	 */
	public boolean isLoginIn = false;// 用户是否登录
	
	private TextView mUnReadMessageNumber = null;

	/**
	 * Created anew on each clear-cache tap; clearCache dismisses it, so that callback relies on
	 * onClickClearCache having built the dialog first.
	 */
	private DialogClearCache mCache = null;

	/**
	 * Supplied by the host through setExistListener; onClickExistApp calls it without a null
	 * check, so it must be set before a logged-in user taps exit.
	 */
	private ExistLoginListener mListener = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The order matters: initViews assigns the view fields and sets isLoginIn, loadData fills
		// those views and picks the button background from isLoginIn, and setListener wires the
		// same fields.
		viewRoot = inflater.inflate(R.layout.fragment_rightmenu, container,
				false);
		// Each of the four registrations here has a matching removal in onDestroy.
		FragmentUpdateUtil.getFragmentUpdateUtil().setFragmentUpdateListener(this);
		initViews();
		loadData();
		setListener();
		UserIconUpdateUtil.getInstance().addUpdateUserIconListener(this);// 添加更新图像监听
		UserIconUpdateUtil.getInstance().addUpdateUserNickNameListener(this);// 更新用户昵称
		UnReadMessageListener.getInstance().addUnReadNoticeMessageListener(this);//添加未读消息更新监听
		return viewRoot;
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		mLayout = (LinearLayout) viewRoot
				.findViewById(R.id.ll_leftmenu_animation);
		mRlPersonCenter = (RelativeLayout) viewRoot
				.findViewById(R.id.rl_leftmenu_top);
		mRlChatBg = (RelativeLayout) viewRoot.findViewById(R.id.rl_leftmenu_chatbg);
		mRlNightMode = (RelativeLayout) viewRoot.findViewById(R.id.rl_leftmenu_nightmode);
		tvNightMode = (TextView) viewRoot.findViewById(R.id.leftmenu_tv_nightmode);
		mRlChangePassword = (RelativeLayout) viewRoot
				.findViewById(R.id.rl_leftmenu_changepassword);
		mRlClearAll = (RelativeLayout) viewRoot.findViewById(R.id.rl_leftmenu_clearall);
		mRlMessageNotice = (RelativeLayout) viewRoot.findViewById(R.id.rl_leftmenu_messagenotice);
		mRlNotices = (RelativeLayout) viewRoot.findViewById(R.id.rl_leftmenu_notices);
		mRlClearChatMessage = (RelativeLayout) viewRoot.findViewById(R.id.rl_leftmenu_clearchatmessage);
		mRlAboutApp = (RelativeLayout) viewRoot.findViewById(R.id.rl_leftmenu_about);
		mRlExistLogin = (RelativeLayout) viewRoot.findViewById(R.id.rl_leftmenu_exist);
		
		mTextViewLogin = (TextView) viewRoot.findViewById(R.id.tv_leftmenu_exit);

		mUserIcon = (CircleImageView) viewRoot.findViewById(R.id.cv_leftmenu_usericon);
		mNickName = (TextView) viewRoot.findViewById(R.id.tv_leftmenu_nickname);
		mUserId = (TextView) viewRoot.findViewById(R.id.tv_leftmenu_userid);
		mUnReadMessageNumber=(TextView) viewRoot.findViewById(R.id.tv_fragment_notice_unread_msg_number);
	
		// Must run before loadData, which reads isLoginIn to choose the login button background.
		initIsLogin();
	}

	private void initIsLogin() {
		String token = SharedPreferencesUtil.getUserToken();
		// TextUtils.isEmpty treats a null or empty token alike, so a missing token also means
		// logged out.
		if (TextUtils.isEmpty(token))
			isLoginIn = false;
		else
			isLoginIn = true;
	}

	/**
	 * 加载用户信息
	 */
	private void loadData() {
		// updateUserInfo also calls this after a login, so every step sets its view outright
		// instead of adding to it.
		setNightMode();
		// 加载头像
		ImageCache.getInstance(getActivity()).setCircleImage(
				SharedPreferencesUtil.getUserIconUrl(), mUserIcon,SharedPreferencesUtil.getUserSex());
		// 加载用户名
		mNickName.setText(SharedPreferencesUtil.getUserInfo().getNickname());
		// 加载账户
		mUserId.setText(SharedPreferencesUtil.getUserName());
		// 判断是否登陆
		if (isLoginIn) {
			mTextViewLogin
					.setBackgroundResource(R.drawable.login_exist_bg);
		} else {
			mTextViewLogin
					.setBackgroundResource(R.drawable.login_login_bg);
		}
		
		//加载未读消息个数
		initUnReadNumber();
	}
	
	private void initUnReadNumber() {
		// Reads the count stored under "totalmessage". A count of 3 shows "3"; 0 or a negative
		// count hides the badge, and INVISIBLE keeps its layout space.
		int messageNumber=SharedPreferencesUtil.getReciverMessageNumber("totalmessage");
		if(messageNumber > 0){
			mUnReadMessageNumber.setVisibility(View.VISIBLE);
			mUnReadMessageNumber.setText(messageNumber+"");
		}else{
			mUnReadMessageNumber.setVisibility(View.INVISIBLE);
		}
	}

	private void setNightMode() {
		// The label names the mode a tap would switch to: with night mode on it offers 日间模式,
		// otherwise 夜间模式.
		boolean isNightOn = SharedPreferencesUtil.getNightMode();
		if (isNightOn) {
			tvNightMode.setText("日间模式");
		} else
			tvNightMode.setText("夜间模式");
	}

	/**
	 * 添加监听
	 */
	private void setListener() {
		mRlPersonCenter.setOnClickListener(this);
		mRlChatBg.setOnClickListener(this);
		mRlNightMode.setOnClickListener(this);
		mRlChangePassword.setOnClickListener(this);
		mRlClearAll.setOnClickListener(this);
		mRlMessageNotice.setOnClickListener(this);
		mRlNotices.setOnClickListener(this);
		mRlClearChatMessage.setOnClickListener(this);
		mRlAboutApp.setOnClickListener(this);
		mRlExistLogin.setOnClickListener(this);
	}

	/**
	 * 处理各个点击事件
	 */
	@Override
	public void onClick(View v) {
		// Ids with no case are ignored, and only rows registered in setListener send clicks here.
		switch (v.getId()) {
		case R.id.rl_leftmenu_top:
			onClickPersonCenter();
			break;

		case R.id.rl_leftmenu_nightmode:
			onClickNightMode();
			break;

		case R.id.rl_leftmenu_changepassword:
			onClickChangePassword();
			break;

		case R.id.rl_leftmenu_clearall:
			onClickClearCache();
			break;

		case R.id.rl_leftmenu_messagenotice:
			onClickMessageNotice();

			break;
			
			
		case R.id.rl_leftmenu_notices:
			onClickNotices();
			break;
			

		case R.id.rl_leftmenu_clearchatmessage:
			onClickClearChatMessage();
			break;

		case R.id.rl_leftmenu_about:
			onClickAboutApp();
			break;
			
		case R.id.rl_leftmenu_chatbg:
			onClickChatBg();
			break;
			
		case R.id.rl_leftmenu_exist:
			onClickExistApp();
			break;
			
		}

	}

	/**
	 * 打开用户信息界面
	 */
	public void onClickPersonCenter() {
		// With no token, the login screen opens instead of the profile.
		if(!isLoginIn){
			loginUser();
			return;
		}
		Intent intent=new Intent(getActivity(),MyInfoActivity.class);
		getActivity().startActivity(intent);
	}

	/**
	 * 更换聊天背景
	 */
	public void onClickChatBg() {
		
	}

	/**
	 * 夜间模式设置
	 */
	public void onClickNightMode() {
		// The cast requires the host activity to be MainActivity.
		MainActivity mainActivity = (MainActivity) getActivity();
		boolean isNightOn = SharedPreferencesUtil.getNightMode();
		// The negated flag is saved first, then passed to MainActivity, and setNightMode reads the
		// saved value back. For example, a stored false becomes true and the label turns to 日间模式.
		SharedPreferencesUtil.saveNightMode(!isNightOn);
		mainActivity.changeNightMode(!isNightOn, true);
		setNightMode();
	}

	/**
	 * 修改密码
	 */
	public void onClickChangePassword() {
		if(!isLoginIn){
			loginUser();
			return;
		}
		Intent intent =new  Intent(getActivity(),ChangePasswordActivity.class);
		getActivity().startActivity(intent);
	}

	/**
	 * 清空缓存
	 */
	public void onClickClearCache() {
		// The dialog is built here, as PersonSettingActivity.onClickClearCache does.
		mCache = new DialogClearCache(getActivity(), "是否清除所有缓存数据", "确定");
		// This fragment receives the confirm callback in clearCache.
		mCache.setClearCacheListener(this);
		mCache.show();
	}

	/**
	 * 消息通知
	 */
	public void onClickMessageNotice() {
		// Opens whatever the login state, unlike the profile and password rows.
		Intent intent = new Intent(getActivity(),MessageNoticeActivity.class);
		getActivity().startActivity(intent);
	}
	
	
	private void onClickNotices() {
		Intent intent=new Intent(getActivity(),NoticeMessageActivity.class);
		getActivity().startActivity(intent);
	}



	/**
	 * 清空聊天记录
	 */
	public void onClickClearChatMessage() {
		MyToast.shortToast(getActivity(), "清除聊天记录");
	}

	/**
	 * 关于程序界面
	 */
	public void onClickAboutApp() {
		Intent intent = new Intent(getActivity(), AboutAppActivity.class);
		getActivity().startActivity(intent);
	}

	/**
	 * 退出登录
	 */
	public void onClickExistApp() {
		// When not logged in, the login screen opens instead of a logout running.
		if(!isLoginIn){
			loginUser();
			return;
		}
		// Shows a loading dialog, logs out of the chat service, blanks the shown and stored user
		// info, resets the flag, and only then notifies the host.
		LoadingUtil.startLoading(getActivity(), R.style.MyDialogStyleBottom, null);
		EMChatManager.getInstance().logout();
		initUserInfoNull();
		mTextViewLogin.setBackgroundResource(R.drawable.login_login_bg);
		isLoginIn = false;
		mListener.existLogin();
	}
	
	private void initUserInfoNull() {
		mUserIcon.setImageResource(R.drawable.user_normal_femal);
		mNickName.setText("");
		mUserId.setText("");
		mTextViewLogin.setBackgroundResource(R.drawable.login_login_bg);
		// Clears the stored user data through SharedPreferencesUtil, in addition to blanking the
		// views above.
		SharedPreferencesUtil.cleaeUserInfo();
	}

	private void loginUser(){
		Intent intent = new Intent(getActivity(), LoginAgainActivity.class);
		// The request starts on the host activity, so the result returns to that activity's
		// onActivityResult under FRAGMENT_LEFTMENU_REQUESTCODE, not to this fragment.
		getActivity().startActivityForResult(intent,
				RequestCode.FRAGMENT_LEFTMENU_REQUESTCODE);
	}
	
	/**
	 * 启动动画
	 */
	@SuppressWarnings("unused")
	private void startAnimation() {
		ObjectAnimator animatorLeft = ObjectAnimator.ofFloat(mLayout,
				"translationX", -10f, -300f);
		ObjectAnimator animatorUp = ObjectAnimator.ofFloat(mLayout,
				"translationY", 0f, -300f);
		final AnimatorSet animationSet = new AnimatorSet();
		animatorLeft.setRepeatCount(10000);
		animatorUp.setRepeatCount(10000);
		animatorLeft.setRepeatMode(ObjectAnimator.REVERSE);
		animatorUp.setRepeatMode(ObjectAnimator.REVERSE);
		animationSet.play(animatorLeft).with(animatorUp);
		animationSet.setDuration(10000);
		animationSet.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes this fragment from all four notifiers it joined in onCreateView, so they stop
		// calling into it after destruction.
		UserIconUpdateUtil.getInstance().removeListener(this);
		UserIconUpdateUtil.getInstance().removeNickListener(this);
		UnReadMessageListener.getInstance().removeUnReadNoticeMessageListener(this);
		FragmentUpdateUtil.getFragmentUpdateUtil().removeFragmentUpdateListener(this);
	}
	
	
	@Override
	public void udapteUserIcon(String url) {
		// UserIconUpdateUtil calls this with a new image url; only the avatar is reloaded.
		ImageCache.getInstance(getActivity()).setCircleImage(url, mUserIcon,SharedPreferencesUtil.getUserSex());
	}
	
	
	/**
	 * 在登陆界面登陆后更新用户信息
	 */
	public void updateUserInfo(){
		// Works out the login state again from the token instead of keeping isLoginIn. It then
		// either blanks the user views or reloads everything through loadData.
		if(TextUtils.isEmpty(SharedPreferencesUtil.getUserToken())){
			isLoginIn = false;
			initUserInfoNull();
		}
		else
		{
			isLoginIn = true;
			loadData();
		}
	}
	
	/**
	 * 清空缓存
	 */
	@Override
	public void clearCache() {
		// Dismisses the dialog built in onClickClearCache, then deletes the app's internal cache
		// and the ImageCache.imageFilePath directory, then confirms with a toast.
		mCache.dismiss();
		ClearCache.cleanInternalCache(getActivity());
		ClearCache.cleanCustomCache(ImageCache.imageFilePath);
		MyToast.shortToast(getActivity(), "清除缓存成功");
	}
	
	public void setExistListener(ExistLoginListener listener){
		this.mListener = listener;
	}
	
	/**
	 * 退出登录回调
	 * */
	public interface ExistLoginListener{
		/**
		 * onClickExistApp calls this after the local user info has been cleared and isLoginIn has
		 * been reset.
		 */
		public void existLogin();
	}

	@Override
	public void updateFragment() {
		// A FragmentUpdateUtil notification is handled the same way as a post-login refresh.
		updateUserInfo();
	}

	@Override
	public void udapteUserNickName(String nickName) {
		// Shows the nickname pushed by UserIconUpdateUtil; stored data is left unchanged here.
		mNickName.setText(nickName);
	}

	@Override
	public void updateMessageNumber() {
		// Reloads the badge from the stored count each time the unread-notice notifier fires.
		initUnReadNumber();
		
	}
}
