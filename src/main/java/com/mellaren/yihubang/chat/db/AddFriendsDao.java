/*
 * Keeps pending friend-add requests in the addfriends table and mirrors them in an in-memory map
 * keyed by username. initAddFriends loads every row into the map. insertAddFriendsInfo writes a
 * row and adds it to the map only when the insert succeeds, and clearAllAddFriends empties the
 * table and then the map. Each method opens the database from the shared DbOpenHelper and closes
 * it before returning. getAllAddFriends hands out the map itself, so callers see later inserts and
 * clears.
 */
package com.mellaren.yihubang.chat.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mellaren.yihubang.main.domain.AddFriendInfo;
import com.mellaren.yihubang.main.util.MyLog;

import java.util.HashMap;

/**
 * 添加好友数据库（未处理的好友添加信息）
 * 
 */
@SuppressLint("UseSparseArrays")
public class AddFriendsDao {
	/**
	 * 表名
	 */
	public static final String TB_NAME = "addfriends";
	/**
	 * 用户名
	 */
	public static final String FRIENDS_USERNAME = "username";
	/**
	 * 添加状态
	 */
	public static final String FRIENDS_STATE = "addstate";

	/**
	 * Created on the first getInstance call; the context passed to later calls is ignored.
	 */
	private static AddFriendsDao addFriendsDao = null;
	private DbOpenHelper dbHelper = null;
	private SQLiteDatabase mDatabase = null;
	/**
	 * Keyed by username, so two rows with the same username leave only the last one read or
	 * inserted.
	 */
	private HashMap<String, AddFriendInfo> mAddFriendInfos = null;
	private Context mContext = null;

	private AddFriendsDao(Context context) {
		mContext = context;
		dbHelper = DbOpenHelper.getInstance(mContext);
		mAddFriendInfos = new HashMap<String, AddFriendInfo>();
	}

	public static AddFriendsDao getInstance(Context context) {
		if (addFriendsDao == null) {
			addFriendsDao = new AddFriendsDao(context);
		}
		return addFriendsDao;
	}

	/**
	 * 把addfriends表所有信息读出来放进mAddFriendInfos那个Hashmap中
	 */
	public void initAddFriends() {
		mDatabase = dbHelper.getReadableDatabase();
		AddFriendInfo info = null;
		Cursor cursor = null;
		try {
			cursor = mDatabase.query(TB_NAME, null, null, null, null, null,
					null);
			// An empty table leaves the map as it is; rows are added on top of its current
			// entries, because the map is not cleared first.
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					String username = cursor.getString(cursor
							.getColumnIndex(FRIENDS_USERNAME));
					int state = cursor.getInt(cursor
							.getColumnIndex(FRIENDS_STATE));
					info = new AddFriendInfo(username, state);
					mAddFriendInfos.put(username, info);
				}
			}
		} catch (Exception e) {

		} finally {
			// An exception while reading is swallowed, so the map may hold only the rows read
			// before it.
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
	 * 获取所有的添加好友信息
	 * @return
	 */
	public HashMap<String, AddFriendInfo> getAllAddFriends() {
		return mAddFriendInfos;
	}

	/**
	 * 增加一条添加好友信息
	 * @param info
	 */
	public void insertAddFriendsInfo(AddFriendInfo info) {
		try {
			mDatabase = dbHelper.getWritableDatabase();
			ContentValues cValues = new ContentValues();
			cValues.put(FRIENDS_USERNAME, info.getUsername());
			cValues.put(FRIENDS_STATE, info.getState());
			long rowId = mDatabase.insert(TB_NAME, null, cValues);
			// insert returns -1 on failure, so the map changes only after the row is really
			// stored.
			if(rowId > 0){
				mAddFriendInfos.put(info.getUsername(), info);
				MyLog.d("mAddHashMap", "insertAddFriendsInfo 1" +rowId);
			}else{
				MyLog.d("mAddHashMap", "insertAddFriendsInfo 0"+rowId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mDatabase.close();
		}
	}

	/**
	 * clear addfriendlist表
	 */
	public void clearAllAddFriends() {
		mDatabase = dbHelper.getWritableDatabase();
		// A null where clause deletes every row and returns the count; an empty table returns 0
		// and the map is then left untouched.
		long deleted = mDatabase.delete(TB_NAME, null, null);
		if(deleted >0){
			mAddFriendInfos.clear();
		}
		mDatabase.close();
	}
	
}
