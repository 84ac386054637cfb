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
     * One client is shared by every method here, so a header added for one request stays on it and
     * goes out with every later request, whatever the request type.
     */
    private static AsyncHttpClient mClient =
            new AsyncHttpClient();

    static {
        // The timeout is in milliseconds, so 10000 gives 10 seconds.
        mClient.setTimeout(10000);
        // The static block runs once, when the class is first loaded, so uuid and channel carry
        // the values read at that moment until something adds them again.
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

        String currenUrl = "";
        // Cases that build nothing from content never read the array, so content may be null for
        // them. Every other case needs a non-null array that is long enough.
        switch (requestType) {
            case 12003:
                currenUrl = "https://api.service.example/api/v1/version/";
                break;
            case 10013:
                // Only content[0] is read. If the array is empty, an
                // ArrayIndexOutOfBoundsException is thrown before any request is sent.
                currenUrl = "https://api.service.example/api/v1/post/find?pageNum=" + content[0];
                break;
            case 11004:
            case 11005:
                // content[0] is joined unchanged after '?', so the caller must pass a ready,
                // encoded query string such as "a=1&b=2". No encoding happens here.
                currenUrl = "https://api.service.example/api/v2/post/list-throw?" + content[0];
                // addHeader replaces any earlier x-user-token on the shared client. The token read
                // now goes out with this request and every following one until it is replaced.
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case 11001:
                currenUrl = "https://api.service.example/api/v2/post?" + content[0];
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case 11006:
                currenUrl = "https://api.service.example/api/v1/post/auth-reset?" + content[0];
                break;
            case 11008:
                // content[1] is the post path segment and content[0] is the query string, so this
                // case needs at least two elements.
                currenUrl = "https://api.service.example/api/v2/post/" + content[1] + "/list-comment?" + content[0];
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case 11009:
                // Same URL shape as the case above, and it also needs two elements.
                currenUrl = "https://api.service.example/api/v2/post/" + content[1] + "/list-comment?" + content[0];
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case 20007:
                currenUrl = "https://api.service.example/api/v2/message/";
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case 20008:
                currenUrl = "https://api.service.example/api/v2/spread";
                break;
            case 11011:
                currenUrl = "https://api.service.example/api/v2/post/other?" + content[0];
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case 20009:
                currenUrl = "https://api.service.example/api/v2/banner";
                break;
            case 20010:
                currenUrl = "https://api.service.example/api/v2/user/random-friends";
                break;
            case 50001:
                currenUrl = "https://api.service.example/api/v2/group/" + content[0];
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case 60001:
                currenUrl = "https://api.service.example/api/v2/group/list";
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case 50002:
                // content[1] goes into the path and content[0] after '?', so this case needs at
                // least two elements.
                currenUrl = "https://api.service.example/api/v2/post/" + content[1] + "?" + content[0];
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case 50003:
                currenUrl = "https://api.service.example/api/v2/group/" + content[0];
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case 50004:
                // content[0] is joined as the username value without encoding, so characters that
                // are special in a query must already be escaped.
                currenUrl = "https://api.service.example/api/v2/user/nickname?username=" + content[0];
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case 50005:
                currenUrl = "https://api.service.example/api/v2/user/find-user?" + content[0];
                break;
            case 50006:
                currenUrl = "https://api.service.example/api/v2/user/id-find-user?" + content[0];
                break;
            case 50009:
                currenUrl = "https://api.service.example/api/v2/group/public/" + content[0];
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case 50007:
                currenUrl = "https://api.service.example/api/v2/credit/";
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case 50008:
                currenUrl = "https://api.service.example/api/v2/black";
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case 60010:
                currenUrl = "https://api.service.example/api/v2/user/username-find-user";
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            default:
                break;
        }
        mClient.get(getRealUrl(currenUrl), params, responseHandler);
    }


    /**
     * POST 请求
     */
    public static void post(int requestType, RequestParams params, AsyncHttpResponseHandler responseHandler, String content) {
        // If no case matches, the URL stays as initialised here and the post is still sent.
        String currentUrl = "";
        switch (requestType) {
            case 10001:
                currentUrl = "https://api.service.example/api/v1/user/send-code";
                break;
            case 10002:
                currentUrl = "https://api.service.example/api/v1/user";

                break;
            case 10003:
                currentUrl = "https://api.service.example/api/v1/user/login";

                break;
            case 10010:
                currentUrl = "https://api.service.example/api/v1/scheduletable/";
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case 10011:
                currentUrl = "https://api.service.example/api/v1/scheduletable/search";
                break;
            case 10012:
                currentUrl = "https://api.service.example/api/v1/post";
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case 10015:
                currentUrl = "https://api.service.example/api/v1/user/up-picture";
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case 10016:
                currentUrl = "https://api.service.example/api/v1/feedback/";
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case 11002:
                // Only this case reads content, so other post types may pass null.
                currentUrl = "https://api.service.example/api/v1/post/like/" + content;
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case 11003:
                currentUrl = "https://api.service.example/api/v2/comment";
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case 11007:
                currentUrl = "https://api.service.example/api/v1/post/?";
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case 11010:
                currentUrl = "https://api.service.example/api/v1/user/find-user-by-username";
                break;
            case 11012:
                currentUrl = "https://api.service.example/api/v2/user/show";
                break;
            case 12002:
                currentUrl = "https://api.service.example/api/v2/user/show-friends";
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case 12005:
                currentUrl = "https://api.service.example/api/v1/user/check";
                break;
            case 20004:
                currentUrl = "https://api.service.example/api/v1/file/auth";
                break;
            case 20005:
                currentUrl = "https://api.service.example/api/v2/post/like";
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case 20006:
                currentUrl = "https://api.service.example/api/v2/comment/reply";
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case 21112:
                currentUrl = "https://api.service.example/api/v1/post/create-throw";
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case 60002:
                currentUrl = "https://api.service.example/api/v2/group/";
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case 60003:
                currentUrl = "https://api.service.example/api/v2/credit/login";
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case 60004:
                currentUrl = "https://api.service.example/api/v2/credit/detail";
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case 60005:
                currentUrl = "https://api.service.example/api/v2/credit/update";
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case 60006:
                currentUrl = "https://api.service.example/api/v2/remark";
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case 60007:
                currentUrl = "https://api.service.example/api/v2/black";
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case 60008:
                currentUrl = "https://api.service.example/api/v2/spread";
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case 60009:
                currentUrl = "https://api.service.example/api/v2/credit/change-user";
                break;
            case 60011:
                currentUrl = "https://api.service.example/api/v2/report";
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            default:
                break;
        }
        // params goes out as the request body. The headers are whatever the shared client holds at
        // this point.
        mClient.post(getRealUrl(currentUrl), params, responseHandler);
    }

    /**
     * 删除请求
     */
    public static void delete(int requestType, RequestParams params, AsyncHttpResponseHandler responseHandler, String content) {
        String currentUrl = "";

        switch (requestType) {
            case 12001:
                // content is joined as a single path segment, so it must not carry characters that
                // would change the path.
                currentUrl = "https://api.service.example/api/v2/post/" + content;
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case 30001:
                currentUrl = "https://api.service.example/api/v2/comment/" + content;
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case 30002:
                currentUrl = "https://api.service.example/api/v2/message/" + content;
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case 30003:
                currentUrl = "https://api.service.example/api/v2/message/flush";
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case 30004:
                currentUrl = "https://api.service.example/api/v2/black/" + content;
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case 30005:
                currentUrl = "https://api.service.example/api/v2/user/" + content;
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            default:
                break;
        }
        // uuid is read again on every delete, which replaces the value set when the class loaded.
        // The new value then stays for all later requests.
        mClient.addHeader("uuid", StringUtil.getPhoneIMEI());
        mClient.delete(getRealUrl(currentUrl), responseHandler);
    }

    /**
     * 带请求参数的黑名单删除请求
     */
    public static void deleteBlackList(Context context, RequestParams params, AsyncHttpResponseHandler handler) {
        String currentUrl = "https://api.service.example/api/v2/black/";
        mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
        // Passing null headers means only the client's shared headers are sent. params travel with
        // the DELETE, and context ties the request to that Context so the library can cancel it
        // with cancelRequests.
        mClient.delete(context, getRealUrl(currentUrl), null, params, handler);
    }


    /**
     * PUT 请求
     */
    public static void put(int requestType, RequestParams params, AsyncHttpResponseHandler responseHandler) {


        String currentUrl = "";

        switch (requestType) {
            case 10009:
                //忘记密码
                currentUrl = "https://api.service.example/api/v1/user/forget-password";
                break;
            case 10004:
                //重设密码
                currentUrl = "https://api.service.example/api/v1/user/reset-password";
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case 10005:
                //重设昵称
                currentUrl = "https://api.service.example/api/v1/user/reset-nickname";
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case 10006:
                //重设头衔
                currentUrl = "https://api.service.example/api/v1/user/reset-position";
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case 10007:
                //重设医院
                currentUrl = "https://api.service.example/api/v1/user/reset-hospital";
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case 10008:
                //重设科室
                currentUrl = "https://api.service.example/api/v1/user/reset-department";
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case 1006:
                //重设性别
                currentUrl = "https://api.service.example/api/v1/user/reset-sex";
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            case 40001:
                //修改个性签名
                currentUrl = "https://api.service.example/api/v2/user/update-introduce";
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;
            default:
                break;
        }
        mClient.put(getRealUrl(currentUrl), params, responseHandler);
    }

    /**
     * This overload exists for URLs built from content. Only 40002 is handled, and any other type
     * leaves the URL as initialised.
     */
    public static void put(int requestType, RequestParams params, AsyncHttpResponseHandler responseHandler, String content) {
        String currentUrl = "";
        switch (requestType) {
            case 40002:
                // content becomes the group path segment and is not encoded.
                currentUrl = "https://api.service.example/api/v2/group/" + content;
                mClient.addHeader("x-user-token", SharedPreferencesUtil.getUserToken());
                break;

        }
        mClient.put(getRealUrl(currentUrl), params, responseHandler);
    }


    /**
     * 拼接后实际完整地址; the system property standin.server, when set, replaces the scheme and host
     */
    public static String getRealUrl(String currentUrl) {
        String server = System.getProperty("standin.server");
        return BASE_URL + (server == null ? currentUrl : currentUrl.replaceFirst("^https?://[^/]+", server));
    }

}
