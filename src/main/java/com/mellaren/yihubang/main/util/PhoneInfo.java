/*
 * Reads the device's available memory in bytes from ActivityManager, falling back to this
 * process's maximum heap when the system reports none.
 */
package com.mellaren.yihubang.main.util;

import android.app.ActivityManager;
import android.content.Context;

/**
 * 手机信息
 */
public class PhoneInfo {

	/**
	 * 可用内存(字节)。系统未给出时取本进程可用的最大内存;不超过int范围,调用方会转成int
	 */
	public static long getFreeMem(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		manager.getMemoryInfo(info);
		long free = info.availMem > 0 ? info.availMem : Runtime.getRuntime().maxMemory();
		// Capping at Integer.MAX_VALUE keeps a later cast to int from wrapping: 3 GB free
		// (3221225472) returns 2147483647.
		return Math.min(free, Integer.MAX_VALUE);
	}
}
