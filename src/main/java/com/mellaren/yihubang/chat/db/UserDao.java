/*
 * Stores the contact list in one table, one row per username, through the DbOpenHelper singleton.
 * saveContactList replaces the whole table, getContactList rebuilds User objects into a map keyed
 * by username, and deleteAllUsers empties the table. The column constants are used for both
 * writing and reading, so they must match the table the helper creates.
 */
package com.mellaren.yihubang.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mellaren.yihubang.chat.domain.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 联系人数据库（好友列表，登录时保存，重启后读回）
 */
public class UserDao {
	/**
	 * 表名（DbOpenHelper 建表时就叫 uers）
	 */
	public static final String TABLE_NAME = "uers";
	public static final String COLUMN_NAME_ID = "username";
	public static final String COLUMN_NAME_NICK = "nick";
	public static final String COLUMN_NAME_NICKNAME = "nickname";
	public static final String COLUMN_NAME_ICONURL = "iconurl";

	private DbOpenHelper dbHelper = null;

	public UserDao(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}

	/**
	 * 保存好友列表：先清空，再写入每个联系人（用户名为主键）
	 */
	public void saveContactList(List<User> contactList) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// The delete and all inserts commit together. If any step throws, endTransaction runs
		// without setTransactionSuccessful, the work rolls back, and the previous list stays.
		db.beginTransaction();
		try {
			db.delete(TABLE_NAME, null, null);
			for (User user : contactList) {
				ContentValues values = new ContentValues();
				values.put(COLUMN_NAME_ID, user.getUsername());
				values.put(COLUMN_NAME_NICK, user.getNick());
				values.put(COLUMN_NAME_NICKNAME, user.getNickName());
				values.put(COLUMN_NAME_ICONURL, user.getUserIcon());
				// This uses replace rather than insert, so when username is unique a repeated
				// username in contactList leaves only its last entry.
				db.replace(TABLE_NAME, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 读出好友列表，键为用户名
	 */
	public Map<String, User> getContactList() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Map<String, User> users = new HashMap<String, User>();
		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
		try {
			while (cursor.moveToNext()) {
				User user = new User();
				// Columns are looked up by name, so the order of columns in the table does not
				// matter.
				user.setUsername(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ID)));
				user.setNick(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NICK)));
				user.setNickName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NICKNAME)));
				user.setUserIcon(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ICONURL)));
				// header is never stored, so every User read back has a null header. An empty
				// table yields an empty map, not null.
				users.put(user.getUsername(), user);
			}
		} finally {
			// The cursor is closed in finally, even if reading a row throws.
			cursor.close();
		}
		return users;
	}

	/**
	 * 删除所有联系人（退出登录时）
	 */
	public void deleteAllUsers() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete(TABLE_NAME, null, null);
	}
}
