/*
 * Activity that shows the text passed in the "msg" extra and closes when its button calls ok.
 */
package com.mellaren.yihubang.chat.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mellaren.yihubang.R;

/**
 * 提示框页面, 显示传入的msg, 点确定关闭
 */
public class AlertDialog extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alert_dialog);
		((TextView) findViewById(R.id.tv_alert_dialog_msg)).setText(getIntent().getStringExtra("msg"));
	}

	/**
	 * Bound from the layout; finishing returns to whatever started this page.
	 */
	public void ok(View view) {
		finish();
	}
}
