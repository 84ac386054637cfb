package com.mellaren.yihubang.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.main.domain.CreditsYearInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Renders each entry of CreditsYearInfo.getDetails() as a row. The entry's first string goes in a
 * year header, and its remaining strings go in a nested ListView through a fresh
 * ListStringAdapter. getCount returns 0 when details is null.
 */
public class CreditsDetailResultAdapter extends BaseAdapter {
	private CreditsYearInfo mDatas = null;
	private LayoutInflater mInflater = null;
	private ViewHolder mViewHolder = null;
	private Context mContext = null;
	private ListStringAdapter adapter = null;

	public CreditsDetailResultAdapter(Context context, CreditsYearInfo info) {
		mDatas = info;
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mDatas.getDetails() == null ? 0 : mDatas.getDetails().size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_credits_resultdetail,
					null);
			mViewHolder.mYear = (TextView) convertView
					.findViewById(R.id.item_tv_creditsdetail_year);
			mViewHolder.mListView = (ListView) convertView
					.findViewById(R.id.lv_credits_detailresult_list);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// An entry ["2020", "a", "b"] gives the header "2020". The loop then copies indices
		// 1..size-1, so the nested list gets ["a", "b"]. A one-element entry gives an empty nested
		// list.
		mViewHolder.mYear.setText(mDatas.getDetails().get(position).get(0));
		List<String> mList = new ArrayList<String>();
		for (int i = 0; i < mDatas.getDetails().get(position).size() - 1; i++) {
			mList.add(mDatas.getDetails().get(position).get(i + 1));
		}
		initList(mList);
		return convertView;
	}

	/**
	 * Builds a new ListStringAdapter on every bind and sets it on the holder just assigned by
	 * getView, so it has to run after the holder is resolved. The field holds only the most recent
	 * adapter.
	 */
	private void initList(List<String> list) {
		adapter = new ListStringAdapter(mContext, list);
		mViewHolder.mListView.setAdapter(adapter);
	}

	private class ViewHolder {
		private TextView mYear;
		private ListView mListView;
	}
}
