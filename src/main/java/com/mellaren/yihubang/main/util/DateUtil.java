/*
 * Computes and formats yyyy-MM-dd dates: the week number, the seven days of a week relative to
 * today, the first and last day of a month, every day of a month, and weekday names. Parse errors
 * are swallowed, so callers get 0, a default name or partly filled results instead of an
 * exception. getLastRefreshTime also keeps the last refresh time per uid in shared preferences.
 */
package com.mellaren.yihubang.main.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.mellaren.yihubang.applib.utils.SharedPreferencesUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * @Description 日期工具类
 *  
 */
@SuppressLint("SimpleDateFormat")
public class DateUtil {
	/**
	 * Shared formatter used only by getMonthDays; the other methods create their own.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyy-MM-dd");

	/**
	 * Monday-first names, indexed 0 to 6 by getWeekDay(int).
	 */
	private static String[] days = { "周一", "周二", "周三", "周四", "周五", "周六",
			"周日" };

	/**
	 * Sunday-first names, so Calendar.DAY_OF_WEEK (Sunday 1 to Saturday 7) minus 1 maps straight
	 * to an index.
	 */
	private static String[] days2 = { "周日", "周一", "周二", "周三", "周四", "周五",
			"周六" };

	/**
	 * 取得日期是当年的第几周
	 * 
	 * @param addDate
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static int getWeekCount(String addDate) {
		int weekCount = 0;

		SimpleDateFormat sdf;
		try {
			sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date date = sdf.parse(addDate);
			Calendar calendar = Calendar.getInstance();
			// Monday as first day decides where week borders fall; the minimal days of the first
			// week still come from the default locale.
			calendar.setFirstDayOfWeek(Calendar.MONDAY);
			calendar.setTime(date);
			weekCount = calendar.get(Calendar.WEEK_OF_YEAR);
		} catch (Exception e) {

		}

		// 0 means the string did not parse.
		return weekCount;
	}

	/**
	 * 返回当前日期的一周7天的日期，周一开始周日结束
	 * 
	 * @param weekCount
	 *            相对当前周偏移的周数
	 * @return
	 */
	public static String[] getDays(int weekCount) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// 格式化日期 默认为当前日期
		String currentDateStr = sdf.format(new Date());
		String[] days = new String[7];

		// 当前日期
		Date currentDate;
		String format = "yyyy-MM-dd";
		// Example: weekCount 1 moves 7 days ahead. A Wednesday (DAY_OF_WEEK 4) is then shifted by
		// -((4 + 5) % 7) = -2 to Monday, and a Sunday by -6. The format/parse round trip drops the time of day.
		try {
			sdf = new SimpleDateFormat(format);

			// 日期按格式转换
			currentDate = sdf.parse(currentDateStr);
			// 日历类
			Calendar c = Calendar.getInstance();

			// 根据当前日期设置日历
			c.setTime(currentDate);

			// 根据weekCOUNT参数调整一周单位 正数为后几周 负数为前几周
			c.add(Calendar.DAY_OF_YEAR, weekCount * 7);
			// 计算这周的周一
			c.add(Calendar.DAY_OF_YEAR, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
			for (int i = 0; i < 7; i++) {
				// 取当天时间
				Date date = c.getTime();
				// 按格式转换输出
				days[i] = sdf.format(date);
				// 天数 +1 ，转到下一天
				c.add(Calendar.DAY_OF_YEAR, 1);
			}
		} catch (Exception e) {

		}

		return days;
	}

	/**
	 * 获取指定月份的最后一天日期(String)
	 * 
	 * @param year
	 *            年
	 * @param month
	 *            月
	 * @return
	 */
	public static String getMonthLastDay(int year, int month) {

		// 获取Calendar类的实例
		Calendar cDay = Calendar.getInstance();

		// 设置指定日期
		cDay.setTime(new Date(year - 1900, month - 1, 1));

		// 获取当前月最后一天
		int lastDay = cDay.getActualMaximum(Calendar.DAY_OF_MONTH);

		// getActualMaximum gives 28, 29, 30 or 31 for that month, and setting it as the day turns
		// the first of the month into its last day.
		Date lastDate = cDay.getTime();
		lastDate.setDate(lastDay);

		// 日期按格式转换String
		return new SimpleDateFormat("yyyy-MM-dd").format(lastDate);
	}

	/**
	 * 获取指定月份的第一天日期(String)
	 * 
	 * @param year
	 *            年
	 * @param month
	 *            月
	 * @return
	 */
	public static String getMonthFirstDay(int year, int month) {

		// 日期按格式转换String
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(year - 1900,
				month - 1, 1));
	}

	/**
	 * 取选择日期所在月的每一天
	 * 
	 * @param year
	 * @param month
	 * @return
	 */
	public static List<String> getMonthDays(int year, int month) {

		List<String> days = new ArrayList<String>();
		// Both ends keep the current time of day from Calendar.getInstance, so stepping one day at
		// a time from the start reaches the end's date and includes it.
		Date date = getMonthStart(year, month);
		Date mEndDate = getMonthEnd(year, month);
		while (date.after(mEndDate) == false) {
			days.add(sdf.format(date));
			date = DateUtil.getNext(date);
		}
		return days;
	}

	/**
	 * 取某个月的第一天
	 * 
	 * @param year
	 * @param month
	 * @return
	 */
	private static Date getMonthStart(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		// set changes only year, month and day; the current time of day stays.
		calendar.set(year, month - 1, 1);
		return calendar.getTime();
	}

	/**
	 * 取某个月的最后一天
	 * 
	 * @param year
	 * @param month
	 * @return
	 */
	private static Date getMonthEnd(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, month - 1, 1);
		calendar.add(Calendar.MONTH, 1);
		// After adding one month the day is still 1, so subtracting it steps back to the last day
		// of the requested month; e.g. month 4 goes to day 1 of month 5, then back to day 30 of
		// month 4.
		int index = calendar.get(Calendar.DAY_OF_MONTH);
		calendar.add(Calendar.DAY_OF_MONTH, -index);
		return calendar.getTime();
	}

	/**
	 * 实现天数递增，日期加一方法
	 * 
	 * @param date
	 * @return
	 */
	private static Date getNext(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DATE, 1);
		return calendar.getTime();
	}

	public static String getWeekDay(int weedDay) {
		// Index 0 is 周一; values outside 0 to 6 throw ArrayIndexOutOfBoundsException.
		return days[weedDay];
	}

	private static String getWeekDay2(int weedDay2) {
		return days2[weedDay2];
	}

	public static String getWeekDay(String selectDate) {
		SimpleDateFormat sdfDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date date;
		int dayOfWeek = 0;
		try {
			date = sdfDateFormat.parse(selectDate);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			// 取出该日期是这周的第几天并在减1， 因为取出的时候是以星期天开始的
			dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// On a parse failure dayOfWeek stays 0, which gives 周日.
		return DateUtil.getWeekDay2(dayOfWeek);
	}

	public static String getLastRefreshTime(String uid) {
		String str = SharedPreferencesUtil.getLatsRefreshTime(uid);
		SimpleDateFormat sdfDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String newStr = sdfDateFormat.format(new Date());

		// The first call for a uid has nothing stored and returns the current time.
		if (TextUtils.isEmpty(str)) {
			str = newStr;
		}

		// The current time is saved on every call, so each call returns the time of the one before
		// it.
		SharedPreferencesUtil.saveLastRefreshTime(uid, newStr);
		return str;
	}
}
