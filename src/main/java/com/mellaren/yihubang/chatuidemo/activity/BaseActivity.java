package com.mellaren.yihubang.chatuidemo.activity;

/**
 * 本版本页面的基类，与程序的 chat.activity.BaseActivity 相同。
 */
public class BaseActivity extends com.mellaren.yihubang.chat.activity.BaseActivity {
}
