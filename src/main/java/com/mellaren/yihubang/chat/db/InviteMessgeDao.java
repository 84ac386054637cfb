/*
 * Gives access, through the shared DbOpenHelper instance, to the invite and friend-request message
 * table. Its only operation removes every row.
 */
package com.mellaren.yihubang.chat.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 好友申请与群邀请消息数据库
 */
public class InviteMessgeDao {
	/**
	 * 表名（DbOpenHelper 建表时就叫 new_friends_msgs）
	 */
	public static final String TABLE_NAME = "new_friends_msgs";

	private DbOpenHelper dbHelper = null;

	public InviteMessgeDao(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}

	/**
	 * 删除所有申请消息（退出登录时）
	 */
	public void deleteAllMessage() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// A null where clause deletes all rows, and an empty table is simply left empty.
		db.delete(TABLE_NAME, null, null);
	}
}
