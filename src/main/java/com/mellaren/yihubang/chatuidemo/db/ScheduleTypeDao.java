/*
 * Reads and writes rows of the "scheduletype" SQLite table through a shared DbOpenHelper, turning
 * each row into a ScheduleTypeInfo with five columns. getInstance creates a single instance on
 * first use and returns it afterwards. Each method stores the database it opens in the mDatabase
 * field, and most close it and reset the field in a finally block. The schedule type value serves
 * as the row key, since isExisted, updateType and deleteType all match on it. insertOldType either
 * updates the row for the new info's type or deletes the old info's row and inserts a fresh one.
 */
package com.mellaren.yihubang.chatuidemo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mellaren.yihubang.main.domain.ScheduleTypeInfo;
import com.mellaren.yihubang.main.util.MyLog;

import java.util.ArrayList;
import java.util.List;

public class ScheduleTypeDao {
	public static final String TB_NAME = "scheduletype";
	public static final String TYPE_IMAGEID = "imageid";
	public static final String TYPE_SCHEDULETYPE = "scheduletype";
	public static final String TYPE_STARTTIME = "starttime";
	public static final String TYPE_ENDTIME = "endtime";
	public static final String TYPE_CONTENT = "content";

	/**
	 * Created on the first getInstance call and kept, so the context passed to later calls is
	 * ignored.
	 */
	private static ScheduleTypeDao typeDao = null;
	private DbOpenHelper dbHelper = null;
	/**
	 * Handle of the call in progress. Nested calls such as insertOldType calling isExisted
	 * overwrite it, and after closing they leave it null.
	 */
	private SQLiteDatabase mDatabase = null;
	private Context mContext = null;
	
	private ScheduleTypeDao(Context context){
		this.mContext = context;
		dbHelper = DbOpenHelper.getInstance(context);
	}
	
	public static ScheduleTypeDao getInstance(Context context){
		if (typeDao == null) {
			typeDao = new ScheduleTypeDao(context);
		}
		return typeDao;
	}
	
	/**
	 * Returns a new list in the table's row order. It is empty when the table has no rows or the
	 * query throws. If an exception hits mid-loop, the rows read before it stay in the list,
	 * because the exception is swallowed.
	 */
	public List<ScheduleTypeInfo> getAllScheduleTypeInfos(){
		mDatabase = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		List<ScheduleTypeInfo> mInfos = new ArrayList<ScheduleTypeInfo>();
		try {
			cursor = mDatabase.query(TB_NAME, null, null, null, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				int typeimage;
				int type;
				String starttime;
				String endtime;
				String content;
				while (cursor.moveToNext()) {
					// Column indexes are looked up by name, so this works whatever order the
					// table's columns are in.
					typeimage = cursor.getInt(cursor.getColumnIndex(TYPE_IMAGEID));
					type = cursor.getInt(cursor.getColumnIndex(TYPE_SCHEDULETYPE));
					starttime = cursor.getString(cursor.getColumnIndex(TYPE_STARTTIME));
					endtime = cursor.getString(cursor.getColumnIndex(TYPE_ENDTIME));
					content = cursor.getString(cursor.getColumnIndex(TYPE_CONTENT));
					ScheduleTypeInfo info = new ScheduleTypeInfo();
					info.setImageId(typeimage);
					info.setScheduleType(type);
					info.setStartTime(starttime);
					info.setEndTime(endtime);
					// The content column is exposed as the info's title.
					info.setTitle(content);
					mInfos.add(info);
				}
			}
		} catch (Exception e) {
		}finally{
			if (cursor != null) {
				cursor.close();
			}
			if (mDatabase != null) {
				mDatabase.close();
				mDatabase = null;
			}
		}
		MyLog.d("ScheduleTypeInfo", "ScheduleTypeInfo--->"+mInfos.size()+"<--");
		return mInfos;
	}
	
	/**
	 * Returns the new row id narrowed to int, or -1 when insert reports failure or an exception is
	 * thrown.
	 */
	public int insertNewType(ScheduleTypeInfo info){
		mDatabase = dbHelper.getWritableDatabase();
		int returnNum = -1;
		try {
			ContentValues values = new ContentValues();
			values.put(TYPE_IMAGEID, info.getImageId());
			values.put(TYPE_SCHEDULETYPE, info.getScheduleType());
			values.put(TYPE_STARTTIME, info.getStartTime());
			values.put(TYPE_ENDTIME, info.getEndTime());
			values.put(TYPE_CONTENT, info.getTitle());
			returnNum = (int) mDatabase.insert(TB_NAME, null, values);
			MyLog.d("ScheduleTypeInfo", "InsertType->"+returnNum);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (mDatabase != null) {
				mDatabase.close();
				mDatabase = null;
			}
		}
		return returnNum;
	}
	
	/**
	 * If a row with info's schedule type exists, it is updated in place and oldInfo is ignored.
	 * Otherwise rows with oldInfo's type are removed and info is inserted. Example: info type 3,
	 * oldInfo type 1, no row of type 3, so type-1 rows are deleted and the new row id for type 3
	 * is returned.
	 */
	public int insertOldType(ScheduleTypeInfo info,ScheduleTypeInfo oldInfo){
		mDatabase = dbHelper.getWritableDatabase();
		int returnNum = -1;
		// isExisted closes and nulls mDatabase. In the else branch, deleteType reopens it as
		// writable, and the insert below runs on that reopened handle, so the delete must come
		// before the insert.
		if(isExisted(info)){
			returnNum = updateType(info);
		}else{
			deleteType(oldInfo);
			try {
				ContentValues values = new ContentValues();
				values.put(TYPE_IMAGEID, info.getImageId());
				values.put(TYPE_SCHEDULETYPE, info.getScheduleType());
				values.put(TYPE_STARTTIME, info.getStartTime());
				values.put(TYPE_ENDTIME, info.getEndTime());
				values.put(TYPE_CONTENT, info.getTitle());
				returnNum = (int) mDatabase.insert(TB_NAME, null, values);
				MyLog.d("ScheduleTypeInfo", "InsertType->"+returnNum);
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if (mDatabase != null) {
					mDatabase.close();
					mDatabase = null;
				}
			}
		}
		return returnNum;
	}
	
	/**
	 * Deletes every row whose schedule type equals info's and returns the count removed, or -1
	 * after logging an exception. The database is left open here.
	 */
	public int deleteType(ScheduleTypeInfo info){
		mDatabase = dbHelper.getWritableDatabase();
		int deleteLin = -1;
		try {
			deleteLin = mDatabase.delete(TB_NAME, TYPE_SCHEDULETYPE+"=?", new String[]{String.valueOf(info.getScheduleType())});
			MyLog.d("deleteLine", "-->"+deleteLin+"-->");
		} catch (Exception e) {
			MyLog.d("deleteLine", "deleteLine-->"+e.toString()+"----"+info.getScheduleType());
		}
		return deleteLin;
	}
	
	/**
	 * Rewrites all five columns of the rows matching info's schedule type. Returns the number of
	 * rows changed, which is 0 when none match, or -1 on an exception.
	 */
	private int updateType(ScheduleTypeInfo info){
		mDatabase = dbHelper.getReadableDatabase();
		int returnNum = -1;
		try {
			ContentValues values = new ContentValues();
			values.put(TYPE_IMAGEID, info.getImageId());
			values.put(TYPE_SCHEDULETYPE, info.getScheduleType());
			values.put(TYPE_STARTTIME, info.getStartTime());
			values.put(TYPE_ENDTIME, info.getEndTime());
			values.put(TYPE_CONTENT, info.getTitle());
			returnNum = mDatabase.update(TB_NAME, values, TYPE_SCHEDULETYPE+"=?", new String[]{String.valueOf(info.getScheduleType())});
			MyLog.d("ScheduleTypeInfo", "update--->"+returnNum);
		} catch (Exception e) {
		}finally{
			if (mDatabase != null) {
				mDatabase.close();
				mDatabase = null;
			}
		}
		return returnNum;
	}
	
	/**
	 * True when at least one row has info's schedule type. False when none do or the query throws.
	 */
	private boolean isExisted(ScheduleTypeInfo info){
		mDatabase = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = mDatabase.query(TB_NAME, null, TYPE_SCHEDULETYPE+"=?", new String[]{String.valueOf(info.getScheduleType())}, null, null, null);
			if(cursor != null && cursor.getCount() > 0){
				MyLog.d("ScheduleTypeInfo", "--->true");
				return true;
			}
		} catch (Exception e) {
		}finally{
			if (cursor != null) {
				cursor.close();
			}
			if (mDatabase != null) {
				mDatabase.close();
				mDatabase = null;
			}
		}
		MyLog.d("ScheduleTypeInfo", "--->false");
		return false;
	}
	
	/**
	 * Removes every row with no filter. Exceptions are ignored and the database stays open.
	 */
	public void deleteAllScheduleInfo(){
		mDatabase = dbHelper.getWritableDatabase();
		try {
			mDatabase.delete(TB_NAME, null, null);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Inserts each info as a new row in list order, with no existence check here. An exception
	 * ends the loop, and rows inserted before it remain because no transaction wraps them.
	 */
	public void insertAllScheduleInfos(List<ScheduleTypeInfo> mInfos){
		mDatabase = dbHelper.getWritableDatabase();
		try {
			ScheduleTypeInfo info = null;
			for (int i = 0; i < mInfos.size(); i ++) {
				info = mInfos.get(i);
				ContentValues values = new ContentValues();
				values.put(TYPE_IMAGEID, info.getImageId());
				values.put(TYPE_SCHEDULETYPE, info.getScheduleType());
				values.put(TYPE_STARTTIME, info.getStartTime());
				values.put(TYPE_ENDTIME, info.getEndTime());
				values.put(TYPE_CONTENT, info.getTitle());
				int returnNum = (int) mDatabase.insert(TB_NAME, null, values);
				MyLog.d("imageName", "InsertType->"+returnNum);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (mDatabase != null) {
				mDatabase.close();
				mDatabase = null;
			}
		}
	}
	
}
