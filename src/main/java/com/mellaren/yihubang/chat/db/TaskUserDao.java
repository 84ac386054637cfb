/*
 * Keeps task participants, a user name with a phone number, in the "taskuser" table, and uses the
 * phone number to find rows in every query, update and delete. One shared instance holds a single
 * mDatabase field: most methods open a handle into it, while isUserExist and the three-argument
 * updateUser reuse whatever handle is already there. That is why insertUserInfo and
 * insertAllTaskUsers open the database before calling them. deleteUser also removes the number
 * from DutyDao's data on the same handle. Exceptions are caught and show up only as return codes
 * or false.
 */
package com.mellaren.yihubang.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mellaren.yihubang.chat.domain.TaskUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @Description:任务参与人的数据库操作类
 */
public class TaskUserDao {
	//任务参与人表
	public static final String TB_NAME = "taskuser";
	//任务参与人
	public static final String TASK_USERNAME = "username";
	/**
	 * Serves as the lookup key for every row operation in this class.
	 */
	public static final String TASK_PHONENUMBER = "phonenumber";
	
	private static TaskUserDao instance = null;
	private Context mContext = null;
	private DbOpenHelper mHelper = null;
	private SQLiteDatabase mDatabase = null;
	
	private TaskUserDao(Context mContext){
		this.mContext = mContext;
		mHelper = DbOpenHelper.getInstance(mContext);
	}
	
	/**
	 * Lazily created single instance; later Context arguments are ignored.
	 */
	public static TaskUserDao getInstance(Context mContext){
		if(instance == null){
			instance = new TaskUserDao(mContext);
		}
		return instance;
	}
	
	/**
	 * 插入用户信息
	 * @param number
	 * @param userName
	 */
	public int insertUserInfo(String number, String userName){
		mDatabase = mHelper.getWritableDatabase();
		int insertNum = -1;
		try {
			// Checks on the handle opened just above; -2 tells a duplicate number apart from -1,
			// which means the insert failed.
			if(isUserExist(number)){
				//如果该数据已经存在，不做任何操作,直接返回
				insertNum = -2;
				return insertNum;
			}
			ContentValues values = new ContentValues();
			values.put(TASK_USERNAME, userName);
			values.put(TASK_PHONENUMBER, number);
			// Row id of the new entry, or -1 if SQLite rejects it.
			insertNum = (int) mDatabase.insert(TB_NAME, null, values);
		} catch (Exception e) {
			insertNum = -1;
		}finally{
			if(mDatabase != null){
				mDatabase.close();
				mDatabase = null;
			}
		}
		return insertNum;
	}
	
	/**
	 * 删除指定用户信息
	 * @param number
	 */
	public void deleteUser(String number, String name){
		mDatabase = mHelper.getWritableDatabase();
		// Both deletes share this open handle, which is passed to DutyDao, so it must stay open
		// until finally. They run in one transaction, so a failure keeps both.
		try {
			mDatabase.beginTransaction();
			//删除任务参与人信息
			mDatabase.delete(TB_NAME, "phonenumber=?", new String[]{number});
			//删除当值数据中的该任务参与人
			DutyDao.getInstance(mContext).deletAllUserInfo(mDatabase, number);
			mDatabase.setTransactionSuccessful();
		} catch (Exception e) {
		}finally{
			if(mDatabase != null){
				// endTransaction commits only if setTransactionSuccessful was reached and
				// otherwise rolls back; the inTransaction check skips it when beginTransaction
				// itself threw.
				if (mDatabase.inTransaction()) mDatabase.endTransaction();
				mDatabase.close();
				mDatabase = null;
			}
		}
	}
	
	/**
	 * Rows are matched by oldNumber only; returns rows changed, or -2 if an exception is thrown.
	 */
	public int updateUser(String newNumber, String newName, String oldNumber, String oldName){
		mDatabase = mHelper.getWritableDatabase();
		int updateNum = -2;
		try {
			ContentValues values = new ContentValues();
			values.put(TASK_PHONENUMBER, newNumber);
			values.put(TASK_USERNAME, newName);
			updateNum = mDatabase.update(TB_NAME, values, "phonenumber=?", new String[]{oldNumber});
		} catch (Exception e) {
		}finally{
			if(mDatabase != null){
				mDatabase.close();
				mDatabase = null;
			}
		}
		return updateNum;
	}
	
	//使用已打开的数据库更新，不关闭数据库
	public int updateUser(String newNumber, String newName, String oldNumber){
		int updateNum = -2;
		try {
			ContentValues values = new ContentValues();
			values.put(TASK_PHONENUMBER, newNumber);
			values.put(TASK_USERNAME, newName);
			updateNum = mDatabase.update(TB_NAME, values, "phonenumber=?", new String[]{oldNumber});
		} catch (Exception e) {
		}
		return updateNum;
	}
	
	/**修改指定的用户信息
	 * @param newNumber
	 * @param newName
	 * @param oldNumber 旧的number
	 */
	public int updateUserInfo(String newNumber,String newName,String oldNumber){
		// Returns the rows whose number was oldNumber, now holding the new number and name; 0 if
		// none matched.
		mDatabase = mHelper.getWritableDatabase();
		int updateNum = -2;
		try {
			ContentValues values = new ContentValues();
			values.put(TASK_PHONENUMBER, newNumber);
			values.put(TASK_USERNAME, newName);
			updateNum = mDatabase.update(TB_NAME, values, "phonenumber=?", new String[]{oldNumber});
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
	 * 判断指定的用户信息是否存在
	 * @param number
	 * @return
	 */
	public boolean isUserExist(String number) {
		// Uses the handle a caller has already opened; if mDatabase is null the exception is
		// caught and false is returned.
		Cursor mCursor = null;
		try {
			String userSQL = "select * from " + TB_NAME + " where phonenumber=?";
			mCursor = mDatabase.rawQuery(userSQL, new String[]{number});
			if(mCursor != null && mCursor.getCount() > 0){
				return true;
			}
		} catch (Exception e) {
			
		}finally{
			if(mCursor != null){
				mCursor.close();
			}
		}
		return false;
	}
	
	/**
	 * 判断指定的用户信息是否存在
	 * @param number
	 * @return
	 */
	public boolean isUserInfoExist(String number) {
		// Opens and closes its own handle, so it can be called without any other method running
		// first.
		mDatabase = mHelper.getReadableDatabase();
		Cursor mCursor = null;
		try {
			String userSQL = "select * from " + TB_NAME + " where phonenumber=?";
			mCursor = mDatabase.rawQuery(userSQL, new String[]{number});
			if(mCursor != null && mCursor.getCount() > 0){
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
		return false;
	}
	
	/**
	 * 获取所有任务参与人信息
	 * @return
	 */
	public List<TaskUserInfo> getAllUserInfo(){
		// Returns every participant in table order; an empty table or an error gives an empty
		// list.
		mDatabase = mHelper.getReadableDatabase();
		Cursor mCursor = null;
		List<TaskUserInfo> mData = new ArrayList<TaskUserInfo>();
		try {
			mCursor = mDatabase.query(TB_NAME, null, null, null, null, null, null);
			if(mCursor != null){
				if(mCursor.getCount() > 0){
					while (mCursor.moveToNext()) {
						String number = mCursor.getString(mCursor.getColumnIndex(TASK_PHONENUMBER));
						String userName = mCursor.getString(mCursor.getColumnIndex(TASK_USERNAME));
						TaskUserInfo mInfo = new TaskUserInfo();
						mInfo.setPhoneNumber(number);
						mInfo.setUserName(userName);
						mData.add(mInfo);
					}
				}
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
		return mData;
	}

	/**
	 * 插入所有任务参与人，本地已有的更新，本地没有的插入
	 * @param mData
	 */
	public void insertAllTaskUsers(List<TaskUserInfo> mData) {
		mDatabase = mHelper.getWritableDatabase();
		try {
			// Example: if 138 is stored with name A and the list holds 138 with name B, the row is
			// renamed to B; a number not yet stored is inserted.
			for (TaskUserInfo mInfo : mData) {
				if(isUserExist(mInfo.getPhoneNumber())){
					updateUser(mInfo.getPhoneNumber(), mInfo.getUserName(), mInfo.getPhoneNumber());
				}else{
					ContentValues values = new ContentValues();
					values.put(TASK_USERNAME, mInfo.getUserName());
					values.put(TASK_PHONENUMBER, mInfo.getPhoneNumber());
					mDatabase.insert(TB_NAME, null, values);
				}
			}
		} catch (Exception e) {
		}finally{
			if(mDatabase != null){
				mDatabase.close();
			}
		}
	}
	
	/**
	 * 清空数据库
	 */
	public void deletAllTaskUser(){
		mDatabase = mHelper.getWritableDatabase();
		// Not wrapped in try, so a failure reaches the caller; the handle stays open after the
		// table is cleared.
		mDatabase.delete(TB_NAME, null, null);
	}
}
