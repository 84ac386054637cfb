/*
 * Static wrapper over the private "chat" preferences file, storing an access token with its
 * expiry, the username, the password and the phone number. initSharedPreferences must be called
 * first, because every other method opens the file through the stored mContext. Each save commits
 * synchronously.
 */
package com.mellaren.yihubang.main.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.mellaren.yihubang.main.custom.CommonToast;
import com.mellaren.yihubang.main.net.json.JsonUserInfo;

public class SharedPreferencesUtil {

    private static final String SP_NAME = "chat";

    private static Context mContext;

    /**
     * Until this runs, mContext is null and every other method throws a NullPointerException.
     */
    public static void initSharedPreferences(Context context) {
        mContext = context;
    }

    public static void saveToken(String accessToken, String expiresTime) {
        SharedPreferences sp = mContext.getSharedPreferences(SP_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // token
        editor.putString("accesstoken", accessToken);
        // 过期时间
        editor.putString("expirestime", expiresTime);
        editor.commit();
    }

    /**
     * Only the stored access token decides the result, which is "" when none was saved.
     */
    public static String getToken() {
        SharedPreferences sp = mContext.getSharedPreferences(SP_NAME,
                Context.MODE_PRIVATE);

        String expiresTime = sp.getString("expirestime",
                "2016-04-20T01:51:02.000Z");
        String[] flag = expiresTime.split("");
        return sp.getString("accesstoken", "");
    }

    /**
     * Stores only the username from entity and erases any password saved by savePassWord. It shows
     * a short toast through CommonToast before committing.
     */
    public static void saveUserInfo(JsonUserInfo entity) {
        String userName = entity.getUsername();
        SharedPreferences sp = mContext.getSharedPreferences(SP_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("username", userName);
        // The password is not kept in the preferences file.
        editor.remove("password");
        CommonToast.shortToast(mContext, "保存用户数据成功");
        editor.commit();
    }

    public static String getUserName() {
        String userName = "";
        if (!isTokenTimeOut()) {
            SharedPreferences sp = mContext.getSharedPreferences(SP_NAME,
                    Context.MODE_PRIVATE);
            userName = sp.getString("username", "");
        }
        return userName;
    }

    public static String getPassWord() {
        String passWord = "";
        if (!isTokenTimeOut()) {
            SharedPreferences sp = mContext.getSharedPreferences(SP_NAME,
                    Context.MODE_PRIVATE);
            // This key is written only by savePassWord and removed by saveUserInfo, so after
            // saveUserInfo this returns "".
            passWord = sp.getString("password", "");
        }
        return passWord;
    }

    /**
     * Always false, so getUserName and getPassWord always read the stored values.
     */
    private static boolean isTokenTimeOut() {
        return false;
    }

    /**
     * Read back by getPhoneNumber under the same "phonenumber" key.
     */
    public static void savePhoneNumber(String phoneNuber) {
        SharedPreferences sp = mContext.getSharedPreferences(SP_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("phonenumber", phoneNuber);
        editor.commit();
    }
    //only save user name in  sharePreference
    public static void saveUserName(String userName) {
        SharedPreferences sp = mContext.getSharedPreferences(SP_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("username", userName);
        editor.commit();
    }
    //only save user password in  sharePreference
    public static void savePassWord(String password) {
        SharedPreferences sp = mContext.getSharedPreferences(SP_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("password", password);
        editor.commit();
    }
    public static String getPhoneNumber() {
        SharedPreferences sp = mContext.getSharedPreferences(SP_NAME,
                Context.MODE_PRIVATE);
        return sp.getString("phonenumber", "");
    }
}
