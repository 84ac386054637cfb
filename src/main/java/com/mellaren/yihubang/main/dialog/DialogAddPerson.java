/*
 * A title-less dialog that collects a name and a phone number. Tapping the add button validates
 * both fields and passes them to the registered AddPersonListener; cancel only dismisses. The view
 * is inflated and sized in the constructor. addPerson calls the listener with no null check, so
 * setAddPersonListener must be called before the add button can be tapped. The dialog does not
 * dismiss itself after a successful add, so closing it is left to the listener or to the cancel
 * button.
 */
package com.mellaren.yihubang.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.main.custom.CommonToast;
import com.mellaren.yihubang.main.util.ScreenUtils;
import com.mellaren.yihubang.main.util.StringUtil;

public class DialogAddPerson extends Dialog implements OnClickListener {
	private Context mContext = null;
	private EditText mEditTextName = null;
	private EditText mEditTextPhone = null;
	private AddPersonListener listener = null;
	
	public DialogAddPerson(Context context) {
		super(context, R.style.MyAlertDialogStyle);
		initViews(context);
	}
	
	private void initViews(Context context) {
		mContext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_addperson, null);
        // Width is 80% of the screen width in pixels; for a 1080-pixel screen, 1080 * 80 / 100 =
        // 864. Multiplying before dividing keeps integer division from dropping the fraction
        // early.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
        		ScreenUtils.getScreenWidth(mContext) * 80 / 100,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        addContentView(view, layoutParams);
		mEditTextName = (EditText) view.findViewById(R.id.et_dialog_username);
		mEditTextPhone = (EditText) view.findViewById(R.id.et_dialog_phonenumeber);
		view.findViewById(R.id.btn_dialog_add).setOnClickListener(this);
		view.findViewById(R.id.btn_dialog_cancel).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_dialog_add:
			addPerson();
			break;
			
		case R.id.btn_dialog_cancel:
			dismiss();
			break;
			
		default:
			break;
		}
	}

	private void addPerson() {
		String mName = mEditTextName.getText().toString().trim();
		String mPhone = mEditTextPhone.getText().toString().trim();
		// Both fields are trimmed first, so whitespace-only input counts as empty. The checks run
		// in order (empty, then name length, then phone format), and only the first rule that
		// fails shows a toast.
		if (!TextUtils.isEmpty(mName) && !TextUtils.isEmpty(mPhone)) {
			// Length counts chars, so a five-character name such as "ABCDE" is rejected.
			if (mName.length() > 4) {
				CommonToast.shortToast(mContext, "姓名最长为4位");
			} else if (!StringUtil.isPhoneNumberRight(mPhone)) {
				CommonToast.shortToast(mContext, "手机号格式不正确");
			} else {
				// Only fully valid input reaches the listener, and the dialog stays open
				// afterwards.
				listener.addPerson(mName, mPhone);
			}
		} else {
			CommonToast.shortToast(mContext, "手机号或用户名不能为空");
		}
	}

	public interface AddPersonListener{
		void addPerson(String name,String cellphone);
	}
	
	public void setAddPersonListener(AddPersonListener listener){
		this.listener = listener;
	}
}
