/*
 * Keeps the contact table's rows: a single shared instance reads them all into ContactInfo
 * objects, inserts one row, or deletes rows by user id. The table lives in the database opened by
 * DbOpenHelper. Every method takes a database from the helper, does one statement and closes it in
 * its finally block, so no database stays open between calls. getAllContactList returns the same
 * held list object on every call, refilled in place.
 */
package com.mellaren.yihubang.chatuidemo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mellaren.yihubang.main.domain.ContactInfo;

import java.util.ArrayList;
import java.util.List;

public class ContactDao {

    private DbOpenHelper dbHelper       = null;

    /**
     * Set at the start of each method and closed and nulled in its finally block, so it only holds
     * a database during one call.
     */
    private SQLiteDatabase      mDatabase = null;

    private Context         mContext     = null;

    /**
     * Created on the first getInstance call; any Context passed later is ignored.
     */
    private static ContactDao instance = null;

    public static final String TB_NAME = "contact";
    
    public  static final String CONTACT_USERID = "userid";
    
    public static final String CONTACT_NICKNAME = "nickname";
    
    public  static final String CONTACT_ICONPATH = "iconpath";
    
    /**
     * Reused by every getAllContactList call, so each caller gets this same object.
     */
    private List<ContactInfo> mContactInfos = null;

    private ContactDao(Context context) {
        mContext = context;
        dbHelper = DbOpenHelper.getInstance(mContext);
        mContactInfos = new ArrayList<ContactInfo>();
    }

    public static ContactDao getInstance(Context context) {
        if (instance == null) {
            instance = new ContactDao(context);
        }
        return instance;
    }

    /**
     * @return the mContactInfos
     */
    public List<ContactInfo> getAllContactList() {
        // Clearing here also empties any list a caller kept from an earlier call, because it is
        // the same object.
        mContactInfos.clear();
        mDatabase = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            // All-null arguments select every column of every row, in no stated order.
            cursor = mDatabase.query(TB_NAME, null, null, null, null, null, null);
            // The held list was emptied above, so a null or empty cursor returns it empty.
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // These column names must match those in CREATE_TABLE_CONTACT, or the lookup
                    // finds no column.
                    String userid = cursor.getString(cursor.getColumnIndex(CONTACT_USERID));
                    String nickname = cursor.getString(cursor.getColumnIndex(CONTACT_NICKNAME));
                    String iconpath = cursor.getString(cursor.getColumnIndex(CONTACT_ICONPATH));
                    ContactInfo info = new ContactInfo();
                    info.setUserId(userid);
                    info.setNickName(nickname);
                    info.setUserIconPath(iconpath);
                    mContactInfos.add(info);
                }
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (mDatabase != null) {
                mDatabase.close();
                mDatabase = null;
            }
        }

        // If an exception stops the loop midway, the rows already read stay in the list and are
        // returned.
        return mContactInfos;
    }
    
    public void insertContactInfo(ContactInfo contactinfo){
        mDatabase = dbHelper.getWritableDatabase();
        try{
            ContentValues values = new ContentValues();
            values.put(CONTACT_USERID, contactinfo.getUserId());
            values.put(CONTACT_NICKNAME, contactinfo.getNickName());
            values.put(CONTACT_ICONPATH, contactinfo.getUserIconPath());
            // The table has no key on userid, so inserting the same contact twice stores two rows.
            mDatabase.insert(TB_NAME, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally{
            if (mDatabase != null) {
                mDatabase.close();
                mDatabase = null;
            }
        }
    }
    
    /**
     * delete one contactinfo
     * @param contactinfo
     * @return
     */
    public int deleteContact(ContactInfo contactinfo){
        // Stays -1 only if delete throws, which keeps a failure apart from 0, meaning no row
        // matched.
        int iResult = -1;
        mDatabase = dbHelper.getWritableDatabase();
        try{
            // Removes every row with this userid, duplicates included, and returns how many were
            // removed.
            iResult = mDatabase.delete(TB_NAME,
                    CONTACT_USERID + "=?",
                    new String[]{contactinfo.getUserId()});
        } catch (Exception e) {
            
        }
        finally{
            if (mDatabase != null) {
                mDatabase.close();
                mDatabase = null;
            }
        }
        return iResult;
    }
}
