/*
 * Plain holder adding year, month, day and a leap flag to Calendars.
 */
package com.mellaren.yihubang.main.schedule.month;

public class Lunar extends Calendars {
    public int year;
    public int month;
    public int day;
    public boolean isLeap;
}
