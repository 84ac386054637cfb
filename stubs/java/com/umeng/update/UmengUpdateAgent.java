/*
 * Stand-in for the Umeng update SDK's UmengUpdateAgent (com.umeng.update), which no package registry
 * serves. There is no update server here, so a check finds no update: nothing is downloaded or shown.
 * getForceUpdateCount is not part of that SDK: it lets tests see that a check was asked for.
 */
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

	private static int sForceUpdateCount = 0;

	public static void forceUpdate(Context context) {
		sForceUpdateCount++;
		Log.d("UmengUpdateAgent", "update check: no update");
	}

	/** How many times forceUpdate was called in this process. */
	public static int getForceUpdateCount() {
		return sForceUpdateCount;
	}
}
