/*
 * Reads and writes the local duty table, turning each row into a DutyEntity with ten string fields
 * and each DutyEntity back into a row. One shared instance is made from a Context through
 * getInstance, and its constructor loads the whole table into mDutyEntities. Only getAllDutyInfo
 * refreshes that list; the other reads build fresh lists, and the writes leave the list as it was.
 * Each method that opens the database keeps it in mDatabase, then closes it and sets the field
 * back to null in finally, so no connection lasts past a call. Exceptions raised after the
 * database is opened are caught in all methods but deletAllUserInfo, which then return their list
 * or count as it stood.
 */
package com.mellaren.yihubang.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mellaren.yihubang.chat.domain.TaskUserInfo;
import com.mellaren.yihubang.main.domain.DutyEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * description:值班信息的数据表操作 
 */
public class DutyDao {
	/** 值班表名称 */
	public static final String TB_NAME = "duty";
	/** 值班人姓名 */
	public static final String DUTY_NAME = "dutyperson";
	/** 值班日期 */
	public static final String DUTY_DATE = "date";
	/** 值班内容 */
	public static final String DUTY_CONTENT = "content";
	/** 值班人手机号  */
	public static final String DUTY_PHONE = "phonenumber";
	/** 开始时间 */
	public static final String DUTY_BEGINTIME="begintime";
	/** 结束时间 */
	public static final String DUTY_ENDTIME="endtime";
	/** 休息时间 */
	public static final String DUTY_BREAKTIME="breaktime";
	/** 排班类别*/
	public static final String DUTY_TYPE="type";
	/** 排班名称*/
	public static final String DUTY_SHCEDULENAME="schedulename";
	/** 用户头像 */
	public static final String DUTY_IMAGENAME="imagename";

	private DbOpenHelper dbHelper = null;
	/**
	 * Set at the start of each database method and nulled in that method's finally block, so it is
	 * non-null only while a call is running.
	 */
	private SQLiteDatabase mDatabase = null;
	private static DutyDao dutyDao = null;
	private Context mContext = null; 
	
	/**
	 * Filled from the whole table when the instance is built and again by each getAllDutyInfo, so
	 * rows inserted, changed or deleted since then are reflected there.
	 */
	private List<DutyEntity> mDutyEntities;
	
	/**
	 * Runs getAllDuty once, so building the instance opens the database and reads the whole table.
	 */
	private DutyDao(Context context){
		this.mContext = context;
		this.dbHelper = DbOpenHelper.getInstance(context);
		mDutyEntities = new ArrayList<DutyEntity>();
		getAllDuty();
	}
	
	/**
	 * Builds the instance on the first call only; later calls return that same instance and ignore
	 * the context they pass.
	 */
	public static DutyDao getInstance(Context context){
		if (dutyDao == null) {
			dutyDao = new DutyDao(context);
		}
		return dutyDao;
	}
	
	/**
	 * Appends every row to mDutyEntities without clearing the list first, so any caller other than
	 * the constructor must clear it beforehand or each row would appear twice. An exception
	 * partway through leaves the rows read so far in the list.
	 */
	private void getAllDuty() {
		mDatabase = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		try{
			cursor = mDatabase.query(TB_NAME, null, null, null, null, null, null);
			// An empty table skips the loop and leaves the list unchanged.
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					String name = cursor.getString(cursor.getColumnIndex(DUTY_NAME));
					String date = cursor.getString(cursor.getColumnIndex(DUTY_DATE));
					String content = cursor.getString(cursor.getColumnIndex(DUTY_CONTENT));
					String phoneNumber = cursor.getString(cursor.getColumnIndex(DUTY_PHONE));
					String begintime = cursor.getString(cursor.getColumnIndex(DUTY_BEGINTIME));
					String endtime = cursor.getString(cursor.getColumnIndex(DUTY_ENDTIME));
					String breaktime = cursor.getString(cursor.getColumnIndex(DUTY_BREAKTIME));
					String scheduletype = cursor.getString(cursor.getColumnIndex(DUTY_TYPE));
					String scheduleName = cursor.getString(cursor.getColumnIndex(DUTY_SHCEDULENAME));
					String imageName = cursor.getString(cursor.getColumnIndex(DUTY_IMAGENAME));
					// Each row gives a new entity with all ten columns copied over; getAllBetween
					// and getCurrentContent use this same column-to-setter mapping.
					DutyEntity dutyEntity = new DutyEntity();
					dutyEntity.setName(name);
					dutyEntity.setDate(date);
					dutyEntity.setContent(content);
					dutyEntity.setPhoneNumber(phoneNumber);
					dutyEntity.setBegintime(begintime);
					dutyEntity.setBreaktime(breaktime);
					dutyEntity.setEndtime(endtime);
					dutyEntity.setScheduletype(scheduletype);
					dutyEntity.setScheduleName(scheduleName);
					dutyEntity.setImageName(imageName);
					mDutyEntities.add(dutyEntity);
				}
			}
		} catch (Exception e) {
		} finally {
			// The cursor is closed before the database it came from, and both are closed whether
			// or not the read failed.
			if (cursor != null) {
				cursor.close();
			}
			if (mDatabase != null) {
				mDatabase.close();
				mDatabase = null;
			}
			
		}
	}
	
	/**
	 * 获取值班的所有信息 
	 */
	public List<DutyEntity> getAllDutyInfo() {
		// Returns the live list, not a copy, refilled from the table on every call.
		mDutyEntities.clear();
		getAllDuty();
		return mDutyEntities;
	}
	
	/**
	 * 插入值班的信息
	 * @param dutyEntity
	 */
	public void insertDutyInfo(DutyEntity dutyEntity) {
		
		// Writes one row using the same ten column constants that getAllDuty reads back.
		// mDutyEntities is not touched, so the new row only shows in that list after the next
		// getAllDutyInfo. The row id or -1 that insert returns is discarded.
		mDatabase = dbHelper.getWritableDatabase();
		try {
			ContentValues cv = new ContentValues();
			cv.put(DUTY_NAME, dutyEntity.getName());
			cv.put(DUTY_CONTENT, dutyEntity.getContent());
			cv.put(DUTY_DATE, dutyEntity.getDate());
			cv.put(DUTY_PHONE, dutyEntity.getPhoneNumber());
			cv.put(DUTY_BEGINTIME, dutyEntity.getBegintime());
			cv.put(DUTY_ENDTIME, dutyEntity.getEndtime());
			cv.put(DUTY_BREAKTIME, dutyEntity.getBreaktime());
			cv.put(DUTY_TYPE,dutyEntity.getScheduletype());
			cv.put(DUTY_SHCEDULENAME, dutyEntity.getScheduleName());
			cv.put(DUTY_IMAGENAME,dutyEntity.getImageName());
			mDatabase.insert(TB_NAME, null, cv);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mDatabase != null) {
				mDatabase.close();
				mDatabase = null;
			}
		}
	}
	
	/**
	 * 取得两个时间段之间的所有值班信息
	 * @param preDate
	 * @param nextDate
	 * @return
	 */
	public List<DutyEntity> getAllBetween(String preDate,String nextDate) {
		// Returns a new list of rows whose date lies between preDate and nextDate, with both
		// bounds included, in whatever order the database yields them. The list is empty when
		// nothing matches or an exception is caught.
		mDatabase = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		List<DutyEntity> dutyEntities = new ArrayList<DutyEntity>();
		String sql = "select * from "+TB_NAME+" where "+DUTY_DATE+" between ?"
				+" and ?";
		try {
			// Both bounds go in as bound parameters in placeholder order, so they are never pasted
			// into the SQL text.
			cursor = mDatabase.rawQuery(sql, new String[]{preDate, nextDate});
			if (cursor != null && cursor.getCount()>0) {
				while (cursor.moveToNext()) {
					String name = cursor.getString(cursor.getColumnIndex(DUTY_NAME));
					String date = cursor.getString(cursor.getColumnIndex(DUTY_DATE));
					String content = cursor.getString(cursor.getColumnIndex(DUTY_CONTENT));
					String phoneNumber = cursor.getString(cursor.getColumnIndex(DUTY_PHONE));
					String begintime = cursor.getString(cursor.getColumnIndex(DUTY_BEGINTIME));
					String endtime = cursor.getString(cursor.getColumnIndex(DUTY_ENDTIME));
					String breaktime = cursor.getString(cursor.getColumnIndex(DUTY_BREAKTIME));
					String scheduletype = cursor.getString(cursor.getColumnIndex(DUTY_TYPE));
					String schedulename = cursor.getString(cursor.getColumnIndex(DUTY_SHCEDULENAME));
					String imageName = cursor.getString(cursor.getColumnIndex(DUTY_IMAGENAME));
					DutyEntity dutyEntity = new DutyEntity();
					dutyEntity.setName(name);
					dutyEntity.setDate(date);
					dutyEntity.setContent(content);
					dutyEntity.setPhoneNumber(phoneNumber);
					dutyEntity.setBegintime(begintime);
					dutyEntity.setBreaktime(breaktime);
					dutyEntity.setEndtime(endtime);
					dutyEntity.setScheduletype(scheduletype);
					dutyEntity.setScheduleName(schedulename);
					dutyEntity.setImageName(imageName);
					dutyEntities.add(dutyEntity);
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (mDatabase != null) {
				mDatabase.close();
				mDatabase = null;
			}
		}
		
		return dutyEntities;
	}
	
	/**
	 * 
	 * 按条件查询数据表
	 * @param dutyName 联系人手机号
	 * @param preDate  查询时间段的起点
	 * @param nextDate 查询时间段的终点
	 * @return
	 */
	public List<DutyEntity> getAllBetween(String dutyName,String preDate,String nextDate) {
		// Works like the two-argument form, but also requires the phone column to equal dutyName,
		// and sorts the result by date.
		mDatabase = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		List<DutyEntity> dutyEntities = new ArrayList<DutyEntity>();
		String sql = "select * from "+TB_NAME+" where "+DUTY_DATE+" between ?"
				+" and ?"
				+" "
				+"and "+DUTY_PHONE+"=? order by "+DUTY_DATE;
		try {
			// The array order preDate, nextDate, dutyName must match the order of the three
			// placeholders in the SQL.
			cursor = mDatabase.rawQuery(sql, new String[]{preDate, nextDate, dutyName});
			if (cursor != null && cursor.getCount()>0) {
				while (cursor.moveToNext()) {
					String name = cursor.getString(cursor.getColumnIndex(DUTY_NAME));
					String date = cursor.getString(cursor.getColumnIndex(DUTY_DATE));
					String content = cursor.getString(cursor.getColumnIndex(DUTY_CONTENT));
					String phoneNumber = cursor.getString(cursor.getColumnIndex(DUTY_PHONE));
					String begintime = cursor.getString(cursor.getColumnIndex(DUTY_BEGINTIME));
					String endtime = cursor.getString(cursor.getColumnIndex(DUTY_ENDTIME));
					String breaktime = cursor.getString(cursor.getColumnIndex(DUTY_BREAKTIME));
					String scheduletype = cursor.getString(cursor.getColumnIndex(DUTY_TYPE));
					String schedulename = cursor.getString(cursor.getColumnIndex(DUTY_SHCEDULENAME));
					String imageName = cursor.getString(cursor.getColumnIndex(DUTY_IMAGENAME));
					DutyEntity dutyEntity = new DutyEntity();
					dutyEntity.setName(name);
					dutyEntity.setDate(date);
					dutyEntity.setContent(content);
					dutyEntity.setPhoneNumber(phoneNumber);
					dutyEntity.setBegintime(begintime);
					dutyEntity.setBreaktime(breaktime);
					dutyEntity.setEndtime(endtime);
					dutyEntity.setScheduletype(scheduletype);
					dutyEntity.setScheduleName(schedulename);
					dutyEntity.setImageName(imageName);
					dutyEntities.add(dutyEntity);
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (mDatabase != null) {
				mDatabase.close();
				mDatabase = null;
			}
		}
		
		return dutyEntities;
	}

	/**
	 * A row is removed only when its phone, date and type all equal the entity's. Two entries on
	 * the same date with different types are therefore kept apart, while all rows sharing all
	 * three values go together.
	 */
	public void delete(DutyEntity dutyEntity) {
		mDatabase = dbHelper.getWritableDatabase();
		try {
			mDatabase.delete(TB_NAME, DUTY_PHONE+"=? and "+DUTY_DATE+"=? and "+DUTY_TYPE+"=?",
					new String[]{dutyEntity.getPhoneNumber(),dutyEntity.getDate(),dutyEntity.getScheduletype()});
		} catch (Exception e) {
		} finally {
			if (mDatabase != null) {
				mDatabase.close();
				mDatabase = null;
			}
			
		}
	}
	
	/**
	 * 根据时间段删除所有数据
	 * @param prevDate
	 * @param nextDate
	 */
	public void deleteAllScheduleDate(String prevDate,String nextDate) {
		
		mDatabase = dbHelper.getWritableDatabase();
		try {
			// Removes every row dated inside the inclusive range, whoever it belongs to.
			mDatabase.delete(TB_NAME, DUTY_DATE+" between ?" +" and ?", new String[]{prevDate, nextDate});
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mDatabase != null) {
				mDatabase.close();
				mDatabase = null;
			}
			
		}
		
	}
	
	/**
	 * 根据时间段删除传递下来的人员字段
	 * @param userInfos
	 * @param prevDate
	 * @param nextDate
	 */
	public void deleteAllUserInfoByPhoneNumber(List<TaskUserInfo> userInfos,
			String prevDate,
			String nextDate) {
		
		// Issues one delete per user over the same range, all on this one open connection and each
		// taking effect on its own. An empty list deletes nothing. An exception stops the loop:
		// rows of earlier users are already gone and later users keep theirs.
		mDatabase = dbHelper.getWritableDatabase();
		try {
			for (int i = 0; i < userInfos.size(); i++) {
				mDatabase.delete(TB_NAME,  DUTY_DATE+" between ?" +" and ?"
						+" and "+DUTY_PHONE+"=?",
						new String[]{prevDate, nextDate, userInfos.get(i).getPhoneNumber()});
			}
		} catch (Exception e) {
		} finally {
			if (mDatabase != null) {
				mDatabase.close();
				mDatabase = null;
			}
			
		}
	}

	/**
	 * Uses the database the caller passes and neither opens nor closes it, so the caller owns that
	 * connection. It deletes the person's rows on every date, and exceptions reach the caller.
	 */
	public void deletAllUserInfo(SQLiteDatabase database,String phoneNumber) {
		database.delete(TB_NAME, DUTY_PHONE + "=?", new String[]{phoneNumber});
	}
	
	/**
	 * 插入值班信息至本地数据表
	 * @param jsonDutyInfos 值班信息 
	 */
	public void insertAllScheduleInfos(List<DutyEntity> jsonDutyInfos) {
		// Inserts each entity as its own row, outside any transaction. A row the database rejects
		// makes insert return -1 and the loop goes on. An exception, for example from a null
		// entry, stops the loop, and rows already written stay.
		mDatabase = dbHelper.getWritableDatabase();
		try {

			for (int i = 0; i < jsonDutyInfos.size(); i++) {
				DutyEntity dutyEntity = jsonDutyInfos.get(i);
				ContentValues cv = new ContentValues();
				cv.put(DUTY_NAME, dutyEntity.getName());
				cv.put(DUTY_CONTENT, dutyEntity.getContent());
				cv.put(DUTY_DATE, dutyEntity.getDate());
				cv.put(DUTY_PHONE, dutyEntity.getPhoneNumber());
				cv.put(DUTY_BEGINTIME, dutyEntity.getBegintime());
				cv.put(DUTY_ENDTIME, dutyEntity.getEndtime());
				cv.put(DUTY_BREAKTIME, dutyEntity.getBreaktime());
				cv.put(DUTY_TYPE,dutyEntity.getScheduletype());
				cv.put(DUTY_SHCEDULENAME, dutyEntity.getScheduleName());
				cv.put(DUTY_IMAGENAME,dutyEntity.getImageName());
				mDatabase.insert(TB_NAME, null, cv);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mDatabase != null) {
				mDatabase.close();
				mDatabase = null;
			}
		}
		
	}
	
	/**
	 * 删除本地数据表值班信息
	 */
	public int deletAllScheduleInfos() {
		// Returns what delete reports, or -1 when an exception is raised. mDutyEntities keeps its
		// entries either way.
		mDatabase = dbHelper.getWritableDatabase();
		int clearValue = 0;
		try {
			clearValue = mDatabase.delete(TB_NAME, null, null);
		} catch (Exception e) {
			clearValue = -1;
		} finally {
			if (mDatabase != null) {
				mDatabase.close();
				mDatabase = null;
			}
		}
		
		return clearValue;
	}
	
	/**
	 * 按日期和人员手机号查询特定一日内的值班
	 * @param dutyperson
	 * @param date
	 * @return
	 */
	public List<DutyEntity> getCurrentContent(String dutyperson,
			String date) {
		// Matches the exact date text, and matches the phone column against dutyperson. All of
		// that person's entries on that day come back, whatever their type, in a new list that is
		// empty when none match.
		mDatabase = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		List<DutyEntity> dutyInfos = new ArrayList<DutyEntity>();
		String sql = "select * from "+TB_NAME
				+" where "+DUTY_DATE+"=?"
				+" and "+DUTY_PHONE+"=?";
		try {
			// The array order date, dutyperson follows the order of the two placeholders.
			cursor = mDatabase.rawQuery(sql, new String[]{date, dutyperson});
			if (cursor != null && cursor.getCount()>0) {
				while (cursor.moveToNext()) {
					String name = cursor.getString(cursor.getColumnIndex(DUTY_NAME));
					String currentDate = cursor.getString(cursor.getColumnIndex(DUTY_DATE));
					String content = cursor.getString(cursor.getColumnIndex(DUTY_CONTENT));
					String phoneNumber = cursor.getString(cursor.getColumnIndex(DUTY_PHONE));
					String begintime = cursor.getString(cursor.getColumnIndex(DUTY_BEGINTIME));
					String endtime = cursor.getString(cursor.getColumnIndex(DUTY_ENDTIME));
					String breaktime = cursor.getString(cursor.getColumnIndex(DUTY_BREAKTIME));
					String scheType = cursor.getString(cursor.getColumnIndex(DUTY_TYPE));
					String scheduleName = cursor.getString(cursor.getColumnIndex(DUTY_SHCEDULENAME));
					String imageName = cursor.getString(cursor.getColumnIndex(DUTY_IMAGENAME));
					DutyEntity dutyEntity = new DutyEntity();
					dutyEntity.setName(name);
					dutyEntity.setDate(currentDate);
					dutyEntity.setContent(content);
					dutyEntity.setPhoneNumber(phoneNumber);
					dutyEntity.setBegintime(begintime);
					dutyEntity.setBreaktime(breaktime);
					dutyEntity.setEndtime(endtime);
					dutyEntity.setScheduletype(scheType);
					dutyEntity.setScheduleName(scheduleName);
					dutyEntity.setImageName(imageName);
					dutyInfos.add(dutyEntity);
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (mDatabase != null) {
				mDatabase.close();
				mDatabase = null;
			}
		}
		
		return dutyInfos;
	}
	
	/**
	 * 更新本地值班信息
	 * @param phoneNumebr 值班人员手机号
	 * @param date 值班日期
	 * @param content 值班内容
	 * @return 
	 */
	public int update(String phoneNumebr,String date,String content) {
		// Changes only the content column of every row with that phone and date, across all types.
		// It returns the number of rows changed, which stays 0 when none match or an exception is
		// caught.
		mDatabase = dbHelper.getWritableDatabase();
		int line = 0;
		try {
			ContentValues contentValues = new ContentValues();
			contentValues.put(DUTY_CONTENT, content);
			line = mDatabase.update(TB_NAME, contentValues, DUTY_PHONE+"=? and "+DUTY_DATE+"=?", new String[]{phoneNumebr,date});
		} catch (Exception e) {
		} finally {
			if (mDatabase != null) {
				mDatabase.close();
				mDatabase = null;
			}
		}
		
		return line;
	}
	
	/**
	 * 更新数据表中的联系人姓名和电话
	 * @param oldPhone 旧的手机号
	 * @param currentPhoneNumber
	 * @param currentName
	 * @return
	 */
	public int updateUserInfo(String oldPhone,String currentPhoneNumber,String currentName){
		mDatabase = dbHelper.getWritableDatabase();
		// The -1 here stands only for a caught exception, since an update that matches no rows
		// returns 0.
		int line = -1;
		try {
			ContentValues cv = new ContentValues();
			// Rewrites phone and name on every row of oldPhone. If currentPhoneNumber equals
			// oldPhone, only the names change.
			cv.put(DUTY_PHONE, currentPhoneNumber);
			cv.put(DUTY_NAME, currentName);
			line = mDatabase.update(TB_NAME, cv, DUTY_PHONE+"=?", 
					new String[]{oldPhone});
		} catch (Exception e) {
		} finally {
			if (mDatabase != null) {
				mDatabase.close();
				mDatabase = null;
			}
		}
		
		return line;
	}

}
