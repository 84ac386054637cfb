/*
 * Stand-in for the JPush SDK's JPushInterface (cn.jpush.android.api), which no package registry
 * serves. The push state is kept in memory and the alias in the app's data (SharedPreferences
 * "jpush"), as the SDK keeps it on the device; setAliasAndTags reports success (code 0) to its
 * callback. Not an SDK call: pushToAlias is the push server's side, for the REST stand-in running
 * in the app's process. A custom message pushed to the alias the app set reaches the app on the
 * main looper as the broadcast ACTION_MESSAGE_RECEIVED with the message in EXTRA_MESSAGE, unless
 * push is stopped.
 */
package cn.jpush.android.api;

import java.util.Set;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class JPushInterface {

	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

	private static boolean sStopped = true;
	private static Context sContext;
	private static Set<String> sTags;

	public static void init(Context context) {
		sContext = context.getApplicationContext();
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
			prefs(context).edit().putString("alias", alias).commit();
		}
		if (tags != null) {
			sTags = tags;
		}
		if (callback != null) {
			// In this stub the callback runs at once on the calling thread, before setAliasAndTags
			// returns. The JPush SDK registers with its server and answers later.
			callback.gotResult(0, prefs(context).getString("alias", null), sTags);
		}
	}

	/** Not an SDK call: the push server sends a custom message to the app whose alias is alias. */
	public static void pushToAlias(final String alias, final String message) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (sContext != null && !sStopped && alias.equals(prefs(sContext).getString("alias", null))) {
					sContext.sendBroadcast(new Intent(ACTION_MESSAGE_RECEIVED).addCategory(sContext.getPackageName())
							.setPackage(sContext.getPackageName()).putExtra(EXTRA_MESSAGE, message));
				}
			}
		});
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
	}
}
