/*
 * Screen for the credits password form: onCreate inflates the layout and finds the number, name
 * and id fields, and onClickBack closes the screen.
 */
package com.mellaren.yihubang.main.credits;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.chat.activity.BaseActivity;

public class FindCreditsPassword extends BaseActivity {

	private EditText mNumber = null;
	private EditText mName = null;
	private EditText mId = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credits_findpd);
		initViews();
	}

	private void initViews() {
		mNumber = (EditText) findViewById(R.id.et_activty_changecredit_number);
		mName = (EditText) findViewById(R.id.et_activty_changecredit_name);
		mId = (EditText) findViewById(R.id.et_activty_changecredit_id);
	}

	public void onClickChangepd(View v) {
	}

	public void onClickBack(View v) {
		finish();
	}
}
