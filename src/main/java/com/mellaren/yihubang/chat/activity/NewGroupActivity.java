/*
 * Creates a public group in two steps: the chat SDK call runs on a background thread, then, back
 * on the UI thread, the new group id, name and description are posted to the server through
 * ChatHttpClient. One response handler ends the flow. On success it stops loading, sets result
 * code 1 and closes the page. An SDK exception or an HTTP failure both go to createFail, which
 * stops loading and shows a retry toast.
 */
package com.mellaren.yihubang.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.mellaren.yihubang.R;
import com.mellaren.yihubang.main.custom.CommonToast;
import com.mellaren.yihubang.main.net.ChatHttpClient;
import com.mellaren.yihubang.main.net.HttpRequestCode;
import com.mellaren.yihubang.main.util.LoadingUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 创建群组: 先在环信创建, 再把群信息提交到服务器(60002), 成功后返回结果码1
 */
public class NewGroupActivity extends BaseActivity {

	private EditText mGroupName;
	private EditText mGroupDesc;
	private CheckBox mNeedApproval;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_group);
		mGroupName = (EditText) findViewById(R.id.et_new_group_name);
		mGroupDesc = (EditText) findViewById(R.id.et_new_group_desc);
		mNeedApproval = (CheckBox) findViewById(R.id.cb_new_group_approval);
	}

	/**
	 * 创建
	 */
	public void save(View view) {
		final String name = mGroupName.getText().toString().trim();
		final String desc = mGroupDesc.getText().toString().trim();
		final boolean needApproval = mNeedApproval.isChecked();
		// The name is trimmed first, so a name of only spaces is rejected before any loading or
		// network work starts.
		if (TextUtils.isEmpty(name)) {
			CommonToast.shortToast(this, "群名称不能为空");
			return;
		}
		LoadingUtil.startLoading(this, R.style.MyDialogStyleBottom, handler);
		// The SDK creation call runs off the UI thread. Its result and any error are passed back
		// through runOnUiThread, so the request and the toasts happen on the main thread.
		new Thread() {
			@Override
			public void run() {
				try {
					// The group starts with no members (empty array), and the checkbox value is
					// passed as the approval flag.
					final EMGroup group = EMGroupManager.getInstance().createPublicGroup(name, desc, new String[0], needApproval);
					runOnUiThread(new Runnable() {
						public void run() {
							RequestParams params = new RequestParams();
							// The id comes from the SDK's group, so the server request is only
							// sent after creation has succeeded. The key strings, including
							// "descscription", are sent exactly as written.
							params.put("group_id", group.getGroupId());
							params.put("groupName", name);
							params.put("descscription", desc);
							ChatHttpClient.post(HttpRequestCode.CODE_POST_CREATEGROUP, params, handler, "");
						}
					});
				} catch (Exception e) {
					// Any exception from the SDK call ends here, and the server request is never
					// sent.
					runOnUiThread(new Runnable() {
						public void run() {
							createFail();
						}
					});
				}
			}
		}.start();
	}

	private AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			LoadingUtil.stopLoading();
			// Result code 1 with an empty Intent is how the calling page learns that creation
			// finished.
			setResult(1, new Intent());
			finish();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			createFail();
		}
	};

	private void createFail() {
		LoadingUtil.stopLoading();
		CommonToast.shortToast(this, "创建群组失败,请重试");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the loading indicator started in save, so it does not stay up after the page is
		// gone.
		LoadingUtil.stopLoading();
	}
}
