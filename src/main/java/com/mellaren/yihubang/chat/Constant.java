/*
 * Holds the fixed string keys shared across the chat code. Four are reserved contact-list keys,
 * which the add-contact screen skips when it lists real friends. One is the account-removed
 * signal, and two are message attribute names for video and voice calls.
 */
package com.mellaren.yihubang.chat;

public class Constant {

    /**
     * 账号在别处登录
     */
    public static final String ACCOUNT_REMOVED = "account_removed";

    /**
     * 新的朋友名字
     */
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";

    /**
     * 群聊名字
     */
    public static final String GROUP_USERNAME = "item_groups";

    /**
     * 客服名字
     */
    public static final String USERNAME_KEFU = "item_kefu";

    /**
     * 黑名单
     */
    public static final String USERNAME_BLACK = "item_black";

    /**
     * 是否为视频模式
     */
    public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";

	/**
	 * 是否为语音模式
     */
	public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
}
