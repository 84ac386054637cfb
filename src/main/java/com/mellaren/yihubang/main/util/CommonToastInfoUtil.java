/*
 * Supplies the shared no-network hint text and ends pull-to-refresh loading on a list before
 * prompting the user to check the network.
 */
package com.mellaren.yihubang.main.util;

import android.content.Context;
import android.text.TextUtils;

import com.fackquan.mypulltorefreshlibrary.PullToRefreshListView;
import com.mellaren.yihubang.R;
import com.mellaren.yihubang.chat.utils.CommonUtils;
import com.mellaren.yihubang.main.custom.CommonToast;
import com.mellaren.yihubang.main.custom.PullToRefreshFrameListView;

/**
 * 通过资源文件获取公共的Toast显示在不同的semi-tab页面
 * 
 */
public class CommonToastInfoUtil {

	/**
	 * Cached hint text; empty means not loaded yet, so the resource is read on the first call
	 * only.
	 */
	private static String net_not_connect = "";

	public static String getNetNotConnetcInfo(Context context) {
		if (TextUtils.isEmpty(net_not_connect)) {
			net_not_connect = context.getResources().getString(
					R.string.net_not_connect_hint);
		}
		return net_not_connect;
	}

	public static void ToastNoNet(Context context,
			PullToRefreshFrameListView mFrameListView,
			PullToRefreshListView mPullToRefreshListView) {
		if (mFrameListView != null)
			mFrameListView.stopLoading();
		if (mPullToRefreshListView != null) {
			mPullToRefreshListView.onPullDownRefreshComplete();
			mPullToRefreshListView.onPullUpRefreshComplete();
		}
		// Loading indicators stop in every case, but the toast appears only when a context is
		// given and the network is down.
		if (context != null && !CommonUtils.isNetWorkConnected(context))
			CommonToast.shortToast(context, "请检查网络连接");
	}
}
