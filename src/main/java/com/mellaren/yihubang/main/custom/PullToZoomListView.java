/*
 * A ListView whose header is a FrameLayout holding a full-size ImageView. Dragging down while the
 * list is at its top makes the header taller, and lifting the finger snaps it back. Reaching the
 * last row calls onLoadMore once, and it will not fire again until setLoadFinish clears the
 * loading flag. Callers set the base height with setmHeaderHeight and then add the header with
 * setHeaderView.
 */
package com.mellaren.yihubang.main.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * 顶部带图片的ListView：在顶部下拉时图片放大，松手恢复；滑到底部时通知加载更多
 */
public class PullToZoomListView extends ListView implements AbsListView.OnScrollListener {

	private FrameLayout mHeaderContainer = null;
	private ImageView mHeaderImage = null;
	private int mHeaderHeight = 0;
	/**
	 * -1 means no touch start has been recorded. A move that arrives without a preceding down uses
	 * its own y as the start.
	 */
	private float mLastY = -1;

	private PullToZoomListViewListener mListener = null;
	/** 已经没有更多数据 */
	private boolean isLoadFinish = false;
	/** 正在加载更多，等待setLoadFinish */
	private boolean isLoading = false;

	public PullToZoomListView(Context context) {
		this(context, null);
	}

	public PullToZoomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderContainer = new FrameLayout(context);
		mHeaderImage = new ImageView(context);
		mHeaderContainer.addView(mHeaderImage, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The list registers itself as its own scroll listener. Calling setOnScrollListener with
		// another listener would replace it and stop load-more.
		setOnScrollListener(this);
	}

	public ImageView getHeaderView() {
		return mHeaderImage;
	}

	public FrameLayout getHeaderContainer() {
		return mHeaderContainer;
	}

	public void setmHeaderHeight(int height) {
		mHeaderHeight = height;
		setContainerHeight(height);
	}

	/**
	 * 把图片和其上的内容作为列表的头部
	 */
	public void setHeaderView() {
		addHeaderView(mHeaderContainer);
	}

	public void setPullToZoomListViewListener(PullToZoomListViewListener listener) {
		mListener = listener;
	}

	/**
	 * 一页加载完后调用：true表示没有更多了
	 */
	public void setLoadFinish(boolean loadFinish) {
		isLoadFinish = loadFinish;
		isLoading = false;
	}

	private void setContainerHeight(int height) {
		// Header views in a ListView take AbsListView.LayoutParams. Both the base height and the
		// zoomed height are applied through this method.
		mHeaderContainer.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, height));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY < 0) {
				mLastY = ev.getY();
			}
			float dy = ev.getY() - mLastY;
			// Zooms only when row 0 is showing, the header's top has not scrolled off and the
			// finger is moving down. With a base height of 300, dy 200 gives 300 + 100 = 400, and
			// dy 800 gives 300 + min(400, 300) = 600. Returning true keeps the list from scrolling
			// during the zoom.
			if (getFirstVisiblePosition() == 0 && mHeaderContainer.getTop() >= 0 && dy > 0) {
				// 图片最多放大到原来的两倍
				setContainerHeight(mHeaderHeight + (int) Math.min(dy / 2, mHeaderHeight));
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Resetting the start y makes the next gesture measure from its own down event. Any
			// zoomed header goes back to the base height.
			mLastY = -1;
			if (mHeaderContainer.getHeight() > mHeaderHeight) {
				setContainerHeight(mHeaderHeight);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Fires when the last visible row reaches the end and the list holds more than just the
		// header. For example, with 1 header and 10 rows the total is 11, and a first visible row
		// of 5 plus 6 visible rows reaches 11. isLoading blocks repeat calls on later scroll
		// callbacks until setLoadFinish runs.
		if (mListener != null && !isLoadFinish && !isLoading && totalItemCount > getHeaderViewsCount()
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			isLoading = true;
			mListener.onLoadMore();
		}
	}

	public interface PullToZoomListViewListener {
		void onLoadMore();
	}
}
