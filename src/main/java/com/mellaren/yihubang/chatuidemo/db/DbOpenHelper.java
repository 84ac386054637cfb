/*
 * Opens the yhb.db SQLite file through one shared helper. When the file is first created, it makes
 * the chat, duty, schedule, task user and contact tables and seeds scheduletype with five rows.
 * onUpgrade is empty, so on an existing file a new version number changes no table. getInstance
 * opens the chat package's helper first, and closeDB drops the shared instance so the next
 * getInstance builds both again.
 */
package com.mellaren.yihubang.chatuidemo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mellaren.yihubang.R;

public class DbOpenHelper extends SQLiteOpenHelper {
    /**
     * On an existing database file, raising this number runs onUpgrade instead of onCreate.
     * The file is shared with chat.db.DbOpenHelper, so both must open it at the same version.
     */
    private static final int    DATABASE_VERSION             = 113;


    public static final String CREATE_TABLE_DUTY          = "CREATE TABLE if not exists duty (dutyperson text,phonenumber text,content text,type text,begintime text,endtime text,imagename text," +
            "schedulename text,date date,breaktime text)";

    public static final String CREATE_TABLE_SCHEDULE      = "CREATE TABLE if not exists schedule (dutyperson char(20),type text,userid int,date char(8),content text,begintime text,endtime text,breaktime text)";

    public static final String CREATE_TABLE_TASKUSER      = "CREATE TABLE if not exists taskuser (username text,phonenumber text)";

    public static final String CREATE_TABLE_SCHEDULETYPE  = "CREATE TABLE if not exists scheduletype (imageid int,scheduletype int,starttime text,endtime text,content text)";

    /**
     * No key or unique constraint, so rows with duplicate userids are allowed.
     */
    public static final String CREATE_TABLE_CONTACT       = "CREATE TABLE if not exists contact (userid text,nickname text,iconpath text)";

    private static final String INIVTE_MESSAGE_TABLE_CREATE = "CREATE TABLE if not exists "
            + "new_friends_msgs"
            + " ("
            + "id"
            + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "username"
            + " TEXT, "
            + "groupid"
            + " TEXT, "
            + "groupname"
            + " TEXT, "
            + "reason"
            + " TEXT, "
            + "status"
            + " INTEGER, "
            + "isInviteFromMe"
            + " INTEGER, "
            + "time"
            + " TEXT); ";
    /**
     * username is the primary key, so a second row with the same username is rejected.
     */
    private static final String USERNAME_TABLE_CREATE = "CREATE TABLE if not exists "
            + "uers" + " ("
            + "nick" + " TEXT, "
            + "avatar" + " TEXT, "
            + "nickname" + " TEXT, "
            + "iconurl" + " TEXT, "
            + "username" + " TEXT PRIMARY KEY);";

    private static DbOpenHelper instance;
    
    private DbOpenHelper(Context context) {
        // A null cursor factory gives the default cursors.
        super(context, getUserDatabaseName(), null, DATABASE_VERSION);
    }

    public static DbOpenHelper getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the singleton never holds an Activity.
            // The program's helper creates or upgrades the shared file first, so this one finds it at its version.
            com.mellaren.yihubang.chat.db.DbOpenHelper.getInstance(context).getWritableDatabase();
            // Only the first caller's Context is used; later ones are ignored while the instance
            // exists.
            instance = new DbOpenHelper(context.getApplicationContext());
        }
        return instance;
    }

    private static String getUserDatabaseName() {
        return "yhb.db";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the file has no version yet; "if not exists" keeps a table that is
        // already present from raising an error.
        db.execSQL(USERNAME_TABLE_CREATE);
        db.execSQL(INIVTE_MESSAGE_TABLE_CREATE);

        db.execSQL(CREATE_TABLE_DUTY);
        db.execSQL(CREATE_TABLE_SCHEDULE);
        db.execSQL(CREATE_TABLE_SCHEDULETYPE);
        db.execSQL(CREATE_TABLE_TASKUSER);
        db.execSQL(CREATE_TABLE_CONTACT);

        // Seeding inside onCreate makes it happen once per new file; scheduletype has no key, so
        // running it again would add five duplicate rows.
        initInsertScheduletype(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
    }

    /**
     * Opens the database if it is not already open, only to close it; a null instance makes the
     * next getInstance build a new helper.
     */
    public void closeDB() {
        if (instance != null) {
            try {
                SQLiteDatabase db = instance.getWritableDatabase();
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            instance = null;
        }
    }

    /*
     * --------- 初期化表scheduletype数据 --------------
     */
    public void initInsertScheduletype(SQLiteDatabase dbhelper) {
        String content[] = {"白班", "夜班", "前夜", "后夜", "二十"};
        // Five parallel arrays: index i across all of them makes one row, e.g. i = 0 gives type 1
        // from 08:00 to 17:00.
        int imageid[] = {R.drawable.icon_mask_morning, R.drawable.icon_mask_noon, R.drawable.icon_mask_day,
                R.drawable.icon_mask_evening, R.drawable.icon_mask_night};
        String starttime[] = {"08:00", "18:00", "17:00", "01:00", "14:00"};
        // An end before its start, such as 18:00 to 08:00 at index 1, is stored as plain text with
        // no check.
        String endtime[] = {"17:00", "08:00", "01:00", "08:00", "22:00"};
        int type[] = {1, 2, 3, 4, 5};
        // The bound 5 must match the length of every array above.
        for (int i = 0; i < 5; i++) {
            // The values are joined into the SQL text, and the text values go inside single
            // quotes, so none of them may contain one.
            String sql = "insert into scheduletype(imageid,scheduletype,starttime,endtime,content) values(" + imageid[i] + "," +
                    type[i] + ",'" + starttime[i] + "','" + endtime[i] + "','" + content[i] + "')";
            dbhelper.execSQL(sql);
        }
    }

}
