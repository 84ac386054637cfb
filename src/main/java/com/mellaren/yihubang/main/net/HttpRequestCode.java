/*
 * Holds the app's page and API addresses and the integer code paired with each request, all as
 * constants with no behavior. Each endpoint is a path appended to one of two bases, one per API
 * version. Most codes are chained by small offsets from a few anchor numbers, in bands in the
 * 10000s through the 60000s plus one lone code, 1006. Because every value is a constant
 * expression, Java inlines it into each class that reads it, so changing one means recompiling
 * those classes.
 */
package com.mellaren.yihubang.main.net;

/**
 * 网络请求码与接口地址
 */
public class HttpRequestCode {
    /**
     * These two are page addresses, not API bases; no constant in this class is built from them.
     */
    public static final String URL_BASE_APP = "http://nurseapp.example/android-mobile.html";
    public static final String URL_BASE_ACTIVITY = "http://www.nurseapp.example/activity.html";
    /**
     * Base for the first API version; each endpoint built on it appends a path starting with a
     * slash.
     */
    public static final String URL_BASE_URL = "https://api.nurseapp.example/api/v1";
    /**
     * Base for the second API version; the base is fixed on each constant's own line, so moving an
     * endpoint between versions means editing that line.
     */
    public static final String URL_BASE_URL_V2 = "https://api.nurseapp.example/api/v2";
    /**
     * 获取接收者的号码
     */
    public static final int CODE_GET_RECIVER_NUMBER = 10001;

    /**
     * Pairs with code 10001 above, which anchors a chain: register adds one for 10002 and login
     * adds one more for 10003.
     */
    public static final String URL_GET_RECIVER_NUMBER = URL_BASE_URL + "/user/send-code";
    /**
     * 用户注册
     */
    public static final int CODE_REGISTER_USE = CODE_GET_RECIVER_NUMBER + 1;

    public static final String URL_REGISTER_USER = URL_BASE_URL + "/user";     //添加用户
    /**
     * 用户登陆
     */
    public static final int CODE_LOGIN_USE = CODE_REGISTER_USE + 1;


    public static final String URL_LOGIN_USER = URL_BASE_URL + "/user/login";
    /**
     * 修改密码
     */
    public static final String URL_CHANGE_PASSWORD = URL_BASE_URL + "/user/reset-password";
    /**
     * Code 10004; the password, nickname, position, hospital and department codes run 10004 to
     * 10008 in declaration order, so inserting one between them renumbers the rest.
     */
    public static final int CODE_CHANGE_PASSWORD = CODE_LOGIN_USE + 1;             //修改密码
    /**
     * 修改昵称
     */
    public static final int CODE_CHANGE_NICKNAME = CODE_CHANGE_PASSWORD + 1;           //修改昵称
    public static final String URL_CHANGE_NICKNAME = URL_BASE_URL + "/user/reset-nickname";

    /**
     * 修改职称
     */
    public static final int CODE_CHANGE_POSITION = CODE_CHANGE_NICKNAME + 1;           //修改职称
    public static final String URL_CHANGE_POSITION = URL_BASE_URL + "/user/reset-position";
    /**
     * 更改医院
     */
    public static final int CODE_CHANGE_HOSPITAL = CODE_CHANGE_POSITION + 1;           //修改医院
    public static final String URL_CHANGE_HOSPITAL = URL_BASE_URL + "/user/reset-hospital";
    /**
     * 更改科室
     */
    public static final int CODE_CHANGE_DEPARTMENT = CODE_CHANGE_HOSPITAL + 1;           //修改科室
    public static final String URL_CHANGE_DEPARTMENT = URL_BASE_URL + "/user/reset-department";
    /**
     * 忘记密码
     */
    public static final int CODE_FORGET_PASSWORD = CODE_CHANGE_DEPARTMENT + 1;
    /**
     * Code 10009, which both schedule codes offset: update adds one for 10010 and search adds two
     * for 10011.
     */
    public static final String URL_FORGET_PASSWORD = URL_BASE_URL + "/user/forget-password";
    /**
     * 更新修改日程
     */
    public static final int CODE_UPDATE_WEEKINFO = CODE_FORGET_PASSWORD + 1;
    /**
     * Ends in a slash, ready for a path segment to be appended.
     */
    public static final String URL_UPDATE_WEEKINFO = URL_BASE_URL + "/scheduletable/";

    /**
     * 日程查询
     */
    public static final int CODE_DOWNLOAD_WEEKINFO = CODE_FORGET_PASSWORD + 2;
    /**
     * Search path paired with CODE_DOWNLOAD_WEEKINFO, 10011.
     */
    public static final String URL_UPLOAD_WEEKINFO = URL_BASE_URL + "/scheduletable/search";

    /**
     * 获取广场里面的内容
     */
    public static final int CODE_GET_CONTENT = CODE_DOWNLOAD_WEEKINFO + 2;
    /**
     * Ends at the pageNum parameter, so the page number is appended directly. Code 10013 is two
     * past the search code, and the send code below takes 10012.
     */
    public static final String URL_GET_CONTENT = URL_BASE_URL + "/post/find?pageNum=";

    /**
     * 发送文字到广场
     */
    public static final int CODE_SEND_CONTENT = CODE_DOWNLOAD_WEEKINFO + 1;
    public static final String URL_SEND_CONTENT = URL_BASE_URL + "/post";

    /**
     * 上传图片地址
     */
    public static final int CODE_UPLOAD_IMAGEURL = CODE_GET_CONTENT + 2;
    /**
     * Code 10015, two past the content code 10013; the feedback code follows at 10016.
     */
    public static final String URL_IMAGE = URL_BASE_URL + "/user/up-picture";

    /**
     * 意见反馈
     */
    public static final int CODE_POST_OPINION = CODE_UPLOAD_IMAGEURL + 1;
    public static final String URL_POST_OPINION = URL_BASE_URL + "/feedback/";


    /**
     * 获取分割电话的userid
     */
    public static final int CODE_PHONENUMBER_USERID11 = 20001;
    /**
     * Code 20001 anchors a second chain; the token, like-change, reply, notice, spread, banner and
     * random-friend codes land on 20004 through 20010.
     */
    public static final String URL_POST_USERID = URL_BASE_URL + "/user/find-user";

    /**
     * 获取7牛的token
     */
    public static final int CODE_GET_7TOKEN = CODE_PHONENUMBER_USERID11 + 3;
    /**
     * Spelled out in full rather than built from URL_BASE_URL, so it does not follow a change to
     * that base. Its code is 20004.
     */
    public static final String URL_7_TOKEN = "https://api.nurseapp.example/api/v1/file/auth";

    /**
     * 广场点赞
     */
    public static final int CODE_POST_ADDLIKE = 11002;
    /**
     * Code 11002 anchors the square and comment chain: the square code subtracts one for 11001,
     * and send-comment adds two to that for 11003.
     */
    public static final String URL_POST_ADDLIKE = URL_BASE_URL + "/post/like/";

    /**
     * 胳膊 获取留言
     */
    public static final int CODE_GET_SQUARE = CODE_POST_ADDLIKE - 1;
    /**
     * Ends in '?', ready for query parameters to be appended.
     */
    public static final String URL_GET_SQUARE = URL_BASE_URL_V2 + "/post?";

    /**
     * 留言 发送评论
     */

    public static final int CODE_POST_SEND_COMMENT = CODE_GET_SQUARE + 2;
    public static final String URL_POST_SEND_COMMENT = URL_BASE_URL_V2 + "/comment";

    /**
     * 胳膊 吐槽获取内容
     */
    public static final int CODE_GET_TUCAO_WITHTOKEN = CODE_POST_SEND_COMMENT + 1;
    public static final int CODE_GET_TUCAO_WITHOUT = CODE_POST_SEND_COMMENT + 2;
    public static final String URL_GET_TUCAO_WITHTOKEN = URL_BASE_URL_V2 + "/post/list-throw?";
    /**
     * Same address as the with-token variant; the two differ only in their codes, 11004 and 11005.
     */
    public static final String URL_GET_TUCAO_WITHOUT = URL_BASE_URL_V2 + "/post/list-throw?";

    /**
     * 胳膊 吐槽点赞 博物馆点赞
     */
    public static final String URL_POST_CHANGELIKE = URL_BASE_URL_V2 + "/post/like";
    /**
     * Code 20005, one past the token code 20004.
     */
    public static final int CODE_POST_LIKECHANGE = CODE_GET_7TOKEN + 1;

    /**
     * 胳膊 吐槽发送留言
     */
    public static final int CODE_TUCAO_SEND_CONTENT = 21112;
    /**
     * Code 21112 is a standalone literal, not chained from any anchor, and the path uses the
     * first-version base.
     */
    public static final String URL_POST_THROW_CONTENT = URL_BASE_URL + "/post/create-throw";

    /**
     * 回复评论
     */
    public static final int CODE_POST_REPLYCOMMENT = CODE_POST_LIKECHANGE + 1;
    public static final String URL_POST_REPLYCOMMENT = URL_BASE_URL_V2 + "/comment/reply";

    /**
     * 获取消息通知
     */
    public static final int CODE_GET_MESSAGENOTICE = CODE_POST_REPLYCOMMENT + 1;
    /**
     * Code 20007. Ends in a slash, and the delete-message path below is the same address under a
     * different code.
     */
    public static final String URL_GET_MESSGAENOTICE = URL_BASE_URL_V2 + "/message/";

    /**
     * 获取消息评论
     */
    public static final int CODE_GET_MESSAGE_COMMENTS = 50002;
    /**
     * Code 50002 is a standalone literal that sits between the 50001 anchor and the group-info
     * code 50003.
     */
    public static final String URL_GET_MESSAGECOMEMNTS = URL_BASE_URL_V2 + "/post/";

    /**
     * 获取推广列表
     */
    public static final int CODE_GET_SPREADLIST = CODE_GET_MESSAGENOTICE + 1;
    public static final String URL_GET_SPREADLIST = URL_BASE_URL_V2 + "/spread";
    public static final int CODE_GET_SPREADBANER = CODE_GET_SPREADLIST + 1;
    public static final String URL_GET_SPREADBANNER = URL_BASE_URL_V2 + "/banner";
    public static final int CODE_GET_RANDOM_FRIENDS = CODE_GET_SPREADBANER + 1;
    /**
     * The spread list, banner and random-friend codes chain on from the notice code to 20008,
     * 20009 and 20010.
     */
    public static final String URL_GET_RANDOM_FRIENDS = URL_BASE_URL_V2 + "/user/random-friends";

    /**
     * 创建群聊
     */
    public static final int CODE_POST_CREATEGROUP = 60002;
    /**
     * Same address as several other group paths below.
     */
    public static final String URL_POST_CREATEGROUP = URL_BASE_URL_V2 + "/group/";


    /**
     * 获取用户的会话
     */
    public static final int CODE_GET_GROUP_CONTECTS = 50001;

    /**
     * 获取群聊信息
     */
    public static final int CODE_GET_GROUPINFO = CODE_GET_GROUP_CONTECTS + 2;
    public static final String URL_GET_GROUPINFO = URL_BASE_URL_V2 + "/group/";
    /**
     * 50003 plus six gives 50009. The nickname, user, credits and blacklist codes fill 50004 to
     * 50008 in between.
     */
    public static final int CODE_GET_ALL_PUBLIC_GROUPS = CODE_GET_GROUPINFO + 6;  //获取所有公有群
    public static final String URL_GET_ALL_PUBLIC_GROUPS = URL_BASE_URL_V2 + "/group/public/";

    /**
     * 群组列表
     */
    public static final int CODE_GET_GROUPLIST = 60001;
    /**
     * Code 60001 begins the 60000 band next to create-group at 60002, from which the credit and
     * chat codes are chained.
     */
    public static final String URL_GET_GROUP_LIST = URL_BASE_URL_V2 + "/group/list";

    /**
     * 根据环信id获得username
     */
    public static final int CODE_GET_NICKNAME = CODE_GET_GROUPINFO + 1;
    /**
     * Ends at the username parameter, so the name is appended directly. Code 50004.
     */
    public static final String URL_GET_NICKNAME = URL_BASE_URL_V2 + "/user/nickname?username=";
    /**
     * 根据userName获取头像和昵称
     */
    public static final int CODE_GET_USER_PHONE_NICK = CODE_GET_NICKNAME + 1;
    public static final String URL_GET_USER_PHONE_NICK = URL_BASE_URL_V2 + "/user/find-user?";

    /**
     * 根据userid获取信息，包括电话，硬一硬 啥的
     */
    public static final int CODE_GET_USER_USERID = CODE_GET_USER_PHONE_NICK + 1;
    /**
     * Code 50006, following 50004 and 50005 above.
     */
    public static final String URL_GET_USER_USERID = URL_BASE_URL_V2 + "/user/id-find-user?";

    /**
     * 根据name或者phone获取用户信息
     */
    public static final int CODE_POST_FIND_USER = 60010;
    /**
     * Code 60010; the report code adds one to reach 60011.
     */
    public static final String URL_POST_FIND_USER = URL_BASE_URL_V2 + "/user/username-find-user";

    /**
     * 获取联系人信息
     */
    public static final String URL_POST_USERINFO_BYUSERNAME = URL_BASE_URL_V2 + "/user/show";
    /**
     * 修改简介
     */
    public static final String URL_PUT_INTRODUCE = URL_BASE_URL_V2 + "/user/update-introduce";
    /**
     * Code 40001 anchors the fourth band, and the group update code adds one for 40002.
     */
    public static final int CODE_PUT_INTRODUCE = 40001;

    /**
     * 修改群组信息
     */
    public static final int CODE_PUT_CHANGE_GROUP = CODE_PUT_INTRODUCE + 1;
    public static final String URL_PUT_GROUP = URL_BASE_URL_V2 + "/group/";

    /**
     * 删除评论
     */
    public static final String URL_DELETE_COMMENT = URL_BASE_URL_V2 + "/comment/";
    /**
     * Code 30001 anchors the delete band: message 30002, flush 30003, blacklist removal 30004 and
     * user deletion 30005.
     */
    public static final int CODE_DELETE_COMMENT = 30001;

    /**
     * 删除消息
     */
    public static final String URL_DELETE_MESSAGE = URL_BASE_URL_V2 + "/message/";
    public static final int CODE_DELETE_MESSAGE = CODE_DELETE_COMMENT + 1;

    /**
     * 清空消息
     */
    public static final String URL_DELETE_MESSAGE_FLUSH = URL_BASE_URL_V2 + "/message/flush";
    public static final int CODE_DELETE_MESSAGE_FLUSH = CODE_DELETE_MESSAGE + 1;//清空消息

    /**
     * 通过userName获取好友列表
     */
    public static final int CODE_POST_FRIENDS = 12002;        //获取好友列表
    /**
     * Code 12002. Update-app adds one for 12003, customer id adds two for 12004, the phone check
     * adds one to that for 12005, and the delete-post code takes 12001.
     */
    public static final String URL_POST_FRIEND = URL_BASE_URL_V2 + "/user/show-friends";

    /**
     * 获取客服ID
     */
    public static final String URL_GET_CUSTOMERID = URL_BASE_URL + "/version/";
    public static final int CODE_GET_CUSTOMERID = CODE_POST_FRIENDS + 2;

    /**
     * 更新app
     */
    public static final String URL_GET_UPDATEAPP = URL_BASE_URL + "/version/";
    /**
     * Same version path as the customer-id lookup above; only their codes, 12003 and 12004,
     * differ.
     */
    public static final int CODE_GET_UPDATEAPP = CODE_POST_FRIENDS + 1;

    /**
     * 获取环信联系人
     */
    public static final int CODE_POST_PHONECHECK = CODE_GET_CUSTOMERID + 1;
    public static final String URL_POST_PHONECHECK = URL_BASE_URL + "/user/check";

    /**
     * 修改性别
     */
    public static final int CODE_CHANGE_GENDER = 1006;
    /**
     * Code 1006 is a lone four-digit literal outside the five-digit bands.
     */
    public static final String URL_CHANGE_GENDER = URL_BASE_URL + "/user/reset-sex";

    /**
     * 获取认证信息
     */
    public static final int CODE_GET_AUTHRESET = CODE_GET_TUCAO_WITHOUT + 1;
    /**
     * 11005 plus one gives 11006. The send, comment-list and other-post codes build on it to
     * 11007, 11008, 11009 and 11011.
     */
    public static final String URL_GET_AUTHRESET = URL_BASE_URL + "/post/auth-reset?";

    /**
     * 吐槽发送消息
     */
    public static final int CODE_POST_TUCAOSEND_MESSAGE = CODE_GET_AUTHRESET + 1;
    public static final String URL_TUCAO_SENDMESSAGE = URL_BASE_URL + "/post/?";

    /**
     * 删除吐槽
     */
    public static final int CODE_DELETE_ZT = 12001;
    public static final String URL_DELETE_CONTENT = URL_BASE_URL_V2 + "/post/";

    /**
     * 删除用户
     */
    public static final int CODE_DELETE_USER = CODE_DELETE_MESSAGE_FLUSH + 2;
    /**
     * Ends in a slash for a path segment and uses the second-version base.
     */
    public static final String URL_DELETE_USER = URL_BASE_URL_V2 + "/user/";

    /**
     * 举报
     */
    public static final int CODE_POST_USER_REPORT = CODE_POST_FIND_USER + 1;
    public static final String URL_POST_USER_REPORT = URL_BASE_URL_V2 + "/report";


    /**
     * 获取名片信息
     */
    public static final int CODE_POST_CONTACTINFO = 11010;
    /**
     * Code 11010; the by-username code adds two for 11012 and has no address of its own here.
     */
    public static final String URL_POST_CONTACTINFO = URL_BASE_URL + "/user/find-user-by-username";

    /**
     * 根据用户名查找用户
     */
    public static final int CODE_POST_USERBYUSERNAME = CODE_POST_CONTACTINFO + 2;

    /**
     * 不登陆获取广场
     */
    public static final int CODE_GET_COMMENTS_WITHTOKEN = CODE_GET_AUTHRESET + 2;
    public static final int CODE_GET_COMMENTS_WITHOUT = CODE_GET_AUTHRESET + 3;
    public static final String URL_GET_COMMENTS_WITHTOKEN = URL_BASE_URL_V2 + "/post";
    /**
     * Just the first-version base with no path, so any path or query must be appended to it.
     */
    public static final String URL_GET_COMMENTS_WITHTOUT = URL_BASE_URL;

    /**
     * 获取其他人留言
     */
    public static final int CODE_GET_OTHER = CODE_GET_COMMENTS_WITHOUT + 2;
    /**
     * 11009 plus two gives 11011.
     */
    public static final String URL_GET_OTHER = URL_BASE_URL_V2 + "/post/other?";

    /**
     * 获取积分商城地址
     */
    public static final int CODE_GET_CREDITS_INFO = CODE_GET_USER_USERID + 1;
    /**
     * 50006 plus one gives 50007, and the blacklist fetch adds one more for 50008.
     */
    public static final String URL_GET_CREDITS_INFO = URL_BASE_URL_V2 + "/credit/";
    /**
     * 60002 plus one gives 60003. The credit, remark, blacklist, spread and change-user codes add
     * one to six to it, for 60004 to 60009 out of declaration order.
     */
    public static final int CODE_POST_CREDITS_LOGIN = CODE_POST_CREATEGROUP + 1;
    public static final String URL_POST_CREDITS_LOGIN = URL_BASE_URL_V2 + "/credit/login";
    public static final int CODE_POST_SPREAD_APP = CODE_POST_CREDITS_LOGIN + 5;
    public static final String URL_POST_CHAT_BLACKLIST = URL_BASE_URL_V2 + "/black";
    public static final int CODE_POST_CHAT_BLACKLIST = CODE_POST_CREDITS_LOGIN + 4;
    public static final int CODE_POST_CHAT_REMARK = CODE_POST_CREDITS_LOGIN + 3;
    public static final String URL_POST_CHAT_REMARK = URL_BASE_URL_V2 + "/remark";
    public static final String URL_POST_CREDITS_UPDATE = URL_BASE_URL_V2 + "/credit/update";
    public static final int CODE_POST_CREDITS_UPDATE = CODE_POST_CREDITS_LOGIN + 2;

    public static final int CODE_POST_CREDITS_YEAR = CODE_POST_CREDITS_LOGIN + 1;
    public static final String URL_POST_CREDITS_YEAR = URL_BASE_URL_V2 + "/credit/detail";
    public static final int CODE_POST_CREDITS_CAHNGEUSER = CODE_POST_CREDITS_LOGIN + 6;
    public static final String URL_POST_CREDITS_CHANGEUSER = URL_BASE_URL_V2 + "/credit/change-user";

    public static final String URL_POST_SPREAD_APP = URL_BASE_URL_V2 + "/spread";
    public static final String URL_DELETE_CHAT_BLACKLIST = URL_BASE_URL_V2 + "/black/";
    /**
     * 30003 plus one gives 30004.
     */
    public static final int CODE_DELETE_CHAT_BLACKLIST = CODE_DELETE_MESSAGE_FLUSH + 1;
    public static final int CODE_GET_CHAT_BLACKLIST = CODE_GET_CREDITS_INFO + 1;
    public static final String URL_GET_CHAT_BLACKLIST = URL_BASE_URL_V2 + "/black";

    /**
     * These two addresses and the group-contacts path below have no request code in this class.
     */
    public static final String URL_FIND_CREDITS_ADDRESS = URL_BASE_URL_V2 + "/address";
    public static final String URL_FIND_CREDITS_PASSWORD = URL_BASE_URL_V2 + "/credit/reset-page";

    /**
     * Same address as the create-group, group-info and group-update paths.
     */
    public static final String URL_GET_GROUPCONTACTS = URL_BASE_URL_V2 + "/group/";

}
