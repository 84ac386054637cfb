/*
 * Long-press menu dialog with two caller-labelled text items on a titleless window 80% of the
 * screen wide. The first item reports to a LongClickItemListener and leaves the dialog open; the
 * second item only dismisses it. The constructor stores the labels before initViews runs, because
 * initViews copies them into the TextViews. The listener must be set before the first item can be
 * tapped.
 */
package com.mellaren.yihubang.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.main.util.ScreenUtils;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 功能： 长按Item弹出的框
 */
public class DialogLongClick extends Dialog implements View.OnClickListener{
    private Context mContext = null;
    private TextView mItem1 = null;
    private TextView mItem2 = null;
    private String item1Name = "";
    private String item2Name =  "";
    View view = null;
    private LinearLayout mMainLayout = null;
    private LongClickItemListener listener = null;
    /**
     * The labels must be assigned before initViews, which reads them; the layout and item ids are
     * the same ones DialogLongTwoClick uses.
     */
    public DialogLongClick(Context context,String item1Name,String item2Name) {
        super(context, R.style.MyAlertDialogStyle);
        this.item1Name = item1Name;
        this.item2Name = item2Name;
        initViews(context);
    }

    private void initViews(Context context) {
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        view = LayoutInflater.from(mContext).inflate(R.layout.lonng_click_menu_for_scheduledit, null);
        mMainLayout = (LinearLayout) view.findViewById(R.id.ll_dialog_common);
        // Width is 80% of the screen in pixels with integer division, so a 720px screen gives
        // 576px.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ScreenUtils.getScreenWidth(mContext)*80/100 , ViewGroup.LayoutParams.WRAP_CONTENT);
        addContentView(view, lp);
        mItem1 = (TextView) view.findViewById(R.id.tv_long_click_item1);
        mItem2 = (TextView) view.findViewById(R.id.tv_long_click_item2);
        mItem1.setText(item1Name);
        mItem2.setText(item2Name);
        mItem1.setOnClickListener(this);
        mItem2.setOnClickListener(this);
    }
    
    private void startAnimate() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(mMainLayout, "rotationX", -90f, 0f);
        mMainLayout.setPivotX(mMainLayout.getMeasuredWidth() / 2);  
        mMainLayout.setPivotY(mMainLayout.getMeasuredHeight() / 2); 
        animator.setDuration(500);   
        animator.start();  
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_long_click_item1:
                // The dialog is not dismissed here, so closing after this action is left to the
                // listener.
                listener.addLongClickItemListener();
                break;
            case R.id.tv_long_click_item2:
                dismiss();
                break;
        }
    }
    
    public void setLongClickItemListener(LongClickItemListener listener) {
        this.listener = listener;
    }
    
    /**
     * Single callback, fired only for the first item.
     */
    public interface LongClickItemListener {
        public void addLongClickItemListener();
    }
}
