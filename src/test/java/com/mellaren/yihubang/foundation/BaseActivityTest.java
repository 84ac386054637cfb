/*
 * Tests what BaseActivity gives every screen, using a minimal subclass, Screen, that supplies its
 * own night overlay view. The test checks that the overlay starts hidden and that the decor view's
 * first child is a SwipeBackLayout. It then checks that night mode saved in SharedPreferencesUtil
 * makes the overlay visible after a pause and resume, and that back(null) finishes the activity.
 */
package com.mellaren.yihubang.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.mellaren.yihubang.applib.utils.SharedPreferencesUtil;
import com.mellaren.yihubang.chat.activity.BaseActivity;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** What every screen gets from BaseActivity: the night overlay, the swipe-back wrapper, back(). */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

	/**
	 * Builds a FrameLayout holding one plain View and hands that view to BaseActivity through the
	 * inherited viewNight field.
	 */
	public static class Screen extends BaseActivity {
		View night;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			FrameLayout root = new FrameLayout(this);
			root.addView(night = new View(this));
			setContentView(root);
			// Set during onCreate, after super.onCreate, so the field is in place when the resume
			// logic reads it.
			viewNight = night;
		}
	}

	@Test
	public void nightOverlaySwipeWrapperAndBack() {
		ActivityController<Screen> c = Robolectric.buildActivity(Screen.class).setup();
		Screen a = c.get();
		View night = a.night;
		assertEquals(View.GONE, night.getVisibility());
		assertTrue(((ViewGroup) a.getWindow().getDecorView()).getChildAt(0) instanceof SwipeBackLayout);

		SharedPreferencesUtil.saveNightMode(true);
		// The saved mode is applied on resume, which this pause and resume cycle triggers.
		c.pause().resume();
		assertEquals(View.VISIBLE, night.getVisibility());

		a.back(null);
		assertTrue(a.isFinishing());
	}
}
