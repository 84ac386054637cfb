/*
 * Keeps the local schedule table and an in-memory list of JsonDutyInfo that mirrors it. The
 * constructor, run once through getInstance, loads every row into the list. insert adds to the
 * list only after the database reports a positive row id, and deleteDutyInfo and deleteAllInfo
 * remove matching entries from both the table and the list. getAllDutyInfos and getJsonInfo answer
 * from the list alone, so rows written to the table elsewhere only appear through initAllDutyinfo.
 */
package com.mellaren.yihubang.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mellaren.yihubang.main.net.json.JsonDutyInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * description:值班信息的数据表操作
 */
public class ScheduleDao {

	/** 数据表名 */
	public static final String TABLE_NAME = "schedule";
	/** 排班类别 */
	public static final String SCHEDULE_TYPE = "type";
	/** 值班人 */
	public static final String SCHEDULE_DUTYPERSON = "dutyperson";
	/** 日期 */
	public static final String SCHEDULE_DATE = "date";
	/** 值班人 内容 */
	public static final String SCHEDULE_CONTENT = "content";
	/** 值班人ID */
	public static final String SCHEDULE_USERID = "userid";
	/** 开始时间 */
	public static final String SCHEDULE_BEGINTIME="begintime";
	/** 结束时间 */
	public static final String SCHEDULE_ENDTIME="endtime";
	/** 休息时间 */
	public static final String SCHEDULE_BREAKTIME="breaktime";
	public static ScheduleDao mDao = null;
	private static Context mContext = null;

	private DbOpenHelper helper = null;
	
	/**
	 * Holds the very objects given to insert, so later changes to those objects show here.
	 * getAllDutyInfos hands out this list itself, not a copy.
	 */
	private List<JsonDutyInfo> mDutyInfos = null;

	private ScheduleDao(Context context) {
		this.mContext = context;
		this.helper = DbOpenHelper.getInstance(context);
		mDutyInfos = new ArrayList<JsonDutyInfo>();
		initAllDutyinfo();
	}

	public static ScheduleDao getInstance(Context context) {
		if (mDao == null) {
			mDao = new ScheduleDao(context);
		}
		return mDao;
	}
	
	/**
	 * 插入值班信息
	 * @param info 值班信息
	 * @return 插入的行ID，失败时不大于0
	 */
	public long insert(JsonDutyInfo info) {
		// Stays 0 if an exception comes before insert returns. insert itself gives -1 on failure.
		// Neither is above 0, so the cache is only extended for a real row id, such as 12.
		long lineNum = 0;
		SQLiteDatabase database = null;
		try {
			database = helper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put(SCHEDULE_DUTYPERSON, info.getDutyperson());
			cv.put(SCHEDULE_TYPE, info.getScheduletype());
			cv.put(SCHEDULE_DATE, info.getDate());
			cv.put(SCHEDULE_CONTENT, info.getContent());
			cv.put(SCHEDULE_USERID, info.getUser_id());
			cv.put(SCHEDULE_BEGINTIME, info.getBegintime());
			cv.put(SCHEDULE_ENDTIME, info.getEndtime());
			cv.put(SCHEDULE_BREAKTIME, info.getBreaktime());
			lineNum = database.insert(TABLE_NAME, null, cv);
			if (lineNum > 0) {
				mDutyInfos.add(info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null && database.isOpen()) {
				database.close();
			}
		}
		return lineNum;
	}

	/**
	 * Appends without clearing, so calling this again after construction adds every row a second
	 * time. The user id column is read as text and parsed with Integer.valueOf. A null or
	 * non-numeric value throws, which ends the load with the rows read so far kept.
	 */
	public void initAllDutyinfo() {
		SQLiteDatabase database = null;
		Cursor cursor = null;
		try {
			database = helper.getReadableDatabase();
			cursor = database.query(TABLE_NAME, null, null, null, null, null, null);
			if (cursor != null && cursor.getCount()>0) {
				while (cursor.moveToNext()) {
					String dutyperson = cursor.getString(cursor.getColumnIndex(SCHEDULE_DUTYPERSON));
					String type = cursor.getString(cursor.getColumnIndex(SCHEDULE_TYPE));
					String date = cursor.getString(cursor.getColumnIndex(SCHEDULE_DATE));
					String content = cursor.getString(cursor.getColumnIndex(SCHEDULE_CONTENT));
					int userid = Integer.valueOf(cursor.getString(cursor.getColumnIndex(SCHEDULE_USERID)));
					String begintime = cursor.getString(cursor.getColumnIndex(SCHEDULE_BEGINTIME));
					String endtime = cursor.getString(cursor.getColumnIndex(SCHEDULE_ENDTIME));
					String breaktime = cursor.getString(cursor.getColumnIndex(SCHEDULE_BREAKTIME));
					JsonDutyInfo info = new JsonDutyInfo();
					info.setBegintime(begintime);
					info.setBreaktime(breaktime);
					info.setContent(content);
					info.setDate(date);
					info.setDutyperson(dutyperson);
					info.setEndtime(endtime);
					info.setScheduletype(type);
					info.setUser_id(userid);
					mDutyInfos.add(info);
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}
	}
	
	/**
	 * 获取所有本地数据表值班信息
	 * @return
	 */
	public List<JsonDutyInfo> getAllDutyInfos() {
		return mDutyInfos;
	}

	public void deleteDutyInfo(JsonDutyInfo info) {
		// No exception is caught here, so failures reach the caller. A null duty person matches no
		// row, since SQL "= NULL" is never true, and the list loop skips null values too.
		SQLiteDatabase database = helper.getWritableDatabase();
		String sql = "delete from " + TABLE_NAME + " where " + SCHEDULE_DUTYPERSON + "=?";
		// Removes every row for that duty person from the table, and every cached entry of that
		// person with it.
		database.execSQL(sql, new Object[]{info.getDutyperson()});
		Iterator<JsonDutyInfo> iterator = mDutyInfos.iterator();
		while (iterator.hasNext()) {
			String dutyperson = iterator.next().getDutyperson();
			if (dutyperson != null && dutyperson.equals(info.getDutyperson())) {
				iterator.remove();
			}
		}
	}

	public int deleteAllInfo() {
		int lineNum = 0;
		SQLiteDatabase database = null;
		try {
			database = helper.getWritableDatabase();
			// The list is cleared only after delete succeeds, because an exception jumps past the
			// clear. The count is what delete reports, or 0 on error.
			lineNum = database.delete(TABLE_NAME, null, null);
			mDutyInfos.clear();
		} catch (Exception e) {
		} finally {
			if (database != null) {
				database.close();
			}
		}
		
		return lineNum;
	}
	
	/**
	 * 通过用户ID获取缓存的值班信息
	 * @param user_id
	 * @return
	 */
	public JsonDutyInfo getJsonInfo(int user_id) {
		// Returns the first cached entry with that user id, or null when none matches or the list
		// is empty. For cached ids 3 and 7, asking for 7 returns the second entry. Asking for 9
		// leaves info reset to null after the last miss.
		JsonDutyInfo info = null;
		Iterator<JsonDutyInfo> iterator = mDutyInfos.iterator();
		while (iterator.hasNext()) {
			info = iterator.next();
			if (info.getUser_id() == user_id) {
				break;
			} else {
				info = null;
			}
		}
		return info;
	}
	
}
