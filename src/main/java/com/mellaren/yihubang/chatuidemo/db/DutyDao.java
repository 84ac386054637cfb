/*
 * Lazily created singleton for the duty table. The context is accepted but not kept, and each
 * delete runs on the database the caller passes in.
 */
package com.mellaren.yihubang.chatuidemo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * duty 表的操作（本版本只用到按手机号删除某人的全部值班）
 */
public class DutyDao {
	public static final String TB_NAME = "duty";
	public static final String DUTY_PHONE = "phonenumber";

	private static DutyDao dutyDao = null;

	private DutyDao(Context context) {
	}

	public static DutyDao getInstance(Context context) {
		if (dutyDao == null) {
			dutyDao = new DutyDao(context);
		}
		return dutyDao;
	}

	/**
	 * 用调用者打开的数据库删除该手机号的所有值班，不打开也不关闭数据库
	 */
	public void deletAllUserInfo(SQLiteDatabase database, String phoneNumber) {
		// The phone number is bound as a parameter. Every row that matches is removed, and no
		// match removes nothing.
		database.delete(TB_NAME, DUTY_PHONE + "=?", new String[] { phoneNumber });
	}
}
