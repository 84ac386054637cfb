/*
 * An activity that adds nothing to what BaseActivity provides.
 */
package com.mellaren.yihubang.main.schedule.week;

import com.mellaren.yihubang.chat.activity.BaseActivity;

public class VoiceSettingActivity extends BaseActivity{
}
