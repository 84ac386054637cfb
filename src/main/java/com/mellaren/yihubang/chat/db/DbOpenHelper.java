/*
 * Defines the schema of the single SQLite file yhb.db used by the DAOs in this package.
 * getInstance makes one helper on the application context, and SQLiteOpenHelper then calls
 * onCreate on first open to create eight tables and seed scheduletype. It calls onUpgrade when the
 * stored version is lower than DATABASE_VERSION. closeDB closes the connection and drops the
 * instance, so the next getInstance builds a fresh helper.
 */
package com.mellaren.yihubang.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mellaren.yihubang.R;

/**
 * db 数据库助手
 * 数据库操作套路：得到SQLiteDatabase -> 执行SQL语句(如果有创建表等SQL语句 则放在DbOpenHelper中存储)
 * 
 */
public class DbOpenHelper extends SQLiteOpenHelper {
	/**
	 * 版本号
	 */
	private static final int DATABASE_VERSION = 113;

	private static String getUserDatabaseName() {
		StringBuilder sb = new StringBuilder();
		sb.append("yhb");
		sb.append(".db");
		return sb.toString();
	}

	/**
	 * new_friends_msgs表　保存申请添加好友消息的表[ username:申请添加好友的人的环信号]
	 */
	private static final String INIVTE_MESSAGE_TABLE_CREATE = "CREATE TABLE if not exists new_friends_msgs (id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, groupid TEXT, groupname TEXT, reason TEXT, status INTEGER, isInviteFromMe INTEGER, time TEXT); ";
	/**
	 * user 用户数据表　［username:环信号 作为主键,唯一标识某个人］
	 */
	private static final String USERNAME_TABLE_CREATE = "CREATE TABLE if not exists uers (nick TEXT, avatar TEXT, nickname TEXT, iconurl TEXT, username TEXT PRIMARY KEY);";
	/**
	 * 创建天表  [每天的排班表(排班的人 暂时没使用)）]
	 */
	public static final String CREATE_TABLE_DUTY = "CREATE TABLE if not exists duty (dutyperson text,phonenumber text,content text,type text,begintime text,endtime text,imagename text,schedulename text,date date,breaktime text)";

	/**
	 * 创建排班表
	 */
	public static final String CREATE_TABLE_SCHEDULE = "CREATE TABLE if not exists schedule (dutyperson char(20),type text,userid int,date char(8),content text,begintime text,endtime text,breaktime text)";
	/**
	 * 创建排班类型表
	 */
	public static final String CREATE_TABLE_SCHEDULETYPE = "CREATE TABLE if not exists scheduletype (imageid int,scheduletype int,starttime text,endtime text,content text,imagename text)";
	/**
	 * 创建任务用户表
	 */
	public static final String CREATE_TABLE_TASKUSER = "CREATE TABLE if not exists taskuser (username text,phonenumber text)";
	/**
	 * 创建添加好友消息表
	 */
	public static final String CREATE_TABLE_ADDFRIENDS = "CREATE TABLE if not exists addfriends (username text,addstate int)";
	/**
	 * 创建好友表 (ContactDao)
	 */
	public static final String CREATE_TABLE_CONTACT = "CREATE TABLE if not exists contact (userid text,nickname text,iconpath text)";

	private static DbOpenHelper instance;

	public static DbOpenHelper getInstance(Context context) {
		if (instance == null) {
			// Uses the application context instead of the caller's, so the helper does not hold a
			// shorter-lived component.
			instance = new DbOpenHelper(context.getApplicationContext());
		}
		return instance;
	}

	private DbOpenHelper(Context context) {
		super(context, DbOpenHelper.getUserDatabaseName(), null,
				DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the file has no schema yet; each statement uses "if not exists", so an
		// existing table is not an error.
		db.execSQL(USERNAME_TABLE_CREATE);
		db.execSQL(INIVTE_MESSAGE_TABLE_CREATE);
		db.execSQL(CREATE_TABLE_DUTY);
		db.execSQL(CREATE_TABLE_SCHEDULE);
		db.execSQL(CREATE_TABLE_SCHEDULETYPE);
		db.execSQL(CREATE_TABLE_TASKUSER);
		db.execSQL(CREATE_TABLE_ADDFRIENDS);
		db.execSQL(CREATE_TABLE_CONTACT);
		// 初始化插入排班类型数据 (白班,夜班,前夜,后夜,二十)
		initInsertScheduletype(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		/**
		 *  如果版本不高于111
		 */
		if (oldVersion <= 111) {
			String sql = "ALTER TABLE scheduletype ADD COLUMN imagename TEXT ;";
			// The imagename column must exist before the updates below can set it.
			db.execSQL(sql);

			// 为各排班类型写入对应的图片名
			ContentValues values = null;
			String[] imagename = { "icon_mask_morning", "icon_mask_noon",
					"icon_mask_day", "icon_mask_evening", "icon_mask_night" };
			int[] types = { 1, 2, 3, 4, 5 };

			for (int i = 0; i < imagename.length; i++) {
				values = new ContentValues();
				values.put("imagename", imagename[i]);
				// types[i] and imagename[i] are paired by index, so both arrays must keep the same
				// order and length.
				db.update("scheduletype", values, "scheduletype=?",
						new String[] { String.valueOf(types[i]) });
			}
			return;
		}
	}

	/**
	 * 关闭数据库,释放和数据库的连接
	 */
	public void closeDB() {
		if (instance != null) {
			try {
				// 一个Sqlite必须对应一个SqliteConnection,多次执行getWritableDatabase或者getReadableDatabase也只是拿到同一个SqliteConnection的引用
				SQLiteDatabase db = instance.getWritableDatabase();
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Cleared even when close throws, so a later getInstance never returns this helper
			// again.
			instance = null;
		}
	}

	/**
	 * 初始化插入默认排班类型数据
	 * @param db
	 */
	public void initInsertScheduletype(SQLiteDatabase db) {

		// Five parallel arrays read by the same index; the loop is bounded by content, so the
		// others must be at least as long.
		String[] content = { "白班", "夜班", "前夜", "后夜", "二十" };
		// imageid holds the compiled drawable id and imagename the same drawable's name, so both
		// point at one image.
		int[] drawable = { R.drawable.icon_mask_morning, R.drawable.icon_mask_noon,
				R.drawable.icon_mask_day, R.drawable.icon_mask_evening, R.drawable.icon_mask_night };
		String[] starttime = { "08:00", "18:00", "17:00", "01:00", "14:00" };
		// Some shifts end before they start: type 2 runs 18:00 to 08:00 and type 3 runs 17:00 to
		// 01:00, crossing midnight.
		String[] endtime = { "17:00", "08:00", "01:00", "08:00", "22:00" };
		String[] imagename = { "icon_mask_morning", "icon_mask_noon",
				"icon_mask_day", "icon_mask_evening", "icon_mask_night" };
		int[] types = { 1, 2, 3, 4, 5 };
		String sql = null;
		for (int i = 0; i < content.length; i++) {
			// Values are joined into the SQL text, with strings wrapped in single quotes; for i =
			// 0 this gives values(<morning id>,1,'08:00','17:00','白班','icon_mask_morning'). A
			// quote inside any string would break the statement.
			sql = "insert into scheduletype(imageid,scheduletype,starttime,endtime,content,imagename) values("
					+ drawable[i]
					+ ","
					+ types[i]
					+ ",'"
					+ starttime[i]
					+ "','"
					+ endtime[i]
					+ "','"
					+ content[i]
					+ "','"
					+ imagename[i]
					+ "')";
			db.execSQL(sql);
		}

	}

}
