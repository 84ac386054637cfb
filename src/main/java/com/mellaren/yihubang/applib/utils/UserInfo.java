package com.mellaren.yihubang.applib.utils;

public class UserInfo {
}
