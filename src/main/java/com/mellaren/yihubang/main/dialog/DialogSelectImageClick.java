/*
 * Image-choice dialog with three items: the first two take labels from the caller and the third
 * keeps the text from its layout. The first item reports to the listener and stays open. The
 * second reports and then closes through a switch fall-through, and the third only closes. The
 * window has no title and is 80% of the screen wide, and the listener must be set before either of
 * the first two items is tapped.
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
 * 功能： 选择图片弹出的框
 */
public class DialogSelectImageClick extends Dialog implements View.OnClickListener{
    private Context mContext = null;
    private TextView mItem1 = null;
    private TextView mItem2 = null;
    private TextView mItem3 = null;
    private String item1Name = "";
    private String item2Name =  "";
    private LongClickItemListener listener = null;
    /**
     * Only two labels are accepted; the third item's text comes from the layout.
     */
    public DialogSelectImageClick(Context context,String item1Name,String item2Name) {
        super(context, R.style.MyAlertDialogStyle);
        this.item1Name = item1Name;
        this.item2Name = item2Name;
        initViews(context);
    }

    private void initViews(Context context) {
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(mContext).inflate(R.layout.selectiamge_click_menu_for_scheduledit, null);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ScreenUtils.getScreenWidth(mContext)*80/100 , ViewGroup.LayoutParams.WRAP_CONTENT);
        addContentView(view, lp);
        mItem1 = (TextView) view.findViewById(R.id.tv_selectimage_long_click_item1);
        mItem2 = (TextView) view.findViewById(R.id.tv_selectimage_long_click_item2);
        mItem3 = (TextView) view.findViewById(R.id.tv_selectimage_long_click_item3);
        mItem1.setText(item1Name);
        mItem2.setText(item2Name);
        mItem1.setOnClickListener(this);
        mItem2.setOnClickListener(this);
        mItem3.setOnClickListener(this);
    }
    
  

    @Override
    public void onClick(View v) {
        // A tap on item2 runs addClickItem2Listener, then falls into the item3 case and dismisses.
        // A tap on item1 reaches break, so the dialog stays open.
        switch (v.getId()) {
            case R.id.tv_selectimage_long_click_item1:
                listener.addClickItem1Listener();
                break;
            case R.id.tv_selectimage_long_click_item2:
                listener.addClickItem2Listener();
                // 继续执行下面的关闭
            case R.id.tv_selectimage_long_click_item3:
                dismiss();
                break;
        }
    }

    public void setLongClickItemListener(LongClickItemListener listener) {
        this.listener = listener;
    }
    
    /**
     * Callbacks exist for the first and second items only; the third item has none.
     */
    public interface LongClickItemListener {
        public void addClickItem1Listener();
        public void addClickItem2Listener();
    }
}
