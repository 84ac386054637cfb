/*
 * Searches public groups by name on the server and lists the results. Tapping a row opens
 * GroupSimpleDetailActivity with an EMGroupInfo built from that row's id and name. mGroups is the
 * one list shared by the adapter, the click listener and the response handler. Each search
 * therefore clears and refills it in place and never replaces the object, which keeps adapter
 * positions and click positions pointing at the same entries.
 */
package com.mellaren.yihubang.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.easemob.chat.EMGroupInfo;
import com.mellaren.yihubang.R;
import com.mellaren.yihubang.main.adapter.MyGroupAdapter;
import com.mellaren.yihubang.main.custom.CommonToast;
import com.mellaren.yihubang.main.net.ChatHttpClient;
import com.mellaren.yihubang.main.net.HttpRequestCode;
import com.mellaren.yihubang.main.net.json.JsonGroupDetaiIteminfo;
import com.mellaren.yihubang.main.util.InputUtil;
import com.mellaren.yihubang.main.util.LoadingUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 查找公开群(50009), 点击进入群资料页面
 */
public class PublicGroupsActivity extends BaseActivity {

	private EditText mQuery;
	private ListView mListView;
	/**
	 * Never reassigned. The adapter is built on this same list, and the click handler indexes it.
	 */
	private List<JsonGroupDetaiIteminfo> mGroups = new ArrayList<JsonGroupDetaiIteminfo>();
	private MyGroupAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_public_groups);
		mQuery = (EditText) findViewById(R.id.et_public_groups_query);
		mListView = (ListView) findViewById(R.id.lv_public_groups);
		mAdapter = new MyGroupAdapter(this, 0, mGroups);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes mGroups directly, which holds because the adapter shows
				// this list in the same order.
				JsonGroupDetaiIteminfo group = mGroups.get(position);
				Intent intent = new Intent(PublicGroupsActivity.this, GroupSimpleDetailActivity.class);
				intent.putExtra("groupinfo", new EMGroupInfo(group.getGroup_id(), group.getGroupName()));
				startActivity(intent);
			}
		});
	}

	/**
	 * 搜索
	 */
	public void search(View view) {
		// The keyboard is hidden before validation, so it closes even when the query is empty and
		// the search is refused.
		InputUtil.hideInput(this, mQuery);
		String name = mQuery.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			CommonToast.shortToast(this, "请输入群名称");
			return;
		}
		LoadingUtil.startLoading(this, R.style.MyDialogStyleBottom, handler);
		// Only the first slot carries the trimmed name; the second slot stays null.
		String[] content = new String[2];
		content[0] = name;
		ChatHttpClient.get(HttpRequestCode.CODE_GET_ALL_PUBLIC_GROUPS, content, null, handler);
	}

	private AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			LoadingUtil.stopLoading();
			try {
				// The previous results are dropped before the new body is parsed, so rows never
				// mix two searches.
				mGroups.clear();
				// new String(byte[]) decodes with the platform default charset, and the text must
				// be a JSON array of group items.
				mGroups.addAll(JSON.parseArray(new String(responseBody), JsonGroupDetaiIteminfo.class));
				mAdapter.update(mGroups);
				mAdapter.notifyDataSetChanged();
				// A valid but empty array gets a "not found" toast, which is separate from the
				// failure toast below.
				if (mGroups.isEmpty()) {
					CommonToast.shortToast(PublicGroupsActivity.this, "没有找到群组");
				}
			} catch (Exception e) {
				CommonToast.shortToast(PublicGroupsActivity.this, "查找群组失败");
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			LoadingUtil.stopLoading();
			CommonToast.shortToast(PublicGroupsActivity.this, "查找群组失败");
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LoadingUtil.stopLoading();
	}
}
