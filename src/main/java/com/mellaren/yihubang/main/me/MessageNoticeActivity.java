/*
 * Lets the user turn sound and vibration alerts for chat messages on and off. Both switches start
 * from the chat SDK's current options. Each change saves the switch state to shared preferences
 * and sets both the SDK option and the helper model to the inverse of the option's previous value.
 */
package com.mellaren.yihubang.main.me;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.mellaren.yihubang.R;
import com.mellaren.yihubang.applib.controller.HXSDKHelper;
import com.mellaren.yihubang.applib.utils.SharedPreferencesUtil;
import com.mellaren.yihubang.chat.activity.BaseActivity;
import com.mellaren.yihubang.main.custom.CommonToast;
import com.mellaren.yihubang.main.custom.switchbutton.SwitchButton;

public class MessageNoticeActivity extends BaseActivity {
	
	private SwitchButton btnVoice = null;
	private SwitchButton btnShake = null;
	
	private EMChatOptions chatOptions = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messagenotice);
		
		viewNight = findViewById(R.id.view_messagenotice_activity_night);
		
		// Must be fetched before initViews, which reads it for the switches' initial states.
		chatOptions = EMChatManager.getInstance().getChatOptions();

		initViews();
	}
	
	private void initViews() {
		btnVoice = (SwitchButton) findViewById(R.id.sb_messagenotice_voice);
		btnShake = (SwitchButton) findViewById(R.id.sb_messagenotice_shake);
		
		// 设置默认值
		btnVoice.setChecked(chatOptions.getNoticedBySound());
		btnShake.setChecked(chatOptions.getNoticedByVibrate());
		
		btnVoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				SharedPreferencesUtil.saveVoiceMode(isChecked);
				// The SDK setting is flipped rather than copied from isChecked, so it matches the
				// switch only while both started equal, as set from the options above.
				boolean before = chatOptions.getNoticedBySound();
				chatOptions.setNoticeBySound(!before);
				HXSDKHelper.getInstance().getModel().setSettingMsgSound(!before);
			}
		});
		
		btnShake.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				SharedPreferencesUtil.saveShakeMode(isChecked);
				boolean before = chatOptions.getNoticedByVibrate();
				chatOptions.setNoticedByVibrate(!before);
				HXSDKHelper.getInstance().getModel().setSettingMsgVibrate(!before);
			}
		});
	}
	
	public void onClickBack(View v) {
		finish();
	}

	public void onClickSave(View v) {
		// Only shows a toast; each change has already been applied when its switch toggled.
		CommonToast.shortToast(this, "修改消息提醒");
	}
}
