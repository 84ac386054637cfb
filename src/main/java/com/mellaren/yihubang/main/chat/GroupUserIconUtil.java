/*
 * Shows a group's avatar in a circular view, fetching it from the server once and then serving
 * later calls from a static map of group id to avatar url. On a cache miss it requests the group
 * details. An avatar that parses and contains "http" is drawn and stored. A request failure, a
 * parse error or an unusable avatar shows the default group icon instead. Only good urls are
 * cached, so the next call fetches a failed group again.
 */
package com.mellaren.yihubang.main.chat;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.mellaren.yihubang.R;
import com.mellaren.yihubang.main.custom.CircleImageView;
import com.mellaren.yihubang.main.net.ChatHttpClient;
import com.mellaren.yihubang.main.net.HttpRequestCode;
import com.mellaren.yihubang.main.net.json.JsonGroupDetaiInfo;
import com.mellaren.yihubang.main.util.ImageCache;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.apache.http.Header;

public class GroupUserIconUtil {

	/**
	 * Lasts as long as the class is loaded and is never cleared; entries are added only after a
	 * successful parse.
	 */
	private static HashMap<String, String> groupIconUrls = new HashMap<String, String>();
	
	public static void setGroupIcon(Context context, String groupId, CircleImageView groupIcon) {
		if (groupIconUrls.containsKey(groupId)) {
			ImageCache.getInstance(context).setCircleGroupImage(groupIconUrls.get(groupId), groupIcon);
		}else {
			// Each request's handler keeps its own group id, view and context, so answers to
			// requests made one after another each reach their own view.
			getGroupInfo(context, groupId, groupIcon);
		}
	}
	
	private static void getGroupInfo(final Context mContext, final String mGroupId, final CircleImageView mGroupIcon) {
		// Only the first slot carries the group id; the second stays null.
		String[] content = new String[2];
		content[0] = mGroupId;
		RequestParams params = new RequestParams();
		ChatHttpClient.get(HttpRequestCode.CODE_GET_GROUP_CONTECTS, content, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				getGroupInfoFail(mGroupIcon);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				getGroupInfoSuccess(responseBody, mContext, mGroupId, mGroupIcon);
			}
		});
	}

	private static void getGroupInfoFail(CircleImageView mGroupIcon) {
		mGroupIcon.setImageResource(R.drawable.normal_group_icon);
	}

	private static void getGroupInfoSuccess(byte[] responseBody, Context mContext, String mGroupId, CircleImageView mGroupIcon) {
		try {
			// Decodes the body with the platform default charset.
			String string = new String(responseBody);
			JsonGroupDetaiInfo info = JSON.parseObject(string,
					JsonGroupDetaiInfo.class);
			// An empty avatar, or one without "http", counts as missing.
			if (!TextUtils.isEmpty(info.getGroupAvatar())
					&& info.getGroupAvatar().contains("http")) {
				ImageCache.getInstance(mContext).setCircleGroupImage(
						info.getGroupAvatar(), mGroupIcon);
				groupIconUrls.put(mGroupId, info.getGroupAvatar());
			} else {
				getGroupInfoFail(mGroupIcon);
			}
		} catch (Exception e) {
			getGroupInfoFail(mGroupIcon);
		}
	}
}
