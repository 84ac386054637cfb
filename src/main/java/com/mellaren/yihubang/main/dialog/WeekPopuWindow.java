/*
 * Static factory for a popup list window 100dp wide whose height is a whole number of 40dp rows.
 * The two-argument form always allows five rows; the three-argument form uses the given count,
 * capped at five. Both return a transparent, focusable popup that closes on an outside touch.
 */
package com.mellaren.yihubang.main.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

import com.mellaren.yihubang.main.util.MeasureUtil;

/**
 * 功能：生成弹出窗口
 */
public class WeekPopuWindow {
    /**
     * 生成宽100dp、高为5个40dp条目的弹出窗口
     */
    public static PopupWindow getWeekPopupWindow(Context context, View view) {
        // Height is five 40dp rows, so at 2x density that is 80px per row and 400px in total.
        PopupWindow popuWindow = new PopupWindow(view, MeasureUtil.dp2px(context, 100),
                MeasureUtil.dp2px(context, 40) * 5);
        popuWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popuWindow.setOutsideTouchable(true);
        popuWindow.setFocusable(true);
        popuWindow.update();
        return popuWindow;
    }

    public static PopupWindow getWeekPopupWindow(Context context, View view, int itemsCount) {
        // Caps the height at five rows: itemsCount 3 gives 120dp, and 8 becomes 5 and gives 200dp,
        // the same as the two-argument version.
        if (itemsCount > 5) {
            itemsCount = 5;
        }
        PopupWindow popuWindow = new PopupWindow(view, MeasureUtil.dp2px(context, 100),
                MeasureUtil.dp2px(context, 40) * itemsCount);
        popuWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popuWindow.setOutsideTouchable(true);
        popuWindow.setFocusable(true);
        popuWindow.update();
        return popuWindow;
    }
}
