package com.mellaren.yihubang.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.main.custom.CircleImageView;
import com.mellaren.yihubang.main.net.json.JsonGroupDetaiIteminfo;
import com.mellaren.yihubang.main.util.ImageCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the group list. mInfos is the list rows are drawn from; filtered is a separate copy
 * that every search runs against.
 */
public class MyGroupAdapter extends ArrayAdapter<JsonGroupDetaiIteminfo>{

	private List<JsonGroupDetaiIteminfo> mInfos = null;
	private List<JsonGroupDetaiIteminfo> filtered = null;
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private ViewHolder mViewHolder = null;
	private MyFilter myFilter = null;
	
	public MyGroupAdapter(Context context, int textViewResourceId,
			List<JsonGroupDetaiIteminfo> objects) {
		super(context, textViewResourceId, objects);
		this.mContext = context;
		this.mInflater = LayoutInflater.from(this.mContext);
		this.mInfos = objects;
		// A copy is made because clear() and add() in publishResults change the list handed to
		// super, and that would otherwise empty the search source.
		this.filtered = new ArrayList<JsonGroupDetaiIteminfo>();
		this.filtered.addAll(objects);
	}
	
	/**
	 * Replaces the list that searches run against and draws the rows from it, as an empty search
	 * does; the caller filters again to keep a search that was showing.
	 */
	public void update(List<JsonGroupDetaiIteminfo> objects){
		// Searches read the list on the filter's thread, so it changes only under its lock.
		synchronized (filtered) {
			filtered.clear();
			filtered.addAll(objects);
		}
		mInfos = filtered;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.row_group, null);
			mViewHolder = new ViewHolder();
			mViewHolder.mGroupIcon = (CircleImageView)convertView.findViewById(R.id.avatar);
			mViewHolder.mGroupName = (TextView)convertView.findViewById(R.id.name);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder)convertView.getTag();
		}
		// Rows are read from mInfos, which update and publishResults point at the latest list.
		JsonGroupDetaiIteminfo groupInfo = mInfos.get(position);
		mViewHolder.mGroupName.setText(groupInfo.getGroupName());
		ImageCache.getInstance(mContext).setCircleGroupImage(groupInfo.getGroupAvatar(), mViewHolder.mGroupIcon);
		return convertView;
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public int getPosition(JsonGroupDetaiIteminfo item) {
		return super.getPosition(item);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	private class ViewHolder{
		private CircleImageView mGroupIcon;
		private TextView mGroupName;
	}
	
	@Override
	public Filter getFilter() {
		if (myFilter == null) {
			myFilter = new MyFilter();
		}
		return myFilter;
	}

	private class MyFilter extends Filter{

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// Both the query and each item's toString() are lowercased, so matching ignores case.
			CharSequence prefix = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();
            if (prefix != null && prefix.toString().length() > 0) {
            	ArrayList<JsonGroupDetaiIteminfo> filteredItems = new ArrayList<JsonGroupDetaiIteminfo>();
				synchronized (filtered) {
					int count = filtered.size();
					for (int i = 0; i < count; i++) {
						JsonGroupDetaiIteminfo group = filtered.get(i);
						// This is a substring match anywhere in toString(), so "ab" matches "cab" as
						// well as "abc".
						if (group.toString().toLowerCase().contains(prefix)) {
							filteredItems.add(group);
						}
					}
				}
				results.count = filteredItems.size();
				results.values = filteredItems;
            } else {
                // An empty query returns a copy of the search list, so clearing the search shows
                // every group again.
                synchronized (filtered) {
                    results.values = new ArrayList<JsonGroupDetaiIteminfo>(filtered);
                    results.count = filtered.size();
                }
            }
			return results;
		}

		@Override
		protected void publishResults(CharSequence contraint, FilterResults results) {
			// The cast holds because results.values is always an ArrayList here: either
			// filteredItems or a copy of filtered.
			mInfos = (ArrayList<JsonGroupDetaiIteminfo>) results.values;
			notifyDataSetChanged();
			// Rebuilds the list that super's getCount() reads, so the row count matches mInfos.
			clear();
			for(int i = 0, l = mInfos.size(); i < l; i++){
				add(mInfos.get(i));
			}
			notifyDataSetInvalidated();
		}
		
	}
	
}
