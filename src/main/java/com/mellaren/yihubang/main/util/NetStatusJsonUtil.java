/*
 * Caches one JSON string per screen state in the private "states" preferences file, so data from
 * the last network fetch can be shown locally. Callers get the shared instance, then save or read
 * by one of three state codes, and each code maps to its own preference key. The instance, context
 * and preferences are all static. The context from the first getInstance call is kept for every
 * later call. An unknown code writes nothing and reads back an empty string.
 */
package com.mellaren.yihubang.main.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 网络状态获取的网络json串，用于本地缓存用，
 * 该类只是缓存数据
 */
public class NetStatusJsonUtil {
    /**
     * Opens the preferences at once, so the null checks in the save and get methods only matter if
     * mPreferences is later cleared.
     */
    private NetStatusJsonUtil(Context context) {
        mContext = context;
        mPreferences = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
    private static NetStatusJsonUtil mInstance = null;
    /**
     * Creation is lazy, and only the first caller's context is stored; later calls ignore their
     * context argument.
     */
    public static NetStatusJsonUtil getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new NetStatusJsonUtil(context);
        }
        return mInstance;
    }
    private static SharedPreferences mPreferences = null;

    private static Context mContext = null;

    private static final String SP_NAME = "states";
    public static final int STATE_SQUARE = 1;
    public static final int STATE_SPEICAL = 2;
    public static final int STATE_THROW = 3;
    private static final String KEY_SQUARE = "square";
    private static final String KEY_SPEICAL = "speical";
    private static final String KEY_THROW = "throw";

    public void saveStateJsonInfo(int stateCode, String stateInfo) {
        // Reopens the file from the stored context, which getInstance must have set.
        if (mPreferences == null) {
            mPreferences = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor mEditor = mPreferences.edit();
        switch (stateCode) {
            case STATE_SQUARE:
                mEditor.putString(KEY_SQUARE, stateInfo);
                break;
            case STATE_SPEICAL:
                mEditor.putString(KEY_SPEICAL, stateInfo);
                break;
            case STATE_THROW:
                mEditor.putString(KEY_THROW, stateInfo);
                break;
        }
        // commit writes synchronously on the calling thread, and it also runs when stateCode
        // matched no case, committing an empty edit.
        mEditor.commit();
    }

    public String getStateJsonInfo(int stateCode) {
        // Stays "" for codes other than 1–3 and for keys that were never saved.
        String stateInfo = "";
        if (mPreferences == null) {
            mPreferences = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        switch (stateCode) {
            case STATE_SQUARE:
                stateInfo = mPreferences.getString(KEY_SQUARE, "");
                break;
            case STATE_SPEICAL:
                stateInfo = mPreferences.getString(KEY_SPEICAL, "");
                break;
            case STATE_THROW:
                stateInfo = mPreferences.getString(KEY_THROW, "");
                break;
        }
        return stateInfo;
    }

}
