/*
 * Stand-in for the pull-to-refresh library com.fackquan.mypulltorefreshlibrary, which no package
 * registry serves. A ListView that refreshes when pulled down at its top (see PullToRefreshBase).
 * With scroll loading enabled, a footer row ends the list; when the list comes to rest showing that
 * end and there is more data, the footer shows "loading" and onPullUpToRefresh is called, until
 * onPullUpRefreshComplete. With setHasMoreData(false) the footer says there is no more data.
 */
package com.fackquan.mypulltorefreshlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Adapter;
import android.widget.ListView;

import com.fackquan.mypulltorefreshlibrary.ILoadingLayout.State;

public class PullToRefreshListView extends PullToRefreshBase<ListView> implements OnScrollListener {

	private ListView mListView;
	private LoadingLayout mLoadMoreFooterLayout;
	private boolean mHasMoreData = true;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPullLoadEnabled(false);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		listView.setOnScrollListener(this);
		mListView = listView;
		return listView;
	}

	@Override
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		super.setScrollLoadEnabled(scrollLoadEnabled);
		if (scrollLoadEnabled) {
			if (mLoadMoreFooterLayout == null) {
				mLoadMoreFooterLayout = new LoadingLayout(getContext(), false);
				mLoadMoreFooterLayout.setState(mHasMoreData ? State.RESET : State.NO_MORE_DATA);
				mListView.addFooterView(mLoadMoreFooterLayout, null, false);
			}
			mLoadMoreFooterLayout.show(true);
		} else if (mLoadMoreFooterLayout != null) {
			mLoadMoreFooterLayout.show(false);
		}
	}

	@Override
	public LoadingLayout getFooterLoadingLayout() {
		if (isScrollLoadEnabled() && mLoadMoreFooterLayout != null) {
			return mLoadMoreFooterLayout;
		}
		return super.getFooterLoadingLayout();
	}

	public void setHasMoreData(boolean hasMoreData) {
		mHasMoreData = hasMoreData;
		if (mLoadMoreFooterLayout != null && !mPullLoading) {
			mLoadMoreFooterLayout.setState(hasMoreData ? State.RESET : State.NO_MORE_DATA);
		}
	}

	@Override
	protected void startLoading() {
		if (!isScrollLoadEnabled() || mLoadMoreFooterLayout == null) {
			super.startLoading();
			return;
		}
		if (mPullLoading) {
			return;
		}
		mPullLoading = true;
		mLoadMoreFooterLayout.setState(State.REFRESHING);
		if (mRefreshListener != null) {
			mRefreshListener.onPullUpToRefresh(this);
		}
	}

	@Override
	public void onPullUpRefreshComplete() {
		super.onPullUpRefreshComplete();
		if (mLoadMoreFooterLayout != null) {
			mLoadMoreFooterLayout.setState(mHasMoreData ? State.RESET : State.NO_MORE_DATA);
		}
	}

	@Override
	protected boolean isReadyForPullDown() {
		Adapter adapter = mListView.getAdapter();
		if (adapter == null || adapter.isEmpty() || mListView.getChildCount() == 0) {
			return true;
		}
		return mListView.getFirstVisiblePosition() == 0
				&& mListView.getChildAt(0).getTop() >= mListView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
		Adapter adapter = mListView.getAdapter();
		if (adapter == null || adapter.isEmpty() || mListView.getChildCount() == 0) {
			return true;
		}
		return mListView.getLastVisiblePosition() >= adapter.getCount() - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (isScrollLoadEnabled() && mHasMoreData && !isPullRefreshing()
				&& (scrollState == OnScrollListener.SCROLL_STATE_IDLE
						|| scrollState == OnScrollListener.SCROLL_STATE_FLING)
				&& isReadyForPullUp()) {
			startLoading();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}
}
