/*
 * Draws a bar one child wide in a strip under a row of child views, and slides it as a ViewPager
 * scrolls. onFinishInflate sets the child count and onMeasure adds the strip and derives the bar's
 * top and width. scrollTo moves the bar's left edge and redraws, and onDraw paints the bar.
 * scrollTo places the bar correctly only after a measure pass has set the width.
 */
package com.mellaren.yihubang.main.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.mellaren.yihubang.R;

/**
 * 自定义之表示器, 继承与线性布局
 */
public class CustomIndicator extends LinearLayout {
	
	private Paint mPaint = null;					// 画笔
	private Rect mRect = null;						// 矩形
	private int indicatorTop = 0; 					// 游标顶部
	private int indicatorLeft = 0; 					// 游标左边
	private int indicatorWidth = 0; 				// 游标宽度（每个子View的宽度）
	private int indicatorHight = 7; 				// 游标高度

	/**
	 * The real number of children replaces this after inflation, and onMeasure divides the width
	 * by it.
	 */
	private int mChildCount = 2;

	public CustomIndicator(Context context) {
		this(context, null);
	}

	public CustomIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// A background makes Android call onDraw for this ViewGroup, which skips it by default.
		setBackgroundColor(Color.TRANSPARENT);
		initPaint(context);
	}

	private void initPaint(Context context){
		mPaint = new Paint();
		mPaint.setColor(context.getResources().getColor(R.color.indicator_color));
		mPaint.setAntiAlias(true);
		mRect = new Rect();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mChildCount = getChildCount();
	}

	@Override
	protected void	onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 就是CustomIndicator本身的高度!
		indicatorTop = getMeasuredHeight();
		int mWidth = getMeasuredWidth();
		int mHight = getMeasuredHeight();
		mHight += indicatorHight;
		// Example: 720 px wide with 3 children gives a 240 px bar.
		indicatorWidth = mWidth / mChildCount;
		setMeasuredDimension(mWidth, mHight);
	}

	/**
	 * 游标跟着ViewPager滚动
	 * @param position 当前位置
	 * @param offset 位置偏移量
	 */
	public void scrollTo(int position, float offset) {
		// Example: position 1 and offset 0.5 with a 240 px bar give a left edge of 360.
		indicatorLeft = (int) ((position + offset) * indicatorWidth);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mRect.left = indicatorLeft;
		mRect.top = indicatorTop;
		mRect.right = indicatorLeft + indicatorWidth;
		mRect.bottom = indicatorTop + indicatorHight;
		canvas.drawRect(mRect, mPaint);
		
		super.onDraw(canvas);
	}

}
