/*
 * Base activity for the app's pages: it sets up swipe-to-go-back, a night-mode overlay and a hook
 * for status-bar setup. The SwipeBackLayout is made in onCreate, so subclasses may configure it
 * after super.onCreate. It wraps the content in onPostCreate, after the subclass's setContentView.
 * On each onResume the overlay is shown or hidden from the saved night-mode setting.
 */
package com.mellaren.yihubang.chat.activity;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import android.annotation.TargetApi;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mellaren.yihubang.applib.utils.SharedPreferencesUtil;

/**
 * 所有页面的基类:右滑返回、夜间模式遮罩、状态栏
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * 夜间模式遮罩,子类在setContentView之后赋值,onResume时按夜间模式显示或隐藏
	 */
	protected View viewNight;

	/**
	 * 右滑返回的布局,onCreate之后即可使用,onPostCreate时包住页面内容
	 */
	protected SwipeBackLayout mLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLayout = new SwipeBackLayout(this);
		// Called from onCreate before the subclass sets its content view, so an override can only
		// work on the window, not on the page's views.
		initSystemBarMannager();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Done here rather than in onCreate so the layout wraps the content the subclass has
		// already set.
		mLayout.attachToActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reading the setting on every resume applies a change made on another page when the user
		// comes back.
		updateNightView();
	}

	/**
	 * @brief 按夜间模式显示或隐藏遮罩
	 */
	private void updateNightView() {
		// Pages that never assign viewNight simply skip this.
		if (viewNight != null) {
			viewNight.setVisibility(SharedPreferencesUtil.getNightMode() ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * @brief 设置状态栏,子类按需覆盖
	 */
	public void initSystemBarMannager() {
	}

	/**
	 * @brief 设置状态栏是否透明
	 */
	@TargetApi(19)
	protected void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			// OR sets only the translucent-status bit and keeps every other window flag.
			winParams.flags |= bits;
		} else {
			// AND with the inverted bit clears just that flag.
			winParams.flags &= ~bits;
		}
		// Changes to winParams take effect only once they are written back here.
		win.setAttributes(winParams);
	}

	/**
	 * @brief 返回,布局中android:onClick="back"
	 */
	public void back(View view) {
		finish();
	}
}
