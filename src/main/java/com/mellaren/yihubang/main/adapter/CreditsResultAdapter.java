package com.mellaren.yihubang.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.main.net.json.JsonCreditsInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Renders each credits entry from JsonCreditsInfo as a row. The first string is the title and the
 * rest fill a nested ListView. A detail area on each row reports its position to a
 * ResultDetailListener. update swaps in new data and refreshes the list, and getCount returns 0
 * while the data is null, has no credits or has none in it.
 */
public class CreditsResultAdapter extends BaseAdapter {
	private JsonCreditsInfo mInfos = null;
	private LayoutInflater mInflater = null;
	private ViewHolder mViewHolder = null;
	private Context mContext = null;
	private ListStringAdapter adapter = null;
	private ResultDetailListener mDetail = null;

	public interface ResultDetailListener {
		/**
		 * Called with the adapter position of the row whose detail area was tapped.
		 */
		void onCliclDetail(int position);
	}

	public CreditsResultAdapter(Context context, JsonCreditsInfo info) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mInfos = info;
	}

	/**
	 * Replaces the data reference and calls notifyDataSetChanged, so the list re-queries count and
	 * rows right away.
	 */
	public void update(JsonCreditsInfo info) {
		mInfos = info;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mInfos == null
				|| mInfos.getCredits() == null
				|| mInfos.getCredits().size() == 0 ? 0 : mInfos.getCredits()
				.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_credits_result, null);
			mViewHolder.mListView = (ListView) convertView
					.findViewById(R.id.lv_credits_result_list);
			mViewHolder.mTitle = (TextView) convertView
					.findViewById(R.id.item_tv_credits_username);
			mViewHolder.mResultDetail = (LinearLayout) convertView
					.findViewById(R.id.item_ll_credits_checkdetail);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// The click listener is attached again on each bind so a recycled row reports its new
		// position. mDetail is read at click time and must be registered before a tap.
		mViewHolder.mResultDetail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDetail.onCliclDetail(position);
			}
		});
		mViewHolder.mTitle.setText(mInfos.getCredits().get(position).get(0));
		List<String> mList = new ArrayList<String>();
		// For an entry ["Li", "90", "85"], the title becomes "Li" and the nested list gets ["90",
		// "85"], copied from indices 1..size-1.
		for (int i = 0; i < mInfos.getCredits().get(position).size() - 1; i++) {
			mList.add(mInfos.getCredits().get(position).get(i + 1));
		}
		initList(mList);
		return convertView;
	}

	/**
	 * Builds a new string adapter for the holder that getView has just resolved, so calling it
	 * before that step would target the wrong row.
	 */
	private void initList(List<String> list) {
		adapter = new ListStringAdapter(mContext, list);
		mViewHolder.mListView.setAdapter(adapter);
	}

	private static class ViewHolder {
		private TextView mTitle;
		private ListView mListView;
		private LinearLayout mResultDetail;

	}

	public void setResultDetialListener(ResultDetailListener listener) {
		mDetail = listener;
	}
}
