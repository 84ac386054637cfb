/*
 * Stores and reads schedule types in the "scheduletype" SQLite table, keyed by the scheduletype
 * column, through one shared instance that gets its connections from DbOpenHelper. Every method
 * writes the handle it opens into the single mDatabase field, and most close it and set it to null
 * in finally, so a method called from another one replaces the outer method's handle.
 * insertOldType chains isExisted, then either updateType or deleteType followed by an insert.
 * Exceptions are caught, so callers only see -1, false or an empty list.
 */
package com.mellaren.yihubang.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mellaren.yihubang.main.domain.ScheduleTypeInfo;
import com.mellaren.yihubang.main.util.MyLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @Description:事件类型的数据库操作类
 */
public class ScheduleTypeDao {
	//事件类型表
	public static final String TB_NAME = "scheduletype";
	
	/**
	 * These names are used both as ContentValues keys when writing and as getColumnIndex lookups
	 * when reading, so renaming one changes both the stored column and the read path.
	 */
	public static final String TYPE_IMAGEID = "imageid";//类型的图片id
	public static final String TYPE_SCHEDULETYPE = "scheduletype";//事件的类型
	public static final String TYPE_STARTTIME = "starttime";// 开始时间
	public static final String TYPE_ENDTIME = "endtime";//结束时间
	public static final String TYPE_CONTENT = "content";//类型名称
	public static final String TYPE_IMAGENAME = "imagename";//图片类型下载的文件名

	
	/**
	 * 事件类型
	 */
	private static ScheduleTypeDao typeDao = null;
	private DbOpenHelper dbHelper = null;
	/**
	 * Shared by every method; a nested call such as isExisted inside insertOldType overwrites it
	 * and may leave it null or open.
	 */
	private SQLiteDatabase mDatabase = null;
	private Context mContext = null;
	
	private ScheduleTypeDao(Context context){
		this.mContext = context;
		dbHelper = DbOpenHelper.getInstance(mContext);
	}
	
	/**
	 * Lazily created single instance; the first caller's Context is kept and later arguments are
	 * ignored.
	 */
	public static ScheduleTypeDao getInstance(Context context){
		if(typeDao == null){
			typeDao = new ScheduleTypeDao(context);
		}
		return typeDao;
	}
	
	/**
	 * 查询所有事件类型信息
	 * @return
	 */
	public List<ScheduleTypeInfo> getAllScheduleTypeInfos(){
		mDatabase = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		List<ScheduleTypeInfo> mInfos = new ArrayList<ScheduleTypeInfo>();
		try {
			// All columns and all rows, in no set order; an empty table or any exception returns
			// the empty list built above.
			cursor = mDatabase.query(TB_NAME, null, null, null, null, null, null);
			if(cursor != null){
				if(cursor.getCount() > 0){
					while (cursor.moveToNext()) {
						// Columns are found by name, so their order in the table does not matter.
						int imageId = cursor.getInt(cursor.getColumnIndex(TYPE_IMAGEID));
						int type = cursor.getInt(cursor.getColumnIndex(TYPE_SCHEDULETYPE));
						String startTime = cursor.getString(cursor.getColumnIndex(TYPE_STARTTIME));
						String endTime = cursor.getString(cursor.getColumnIndex(TYPE_ENDTIME));
						String content = cursor.getString(cursor.getColumnIndex(TYPE_CONTENT));
						String imageName = cursor.getString(cursor.getColumnIndex(TYPE_IMAGENAME));
						ScheduleTypeInfo mInfo = new ScheduleTypeInfo();
						mInfo.setImageId(imageId);
						mInfo.setScheduleType(type);
						mInfo.setStartTime(startTime);
						mInfo.setEndTime(endTime);
						// The content column fills the info's title.
						mInfo.setTitle(content);
						mInfo.setImageName(imageName);
						mInfos.add(mInfo);
					}
				}
			}
		} catch (Exception e) {
		}finally{
			if(cursor != null){
				cursor.close();
			}
			if(mDatabase != null){
				mDatabase.close();
				mDatabase = null;
			}
		}
		return mInfos;
	}
	
	/**
	 * 插入新的类型信息
	 * @param mInfo
	 */
	public int insertNewType(ScheduleTypeInfo mInfo){
		mDatabase = dbHelper.getWritableDatabase();
		// insert returns the new row id, or -1 if SQLite rejects the row; -1 also stays when an
		// exception is thrown before the insert.
		int insertNum = -1;
		try {
			ContentValues values = new ContentValues();
			values.put(TYPE_IMAGEID, mInfo.getImageId());
			values.put(TYPE_SCHEDULETYPE, mInfo.getScheduleType());
			values.put(TYPE_STARTTIME, mInfo.getStartTime());
			values.put(TYPE_ENDTIME, mInfo.getEndTime());
			values.put(TYPE_CONTENT, mInfo.getTitle());
			values.put(TYPE_IMAGENAME, mInfo.getImageName());
			insertNum = (int) mDatabase.insert(TB_NAME, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(mDatabase != null){
				mDatabase.close();
				mDatabase = null;
			}
		}
		return insertNum;
	}
	
	/**
	 * 先删除原来的，在插入新的事件类型数据
	 * @return
	 */
	public int insertOldType(ScheduleTypeInfo mInfo,ScheduleTypeInfo oldInfo){
		mDatabase = dbHelper.getWritableDatabase();
		int insertNum = -1;
		// isExisted opens its own handle, closes it and sets mDatabase to null, so the handle
		// opened just above is no longer referenced after this check.
		if(isExisted(mInfo)){
			//已经存在对应的类型id，直接更新
			insertNum = updateType(mInfo);
		}else {
			//如果不存在该类型，删除老的，插入新的
			deleteType(oldInfo);
			// Example: oldInfo has type 3, mInfo has type 5 and no row has type 5, so row 3 is
			// deleted and a type 5 row is inserted; if a type 5 row already exists it is updated
			// instead and row 3 is kept.
			try {
				ContentValues values = new ContentValues();
				values.put(TYPE_IMAGEID, mInfo.getImageId());
				values.put(TYPE_SCHEDULETYPE, mInfo.getScheduleType());
				values.put(TYPE_STARTTIME, mInfo.getStartTime());
				values.put(TYPE_ENDTIME, mInfo.getEndTime());
				values.put(TYPE_CONTENT, mInfo.getTitle());
				values.put(TYPE_IMAGENAME, mInfo.getImageName());
				// Runs on the writable handle left open by deleteType, because isExisted cleared
				// mDatabase.
				insertNum = (int) mDatabase.insert(TB_NAME, null, values);
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(mDatabase != null){
					mDatabase.close();
					mDatabase = null;
				}
			}
		}
		return insertNum;
	}
		
	/**
	 * 删除该事件类型信息
	 * @param mInfo
	 */
	public int deleteType(ScheduleTypeInfo mInfo) {
		mDatabase = dbHelper.getWritableDatabase();
		int deleteLin = -1;
		try {
			// Matches every row with the info's schedule type and returns how many were removed;
			// this method leaves its handle open for the caller.
			deleteLin = mDatabase.delete(TB_NAME, TYPE_SCHEDULETYPE + "=?", new String[] { String.valueOf(mInfo.getScheduleType())});
			MyLog.d("deleteLine", "-->" + deleteLin+"-->");
		} catch (Exception e) {
			MyLog.d("deleteLine", "deleteLine-->" + e.toString() + "----" + mInfo.getScheduleType());
		}
		return deleteLin;
	}
	
	/**更新事件类型数据库
	 * @param mInfo
	 */
	private int updateType(ScheduleTypeInfo mInfo) {
		mDatabase = dbHelper.getReadableDatabase();
		int updateNum = -1;
		try {
			ContentValues values = new ContentValues();
			values.put(TYPE_IMAGEID, mInfo.getImageId());
			values.put(TYPE_SCHEDULETYPE, mInfo.getScheduleType());
			values.put(TYPE_STARTTIME, mInfo.getStartTime());
			values.put(TYPE_ENDTIME, mInfo.getEndTime());
			values.put(TYPE_CONTENT, mInfo.getTitle());
			values.put(TYPE_IMAGENAME, mInfo.getImageName());
			// Returns the number of rows matched by schedule type, 0 when none exist, and -1 if an
			// exception is thrown.
			updateNum = mDatabase.update(TB_NAME, values, TYPE_SCHEDULETYPE + "=?", new String[] { String.valueOf(mInfo.getScheduleType())});
		} catch (Exception e) {
		}finally{
			if(mDatabase != null){
				mDatabase.close();
				mDatabase = null;
			}
		}
		return updateNum;
	}
	
	/**
	 * 判断该事件类型信息是否存在
	 * @param mInfo
	 */
	private boolean isExisted(ScheduleTypeInfo mInfo) {
		mDatabase = dbHelper.getReadableDatabase();
		Cursor mCursor = null;
		try {
			// Any row with the same schedule type counts as existing; a failed query falls through
			// and returns false.
			mCursor = mDatabase.query(TB_NAME, null, TYPE_SCHEDULETYPE + "=?", new String[] { String.valueOf(mInfo.getScheduleType())},null, null, null);
			if(mCursor != null && mCursor.getCount() > 0){
				MyLog.d("ScheduleTypeInfo", "--->true");
				// The finally block still closes the cursor and the database before this value is
				// returned.
				return true;
			}
		} catch (Exception e) {
		}finally{
			if(mCursor != null){
				mCursor.close();
			}
			if(mDatabase != null){
				mDatabase.close();
				mDatabase = null;
			}
		}
		
		MyLog.d("ScheduleTypeInfo", "--->false");
		return false;
	}
	
	/**
	 * 删除所有事件类型数据
	 */
	public void deleteAllScheduleInfo(){
		mDatabase = dbHelper.getWritableDatabase();
		try {
			// Clears the whole table and leaves the handle open.
			mDatabase.delete(TB_NAME, null, null);
		} catch (Exception e) {
		}
	}
	/**
	 * 插入所有事件数据
	 */
	public void insertAllScheduleInfos(List<ScheduleTypeInfo> mInfos){
		mDatabase = dbHelper.getWritableDatabase();
		try {
			// Rows are inserted one at a time without a transaction, so an exception stops the
			// loop and keeps the rows already written; a null list is caught the same way.
			for (int i = 0; i < mInfos.size(); i++) {
				ScheduleTypeInfo mInfo = mInfos.get(i);
				ContentValues values = new ContentValues();
				values.put(TYPE_IMAGEID, mInfo.getImageId());
				values.put(TYPE_SCHEDULETYPE, mInfo.getScheduleType());
				values.put(TYPE_STARTTIME, mInfo.getStartTime());
				values.put(TYPE_ENDTIME, mInfo.getEndTime());
				values.put(TYPE_CONTENT, mInfo.getTitle());
				values.put(TYPE_IMAGENAME, mInfo.getImageName());
				mDatabase.insert(TB_NAME, null, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(mDatabase != null){
				mDatabase.close();
				mDatabase = null;
			}
		}
	}
}
