/*
 * Defines the event ids sent to Umeng analytics and one method that reports an event. onEvent tags
 * each event with the user id, phone number and nickname read from the applib
 * SharedPreferencesUtil, plus the channel name from StringUtil. Attributes that are empty are left
 * out. The map then goes to MobclickAgent.onEvent with the chosen id.
 */
package com.mellaren.yihubang.main.util;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class UmengEventCount {

    public static final String MAIN_SQUARE_ID = "yhb_main_square";
    public static final String SQUARE_SEND = "yhb_send_square";

    public static final String MAIN_SCHEDULE_ID = "yhb_main_schedule";
    public static final String SCHEDULE_CAL = "yhb_cal_workhours";
    public static final String SCHEDULE_UPLOAD = "yhb_upload_schedule";
    public static final String SCHEDULE_DOWNLOAD = "yhb_download_schedule";

    public static final String MAIN_THROWS_ID = "yhb_main_throw";

    public static final String MAIN_CHAT_ID = "yhb_main_chat";
    public static final String CHAT_SEARCH_FRIEDNS = "yhb_search_friend";

    public static final String MAIN_CREDITS_ID = "yhb_main_credits";

    public static final String LOGIN_LOGIN = "yhb_login";
    public static final String LOGIN_REGISTER = "yhb_register";
    public static final String LOGIN_LOGOUT = "yhb_log_out";
    public static final String SPREAD_ONLICK = "yhb_onclick_image";
    public static final String SPREAD_COMMEND = "yhb_commend_app";

    /**
     * The id argument is expected to be one of the constants above.
     */
    public static void onEvent(Context context, String id) {
        HashMap<String, String> map = new HashMap<String, String>();
        // Appending "" turns the id into text; a null id becomes "null", which passes the
        // emptiness check.
        if (!TextUtils.isEmpty(com.mellaren.yihubang.applib.utils.SharedPreferencesUtil.getUserID() + ""))
            map.put("userId", com.mellaren.yihubang.applib.utils.SharedPreferencesUtil.getUserID() + "");
        if (!TextUtils.isEmpty(com.mellaren.yihubang.applib.utils.SharedPreferencesUtil.getUserPhoneNumber()))
            map.put("phoneNumber", com.mellaren.yihubang.applib.utils.SharedPreferencesUtil.getUserPhoneNumber()
                    + "");
        // Each attribute is read twice, once for the check and once for the value, so both reads
        // must give the same result.
        if (!TextUtils.isEmpty(com.mellaren.yihubang.applib.utils.SharedPreferencesUtil.getUserInfo()
                .getNickname()))
            map.put("nickName", com.mellaren.yihubang.applib.utils.SharedPreferencesUtil.getUserInfo()
                    .getNickname() + "");
        if (!TextUtils.isEmpty(StringUtil.getChannelName()))
            map.put("channelID", StringUtil.getChannelName());
        // An empty map is still sent when no attribute was found.
        MobclickAgent.onEvent(context, id, map);
    }

}
