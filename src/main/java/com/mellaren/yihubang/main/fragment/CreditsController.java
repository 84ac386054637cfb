/*
 * Chooses which credits fragment to show from the number of entries in
 * SharedPreferencesUtil.mHashMapCredits.
 */
package com.mellaren.yihubang.main.fragment;

import com.mellaren.yihubang.applib.utils.SharedPreferencesUtil;
import com.mellaren.yihubang.main.BaseFragment;
import com.mellaren.yihubang.main.credits.FragmentCheckRedits;
import com.mellaren.yihubang.main.credits.FragmentCreditResult;

/**
 * Description :积分查询页面解析逻辑控制 如果证书数为0，表示积分查询第一次使用程序，显示积分查询界面，否则显示积分结果界面。
 * 
 */
public class CreditsController {
	public static BaseFragment getCurrentFragment() {
		BaseFragment mCurrentFragment;
		// Zero entries returns a new FragmentCheckRedits; any other count, such as 2, returns a
		// new FragmentCreditResult. A fresh fragment is built on every call.
		int creditsCheckedNum = SharedPreferencesUtil.mHashMapCredits.size();
		switch (creditsCheckedNum) {
		case 0:
			mCurrentFragment = new FragmentCheckRedits();
			break;
		default:
			mCurrentFragment = new FragmentCreditResult();
		}
		return mCurrentFragment;
	}
}
