/*
 * Stores the user's friends (user id, nickname, icon path) in the contact table through one shared
 * instance. getAllContactList rebuilds the in-memory list from every row. insertContactInfo and
 * deleteContact write straight to the table without touching that list, so the list shows their
 * changes only after the next getAllContactList call. Each method opens a database from the shared
 * DbOpenHelper and closes it in finally, leaving mDatabase null between calls.
 */
package com.mellaren.yihubang.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mellaren.yihubang.main.domain.ContactInfo;

import java.util.ArrayList;
import java.util.List;

/**
 *   我的医护帮好友数据库对象  DAO:数据访问对象
 */
public class ContactDao {
	/**
	 * 表名
	 */
	public static final String TB_NAME = "contact";
	/**
	 * 用户名
	 */
	public static final String CONTACT_USERID = "userid";
	/**
	 * 昵称
	 */
	public static final String CONTACT_NICKNAME = "nickname";
	/**
	 * 头像地址
	 */
	public static final String CONTACT_ICONPATH = "iconpath";

	/**
	 * Built on the first getInstance call; contexts passed to later calls are not used.
	 */
	private static ContactDao contactDao = null;
	private DbOpenHelper dbHelper = null;
	private SQLiteDatabase mDatabase = null;
	private Context mContext = null;
	/**
	 * The one list handed out by getAllContactList, refilled in place on each call.
	 */
	private List<ContactInfo> mContactInfos = null;

	private ContactDao(Context context) {
		mContext = context;
		dbHelper = DbOpenHelper.getInstance(mContext);
		mContactInfos = new ArrayList<ContactInfo>();
	}

	public static ContactDao getInstance(Context context) {
		if (contactDao == null) {
			contactDao = new ContactDao(context);
		}
		return contactDao;
	}

	/**
	 * 获取所有的医护帮好友数据  把contact表中的所有联系人记录放进mContactInfos这个List列表去
	 * @return
	 */
	public List<ContactInfo> getAllContactList() {
		// Returns the shared mContactInfos object, so callers see the same list on every call. It is
		// emptied first so a second call does not repeat the rows. The database is closed in finally.
		mContactInfos.clear();
		mDatabase = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = mDatabase.query(TB_NAME, null, null, null, null, null,
					null);
			// A count of 0 returns the list empty, since it was cleared above.
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					String userId = cursor.getString(cursor
							.getColumnIndex(CONTACT_USERID));
					String nickName = cursor.getString(cursor
							.getColumnIndex(CONTACT_NICKNAME));
					String iconPath = cursor.getString(cursor
							.getColumnIndex(CONTACT_ICONPATH));
					ContactInfo info = new ContactInfo();
					info.setUserId(userId);
					info.setNickName(nickName);
					info.setUserIconPath(iconPath);
					mContactInfos.add(info);
				}
			}
		} catch (Exception e) {

		} finally {
			// A failure while reading is swallowed, so the list may hold only the rows read before
			// it.
			if (cursor != null) {
				cursor.close();
			}
			if (mDatabase != null) {
				mDatabase.close();
				mDatabase = null;
			}
		}
		return mContactInfos;
	}

	/**
	 * 插入一条数据到contact表中
	 * @param info
	 */
	public void insertContactInfo(ContactInfo info) {
		mDatabase = dbHelper.getWritableDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put(CONTACT_USERID, info.getUserId());
			values.put(CONTACT_NICKNAME, info.getNickName());
			values.put(CONTACT_ICONPATH, info.getUserIconPath());
			// The contact table has no uniqueness rule on userid, so inserting the same user twice
			// stores two rows; the returned row id is not checked.
			mDatabase.insert(TB_NAME,
					null, values);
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
	 * Returns the number of rows whose userid equals info's id, for example 2 when that id was
	 * inserted twice and 0 when absent; it stays -1 only if delete throws.
	 */
	public int deleteContact(ContactInfo info) {
		// 默认-1
		int rtn = -1;
		mDatabase = dbHelper.getWritableDatabase();
		try {
			// 根据账号删除 
			rtn = mDatabase.delete(TB_NAME,
					CONTACT_USERID + "=?", new String[]{info.getUserId()});
		} catch (Exception e) {
		} finally {
			if (mDatabase != null) {
				mDatabase.close();
				mDatabase = null;
			}
		}
		
		return rtn;
	}

}
