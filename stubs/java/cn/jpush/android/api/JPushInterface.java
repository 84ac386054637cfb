/*
 * Stand-in for the JPush SDK's JPushInterface (cn.jpush.android.api), which no package registry
 * serves. There is no push server here: the calls keep the push state and alias in memory, and
 * setAliasAndTags reports success (code 0) to its callback.
 */
package cn.jpush.android.api;

import java.util.Set;

import android.content.Context;

public class JPushInterface {

	private static boolean sStopped = true;
	private static String sAlias;
	private static Set<String> sTags;

	public static void init(Context context) {
		sStopped = false;
	}

	public static void stopPush(Context context) {
		sStopped = true;
	}

	public static void resumePush(Context context) {
		sStopped = false;
	}

	public static boolean isPushStopped(Context context) {
		return sStopped;
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags,
			TagAliasCallback callback) {
		if (alias != null) {
			sAlias = alias;
		}
		if (tags != null) {
			sTags = tags;
		}
		if (callback != null) {
			callback.gotResult(0, sAlias, sTags);
		}
	}
}
