package com.mellaren.yihubang.main.domain;

public class ScheduleTypeInfo {
}
