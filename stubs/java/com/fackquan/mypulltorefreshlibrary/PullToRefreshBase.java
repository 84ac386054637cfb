/*
 * Stand-in for the pull-to-refresh library com.fackquan.mypulltorefreshlibrary, which no package
 * registry serves. A vertical strip: header, the refreshable view, footer. Dragging down while the
 * view is at its top pulls the header out; letting go past the header's height calls the listener's
 * onPullDownToRefresh, and the header shows "loading" until onPullDownRefreshComplete. With pull-load
 * enabled, dragging up at the view's end does the same with the footer and onPullUpToRefresh.
 */
package com.fackquan.mypulltorefreshlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.fackquan.mypulltorefreshlibrary.ILoadingLayout.State;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
	}

	/** The finger moves the strip by this share of its own distance. */
	private static final float OFFSET_RADIO = 2.0f;

	T mRefreshableView;
	private LoadingLayout mHeaderLayout;
	private LoadingLayout mFooterLayout;
	OnRefreshListener<T> mRefreshListener;

	private boolean mPullRefreshEnabled = true;
	private boolean mPullLoadEnabled = false;
	private boolean mScrollLoadEnabled = false;

	private boolean mPullRefreshing = false;
	boolean mPullLoading = false;

	private final int mTouchSlop;
	private float mDownY;
	private boolean mDraggingDown = false;
	private boolean mDraggingUp = false;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderLayout = new LoadingLayout(context, true);
		mFooterLayout = new LoadingLayout(context, false);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mHeaderLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(mRefreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(mFooterLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the view shows its top, so a drag down pulls the header. */
	protected abstract boolean isReadyForPullDown();

	/** True when the view shows its end, so a drag up pulls the footer. */
	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
		mPullRefreshEnabled = pullRefreshEnabled;
	}

	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		mPullLoadEnabled = pullLoadEnabled;
	}

	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		mScrollLoadEnabled = scrollLoadEnabled;
	}

	public boolean isPullRefreshEnabled() {
		return mPullRefreshEnabled;
	}

	public boolean isPullLoadEnabled() {
		return mPullLoadEnabled;
	}

	public boolean isScrollLoadEnabled() {
		return mScrollLoadEnabled;
	}

	public boolean isPullRefreshing() {
		return mPullRefreshing;
	}

	public boolean isPullLoading() {
		return mPullLoading;
	}

	public LoadingLayout getHeaderLoadingLayout() {
		return mHeaderLayout;
	}

	public LoadingLayout getFooterLoadingLayout() {
		return mFooterLayout;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mHeaderLayout.setLastUpdatedLabel(label);
	}

	/** Shows the header as loading and calls onPullDownToRefresh, as a pull down would. */
	public void doPullRefreshing(final boolean smoothScroll, final long delayMillis) {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				startPullRefreshing();
			}
		}, delayMillis);
	}

	public void onPullDownRefreshComplete() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
		}
		mHeaderLayout.setState(State.RESET);
		setStripHeight(mHeaderLayout, 0);
	}

	public void onPullUpRefreshComplete() {
		if (mPullLoading) {
			mPullLoading = false;
		}
		mFooterLayout.setState(State.RESET);
		setStripHeight(mFooterLayout, 0);
	}

	protected void startPullRefreshing() {
		if (mPullRefreshing) {
			return;
		}
		mPullRefreshing = true;
		mHeaderLayout.setState(State.REFRESHING);
		setStripHeight(mHeaderLayout, mHeaderLayout.getContentSize());
		if (mRefreshListener != null) {
			mRefreshListener.onPullDownToRefresh(this);
		}
	}

	protected void startLoading() {
		if (mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterLayout.setState(State.REFRESHING);
		setStripHeight(mFooterLayout, mFooterLayout.getContentSize());
		if (mRefreshListener != null) {
			mRefreshListener.onPullUpToRefresh(this);
		}
	}

	private boolean canPullDown() {
		return mPullRefreshEnabled && !mPullRefreshing && isReadyForPullDown();
	}

	private boolean canPullUp() {
		return mPullLoadEnabled && !mPullLoading && isReadyForPullUp();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!canPullDown() && !canPullUp()) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			mDraggingDown = false;
			mDraggingUp = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = event.getY() - mDownY;
			if (Math.abs(deltaY) > mTouchSlop) {
				if (deltaY > 0 && canPullDown()) {
					mDraggingDown = true;
				} else if (deltaY < 0 && canPullUp()) {
					mDraggingUp = true;
				}
			}
			break;
		default:
			break;
		}
		return mDraggingDown || mDraggingUp;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Reached only when the refreshable view did not take the touch (e.g. it is empty).
			mDownY = event.getY();
			mDraggingDown = false;
			mDraggingUp = false;
			return canPullDown() || canPullUp();
		case MotionEvent.ACTION_MOVE:
			float pulled = event.getY() - mDownY;
			if (!mDraggingDown && !mDraggingUp && Math.abs(pulled) > mTouchSlop) {
				if (pulled > 0 && canPullDown()) {
					mDraggingDown = true;
				} else if (pulled < 0 && canPullUp()) {
					mDraggingUp = true;
				}
			}
			if (mDraggingDown) {
				pullStrip(mHeaderLayout, Math.max(0, pulled));
				return true;
			} else if (mDraggingUp) {
				pullStrip(mFooterLayout, Math.max(0, -pulled));
				return true;
			}
			return false;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean up = event.getActionMasked() == MotionEvent.ACTION_UP;
			if (mDraggingDown) {
				mDraggingDown = false;
				if (up && mHeaderLayout.getState() == State.RELEASE_TO_REFRESH) {
					startPullRefreshing();
				} else {
					onPullDownRefreshComplete();
				}
				return true;
			} else if (mDraggingUp) {
				mDraggingUp = false;
				if (up && mFooterLayout.getState() == State.RELEASE_TO_REFRESH) {
					startLoading();
				} else {
					onPullUpRefreshComplete();
				}
				return true;
			}
			return false;
		default:
			return false;
		}
	}

	private void pullStrip(LoadingLayout strip, float fingerDistance) {
		int height = (int) (fingerDistance / OFFSET_RADIO);
		setStripHeight(strip, height);
		strip.setState(height >= strip.getContentSize() ? State.RELEASE_TO_REFRESH
				: State.PULL_TO_REFRESH);
	}

	private void setStripHeight(View strip, int height) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) strip.getLayoutParams();
		if (params.height != height) {
			params.height = height;
			strip.setLayoutParams(params);
		}
	}
}
