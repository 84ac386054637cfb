/*
 * Callback interface whose single method is handed a list of date strings.
 */
package com.mellaren.yihubang.main.schedule.month;

import java.util.List;

public interface OnDateSelected {
    public void selected(List<String> dates);
}
