/*
 * Shows a titleless dialog, 80% of the screen wide, where the user types a phone number to fetch a
 * schedule for. The download button trims the input and checks it with
 * StringUtil.isPhoneNumberRight. A bad number puts an error on the field, and a good one goes to
 * the DownSchedulelistener the caller set. The cancel button only dismisses. The listener must be
 * set before the download button can be pressed, and the dialog does not close itself after a
 * valid number is passed on.
 */
package com.mellaren.yihubang.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.main.util.ScreenUtils;
import com.mellaren.yihubang.main.util.StringUtil;

/**
 * 功能：按手机号下载日程
 */
public class DialogDownLoadSchedule extends Dialog implements View.OnClickListener {
    private Context mContext = null;
    private EditText mEditTextPhone = null;
    private DownSchedulelistener listener = null;
    public DialogDownLoadSchedule(Context context) {
        super(context, R.style.MyAlertDialogStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        mContext = context;
        // Must run before addContentView, because window features cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_downschedule, null);
        // Width is 80% of the screen in pixels using integer arithmetic, so a 1080px screen gives
        // 864px; height follows the content.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ScreenUtils.getScreenWidth(mContext) * 80 / 100, ViewGroup.LayoutParams.WRAP_CONTENT);
        addContentView(view, lp);
        mEditTextPhone = (EditText) view.findViewById(R.id.et_dialog_schedule_username);
        view.findViewById(R.id.btn_dialog_schedule_down).setOnClickListener(this);
        view.findViewById(R.id.btn_dialog_schedule_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_dialog_schedule_down:
                onClickDown();
                break;
            case R.id.btn_dialog_schedule_cancel:
                dismiss();
                break;
        }
    }

    private void onClickDown() {
        // Trimmed so that leading or trailing spaces do not fail the format check or reach the
        // listener.
        String phoneNumber = mEditTextPhone.getText().toString().trim();
        if (!StringUtil.isPhoneNumberRight(phoneNumber)) {
            mEditTextPhone.setError("手机号格式不正确");
        } else {
            listener.downLoadSchedule(phoneNumber);
        }
    }

    public void setDownSchedulelistener(DownSchedulelistener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the caller to act on a number that has already passed the format check.
     */
    public interface DownSchedulelistener {
        public void downLoadSchedule(String phoneNumber);
    }
}
