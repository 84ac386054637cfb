/*
 * Stand-in for the pull-to-refresh library com.fackquan.mypulltorefreshlibrary, which no package
 * registry serves: the header or footer strip of the list, a line of text telling the state, and,
 * for the header, the time of the last update.
 */
package com.fackquan.mypulltorefreshlibrary;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LoadingLayout extends FrameLayout implements ILoadingLayout {

	private final boolean mHeader;
	private final LinearLayout mContainer;
	private final TextView mHintView;
	private final TextView mTimeView;
	private State mState = State.RESET;

	public LoadingLayout(Context context, boolean header) {
		super(context);
		mHeader = header;
		mContainer = new LinearLayout(context);
		mContainer.setOrientation(LinearLayout.VERTICAL);
		mContainer.setGravity(Gravity.CENTER);
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		mContainer.setPadding(pad, pad, pad, pad);
		mHintView = new TextView(context);
		mHintView.setGravity(Gravity.CENTER);
		mHintView.setTextColor(Color.DKGRAY);
		mContainer.addView(mHintView);
		mTimeView = new TextView(context);
		mTimeView.setGravity(Gravity.CENTER);
		mTimeView.setTextColor(Color.GRAY);
		mTimeView.setVisibility(View.GONE);
		mContainer.addView(mTimeView);
		addView(mContainer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		setState(State.RESET);
	}

	/** Shows or hides the strip's content; hidden, it takes no room. */
	public void show(boolean show) {
		mContainer.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mTimeView.setText(TextUtils.isEmpty(label) ? "" : "最后更新: " + label);
		mTimeView.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
	}

	/** Height of the strip's content, which is also how far it must be pulled to refresh. */
	public int getContentSize() {
		mContainer.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int size = mContainer.getMeasuredHeight();
		int min = (int) (60 * getResources().getDisplayMetrics().density);
		return Math.max(size, min);
	}

	@Override
	public void setState(State state) {
		mState = state;
		switch (state) {
		case PULL_TO_REFRESH:
			mHintView.setText(mHeader ? "下拉可以刷新" : "上拉可以加载更多");
			break;
		case RELEASE_TO_REFRESH:
			mHintView.setText(mHeader ? "松开后刷新" : "松开后加载");
			break;
		case REFRESHING:
			mHintView.setText("正在加载...");
			break;
		case NO_MORE_DATA:
			mHintView.setText("没有更多数据了");
			break;
		default:
			mHintView.setText(mHeader ? "下拉可以刷新" : "上拉可以加载更多");
			break;
		}
	}

	@Override
	public State getState() {
		return mState;
	}
}
