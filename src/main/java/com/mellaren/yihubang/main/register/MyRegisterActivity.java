/*
 * Hosts the two registration steps in one container. Step one is added at creation. nextStep puts
 * a new step two over it on the back stack under the name "two" and copies the phone number
 * across. isNextClicked records whether step two was pushed, so onClickBack either pops back to
 * step one or sets result 1 and closes. finishRegister logs a Umeng analytics event before
 * closing.
 */
package com.mellaren.yihubang.main.register;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.chat.activity.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class MyRegisterActivity extends BaseActivity {
	
	private FragmentRegisterOne mRegisterOne = null;
	private FragmentRegisterTwo mRegisterTwo = null;
	private FragmentManager mManager = null;
	public String phoneNumber = "";
	
	// 判断当前页面是否已经添加
	private boolean isAdd = false;
	// 判断是否点击过下一步 -----防止返回的时候多次弹出栈
	private boolean isNextClicked = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// Assigns the inherited viewNight field to this layout's view before the fragments are set
		// up.
		viewNight = findViewById(R.id.view_register_activity_night);
		initViews();
	}
	
	public void onClickBack(View view) {
		// The flag is cleared before popping, so the next back tap finishes the activity instead
		// of popping again.
		if (isNextClicked) {
			isNextClicked = false;
			mManager.popBackStack();
		}else {
			// Result code 1 tells the caller that the user left without registering through
			// finishRegister.
			setResult(1);
			finish();
		}
	}
	
	private void initViews(){
		mManager = getSupportFragmentManager();
		mRegisterOne = new FragmentRegisterOne();
		// Step one is added without a back stack entry, so a pop never removes it.
		mManager.beginTransaction().add(R.id.ll_register_contnet, mRegisterOne).show(mRegisterOne).commit();
	}
	
	public void nextStep() {
		isNextClicked = true;
		// Each call builds a new step-two fragment, so its countdown, timer and fields start
		// fresh.
		mRegisterTwo = new FragmentRegisterTwo();
		// Copies the number that step one set in its onClick before calling nextStep.
		mRegisterTwo.phoneNumebr = mRegisterOne.phoneNumber;
		if (!isAdd) {
			mManager.beginTransaction().add(R.id.ll_register_contnet, mRegisterTwo)
			.addToBackStack("two").hide(mRegisterOne).show(mRegisterTwo).commit();
			isAdd = true;
		}else {
			mManager.beginTransaction().add(R.id.ll_register_contnet, mRegisterTwo)
			.addToBackStack("two").hide(mRegisterOne).show(mRegisterTwo).commit();
		}
	}
	
	/**
	 * 注册成功,返回上一层登录
	 */
	public void finishRegister(){
		// Records the "yhb_register" event with Umeng before the activity closes.
		MobclickAgent.onEvent(this, "yhb_register");
		finish();
	}
}
