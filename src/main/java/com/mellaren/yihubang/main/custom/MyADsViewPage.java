/*
 * Runs an ad carousel: setADsViewPager takes the page Views, builds one dot per page in the given
 * layout and starts a Handler timer that moves to the next page every interval milliseconds. A
 * page-change listener repaints the dots so that only the current one uses the selected drawable.
 * The timer is restarted on attach and removed on detach. When a scrolling parent has been set,
 * touches on the pager ask that parent not to intercept until the finger lifts.
 */
package com.mellaren.yihubang.main.custom;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.main.util.MeasureUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告轮播的ViewPager：按间隔自动翻页，下面的圆点跟着当前页；放在列表里时，
 * 手指在轮播图上滑动不让外层列表拦截
 */
public class MyADsViewPage extends ViewPager {

	private ViewGroup mNestedParent = null;
	private List<View> mViews = new ArrayList<View>();
	private List<ImageView> mDots = new ArrayList<ImageView>();
	private int mInterval = 0;
	private Handler mHandler = new Handler();

	/**
	 * Reposts itself on every tick, so one post keeps the loop running until removeCallbacks. With
	 * 3 pages and page 2 showing, (2 + 1) % 3 gives 0, so the carousel wraps to the first page. A
	 * single page stays in place, but the timer keeps ticking.
	 */
	private Runnable mNextPage = new Runnable() {
		@Override
		public void run() {
			if (mViews.size() > 1) {
				setCurrentItem((getCurrentItem() + 1) % mViews.size());
			}
			mHandler.postDelayed(this, mInterval);
		}
	};

	public MyADsViewPage(Context context) {
		super(context);
	}

	public MyADsViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置外层可滑动的父控件（如ListView）
	 */
	public void setNestedpParent(ViewGroup parent) {
		mNestedParent = parent;
	}

	/**
	 * 设置轮播的页面、圆点所在布局和自动翻页间隔（毫秒）
	 */
	public void setADsViewPager(Context context, List<View> views, LinearLayout dotsLayout, int interval) {
		mViews = views;
		mInterval = interval;
		// Clearing the old dots here, and the pending tick below, lets this method be called again
		// with new pages without doubling the dots or the timers.
		mDots.clear();
		dotsLayout.removeAllViews();
		// Each dot is a 6dp square with 3dp left and right margins and a 6dp bottom margin. The
		// first dot starts selected to match page 0.
		int size = MeasureUtil.dp2px(context, 6);
		for (int i = 0; i < views.size(); i++) {
			ImageView dot = new ImageView(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.setMargins(size / 2, 0, size / 2, size);
			dot.setImageResource(i == 0 ? R.drawable.dot_selected : R.drawable.dot_unselect);
			dotsLayout.addView(dot, lp);
			mDots.add(dot);
		}
		setAdapter(new ADsAdapter());
		setOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < mDots.size(); i++) {
					mDots.get(i).setImageResource(i == position ? R.drawable.dot_selected : R.drawable.dot_unselect);
				}
			}
		});
		mHandler.removeCallbacks(mNextPage);
		if (interval > 0) {
			mHandler.postDelayed(mNextPage, interval);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mNestedParent != null) {
			// Passes true for down and move, so the parent list cannot take over a horizontal
			// swipe. Passes false on up or cancel, which hands interception back to the parent.
			mNestedParent.requestDisallowInterceptTouchEvent(ev.getAction() != MotionEvent.ACTION_UP
					&& ev.getAction() != MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Removing first keeps a re-attach from stacking a second loop on top of one that is
		// already pending.
		mHandler.removeCallbacks(mNextPage);
		if (mInterval > 0) {
			mHandler.postDelayed(mNextPage, mInterval);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the loop so that no page change is posted to a view that has left the window.
		mHandler.removeCallbacks(mNextPage);
		super.onDetachedFromWindow();
	}

	private class ADsAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The same View instances from mViews are added and removed each time, so destroyItem
			// must detach a page before the pager can add it again.
			View view = mViews.get(position);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
