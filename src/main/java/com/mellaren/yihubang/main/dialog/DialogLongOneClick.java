/*
 * Long-press dialog with one caller-labelled item, titleless and 80% of the screen wide. Tapping
 * the item calls the LongClickOneItemListener, which must be set beforehand. The dialog never
 * dismisses itself in this code, so closing is left to the listener or to the default dialog
 * cancel handling.
 */
package com.mellaren.yihubang.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.main.util.ScreenUtils;

/**
 * 功能：长按弹出的只有一个按钮的弹框
 *
 */
public class DialogLongOneClick extends Dialog implements View.OnClickListener{
    private Context mContext = null;
    private TextView mItem1 = null;
    private String item1Name = "";
    private LongClickOneItemListener listener = null;
    /**
     * The label is saved before initViews, which puts it on the TextView.
     */
    public DialogLongOneClick(Context context,String item1) {
        super(context, R.style.MyAlertDialogStyle);
        this.item1Name = item1;
        initViews(context);
    }

    private void initViews(Context context) {
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(mContext).inflate(R.layout.long_click_menu_for_scheduledit_one, null);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ScreenUtils.getScreenWidth(mContext)*80/100 , ViewGroup.LayoutParams.WRAP_CONTENT);
        addContentView(view, lp);
        mItem1 = (TextView) view.findViewById(R.id.tv_long_click_one_item);
        mItem1.setText(item1Name);
        mItem1.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only this one id is handled; taps on any other view do nothing.
        switch (v.getId()) {
            case R.id.tv_long_click_one_item:
                listener.addLongClickOneItemListener();
                break;
        }
    }
    
    public void setLongClickItemListener(LongClickOneItemListener listener) {
        this.listener = listener;
    }
    
    public interface LongClickOneItemListener {
        public void addLongClickOneItemListener();
    }
}
