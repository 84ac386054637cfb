/*
 * A CompoundButton drawn as a plain colored box whose text and background follow isChecked.
 * setChecked repaints both after every change. CompoundButton's click handling toggles through
 * setChecked, so taps and calls from code both update the look.
 */
package com.mellaren.yihubang.main.custom.switchbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;

/**
 * 开关按钮: 点击切换开/关, 通过 setOnCheckedChangeListener 通知状态变化
 */
public class SwitchButton extends CompoundButton {

	private static final int COLOR_ON = 0xff2e8bd6;
	private static final int COLOR_OFF = 0xffb7c2c7;

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setTextColor(0xffffffff);
		setClickable(true);
		showState();
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		showState();
	}

	/**
	 * 开: 蓝底"开"  关: 灰底"关"
	 */
	private void showState() {
		setText(isChecked() ? "开" : "关");
		setBackgroundColor(isChecked() ? COLOR_ON : COLOR_OFF);
	}
}
