/*
 * Wraps ViewPager so that an IllegalArgumentException thrown while it decides whether to intercept
 * a touch is swallowed instead of crashing. It also keeps a position-to-View map, which callers
 * fill with putCurrentView and read back with findViewFromObject.
 */
package com.mellaren.yihubang.main.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * 浏览大图用的ViewPager：PhotoView缩放时多指触摸会让ViewPager抛出异常，这里吞掉；
 * 并按位置记住每页的View，翻页时把相邻页恢复原始大小
 */
public class HackyViewPager extends ViewPager {

	private Map<Integer, View> mViews = new HashMap<Integer, View>();

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Multi-finger gestures on a zoomed child can make ViewPager's intercept check throw.
		// Returning false leaves the event with the child.
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	/**
	 * 记住某一页的View
	 */
	public void putCurrentView(int position, View view) {
		// A second put for the same position replaces the earlier View. Entries are never removed
		// by this class.
		mViews.put(position, view);
	}

	/**
	 * 取出某一页的View，没有则为null
	 */
	public View findViewFromObject(int position) {
		return mViews.get(position);
	}
}
