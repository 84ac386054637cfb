/*
 * Draws three identical pages, each a red rectangle with 100 lines of text, one view width apart
 * around page index count, and flips pages horizontally on a fling. Every touch goes to a
 * GestureDetector. A mostly horizontal fling changes count and the label, then starts a 500 ms
 * Scroller animation of one width, which computeScroll applies frame by frame with scrollTo. Other
 * flings are replayed through onMyTouchEvent as a down followed by a move, shifting startY within
 * bounds. Page width, cell size and header height all come from the measured width in onMeasure.
 */
package com.mellaren.yihubang.main.schedule.week;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

public class MyScheduleView extends View {
	private Scroller mScroller;
	private int startX = 0;
	private int startY = 0;
	private int touchX = 0;
	private int touchY = 0;
	private boolean isMove = false;
	private int width = 0;
	private int height = 0;
	private Paint mPaint = null;
	private int eachboxW = 0;
	private int eachboxH = 0;
	private int dateHight = 0;
	/**
	 * The row count used in the vertical scrolling bound.
	 */
	private int colmu = 10;
	private GestureDetector mGestureDetector = null;
	private int sizeBase;
	private String currentString = "CurrentStr";
	/**
	 * Page index; each page is drawn at count times the page width.
	 */
	private int count = 0;

	public MyScheduleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initViews(context);
	}

	public MyScheduleView(Context context) {
		this(context, null);
	}

	public MyScheduleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initViews(Context context) {
		mScroller = new Scroller(context);

		mPaint = new Paint();
		mPaint.setColor(Color.BLUE);
		mPaint.setAntiAlias(true);

		mGestureDetector = new GestureDetector(new CalendarGestureListener());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		width = MeasureSpec.getSize(widthMeasureSpec);
		height = MeasureSpec.getSize(heightMeasureSpec);
		sizeBase = width;

		// The width splits into 7 square cells, and the header is one cell high. For example,
		// width 700 gives cells of 100.
		eachboxW = width / 7;
		eachboxH = eachboxW;
		dateHight = eachboxH;
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Drawing the neighbours on both sides means the page a fling scrolls to is already
		// painted.
		drawColor(canvas, (count - 1) * sizeBase);
		drawColor(canvas, (count + 0) * sizeBase);
		drawColor(canvas, (count + 1) * sizeBase);
	}

	private void drawColor(Canvas canvas, int offsetX) {
		canvas.save();
		canvas.translate(offsetX, 0);

		mPaint.setColor(Color.RED);
		canvas.drawRect(startX, startY, startX + width, startY + height, mPaint);
		mPaint.setColor(Color.BLUE);

		for (int i = 0; i < 100; i++) {
			canvas.drawText(currentString + "--" + i, startX + 20, startY + i
					* 20, mPaint);
		}

		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mGestureDetector.onTouchEvent(event);
		// Always returns true so the view keeps receiving the rest of a gesture after ACTION_DOWN;
		// the detector's own result is ignored.
		return true;
	}

	private void onMyTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isMove = false;
			touchX = (int) e.getX();
			touchY = (int) e.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			int offX = (int) (e.getX() - touchX);
			int offY = (int) (e.getY() - touchY);

			// A move counts only once either offset reaches 5 px, and after that every move counts
			// until the next down.
			if (isMove || (Math.abs(offX) >= 5) || (Math.abs(offY) >= 5)) {
				isMove = true;

				// startY must stay negative while the content still reaches past the bottom. With
				// cells of 100 and a view 800 high, the content is 10×100+100=1100, so startY
				// stays between -300 and 0, both exclusive.
				if ((startY + offY) < 0 && (startY + offY + eachboxH * colmu + dateHight) > getHeight()) {
					startY += offY;
				}

				// Resets the reference point so the next move is measured from here.
				touchX = (int) e.getX();
				touchY = (int) e.getY();
				invalidate();
			} else {
				isMove = false;
			}

			break;
		}
	}

	private class CalendarGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return super.onSingleTapUp(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			float offX = e1.getX() - e2.getX();
			float offY = e1.getY() - e2.getY();

			// A positive offX means the finger moved left; the fling is treated as horizontal only
			// when the horizontal distance exceeds the vertical one.
			if (offX > 0 && Math.abs(offY) < Math.abs(offX)) {
				currentString = "PreStr";
				count = count - 1;
				smoothScrollBy(-sizeBase, 0);
			} else if (offX < 0 && Math.abs(offY) < Math.abs(offX)) {
				currentString = "NextStr";
				count = count + 1;
				smoothScrollBy(sizeBase, 0);
			} else {
				// The fling's end is replayed as a move, so the vertical branch scrolls the content.
				onMyTouchEvent(e1);
				MotionEvent move = MotionEvent.obtain(e2);
				move.setAction(MotionEvent.ACTION_MOVE);
				onMyTouchEvent(move);
				move.recycle();
			}

			return false;
		}
	}

	/**
	 * scrollBy 要滚动的距离，从当前x+dx的位置开始， duration 多少毫秒内滚动到指定位置
	 * 
	 * @param dx
	 * @param dy
	 */
	private void smoothScrollBy(int dx, int dy) {
		// Starting from the final rather than the current position makes quick flings add up: two
		// flings during one animation end two widths away.
		mScroller.startScroll(mScroller.getFinalX(), mScroller.getFinalY(), dx,
				dy, 500);
		invalidate();

	}

	/**
	 * Scroller 是专门用于处理滚动效果的工具类。在使用的时候需要注意，它仅仅是一个记录滚动位置的类， View 本身并没有滚动的能力， 所以需要 View 自身对
	 * Scroller 返回的位置进行响应才行。
	 */
	@Override
	public void computeScroll() {
		// 判断Scroller是否执行完毕
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			// 通知重新加载View
			invalidate();
		} else {
			// Once no animation is running, a layout pass is requested.
			requestLayout();
		}
	}

}
