package com.mellaren.yihubang.main.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.mellaren.yihubang.R;
import com.mellaren.yihubang.applib.utils.SharedPreferencesUtil;
import com.mellaren.yihubang.chat.activity.BaseActivity;
import com.mellaren.yihubang.main.custom.CircleImageView;
import com.mellaren.yihubang.main.custom.CommonToast;
import com.mellaren.yihubang.main.custom.CustomUserIconView;
import com.mellaren.yihubang.main.dialog.DialogClearCache;
import com.mellaren.yihubang.main.eventbus.core.EventBus;
import com.mellaren.yihubang.main.eventbus.event.EventLogin;
import com.mellaren.yihubang.main.eventbus.event.EventUpdateChange;
import com.mellaren.yihubang.main.listener.UnReadMessageListener;
import com.mellaren.yihubang.main.util.ClearCache;
import com.mellaren.yihubang.main.util.ImageCache;
import com.mellaren.yihubang.main.util.LoginUitl;
import com.mellaren.yihubang.main.util.RequestCode;
import com.umeng.analytics.MobclickAgent;

/**
 * Settings screen: shows the stored user's profile, switches between login and logout, clears
 * caches and shows the total unread notice count.
 */
public class PersonSettingActivity extends BaseActivity implements DialogClearCache.ClearCacheListener, UnReadMessageListener.UnReadNoticeMessageListener{
	
	private ImageView mImageViewBlur = null;
	private FrameLayout mFrameLayoutUserIcon = null;
	private CircleImageView mUserIcon = null;
	private CustomUserIconView   mUserSex = null;
	private TextView mUserNickName = null;
	private TextView mIntroduce = null;
	private Button btnLoginExist = null;
	private TextView mUnReadNoticeNumber = null;
	
	private DialogClearCache mCache = null;  //清除缓存
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personsetting);
		// Both registrations are undone in onDestroy, before super.onDestroy.
		EventBus.getDefault().register(this);
		UnReadMessageListener.getInstance().addUnReadNoticeMessageListener(this);
		initViews();
		setListener();
		loadData();
		// The notice badge is set here and afterwards only through updateMessageNumber. onResume
		// does not refresh it.
		updateNoticeMessageNumber();
	}

	private void initViews() {
		mImageViewBlur = (ImageView) findViewById(R.id.iv_personinfo_blur);
		mFrameLayoutUserIcon = (FrameLayout) findViewById(R.id.fl_personsetting_usericon);
		mUserIcon = (CircleImageView) findViewById(R.id.civ_personsetting_usericon);
		mUserNickName = (TextView) findViewById(R.id.tv_personsetting_nickname);
		mIntroduce = (TextView) findViewById(R.id.tv_personsetting_introduce);
		btnLoginExist = (Button) findViewById(R.id.bnt_personsetting_login_exist);
		mUnReadNoticeNumber = (TextView) findViewById(R.id.tv_personsetting_noticemsg_number);
		mUserSex = (CustomUserIconView) findViewById(R.id.cui_personsetting_usersex);
	}

	private void loadData() {
		updateUserInfo();
	}
	
	private void updateUserInfo(){
		// An empty stored token means logged out: placeholder icon, blank texts, sex 0 and a login
		// button.
		if(TextUtils.isEmpty(SharedPreferencesUtil.getUserToken())){
			mUserIcon.setImageResource(R.drawable.user_normal_femal);
			mIntroduce.setText("");
			mUserNickName.setText("");
			btnLoginExist.setText("登录");
			mUserSex.updateUserSexIcon(0);
		}else{
			ImageCache.getInstance(this).setCircleImage(SharedPreferencesUtil.getUserIconUrl(), mUserIcon, SharedPreferencesUtil.getUserSex());
			mUserSex.updateUserSexIcon(SharedPreferencesUtil.getUserSex());
			mIntroduce.setText(SharedPreferencesUtil.getUserInfo().getIntroduce());
			mUserNickName.setText(SharedPreferencesUtil.getUserInfo().getNickname());
			btnLoginExist.setText("退出登录");
		}
	}

	private void setListener() {
		
	}
	
	/**
	 * 返回
	 * @param view
	 */
	public void onClickBack(View view){
		finish();
	}

	/**
	 * 夜间模式
	 * @param view
	 */
	public void onClickNightMode(View view){
		CommonToast.shortToast(this, "onClickNightMode");
	}
	
	/**
	 * 修改密码
	 * @param view
	 */
	public void onClickChangePw(View view){
		Intent intent = new Intent(this,ChangePasswordActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 通知消息
	 * @param view
	 */
	public void onClickNoticeMessage(View view){
		Intent intent = new Intent(this,NoticeMessageActivity.class);
		startActivity(intent);
	}
	
	public void onClickNo(View view){
		Intent intent = new Intent(this, MessageNoticeActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 清除缓存
	 * @param view
	 */
	public void onClickClearCache(View view){
		mCache = new DialogClearCache(this, "是否清除所有缓存数据", "确定");
		mCache.setClearCacheListener(this);
		mCache.show();
	}
	
	/**
	 * 黑名单列表
	 * @param view
	 */
	public void onClickBlackList(View view){
		CommonToast.shortToast(this, "onClickBlackList");
	}
	
	/**
	 * 关于应用
	 * @param view
	 */
	public void onClickAboutApp(View view){
		Intent intent = new Intent(this, AboutAppActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 登录或退出登录
	 * @param view
	 */
	public void onClickLoginExist(View view){
		// The action follows the stored token, the same test updateUserInfo uses to pick the
		// button label.
		if(TextUtils.isEmpty(SharedPreferencesUtil.getUserToken())){
			loginApp();
		}else{
			loginExit();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs for every result, not only request 6001 from loginApp. Either way the profile is
		// read again and EventLogin code 0 is posted.
		super.onActivityResult(requestCode, resultCode, data);
		updateUserInfo();
		
		EventLogin eventLogin = new EventLogin();
		eventLogin.setCode(0);
		EventBus.getDefault().post(eventLogin);
	}
	
	public void onEventMainThread(EventUpdateChange updateChange){
		// Only code 0 updates carry a new introduction. Null events and other codes are ignored.
		if(updateChange != null && updateChange.getCode() == 0){
			mIntroduce.setText(updateChange.getContent());
		}
	}
	
	private void loginApp(){
		Intent intent = new Intent(this, LoginAgainActivity.class);
		startActivityForResult(intent,RequestCode.ACTIVITY_PERSONSETTING);
	}
	
	private void loginExit(){
		// Order matters: stored info is cleared before updateUserInfo reads it again, so the
		// screen switches to the logged-out state. Listeners then get EventLogin code 1.
		MobclickAgent.onEvent(this, "yhb_log_out");
		SharedPreferencesUtil.cleaeUserInfo();
		EMChatManager.getInstance().logout();
		updateUserInfo();
		
		EventLogin eventLogin = new EventLogin();
		eventLogin.setCode(1);
		EventBus.getDefault().post(eventLogin);
	}
	
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		UnReadMessageListener.getInstance().removeUnReadNoticeMessageListener(this);
		super.onDestroy();
	}

	@Override
	public void clearCache() {
		// mCache is assigned in onClickClearCache before the dialog is shown, so it exists when
		// this callback fires. The app's internal cache and the image file directory are then
		// cleared.
		mCache.dismiss();
		ClearCache.cleanInternalCache(this);
		ClearCache.cleanCustomCache(ImageCache.imageFilePath);
		CommonToast.shortToast(this, "清除缓存成功");
	}
	
	/**
	 * 个人中心
	 * @param view
	 */
	public void onClickUserCenter(View view){
		if(LoginUitl.isLogin(this, 0)){
			Intent intent = new Intent(this, MyInfoActivity.class);
			startActivity(intent);
		}
	}
	
	private void updateNoticeMessageNumber(){
		int messageNumber = SharedPreferencesUtil.getReciverMessageNumber("totalmessage");
		if(messageNumber > 0){
			mUnReadNoticeNumber.setVisibility(View.VISIBLE);
			mUnReadNoticeNumber.setText(messageNumber+"");
		}else{
			// INVISIBLE rather than GONE keeps the badge's space in the layout.
			mUnReadNoticeNumber.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void updateMessageNumber() {
		updateNoticeMessageNumber();
	}
	
}
