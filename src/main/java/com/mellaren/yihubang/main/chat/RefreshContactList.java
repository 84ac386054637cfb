/*
 * Static helper that sends a GET request for a user. It rebuilds the username with a fixed prefix
 * and passes the caller's handler straight through.
 */
package com.mellaren.yihubang.main.chat;

import com.mellaren.yihubang.main.net.ChatHttpClient;
import com.mellaren.yihubang.main.net.HttpRequestCode;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class RefreshContactList {

	public static void refreshContactList(String userName, AsyncHttpResponseHandler myHandler) {

		RequestParams params = new RequestParams();
		// Replaces the first three characters, so "abc42" is sent as "YHB42"; names shorter than
		// three characters throw.
		params.put("username", "YHB" + userName.substring(3,userName.length()));
		ChatHttpClient.get(HttpRequestCode.CODE_POST_FIND_USER,null, params, myHandler);
	}
}
