package com.mellaren.yihubang.main.schedule.month;

/**
 * 日历日期的基类（Lunar 继承它）。
 */
public class Calendars {
}
