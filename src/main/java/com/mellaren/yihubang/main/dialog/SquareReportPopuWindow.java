/*
 * Wraps a caller-built view in a popup sized to its content that takes focus and closes on a touch
 * outside it.
 */
package com.mellaren.yihubang.main.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class SquareReportPopuWindow extends PopupWindow {
    public SquareReportPopuWindow(Context context, View view) {
        super(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent background drawable lets the popup react to touches outside it.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setFocusable(true);
        update();
    }
}
