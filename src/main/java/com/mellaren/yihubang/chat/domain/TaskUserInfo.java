package com.mellaren.yihubang.chat.domain;

public class TaskUserInfo {
}
