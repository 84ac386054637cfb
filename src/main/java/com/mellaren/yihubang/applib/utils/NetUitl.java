package com.mellaren.yihubang.applib.utils;

import android.os.Handler;
import android.os.Message;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;

public class NetUitl {

	static byte[] data=null;
	static String url="http://b.hiphotos.baidu.com/image/w%3D230/sign=74c08eae922397ddd6799f076983b216/8d5494eef01f3a293c0d62879a25bc315d607cb5.jpg";
	public void register(String userName, String passWord) {
		AsyncHttpClient client=new AsyncHttpClient(); 
		client.post("", null, new JsonHttpResponseHandler(){
			@Override
			public void onStart() {
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray response) {
			}
		});
	}
	public static void getBitmap(final Handler handler){
		AsyncHttpClient client=new AsyncHttpClient();
		client.get(url, null, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int code, Header[] headers, byte[] response) {
				data=response;
				Message message=new Message();
				message.what=100;
				message.obj=data;
				handler.sendMessage(message);

			}
			@Override
			public void onFailure(int code, Header[] headers, byte[] responseBody, Throwable error) {

			}
		});
	};
}
