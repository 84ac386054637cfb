/*
 * Turns one person's duty records within a date range into display rows, one per distinct date.
 * The shift names of a repeated date are appended to the row first created for that date. Rows
 * keep the order in which their dates first appear in the DAO result.
 */
package com.mellaren.yihubang.main.schedule;

import android.content.Context;

import com.mellaren.yihubang.chat.db.DutyDao;
import com.mellaren.yihubang.main.domain.CalWorkInfo;
import com.mellaren.yihubang.main.domain.DutyEntity;
import com.mellaren.yihubang.main.domain.ScheduleTypeInfo;
import com.mellaren.yihubang.main.util.DateUtil;
import com.mellaren.yihubang.main.util.ScheduleTypeInit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CalWorkController {

	/**
	 * 返回时间段内的所有工时信息，同一天的班次合并为一条
	 */
	public static List<CalWorkInfo> getAllCalWorkInfos(Context context,
			String phoneNumber, String preDate, String nextDate) {

		List<CalWorkInfo> mCalWorkInfos = new ArrayList<CalWorkInfo>();

		List<DutyEntity> mDutyInfos = DutyDao.getInstance(context)
				.getAllBetween(phoneNumber, preDate, nextDate);

		// Maps each date to the index of its row. count always equals the list's size, so the
		// stored index is where the new row lands.
		HashMap<String, Integer> hashMap = new HashMap<String, Integer>();

		int count = 0;

		for (int i = 0; i < mDutyInfos.size(); i++) {

			DutyEntity entity = mDutyInfos.get(i);


			// For example, records (d1,A), (d1,B) and (d2,C) give two rows: d1 with "A  B" and d2
			// with "C".
			if (hashMap.containsKey(entity.getDate())) {
				CalWorkInfo info = mCalWorkInfos.get(hashMap.get(entity
						.getDate()));

				info.setContent(info.getContent() + "  "
						+ entity.getScheduleName());

			} else {

				hashMap.put(entity.getDate(), count);

				CalWorkInfo info = new CalWorkInfo();

				info.setContent(entity.getScheduleName());

				info.setDate(entity.getDate());

				info.setDay(DateUtil.getWeekDay(entity.getDate()));

				mCalWorkInfos.add(info);

				count++;
			}

		}

		return mCalWorkInfos;
	}

	private static String getContent(String scheduleType) {
		// For example, "3" looks up type 4. Non-numeric text throws NumberFormatException, and
		// results above 10 give the unknown-shift text.
		int type = Integer.valueOf(scheduleType) + 1;

		String content = "未知班次";

		if (type <= 10) {
			ScheduleTypeInfo info = ScheduleTypeInit.getScheduleTypeInfo(type);
			content = info.getTitle();
		}

		return content;
	}
}
