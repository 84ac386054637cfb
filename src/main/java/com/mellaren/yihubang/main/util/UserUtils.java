/*
 * Looks up another user's profile by username and fills a nickname TextView and an avatar view
 * once the reply arrives. The request goes through ChatHttpClient asynchronously. On success, the
 * body is parsed with fastjson into JsonUserOtherData, and the nickname, icon url and sex are
 * applied to the views. Failed requests and parse errors leave the views unchanged.
 */
package com.mellaren.yihubang.main.util;

import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mellaren.yihubang.main.custom.CircleImageView;
import com.mellaren.yihubang.main.net.ChatHttpClient;
import com.mellaren.yihubang.main.net.HttpRequestCode;
import com.mellaren.yihubang.main.net.json.JsonUserOtherData;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class UserUtils {
    public static void initUserInfo(String userId, final TextView nickName, final CircleImageView userIcon) {
        RequestParams params = new RequestParams();
        // Replaces the first three characters of userId with "YHB", e.g. "abc123" becomes
        // "YHB123". An id shorter than three characters throws StringIndexOutOfBoundsException.
        params.put("username", "YHB" + userId.substring(3, userId.length()));
        ChatHttpClient.post(HttpRequestCode.CODE_POST_USERBYUSERNAME, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode,
                                          Header[] headers, byte[] responseBody) {
                        // The views are captured as final; either one may be null, which
                        // getUserInfoSuccess handles.
                        getUserInfoSuccess(responseBody, nickName, userIcon);
                    }

                    // An empty body, so a failed request changes nothing.
                    @Override
                    public void onFailure(int statusCode,
                                          Header[] headers, byte[] responseBody,
                                          Throwable error) {

                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                }, "");
    }

    private static void getUserInfoSuccess(byte[] data, TextView nickName,
                                          CircleImageView userIcon) {
        try {
            // new String(data) decodes with the platform default charset.
            JsonUserOtherData userOtherData = JSON.parseObject(new String(data),
                    JsonUserOtherData.class);
            if (userOtherData != null) {
                // Any exception here, including a parse failure or a missing user object, is
                // swallowed by the catch below.
                String nickNameStr = userOtherData.getUser().getNickname();
                String iconUrlStr = userOtherData.getUser().getUrl();
                // The separate null checks let a caller update only the name or only the icon.
                if(nickName != null){
                    nickName.setText(nickNameStr);
                }
                if(userIcon != null) {
                    ImageCache.getInstance(null).setCircleImage(iconUrlStr, userIcon,
                            userOtherData.getUser().getSex());
                }
            }
        } catch (Exception e) {
        }

    }
}
