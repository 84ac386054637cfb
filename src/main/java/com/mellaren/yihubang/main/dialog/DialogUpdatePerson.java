/*
 * Edit-person dialog where the user changes a name and phone number shown in two fields.
 * setUserInfo must be called before the confirm button is pressed: it records the old values and
 * fills the fields, and updatePerson compares against them. On confirm, the trimmed inputs are
 * checked in order for emptiness, phone format and name length, and a toast reports the first
 * failure. If both inputs match the old values nothing happens; otherwise the listener receives
 * the new and old values. The dialog never dismisses itself after an update.
 */
package com.mellaren.yihubang.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.main.custom.CommonToast;
import com.mellaren.yihubang.main.util.ScreenUtils;
import com.mellaren.yihubang.main.util.StringUtil;

/**
 * 功能：修改人员
 */
public class DialogUpdatePerson extends Dialog implements View.OnClickListener {
    private Context mContext = null;
    private EditText mEditTextName = null;
    private EditText mEditTextPhone = null;
    // 旧手机号
    private String oldPhoneNumber = null;
    // 旧用户名
    private String oldUserName = null;
    private UpdatePersonListener listener = null;
    public DialogUpdatePerson(Context context) {
        super(context, R.style.MyAlertDialogStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_updateperson, null);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ScreenUtils.getScreenWidth(mContext) * 80 / 100, ViewGroup.LayoutParams.WRAP_CONTENT);
        addContentView(view, lp);
        mEditTextName = (EditText) view.findViewById(R.id.et_updatedialog_username);
        mEditTextPhone = (EditText) view.findViewById(R.id.et_updatedialog_phonenumeber);
        view.findViewById(R.id.btn_updatedialog_add).setOnClickListener(this);
        view.findViewById(R.id.btn_updatedialog_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_updatedialog_add:
                updatePerson();
                break;
            case R.id.btn_updatedialog_cancel:
                dismiss();
                break;
        }
    }

    /**
     * 修改个人信息
     */
    private void updatePerson() {
        // Both inputs are trimmed, so whitespace-only input counts as empty and triggers the first
        // toast.
        String nameString = mEditTextName.getText().toString().trim();
        String phoneNumber = mEditTextPhone.getText().toString().trim();
        if (TextUtils.isEmpty(nameString) || TextUtils.isEmpty(phoneNumber)) {
            CommonToast.shortToast(mContext, "手机号或用户名不能为空");
        } else {
            if (!StringUtil.isPhoneNumberRight(phoneNumber)) {
                CommonToast.shortToast(mContext, "手机号不合理");
            } else if (nameString.length() > 4) {
                CommonToast.shortToast(mContext, "姓名最长为4位");
            } else if (oldPhoneNumber.equals(phoneNumber) && oldUserName.equals(nameString)) {
                // 信息未改变，不做处理
            } else {
                // Reached when at least one field differs from the stored originals, for example
                // the same phone with a new name.
                listener.updatePerson(nameString, phoneNumber, oldUserName, oldPhoneNumber);
            }
        }
    }

    public void setUpdatePersonListener(UpdatePersonListener listener) {
        this.listener = listener;
    }

    /**
     * Arguments are phone first, then name, which is the reverse of the listener's name-first
     * order; this also pre-fills both fields.
     */
    public void setUserInfo(String phoneNumber, String userName) {
        this.oldPhoneNumber = phoneNumber;
        this.oldUserName = userName;
        mEditTextName.setText(userName);
        mEditTextPhone.setText(phoneNumber);
    }

    public interface UpdatePersonListener {
        /**
         * Arguments are new name, new phone, old name, old phone; the new values have passed
         * validation, and the old ones come straight from setUserInfo.
         */
        public void updatePerson(String newName, String newPhoneNumber, String oldName, String oldPhoneNumber);
    }
}
