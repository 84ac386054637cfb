/*
 * Stand-in for the SwipeBackLayout library (me.imid.swipebacklayout.lib), which no package registry
 * serves. Only what the app calls: attachToActivity, setEnableGesture, addSwipeListener/SwipeListener.
 * A drag that starts at the left edge moves the screen's content with the finger; letting go past the
 * threshold finishes the activity, letting go before it puts the content back.
 */
package me.imid.swipebacklayout.lib;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {

	public static final int STATE_IDLE = 0;
	public static final int STATE_DRAGGING = 1;
	public static final int STATE_SETTLING = 2;

	public static final int EDGE_LEFT = 1;

	/** Share of the width the content must be dragged before letting go finishes the activity. */
	private static final float DEFAULT_SCROLL_THRESHOLD = 0.3f;
	/** Width of the touch zone at the left edge, in dp. */
	private static final int EDGE_SIZE_DP = 20;

	public interface SwipeListener {
		void onScrollStateChange(int state, float scrollPercent);

		void onEdgeTouch(int edgeFlag);

		void onScrollOverThreshold();
	}

	private Activity mActivity;
	private View mContentView;
	private boolean mEnable = true;
	private final List<SwipeListener> mListeners = new ArrayList<SwipeListener>();
	private final int mEdgeSize;
	private final int mTouchSlop;

	private boolean mEdgeDown = false;
	private boolean mDragging = false;
	private boolean mOverThreshold = false;
	private float mDownX;
	private float mDownY;
	private float mScrollPercent;

	public SwipeBackLayout(Context context) {
		super(context);
		mEdgeSize = (int) (EDGE_SIZE_DP * context.getResources().getDisplayMetrics().density + 0.5f);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Puts this layout between the window's decor and the screen's content. */
	public void attachToActivity(Activity activity) {
		mActivity = activity;
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View decorChild = decor.getChildAt(0);
		if (decorChild == null || decorChild == this) {
			return;
		}
		decor.removeView(decorChild);
		addView(decorChild);
		mContentView = decorChild;
		decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setEnableGesture(boolean enable) {
		mEnable = enable;
	}

	public void addSwipeListener(SwipeListener listener) {
		mListeners.add(listener);
	}

	public void removeSwipeListener(SwipeListener listener) {
		mListeners.remove(listener);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!mEnable) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			edgeDown(event);
			return false;
		case MotionEvent.ACTION_MOVE:
			if (mEdgeDown && !mDragging) {
				float dx = event.getX() - mDownX;
				float dy = Math.abs(event.getY() - mDownY);
				if (dx > mTouchSlop && dx > dy) {
					mDragging = true;
					dispatchState(STATE_DRAGGING);
				}
			}
			return mDragging;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!mDragging) {
				mEdgeDown = false;
			}
			return mDragging;
		default:
			return mDragging;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mEnable) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Reached only when no child took the touch.
			edgeDown(event);
			return mEdgeDown;
		case MotionEvent.ACTION_MOVE:
			if (!mEdgeDown) {
				return false;
			}
			float dx = Math.max(0, event.getX() - mDownX);
			if (!mDragging && dx > mTouchSlop) {
				mDragging = true;
				dispatchState(STATE_DRAGGING);
			}
			if (mDragging) {
				moveTo(dx);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				moveTo(Math.max(0, event.getX() - mDownX));
				release();
			}
			mEdgeDown = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				moveTo(0);
				mDragging = false;
				dispatchState(STATE_IDLE);
			}
			mEdgeDown = false;
			return true;
		default:
			return mEdgeDown;
		}
	}

	private void edgeDown(MotionEvent event) {
		mDownX = event.getX();
		mDownY = event.getY();
		mDragging = false;
		mOverThreshold = false;
		mScrollPercent = 0;
		mEdgeDown = mDownX <= mEdgeSize;
		if (mEdgeDown) {
			for (SwipeListener l : new ArrayList<SwipeListener>(mListeners)) {
				l.onEdgeTouch(EDGE_LEFT);
			}
		}
	}

	private void moveTo(float left) {
		int width = getWidth() > 0 ? getWidth() : 1;
		if (mContentView != null) {
			mContentView.setTranslationX(left);
		}
		mScrollPercent = Math.min(1f, left / width);
		if (mScrollPercent >= DEFAULT_SCROLL_THRESHOLD && !mOverThreshold) {
			mOverThreshold = true;
			for (SwipeListener l : new ArrayList<SwipeListener>(mListeners)) {
				l.onScrollOverThreshold();
			}
		} else if (mScrollPercent < DEFAULT_SCROLL_THRESHOLD) {
			mOverThreshold = false;
		}
	}

	private void release() {
		mDragging = false;
		dispatchState(STATE_SETTLING);
		// Here the outcome depends only on the dragged share, and the content jumps straight to
		// its end position with no settle animation. The library's SwipeBackLayout instead settles
		// the view with ViewDragHelper and also finishes on any rightward fling below the
		// threshold.
		if (mScrollPercent >= DEFAULT_SCROLL_THRESHOLD) {
			if (mContentView != null) {
				mContentView.setTranslationX(getWidth());
			}
			mScrollPercent = 1f;
			dispatchState(STATE_IDLE);
			if (mActivity != null && !mActivity.isFinishing()) {
				mActivity.finish();
				mActivity.overridePendingTransition(0, 0);
			}
		} else {
			moveTo(0);
			dispatchState(STATE_IDLE);
		}
	}

	private void dispatchState(int state) {
		for (SwipeListener l : new ArrayList<SwipeListener>(mListeners)) {
			l.onScrollStateChange(state, mScrollPercent);
		}
	}
}
