/*
 * Long-press dialog with two caller-labelled items that both report to the caller, unlike
 * DialogLongClick, where the second item only dismisses. It reuses the same layout and view ids,
 * sizes the window to 80% of the screen width without a title, and sends each item to its own
 * LongClickItemListener method. Neither tap dismisses the dialog, and the listener must be set
 * before either item is tapped.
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
 * 功能：长按Item弹出的两个按钮的弹框
 *
 */
public class DialogLongTwoClick  extends Dialog implements View.OnClickListener{
    private Context mContext = null;
    private TextView mItem1 = null;
    private TextView mItem2 = null;
    private String item1Name = "";
    private String item2Name =  "";
    private LongClickItemListener listener = null;
    /**
     * Both labels are stored before initViews, which sets them on the two TextViews.
     */
    public DialogLongTwoClick(Context context, String item1Name, String item2Name) {
        super(context, R.style.MyAlertDialogStyle);
        this.item1Name = item1Name;
        this.item2Name = item2Name;
        initViews(context);
    }

    private void initViews(Context context) {
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(mContext).inflate(R.layout.lonng_click_menu_for_scheduledit, null);
        // 80% of the screen width in pixels, so a 1080px screen gives 864px.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ScreenUtils.getScreenWidth(mContext)*80/100 , ViewGroup.LayoutParams.WRAP_CONTENT);
        addContentView(view, lp);
        mItem1 = (TextView) view.findViewById(R.id.tv_long_click_item1);
        mItem2 = (TextView) view.findViewById(R.id.tv_long_click_item2);
        mItem1.setText(item1Name);
        mItem2.setText(item2Name);
        mItem1.setOnClickListener(this);
        mItem2.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_long_click_item1:
                listener.addLongClickItem1Listener();
                break;
            case R.id.tv_long_click_item2:
                listener.addLongClickItem2Listener();
                break;
        }
    }
    
    public void setLongClickItemListener(LongClickItemListener listener) {
        this.listener = listener;
    }
    
    /**
     * A separate nested type from DialogLongClick.LongClickItemListener despite the shared name;
     * implementers must supply both methods.
     */
    public interface LongClickItemListener {
        public void addLongClickItem1Listener();
        public void addLongClickItem2Listener();
    }
}
