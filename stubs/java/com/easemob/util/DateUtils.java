/*
 * Stand-in for the EaseMob chat SDK's com.easemob.util.DateUtils, which no package registry serves.
 * The time shown over chat messages, and whether two messages are near enough in time to share it.
 */
package com.easemob.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	/** Two messages less than this far apart (in ms) share one time line. */
	private static final long CLOSE_ENOUGH = 60 * 1000;

	/**
	 * Today: "HH:mm"; yesterday: "昨天 HH:mm"; earlier this year: "M月d日 HH:mm"; before that:
	 * "yyyy年M月d日 HH:mm".
	 */
	public static String getTimestampString(Date date) {
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		String pattern;
		if (sameDay(then, now)) {
			pattern = "HH:mm";
		} else if (sameDay(then, yesterday)) {
			pattern = "昨天 HH:mm";
		} else if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
			pattern = "M月d日 HH:mm";
		} else {
			pattern = "yyyy年M月d日 HH:mm";
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	public static boolean isCloseEnough(long time1, long time2) {
		return Math.abs(time1 - time2) < CLOSE_ENOUGH;
	}

	private static boolean sameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}
}
