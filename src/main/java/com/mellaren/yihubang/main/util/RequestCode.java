/*
 * Collects the request and result codes that screens pass to each other, kept in one place. The
 * codes are grouped in blocks of a thousand per screen: 1000s for the square fragment, 3000s for
 * tucao, 4000s for schedule, 5000s for the side menu and 6000s for activity-to-activity results.
 */
package com.mellaren.yihubang.main.util;

/**
 * 不同的fragment或者activity之间需要使用的REQUESTCODE，
 * 放到这里进行统一维护
 */
public class RequestCode {

    /**
     * 在广场fragment中释放数据时，跳转到FragmentSendSquare，
     * 发送成功后跳转回来，然后刷新列表数据，code意义
     */
    public static int FRAGMENT_SQUARE_RESULTCODE = 0;
    // 广场fragment的跳转code
    public static final int FRAGMENT_SQUARE_REQUESTCODE = 1000;
    /**
     * 1001 and 1002 pick which square target was opened and share the 1000 block with the request
     * code.
     */
    public static final int FRAGMENT_SQUARE_SQUARE = 1001;
    // 广场 ====》 活动列表
    public static final int FRAGMENT_SQUARE_ACTIVITY = 1002;

    // 吐槽fragment跳转code
    public static final int FRAGMENT_TUCAO_REQUESTCODE = 3000;
    /**
     * Each result code is its request code plus one, e.g. 3000 to 3001 and 4000 to 4001, so codes
     * never collide across blocks.
     */
    public static final int FRAGMENT_TUCAO_RESULTCODE = 3001;
    // 排班fragment的跳转code
    public static final int FRAGMENT_SCHEDULE_REQUESTCODE = 4000;
    public static final int FRAGMENT_SCHEDULE_RESULTCODE = 4001;
    // 侧边栏fragment的跳转code
    public static final int FRAGMENT_LEFTMENU_REQUESTCODE = 5000;
    public static final int FRAGMENT_LEFTMENU_RESULTCODE = 5001;
    // Activity之间的onActivityResult方法跳转REQUESTCODE
    // 侧边栏===》个人设置===》头像设置，跳转过去设置完成头像后，跳转回来
    public static final int ACTIVITY_PERSONSETTING = 6001; // 个人设置界面
}
