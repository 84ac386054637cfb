/*
 * Passes one content string between schedule screens through static state, with CURRENT_STATE as a
 * one-shot flag: setting stores the text and raises the flag to 1, and reading lowers it to 0.
 */
package com.mellaren.yihubang.main.util;

/**
 * 1. 该类用于在"添加排班的界面"和"创建查看界面"进行跳转时，
 * 对于录入的数据，能用携带到下一个界面进行查看。
 * <p>
 * 2. 从"添加排班页面"到"查看排班页面" 跳转  调用 setCurrentContent
 * <p>
 * 3. 从"查看排班页面"到 "修改排班页面" 跳转   不调用该方法  直接startactivity即可
 * <p>
 * 4. 只有从"添加排班页面"调到"查看排班页面"，查看排班界面onresume处才能够获取该数据的值
 */
public class ScheduleInfoContent {
    private static String currentContent = "";
    public static int CURRENT_STATE = 0;

    public static void setCurrentContent(String content) {
        ScheduleInfoContent.currentContent = content;
        CURRENT_STATE = 1;
    }

    /**
     * The string is not cleared, so a second read returns the same text with the flag already at
     * 0.
     */
    public static String getCurrentContent() {
        CURRENT_STATE = 0;
        return currentContent;
    }
}
