/*
 * Sums the length of a person's duty records within a date range and returns whole hours.
 */
package com.mellaren.yihubang.main.schedule;

import android.content.Context;

import com.mellaren.yihubang.chat.db.DutyDao;
import com.mellaren.yihubang.main.domain.DutyEntity;

import java.util.List;

public class CalWorkHours {
	/**
	 * 返回 phoneNumber 在 preDate , nextDate 时间段内的总工时（小时）
	 */
	public static int getWorkHours(Context context, String phoneNumber,
			String preDate, String nextDate) {

		List<DutyEntity> mDutyInfos = DutyDao.getInstance(context)
				.getAllBetween(phoneNumber, preDate, nextDate);

		// Minutes are totalled first and divided once at the end, so part-hours from different
		// shifts add up before truncation. For example, 450 minutes return 7.
		int sumWorkHours = 0;

		if (mDutyInfos.size() != 0) {

			for (DutyEntity dutyEntity : mDutyInfos) {

				String endTime = dutyEntity.getEndtime();

				String startTime = dutyEntity.getBegintime();

				sumWorkHours += getMinutes(endTime, startTime);

			}
		}

		return sumWorkHours / 60;
	}

	/**
	 * 计算两个时间相差的时间（分钟）
	 * 
	 * @param endTime
	 * @param startTime
	 */
	private static int getMinutes(String endTime, String startTime) {
		// Each time must be hour:minute text; a string without a colon makes index 1 throw.
		String[] endStrings = endTime.split(":");
		String[] startStrings = startTime.split(":");

		int endHour = Integer.valueOf(endStrings[0]);
		int startHour = Integer.valueOf(startStrings[0]);

		int endMinutes = Integer.valueOf(endStrings[1]);
		int startMinutes = Integer.valueOf(startStrings[1]);

		// An end hour earlier than the start hour counts as the next day. For example, 22:00 to
		// 06:00 gives (30 - 22) * 60 = 480 minutes.
		if (endHour < startHour) {
			endHour += 24;
		}

		return (endHour - startHour) * 60 + endMinutes - startMinutes;
	}

}
