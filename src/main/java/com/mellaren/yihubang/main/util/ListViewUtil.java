/*
 * Toggles a like on one list row and repaints only that row's like icon and count, without
 * notifying the adapter. Each of the three public methods does this for a different adapter's view
 * holder. It maps the adapter position to a child of the ListView; only if that row is on screen
 * and has a holder does it flip the model's liked flag, move its count by one and pass both to
 * updateListViewItem. Off-screen rows leave the model unchanged.
 */
package com.mellaren.yihubang.main.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.main.adapter.SquareActivityAdapter;
import com.mellaren.yihubang.main.adapter.SquareAdapter;
import com.mellaren.yihubang.main.adapter.TucaoAdapter;
import com.mellaren.yihubang.main.net.json.JsonSquareInfo;
import com.mellaren.yihubang.main.net.json.JsonTucaoInfo;

public class ListViewUtil {

	public static void updateItemAtPosition(Context context, JsonTucaoInfo info, ListView lv, int position) {
		// 第一个可见的位置
		int firstVisiblePosition = lv.getFirstVisiblePosition();

		// position代表的是你修改的项在列表中位置，firstVisiblePosition是当前可见的第一个的位置
		int wantedChild = position - firstVisiblePosition;

		// 拿到你要更新的那一项的view，不在可见范围内时为null
		View wantedView = lv.getChildAt(wantedChild);
		// The child index is position minus the first visible position, so position 12 with first
		// visible 10 is child 2. getChildAt returns null for any index outside the visible
		// children, so scrolled-off rows stop here.
		if (wantedView != null) {
			// The row's tag must be this adapter's holder type, or the cast throws.
			TucaoAdapter.ViewHolder viewHolder = (TucaoAdapter.ViewHolder) wantedView.getTag();
			if (viewHolder != null) {
				// The count moves with the flag so the two stay in step: 5 likes and not liked
				// becomes 6 and liked, and a second call returns to 5 and not liked.
				if (!info.isHadLiked()) {
					info.setLike(info.getLike() + 1);
					info.setHadLiked(true);
				} else {
					info.setLike(info.getLike() - 1);
					info.setHadLiked(false);
				}
				updateListViewItem(context, viewHolder.mLike, viewHolder.mLikeCount, info.isHadLiked(), info.getLike());
			}
		}
	}
	
	public static void updateSquareItemAtPosition(Context context, JsonSquareInfo info, ListView lv, int position) {
		// 第一个可见的位置
		int firstVisiblePosition = lv.getFirstVisiblePosition();

		// position代表的是你修改的项在列表中位置，firstVisiblePosition是当前可见的第一个的位置
		int wantedChild = position - firstVisiblePosition;

		// 拿到你要更新的那一项的view，不在可见范围内时为null
		View wantedView = lv.getChildAt(wantedChild);
		if (wantedView != null) {
			SquareAdapter.SquareViewHolder viewHolder = (SquareAdapter.SquareViewHolder) wantedView.getTag();
			if (viewHolder != null) {
				if (!info.isHadLiked()) {
					info.setLike(info.getLike() + 1);
					info.setHadLiked(true);
				} else {
					info.setLike(info.getLike() - 1);
					info.setHadLiked(false);
				}
				updateListViewItem(context, viewHolder.mLike, viewHolder.mLikeCount, info.isHadLiked(), info.getLike());
			}
		}
	}
	
	public static void updateSquareActivityItemAtPosition(Context context, JsonSquareInfo info, ListView lv, int position) {
		// 第一个可见的位置
		int firstVisiblePosition = lv.getFirstVisiblePosition();

		// position代表的是你修改的项在列表中位置，firstVisiblePosition是当前可见的第一个的位置
		int wantedChild = position - firstVisiblePosition;

		// 拿到你要更新的那一项的view，不在可见范围内时为null
		View wantedView = lv.getChildAt(wantedChild);
		if (wantedView != null) {
			SquareActivityAdapter.SquareActivityViewHolder viewHolder = (SquareActivityAdapter.SquareActivityViewHolder) wantedView.getTag();
			if (viewHolder != null) {
				if (!info.isHadLiked()) {
					info.setLike(info.getLike() + 1);
					info.setHadLiked(true);
				} else {
					info.setLike(info.getLike() - 1);
					info.setHadLiked(false);
				}
				updateListViewItem(context, viewHolder.mLike, viewHolder.mLikeCount, info.isHadLiked(), info.getLike());
			}
		}
	}

	/**
	 * Uses the pressed icon and colour when liked and the normal ones otherwise; the count is
	 * written as plain decimal text.
	 */
	private static void updateListViewItem(Context context, ImageView mLike, TextView mLikeCount, boolean isAddLiked,
			int likeCount) {
		mLikeCount.setText("" + likeCount);
		if (isAddLiked) {
			mLike.setImageResource(R.drawable.ic_list_like_pressed);
			mLikeCount.setTextColor(context.getResources().getColor(R.color.item_square_like_pressed));
		} else {
			mLike.setImageResource(R.drawable.ic_list_like_normal);
			mLikeCount.setTextColor(context.getResources().getColor(R.color.item_square_like_textcolor));
		}
	}
}
