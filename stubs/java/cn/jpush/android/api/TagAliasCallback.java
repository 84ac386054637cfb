/*
 * Stand-in for the JPush SDK's TagAliasCallback (cn.jpush.android.api), which no package registry
 * serves. Told the result of JPushInterface.setAliasAndTags; code 0 means success.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int responseCode, String alias, Set<String> tags);
}
