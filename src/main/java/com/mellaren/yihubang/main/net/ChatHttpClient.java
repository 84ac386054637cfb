/*
 * Builds the full URL for each REST call from an integer request code and sends it through a
 * single shared asynchronous HTTP client, with one entry point per HTTP verb (GET, POST, DELETE,
 * PUT). Each entry point maps the code to an endpoint in a switch, sometimes adding
 * caller-supplied path or query text, and for many codes sets the user token header first. All
 * requests share one client, so headers set by any call stay on it and go out with every later
 * request, whichever method sends it. Every URL passes through getRealUrl before sending, which
 * can redirect the scheme and host through a system property.
 */
package com.mellaren.yihubang.main.net;

import android.content.Context;

import com.mellaren.yihubang.applib.utils.SharedPreferencesUtil;
import com.mellaren.yihubang.main.util.StringUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 网络请求类 已处理拼接基础接口地址以及uuid、channel等公共请求头封装
 */
public class ChatHttpClient {
    /**
     * 基础接口地址
     */
    private static final String BASE_URL = "";

    /**
     * One client instance for the whole process, created at class load; its timeout and default
     * headers are shared by every request this class sends.
     */
    private static AsyncHttpClient mClient =
            new AsyncHttpClient();

    static {
        // Sets the timeout to 10000 ms, that is 10 seconds, for every request sent through the
        // shared client.
        mClient.setTimeout(10000);
        // The uuid and channel values are read once, when the class is loaded, and stay fixed
        // after that; only delete sets the uuid header again.
        mClient.addHeader("uuid", StringUtil.getPhoneIMEI());
        mClient.addHeader("channel", StringUtil.getChannelName());
    }

    /**
     * Get请求
     *
     * @param requestType 请求类型
     * @param content     拼接到请求地址中的参数
     * @param params      请求参数
     */
    public static void get(int requestType, String[] content, RequestParams params, AsyncHttpResponseHandler responseHandler) {

        // An unmatched request code leaves this URL empty, and it goes to getRealUrl and the
        // client unchanged.
        String currenUrl = "";
        // The content array must hold as many entries as the chosen case reads: index 0 is usually
        // a ready-made query string and index 1 a path segment. Cases that never read content
        // accept null, but a case that reads an entry throws if it is missing.
        switch (requestType) {
            case HttpRequestCode.CODE_GET_UPDATEAPP:
                currenUrl = "https://api.service.example/api/v1/version/";
                break;
            case HttpRequestCode.CODE_GET_CONTENT:
                // content[0] is appended bare after pageNum=, so the caller passes only the page
                // number, for example "2" to give pageNum=2.
                currenUrl = "https://api.service.example/api/v1/post/find?pageNum=" + content[0];
                break;
            // Both codes build the same URL and both send the token header; they differ only in
            // how the caller interprets the result.
            case HttpRequestCode.CODE_GET_TUCAO_WITHTOKEN:
            case HttpRequestCode.CODE_GET_TUCAO_WITHOUT:
                currenUrl = "https://api.service.example/api/v2/post/list-throw?" + content[0];
                // The token is read from preferences on each call, so a newer login replaces the
                // stored header value. The header then stays on the shared client for later
                // requests, including codes that never set it.
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case HttpRequestCode.CODE_GET_SQUARE:
                currenUrl = "https://api.service.example/api/v2/post?" + content[0];
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case HttpRequestCode.CODE_GET_AUTHRESET:
                currenUrl = "https://api.service.example/api/v1/post/auth-reset?" + content[0];
                break;
            case HttpRequestCode.CODE_GET_COMMENTS_WITHTOKEN:
                // With content {"pageNum=1", "42"} the path becomes
                // /api/v2/post/42/list-comment?pageNum=1, with the id taken from index 1 and the
                // query from index 0.
                currenUrl = "https://api.service.example/api/v2/post/" + content[1] + "/list-comment?" + content[0];
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case HttpRequestCode.CODE_GET_COMMENTS_WITHOUT:
                currenUrl = "https://api.service.example/api/v2/post/" + content[1] + "/list-comment?" + content[0];
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case HttpRequestCode.CODE_GET_MESSAGENOTICE:
                currenUrl = "https://api.service.example/api/v2/message/";
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case HttpRequestCode.CODE_GET_SPREADLIST:
                currenUrl = "https://api.service.example/api/v2/spread";
                break;
            case HttpRequestCode.CODE_GET_OTHER:
                currenUrl = "https://api.service.example/api/v2/post/other?" + content[0];
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case HttpRequestCode.CODE_GET_SPREADBANER:
                currenUrl = "https://api.service.example/api/v2/banner";
                break;
            case HttpRequestCode.CODE_GET_RANDOM_FRIENDS:
                currenUrl = "https://api.service.example/api/v2/user/random-friends";
                break;
            case HttpRequestCode.CODE_GET_GROUP_CONTECTS:
                currenUrl = "https://api.service.example/api/v2/group/" + content[0];
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case HttpRequestCode.CODE_GET_GROUPLIST:
                currenUrl = "https://api.service.example/api/v2/group/list";
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case HttpRequestCode.CODE_GET_MESSAGE_COMMENTS:
                // As with the comment list, index 1 is the post id in the path and index 0 the
                // query text after "?".
                currenUrl = "https://api.service.example/api/v2/post/" + content[1] + "?" + content[0];
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case HttpRequestCode.CODE_GET_GROUPINFO:
                currenUrl = "https://api.service.example/api/v2/group/" + content[0];
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case HttpRequestCode.CODE_GET_NICKNAME:
                // content[0] goes in as the value of username without URL encoding, so the caller
                // must pass text that is already safe in a query.
                currenUrl = "https://api.service.example/api/v2/user/nickname?username=" + content[0];
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case HttpRequestCode.CODE_GET_USER_PHONE_NICK:
                currenUrl = "https://api.service.example/api/v2/user/find-user?" + content[0];
                break;
            case HttpRequestCode.CODE_GET_USER_USERID:
                currenUrl = "https://api.service.example/api/v2/user/id-find-user?" + content[0];
                break;
            case HttpRequestCode.CODE_GET_ALL_PUBLIC_GROUPS:
                currenUrl = "https://api.service.example/api/v2/group/public/" + content[0];
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case HttpRequestCode.CODE_GET_CREDITS_INFO:
                currenUrl = "https://api.service.example/api/v2/credit/";
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case HttpRequestCode.CODE_GET_CHAT_BLACKLIST:
                currenUrl = "https://api.service.example/api/v2/black";
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            // This code is sent as a GET here, even though its name starts with POST.
            case HttpRequestCode.CODE_POST_FIND_USER:
                currenUrl = "https://api.service.example/api/v2/user/username-find-user";
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            default:
                break;
        }
        // The client appends params to the URL as a query string. Because several URLs above
        // already hold "?", the parameters are joined on after it.
        mClient.get(getRealUrl(currenUrl), params, responseHandler);
    }


    /**
     * POST 请求
     */
    public static void post(int requestType, RequestParams params, AsyncHttpResponseHandler responseHandler, String content) {
        // Only the like case below reads content. Every other POST gets all its data from params,
        // which the client sends as the request body.
        String currentUrl = "";
        switch (requestType) {
            case HttpRequestCode.CODE_GET_RECIVER_NUMBER:
                currentUrl = "https://api.service.example/api/v1/user/send-code";
                break;
            case HttpRequestCode.CODE_REGISTER_USE:
                currentUrl = "https://api.service.example/api/v1/user";

                break;
            case HttpRequestCode.CODE_LOGIN_USE:
                currentUrl = "https://api.service.example/api/v1/user/login";

                break;
            case HttpRequestCode.CODE_UPDATE_WEEKINFO:
                currentUrl = "https://api.service.example/api/v1/scheduletable/";
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case HttpRequestCode.CODE_DOWNLOAD_WEEKINFO:
                currentUrl = "https://api.service.example/api/v1/scheduletable/search";
                break;
            case HttpRequestCode.CODE_SEND_CONTENT:
                currentUrl = "https://api.service.example/api/v1/post";
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case HttpRequestCode.CODE_UPLOAD_IMAGEURL:
                currentUrl = "https://api.service.example/api/v1/user/up-picture";
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case HttpRequestCode.CODE_POST_OPINION:
                currentUrl = "https://api.service.example/api/v1/feedback/";
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case HttpRequestCode.CODE_POST_ADDLIKE:
                // content is the id appended to the path, for example "15" gives
                // /api/v1/post/like/15.
                currentUrl = "https://api.service.example/api/v1/post/like/" + content;
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case HttpRequestCode.CODE_POST_SEND_COMMENT:
                currentUrl = "https://api.service.example/api/v2/comment";
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case HttpRequestCode.CODE_POST_TUCAOSEND_MESSAGE:
                // This URL ends in "?", so nothing follows the query marker unless the client adds
                // to it.
                currentUrl = "https://api.service.example/api/v1/post/?";
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case HttpRequestCode.CODE_POST_CONTACTINFO:
                currentUrl = "https://api.service.example/api/v1/user/find-user-by-username";
                break;
            case HttpRequestCode.CODE_POST_USERBYUSERNAME:
                currentUrl = "https://api.service.example/api/v2/user/show";
                break;
            case HttpRequestCode.CODE_POST_FRIENDS:
                currentUrl = "https://api.service.example/api/v2/user/show-friends";
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case HttpRequestCode.CODE_POST_PHONECHECK:
                currentUrl = "https://api.service.example/api/v1/user/check";
                break;
            case HttpRequestCode.CODE_GET_7TOKEN:
                currentUrl = "https://api.service.example/api/v1/file/auth";
                break;
            case HttpRequestCode.CODE_POST_LIKECHANGE:
                currentUrl = "https://api.service.example/api/v2/post/like";
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case HttpRequestCode.CODE_POST_REPLYCOMMENT:
                currentUrl = "https://api.service.example/api/v2/comment/reply";
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case HttpRequestCode.CODE_TUCAO_SEND_CONTENT:
                currentUrl = "https://api.service.example/api/v1/post/create-throw";
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case HttpRequestCode.CODE_POST_CREATEGROUP:
                currentUrl = "https://api.service.example/api/v2/group/";
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case HttpRequestCode.CODE_POST_CREDITS_LOGIN:
                currentUrl = "https://api.service.example/api/v2/credit/login";
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case HttpRequestCode.CODE_POST_CREDITS_YEAR:
                currentUrl = "https://api.service.example/api/v2/credit/detail";
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case HttpRequestCode.CODE_POST_CREDITS_UPDATE:
                currentUrl = "https://api.service.example/api/v2/credit/update";
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case HttpRequestCode.CODE_POST_CHAT_REMARK:
                currentUrl = "https://api.service.example/api/v2/remark";
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case HttpRequestCode.CODE_POST_CHAT_BLACKLIST:
                currentUrl = "https://api.service.example/api/v2/black";
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case HttpRequestCode.CODE_POST_SPREAD_APP:
                currentUrl = "https://api.service.example/api/v2/spread";
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case HttpRequestCode.CODE_POST_CREDITS_CAHNGEUSER:
                currentUrl = "https://api.service.example/api/v2/credit/change-user";
                break;
            case HttpRequestCode.CODE_POST_USER_REPORT:
                currentUrl = "https://api.service.example/api/v2/report";
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            default:
                break;
        }
        // Sent with whatever headers are on the shared client at this moment, including a token
        // left by an earlier call for codes that never set one.
        mClient.post(getRealUrl(currentUrl), params, responseHandler);
    }

    /**
     * 删除请求
     */
    public static void delete(int requestType, RequestParams params, AsyncHttpResponseHandler responseHandler, String content) {
        // content is the resource id appended to most of the paths below; the flush case ignores
        // it.
        String currentUrl = "";

        switch (requestType) {
            case HttpRequestCode.CODE_DELETE_ZT:
                currentUrl = "https://api.service.example/api/v2/post/" + content;
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case HttpRequestCode.CODE_DELETE_COMMENT:
                currentUrl = "https://api.service.example/api/v2/comment/" + content;
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case HttpRequestCode.CODE_DELETE_MESSAGE:
                currentUrl = "https://api.service.example/api/v2/message/" + content;
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case HttpRequestCode.CODE_DELETE_MESSAGE_FLUSH:
                currentUrl = "https://api.service.example/api/v2/message/flush";
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case HttpRequestCode.CODE_DELETE_CHAT_BLACKLIST:
                currentUrl = "https://api.service.example/api/v2/black/" + content;
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case HttpRequestCode.CODE_DELETE_USER:
                currentUrl = "https://api.service.example/api/v2/user/" + content;
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            default:
                break;
        }
        // Sets the uuid header again from StringUtil before every delete, replacing the value set
        // when the class was loaded.
        mClient.addHeader("uuid", StringUtil.getPhoneIMEI());
        // This overload of the client's delete takes only the URL and handler, so the request
        // carries just the path and the headers on the shared client.
        mClient.delete(getRealUrl(currentUrl), responseHandler);
    }

    /**
     * 带请求参数的黑名单删除请求
     */
    public static void deleteBlackList(Context context, RequestParams params, AsyncHttpResponseHandler handler) {
        // The trailing slash is kept, and the client appends the entries to delete from params as
        // a query string, so no id goes in the path.
        String currentUrl = "https://api.service.example/api/v2/black/";
        // Always sets the token, because a blacklist change needs the logged-in user even when no
        // earlier call has added the header.
        mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
        // Passing the Context ties the request to it, so the client's cancelRequests for that
        // context can stop it. The null means no extra per-request headers beyond the shared ones.
        mClient.delete(context, getRealUrl(currentUrl), null, params, handler);
    }


    /**
     * PUT 请求
     */
    public static void put(int requestType, RequestParams params, AsyncHttpResponseHandler responseHandler) {


        // Handles PUT codes that need no path text; only the forgot-password case below sends
        // without setting the token.
        String currentUrl = "";

        switch (requestType) {
            // Forgot-password runs before login, so this case does not set the token header. Any
            // token left on the shared client by an earlier call still goes out.
            case HttpRequestCode.CODE_FORGET_PASSWORD:
                //忘记密码
                currentUrl = "https://api.service.example/api/v1/user/forget-password";
                break;
            case HttpRequestCode.CODE_CHANGE_PASSWORD:
                //重设密码
                currentUrl = "https://api.service.example/api/v1/user/reset-password";
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case HttpRequestCode.CODE_CHANGE_NICKNAME:
                //重设昵称
                currentUrl = "https://api.service.example/api/v1/user/reset-nickname";
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case HttpRequestCode.CODE_CHANGE_POSITION:
                //重设头衔
                currentUrl = "https://api.service.example/api/v1/user/reset-position";
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case HttpRequestCode.CODE_CHANGE_HOSPITAL:
                //重设医院
                currentUrl = "https://api.service.example/api/v1/user/reset-hospital";
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case HttpRequestCode.CODE_CHANGE_DEPARTMENT:
                //重设科室
                currentUrl = "https://api.service.example/api/v1/user/reset-department";
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case HttpRequestCode.CODE_CHANGE_GENDER:
                //重设性别
                currentUrl = "https://api.service.example/api/v1/user/reset-sex";
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case HttpRequestCode.CODE_PUT_INTRODUCE:
                //修改个性签名
                currentUrl = "https://api.service.example/api/v2/user/update-introduce";
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            default:
                break;
        }
        // The client sends params as the PUT body to the chosen URL.
        mClient.put(getRealUrl(currentUrl), params, responseHandler);
    }

    /**
     * Second PUT entry point, for codes that need an id in the path; content supplies it.
     */
    public static void put(int requestType, RequestParams params, AsyncHttpResponseHandler responseHandler, String content) {
        String currentUrl = "";
        // Only the group-change code matches; any other code falls through with the URL left
        // empty.
        switch (requestType) {
            case HttpRequestCode.CODE_PUT_CHANGE_GROUP:
                // content is the group id, for example "7" gives /api/v2/group/7.
                currentUrl = "https://api.service.example/api/v2/group/" + content;
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;

        }
        // Sends params as the body with the headers on the shared client, including the token just
        // set.
        mClient.put(getRealUrl(currentUrl), params, responseHandler);
    }


    /**
     * 拼接后实际完整地址; the system property standin.server, when set, replaces the scheme and host
     */
    public static String getRealUrl(String currentUrl) {
        // The property is read on every call, so changing it at runtime moves all later requests
        // to the new host without recreating the client.
        String server = System.getProperty("standin.server");
        return BASE_URL + (server == null ? currentUrl : currentUrl.replaceFirst("^https?://[^/]+", server));
    }

}
