/*
 * Builds a vertical layout with a content TextView capped at MAX_LINES and a clickable label below
 * it. The label toggles between showing every line and the capped view. setText always returns to
 * the collapsed state, so a reused view never keeps the previous text's expansion.
 */
package com.mellaren.yihubang.main.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可展开的文本：默认显示前几行，点击“更多”显示全部，再点“收起”
 */
public class MoreTextView extends LinearLayout implements View.OnClickListener {

	/**
	 * The collapsed line limit; both setText and onClick restore it.
	 */
	private static final int MAX_LINES = 4;

	private TextView mContent = null;
	private TextView mMore = null;
	private boolean isExpanded = false;

	public MoreTextView(Context context) {
		this(context, null);
	}

	public MoreTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mContent = new TextView(context);
		mContent.setTextColor(0xff333333);
		mContent.setMaxLines(MAX_LINES);
		addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mMore = new TextView(context);
		mMore.setTextColor(0xff2a9fd6);
		mMore.setText("更多");
		mMore.setOnClickListener(this);
		addView(mMore, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setText(String text) {
		mContent.setText(text);
		isExpanded = false;
		mContent.setMaxLines(MAX_LINES);
		mMore.setText("更多");
	}

	@Override
	public void onClick(View v) {
		// Expanding lifts the cap to Integer.MAX_VALUE, which in effect means no limit. The label
		// text follows the same flag.
		isExpanded = !isExpanded;
		mContent.setMaxLines(isExpanded ? Integer.MAX_VALUE : MAX_LINES);
		mMore.setText(isExpanded ? "收起" : "更多");
	}
}
