/*
 * Stores task users as name and phone-number pairs in the "taskuser" table, using the phone number
 * as the key for every lookup, update and delete. getInstance creates a single instance on first
 * use, which shares a DbOpenHelper and an mDatabase field holding the handle of the call in
 * progress. Most methods open a database and close it in finally. isUserExist instead queries
 * whatever mDatabase is already open, and within this class it is called only right after a method
 * has opened one. deleteUser passes its open database and the phone number to
 * DutyDao.deletAllUserInfo before closing.
 */
package com.mellaren.yihubang.chatuidemo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mellaren.yihubang.chatuidemo.domain.TaskUserInfo;

import java.util.ArrayList;
import java.util.List;

public class TaskUserDao {
	public final static String TB_NAME = "taskuser";

	public final static String TASK_USERNAME = "username";
	public final static String TASK_PHONENUMBER = "phonenumber";

	private Context mContext = null;
	private DbOpenHelper mHelper = null;
	private SQLiteDatabase mDatabase = null;
	/**
	 * Created on the first getInstance call, so the context passed to later calls is ignored.
	 */
	private static TaskUserDao instance = null;

	private TaskUserDao(Context context) {
		this.mContext = context;
		mHelper = DbOpenHelper.getInstance(this.mContext);
	}

	public static TaskUserDao getInstance(Context context) {
		if (instance == null) {
			instance = new TaskUserDao(context);
		}
		return instance;
	}

	/**
	 * Returns the new row id, -2 when the phone number is already present (nothing is inserted),
	 * or -1 on failure. Example: inserting "123" twice gives a row id, then -2.
	 */
	public int insertUserInfo(String phoneNumber, String userName) {
		mDatabase = mHelper.getWritableDatabase();
		int returnNum = -1;
		try {
			if (!isUserExist(phoneNumber)) {
				ContentValues values = new ContentValues();
				values.put(TASK_USERNAME, userName);
				values.put(TASK_PHONENUMBER, phoneNumber);
				returnNum = (int) mDatabase.insert(TB_NAME, null, values);
			}else{
				returnNum = -2;
			}
		} catch (Exception e) {
			returnNum = -1;
		} finally {
			if (mDatabase != null) {
				mDatabase.close();
				mDatabase = null;
			}
		}
		return returnNum;
		
	}
	
	/**
	 * The DutyDao call reuses this method's handle, so it has to stay inside the try, before the
	 * finally closes the database.
	 */
	public void deleteUser(String newPhoneNumber,String newUserName){
		mDatabase = mHelper.getWritableDatabase();
		try {
			mDatabase.delete(TB_NAME, TASK_PHONENUMBER+"=?", new String[]{newPhoneNumber});
			DutyDao.getInstance(mContext).deletAllUserInfo(mDatabase, newPhoneNumber);
		} catch (Exception e) {
			
		} finally {
			if (mDatabase != null) {
				mDatabase.close();
				mDatabase = null;
			}
		}
	}
	
	/**
	 * Changes the phone number and name of rows matched by oldPhoneNumber. Returns the rows
	 * changed (0 if none match) or -2 on an exception.
	 */
	public int updateUser(String newPhoneNumber,String newUserName,String oldPhoneNumber,String oldUserName){
		mDatabase = mHelper.getWritableDatabase();
		int returnNum = -1;
		try {
			ContentValues values = new ContentValues();
			values.put(TASK_PHONENUMBER, newPhoneNumber);
			values.put(TASK_USERNAME, newUserName);
			returnNum = mDatabase.update(TB_NAME, values, TASK_PHONENUMBER+"=?", new String[]{oldPhoneNumber});
		} catch (Exception e) {
			returnNum = -2;
		} finally {
			if (mDatabase != null) {
				mDatabase.close();
				mDatabase = null;
			}
		}
		return returnNum;
	}
	
	/**
	 * Same update as the four-argument form. insertAllTaskUsers passes one number as both new and
	 * old to refresh just the name.
	 */
	public int updateUser(String newPhoneNumber,String newUserName,String oldPhoneNumber){
		mDatabase = mHelper.getWritableDatabase();
		int returnNum = -1;
		try {
			ContentValues values = new ContentValues();
			values.put(TASK_PHONENUMBER, newPhoneNumber);
			values.put(TASK_USERNAME, newUserName);
			returnNum = mDatabase.update(TB_NAME, values, TASK_PHONENUMBER+"=?", new String[]{oldPhoneNumber});
		} catch (Exception e) {
			returnNum = -2;
		} finally {
			if (mDatabase != null) {
				mDatabase.close();
				mDatabase = null;
			}
		}
		return returnNum;
	}
	
	/**
	 * Returns -1 without touching any rows when newPhoneNumber already exists, otherwise updates
	 * like updateUser. Example: keeping number "111" and changing only the name finds "111"
	 * present and returns -1.
	 */
	public int updateUserInfo(String newPhoneNumber, String newUserName,
			String oldPhoneNumber) {
		mDatabase = mHelper.getWritableDatabase();
		int returnNum = -1;
		if (!isUserExist(newPhoneNumber)) {
			try {
				ContentValues values = new ContentValues();
				values.put(TASK_PHONENUMBER, newPhoneNumber);
				values.put(TASK_USERNAME, newUserName);
				returnNum = mDatabase.update(TB_NAME, values, TASK_PHONENUMBER
						+ "=?", new String[] { oldPhoneNumber });
			} catch (Exception e) {
				returnNum = -2;
			} finally {
				if (mDatabase != null) {
					mDatabase.close();
					mDatabase = null;
				}
			}
		} else {
			// The finally above covers only the try branch, so this path closes the database
			// itself.
			mDatabase.close();
			mDatabase = null;
		}
		return returnNum;
	}
	
	// Uses the already opened mDatabase and leaves it open.
	public boolean isUserExist(String phoneNumber){
		Cursor cursor = null;
		try {
			String sql = "select * from "+ TB_NAME + " where " + TASK_PHONENUMBER + "=?";
			cursor = mDatabase.rawQuery(sql, new String[]{phoneNumber});
			if (cursor != null && cursor.getCount() > 0) {
				return true;
			}
			return false;
		} catch (Exception e) {
		}finally{
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}
	
	/**
	 * Standalone form of isUserExist that opens its own readable database and closes it. Returns
	 * false when no row matches or the query throws.
	 */
	public boolean isUserInfoExist(String phoneNumber){
		Cursor cursor = null;
		mDatabase = mHelper.getReadableDatabase();
		try {
			String sql = "select * from "+ TB_NAME + " where " + TASK_PHONENUMBER + "=?";
			cursor = mDatabase.rawQuery(sql, new String[]{phoneNumber});
			if (cursor != null && cursor.getCount() > 0) {
				return true;
			}
			return false;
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
		return false;
	}
	
	/**
	 * Every user in row order. The list is empty if the table is empty or the query fails.
	 */
	public List<TaskUserInfo> getAllUserInfo(){
		mDatabase = mHelper.getReadableDatabase();
		List<TaskUserInfo> mInfos = new ArrayList<TaskUserInfo>();
		Cursor cursor = null;
		try {
			cursor = mDatabase.query(TB_NAME, null, null, null, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				String phoneNumber = "";
				String userName = "";
				while (cursor.moveToNext()) {
					phoneNumber = cursor.getString(cursor.getColumnIndex(TASK_PHONENUMBER));
					userName = cursor.getString(cursor.getColumnIndex(TASK_USERNAME));
					TaskUserInfo info = new TaskUserInfo();
					info.setPhoneNumber(phoneNumber);
					info.setUserName(userName);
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
		
		return mInfos;
	}
	
	/**
	 * Upserts by phone number: existing users get their name rewritten and new ones are inserted.
	 * An exception silently ends the loop, keeping the earlier changes.
	 */
	public void insertAllTaskUsers(List<TaskUserInfo> list){
		mDatabase = mHelper.getWritableDatabase();
		try {
			
			for (TaskUserInfo info : list) {
				if (isUserExist(info.getPhoneNumber())) {
					updateUser(info.getPhoneNumber(), info.getUserName(), info.getPhoneNumber());
					// updateUser closed the database, reopen it for the remaining users
					mDatabase = mHelper.getWritableDatabase();
				}else{
					ContentValues values = new ContentValues();
					values.put(TASK_USERNAME, info.getUserName());
					values.put(TASK_PHONENUMBER, info.getPhoneNumber());
					mDatabase.insert(TB_NAME, null, values);
				}
			}
			
			
		} catch (Exception e) {
		}finally{
			if (mDatabase != null) {
				mDatabase.close();
			}
		}
	}
	
	/**
	 * Clears the table with no try block, so exceptions reach the caller, and the database is left
	 * open.
	 */
	public void deletAllTaskUser(){
		mDatabase = mHelper.getWritableDatabase();
		mDatabase.delete(TB_NAME, null, null);
	}

}
