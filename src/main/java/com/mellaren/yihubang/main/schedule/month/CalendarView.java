/*
 * Draws a month grid directly onto the canvas and turns touches into month flips or day picks.
 * year and month hold the shown month, and onDraw derives everything else from them on each pass:
 * it fetches the current user's duty infos from ScheduleController and places day d at grid index
 * offset+d-1, where offset is the number of blank cells before the 1st. onMeasure must run before
 * drawing or hit-testing, since it sets cellWidth and cellHeight. A swipe calls moveMonths, which
 * clears the selection, notifies the page listener and redraws. A tap maps the point back to a day
 * with the inverse of the drawing formula.
 */
package com.mellaren.yihubang.main.schedule.month;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.applib.utils.SharedPreferencesUtil;
import com.mellaren.yihubang.main.domain.MonthDayInfo;
import com.mellaren.yihubang.main.schedule.ScheduleController;
import com.mellaren.yihubang.main.util.DateUtil;
import com.mellaren.yihubang.main.util.ImageNameUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 月日历：一行星期标题（周一开始）加 6 行日期，每天画出自己的值班图标（最多两个）。
 * 左右滑动翻月，点击某一天回调 clickItem(列, 行) 和 clickItem("yyyy-MM-dd")。
 * 月份变化时回调 onMonthChange(1-12) 和 onYearChange(年)；设置监听时先回调一次当前年月。
 */
public class CalendarView extends View {

	/** 7 行等高：第 0 行是星期标题，1..6 行是日期 */
	private static final int ROWS = 7;
	private static final int COLUMNS = 7;

	private int year;
	/** 1..12 */
	private int month;
	/** 选中的日期 "yyyy-MM-dd"，翻月后清空 */
	private String selectDate = null;
	/**
	 * Computed once in the constructor in the same yyyy-MM-dd form as selectDate, so plain string
	 * equality finds today's cell.
	 */
	private String today;
	private boolean lunarShow = false;

	private OnCalendarItemClickListener itemClickListener = null;
	private OnPageChange pageChange = null;

	private Paint mPaint;
	private float cellWidth;
	private float cellHeight;
	private int iconSize;
	/**
	 * Minimum horizontal travel, 50dp, for a gesture to count as a month swipe.
	 */
	private int swipeDistance;
	/**
	 * Movement within the system touch slop on both axes counts as a tap.
	 */
	private int touchSlop;
	/**
	 * Where the current gesture started; these are compared with the ACTION_UP position.
	 */
	private float downX, downY;

	/** 已解码的图标，key 为 drawable id */
	private SparseArray<Bitmap> mBitmaps = new SparseArray<Bitmap>();

	public CalendarView(Context context) {
		this(context, null);
	}

	public CalendarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CalendarView(Context context, AttributeSet attrs, int defStyle) {
		// All constructors end here, so every instance starts on the current month.
		super(context, attrs, defStyle);
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based, so +1 gives the 1..12 value kept in month; every Calendar.set
		// below subtracts it back.
		month = c.get(Calendar.MONTH) + 1;
		today = format(year, month, c.get(Calendar.DAY_OF_MONTH));
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setTextAlign(Paint.Align.CENTER);
		// 14 is scaled by scaledDensity, so text follows the user's font scale.
		mPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
		iconSize = MeasureUtil.dp2px(context, 10);
		swipeDistance = MeasureUtil.dp2px(context, 50);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width is taken from the spec whatever its mode; height ignores the spec and is always
		// seven 44dp rows.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureUtil.dp2px(getContext(), 44) * ROWS;
		setMeasuredDimension(width, height);
		// Cell sizes are floats, so seven columns divide any width; for example, 1080px gives
		// cells about 154.29px wide.
		cellWidth = width / (float) COLUMNS;
		cellHeight = height / (float) ROWS;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 每次绘制都重新读取本月自己的值班，其他页面改过的值班也能显示出来
		List<String> monthDays = DateUtil.getMonthDays(year, month);
		// Lookups below use format(...) strings as keys, so icons appear only if this map is keyed
		// by yyyy-MM-dd dates.
		HashMap<String, MonthDayInfo> dayInfos = ScheduleController.getInstance()
				.getMonthDutyInfos(getContext(), SharedPreferencesUtil.getUserPhoneNumber(), monthDays);

		mPaint.setColor(0xff888888);
		for (int i = 0; i < COLUMNS; i++) {
			// Header text sits at half the row height (0.5f), while day numbers sit at 0.4f to
			// leave room for the icons below.
			drawText(canvas, DateUtil.getWeekDay(i), i, 0, 0.5f);
		}

		int offset = getFirstDayOffset();
		for (int day = 1; day <= monthDays.size(); day++) {
			int index = offset + day - 1;
			// For example, a month starting on Wednesday has offset 2, so day 10 lands at index
			// 11, which is column 4, row 11/7+1 = 2.
			int col = index % COLUMNS;
			int row = index / COLUMNS + 1;
			String date = format(year, month, day);
			if (date.equals(selectDate)) {
				mPaint.setColor(getResources().getColor(R.color.schedule_month_date_selected));
				// The highlight is inset 1px on each side, leaving a thin gap to the cell border.
				canvas.drawRect(new RectF(col * cellWidth + 1, row * cellHeight + 1,
						(col + 1) * cellWidth - 1, (row + 1) * cellHeight - 1), mPaint);
			}
			mPaint.setColor(date.equals(today) ? getResources().getColor(R.color.fragment_square_title_background)
					: 0xff333333);
			drawText(canvas, String.valueOf(day), col, row, 0.4f);
			MonthDayInfo info = dayInfos.get(date);
			// Days without an entry, or without image names, show only the number.
			if (info != null && info.getImageNames() != null) {
				drawIcons(canvas, info.getImageNames(), col, row);
			}
		}
	}

	private void drawText(Canvas canvas, String text, int col, int row, float place) {
		// ascent is negative, so subtracting half of descent+ascent centres the glyphs vertically
		// on row*cellHeight + cellHeight*place.
		float y = row * cellHeight + cellHeight * place - (mPaint.descent() + mPaint.ascent()) / 2;
		// x is the cell centre, which works because the paint's text align is CENTER.
		canvas.drawText(text, col * cellWidth + cellWidth / 2, y, mPaint);
	}

	/** 在格子下部画出最多两个值班图标 */
	private void drawIcons(Canvas canvas, List<String> imageNames, int col, int row) {
		int count = Math.min(imageNames.size(), 2);
		// The icon row is centred at 70% of the cell height, below the day number at 40%.
		float top = row * cellHeight + cellHeight * 0.7f - iconSize / 2f;
		// Icons are separated by half-icon gaps and the group is centred; with iconSize 30px and a
		// 154px cell, two icons span 30+30+15 = 75px, so the first starts (154-75)/2 = 39.5px in
		// and the second 45px after it.
		float left = col * cellWidth + (cellWidth - (count * iconSize + (count - 1) * iconSize / 2f)) / 2;
		for (int i = 0; i < count; i++) {
			Bitmap bitmap = getBitmap(ImageNameUtil.getImageId(imageNames.get(i)));
			// A null bitmap skips that icon but keeps its slot, so a second icon does not shift
			// left.
			if (bitmap != null) {
				float x = left + i * iconSize * 1.5f;
				canvas.drawBitmap(bitmap, null, new RectF(x, top, x + iconSize, top + iconSize), mPaint);
			}
		}
	}

	private Bitmap getBitmap(int resId) {
		// Each resource id is decoded once and kept for the life of the view; a failed decode
		// stores null, so it is tried again on the next draw.
		Bitmap bitmap = mBitmaps.get(resId);
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(getResources(), resId);
			mBitmaps.put(resId, bitmap);
		}
		return bitmap;
	}

	/** 本月 1 号前面空出的格子数（周一为 0） */
	private int getFirstDayOffset() {
		Calendar c = Calendar.getInstance();
		// clear() drops the current time of day and other fields, so only the set date counts.
		c.clear();
		c.set(year, month - 1, 1);
		// DAY_OF_WEEK runs from Sunday=1 to Saturday=7; adding 5 and taking mod 7 maps Monday (2)
		// to 0 and Sunday (1) to 6, matching a Monday-first grid.
		return (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
	}

	private static String format(int year, int month, int day) {
		// Locale.US keeps ASCII digits on any device locale, so these strings compare equal to
		// today and to the map keys.
		return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			// 左右滑动用来翻月，不交给外层的 ViewPager
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			// Returning true for DOWN is needed to receive the MOVE and UP events that follow.
			return true;
		case MotionEvent.ACTION_UP:
			float dx = event.getX() - downX;
			float dy = event.getY() - downY;
			// A swipe needs more than swipeDistance of horizontal travel, more horizontal than
			// vertical; dragging left (dx < 0) goes to the next month.
			if (Math.abs(dx) > swipeDistance && Math.abs(dx) > Math.abs(dy)) {
				moveMonths(dx < 0 ? 1 : -1);
			} else if (Math.abs(dx) <= touchSlop && Math.abs(dy) <= touchSlop) {
				// performClick runs first for the standard click handling; the day callbacks
				// follow in clickAt.
				performClick();
				clickAt(event.getX(), event.getY());
			}
			return true;
		default:
			// Other actions, including MOVE and CANCEL, are consumed with no effect.
			return true;
		}
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	private void clickAt(float x, float y) {
		// Before the first measure the cell sizes are 0, and the divisions below would not give
		// usable cells.
		if (cellWidth <= 0 || cellHeight <= 0) {
			return;
		}
		int col = (int) (x / cellWidth);
		int row = (int) (y / cellHeight);
		// This is the inverse of onDraw's placement: with offset 2, a tap in column 4 of row 2
		// gives (2-1)*7 + 4 - 2 + 1 = 10.
		int day = (row - 1) * COLUMNS + col - getFirstDayOffset() + 1;
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, 1);
		// Rejects the header row, the blank cells before the 1st and those after the last day; col
		// reaches COLUMNS only for x at or past the right edge.
		if (row < 1 || col >= COLUMNS || day < 1 || day > c.getActualMaximum(Calendar.DAY_OF_MONTH)) {
			return;
		}
		selectDate = format(year, month, day);
		// The redraw of the highlight is requested before the listeners run.
		invalidate();
		if (itemClickListener != null) {
			// The row passed to the listener is 0-based over the date rows, without the header.
			itemClickListener.clickItem(col, row - 1);
			itemClickListener.clickItem(selectDate);
		}
	}

	/** 向后（正数）或向前（负数）翻 n 个月 */
	private void moveMonths(int n) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, 1);
		// Calendar.add handles year rollover: month 12 plus 1 gives month 1 of the next year, and
		// month 1 minus 1 gives month 12 of the previous year.
		c.add(Calendar.MONTH, n);
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH) + 1;
		selectDate = null;
		// Listeners hear the new month and year before the redraw is requested.
		notifyPageChange();
		invalidate();
	}

	private void notifyPageChange() {
		if (pageChange != null) {
			// Month is reported before year, so during onMonthChange the listener still sees the
			// old year until onYearChange arrives.
			pageChange.onMonthChange(month);
			pageChange.onYearChange(year);
		}
	}

	/**
	 * 显示某个月
	 * 
	 * @param month 目标月份 1-12
	 * @param offset 与当前显示月份相差的月数
	 */
	public void setCurrentMonth(int month, int offset) {
		// The move is relative to the shown month; an offset of 0 still clears the selection and
		// notifies the listener.
		moveMonths(offset);
	}

	public void setOnItemClickListener(OnCalendarItemClickListener listener) {
		// Without a listener, a tap still selects and highlights the day.
		this.itemClickListener = listener;
	}

	/** 设置后立即回调一次当前的年月 */
	public void setOnPageChange(OnPageChange listener) {
		this.pageChange = listener;
		notifyPageChange();
	}

	/** 是否显示农历；程序中没有农历换算，只记录该设置 */
	public void setLunarShow(boolean show) {
		this.lunarShow = show;
	}

	public interface OnCalendarItemClickListener {
		void clickItem(int positionX, int positionY);

		void clickItem(String date);
	}

	public interface OnPageChange {
		void onMonthChange(int month);

		void onYearChange(int year);
	}
}
