/*
 * Stand-in for the EaseMob chat SDK's com.easemob.EMCallBack, which no package registry serves.
 * Told how a login or a message send ended.
 */
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
