/*
 * Adds a full-width view at the top of an Activity's decor view, sized to the system status bar
 * height, so the area behind a translucent status bar can be coloured. The view starts hidden.
 * Callers enable it and set a colour or a drawable resource through the setters, which all act on
 * the one view made in the constructor.
 */
package com.mellaren.yihubang.main.util;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 透明状态栏时,在状态栏位置放一个着色的View
 */
public class SystemBarTintManager {

	private View mStatusBarTintView;

	public SystemBarTintManager(Activity activity) {
		ViewGroup decorViewGroup = (ViewGroup) activity.getWindow().getDecorView();
		mStatusBarTintView = new View(activity);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
		params.gravity = Gravity.TOP;
		mStatusBarTintView.setLayoutParams(params);
		mStatusBarTintView.setVisibility(View.GONE);
		// Added as the decor view's last child, so it draws over window content at the top.
		decorViewGroup.addView(mStatusBarTintView);
	}

	private static int getStatusBarHeight(Context context) {
		// Looks up the platform's status_bar_height dimension by name; if the resource is missing,
		// the height is 0 and the tint view takes no space.
		int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setTintResource(int res) {
		mStatusBarTintView.setBackgroundResource(res);
	}

	public void setTintColor(int color) {
		mStatusBarTintView.setBackgroundColor(color);
	}
}
