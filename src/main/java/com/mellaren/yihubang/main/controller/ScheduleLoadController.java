/*
 * Builds the weekly duty upload and the download request against the server. upLoadScheduleInfo
 * checks three things in turn: network, then task users, then duty entries for the given days.
 * Only when all three hold does it serialize both lists into one JSON document and post it through
 * updateInfos. downLoadInfos hands the caller's response handler straight to ChatHttpClient, so
 * reading the reply is left to the caller.
 */
package com.mellaren.yihubang.main.controller;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.mellaren.yihubang.applib.utils.SharedPreferencesUtil;
import com.mellaren.yihubang.chat.domain.TaskUserInfo;
import com.mellaren.yihubang.chat.utils.CommonUtils;
import com.mellaren.yihubang.main.custom.CommonToast;
import com.mellaren.yihubang.main.domain.DutyEntity;
import com.mellaren.yihubang.main.net.ChatHttpClient;
import com.mellaren.yihubang.main.net.HttpRequestCode;
import com.mellaren.yihubang.main.net.json.JsonScheduleLoadInfo;
import com.mellaren.yihubang.main.util.DateUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

public class ScheduleLoadController {

	public static void upLoadScheduleInfo(final Context context,
			String[] dayOfWeek, int week) {
		if (!CommonUtils.isNetWorkConnected(context)) {
			CommonToast.shortToast(context, "请检查网络连接");
		} else {
			List<TaskUserInfo> mUserInfos = ScheduleController
					.getAllTaskUser(context);
			if (mUserInfos == null || mUserInfos.size() <= 0) {
				CommonToast.shortToast(context, "当前值班用户数据不完整");
			} else {
				List<DutyEntity> mDutyEntities = ScheduleController
						.getAllScheduleDutyInfos(context, dayOfWeek);
				if (mDutyEntities == null || mDutyEntities.size() <= 0) {
					CommonToast.shortToast(context, "当前值班数据位空,不用上传");
				} else {
					JsonScheduleLoadInfo info = new JsonScheduleLoadInfo();
					info.setTaskUserInfos(mUserInfos);
					info.setDutyEntities(mDutyEntities);
					// The true flag asks fastjson for pretty-printed output. The whole table
					// travels as the single "scheduletable" form field.
					String table = JSON.toJSONString(info, true);
					// The week number sent is computed from the first day by
					// DateUtil.getWeekCount.
					updateInfos(context, table,
							DateUtil.getWeekCount(dayOfWeek[0]));
				}
			}
		}
	}

	private static void updateInfos(final Context context, String table,
			int week) {
		RequestParams params = new RequestParams();
		params.put("scheduletable", table);
		params.put("week", week);
		ChatHttpClient.post(HttpRequestCode.CODE_UPDATE_WEEKINFO, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				CommonToast.shortToast(context, "上传数据成功");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				// When the server returns a body, its text is appended to the failure toast, so
				// the server's own error shows.
				CommonToast.shortToast(context, "上传数据失败"
						+ (responseBody == null ? "" : new String(responseBody)));
			}
		}, "");
	}

	public static void downLoadInfos(Context context,
			AsyncHttpResponseHandler responseHandler, int weekCount,
			String phoneNumber) {
		if (!CommonUtils.isNetWorkConnected(context)) {
			CommonToast.shortToast(context, "请检查网络连接");
		} else {
			RequestParams params = new RequestParams();
			// Sends the locally stored schedule version together with the week and the phone
			// number.
			params.put("version",
					SharedPreferencesUtil.getScheduleVersion());
			params.put("week", weekCount);
			params.put("phone_number", phoneNumber);
			ChatHttpClient.post(HttpRequestCode.CODE_DOWNLOAD_WEEKINFO, params, responseHandler, "");
		}
	}

}
