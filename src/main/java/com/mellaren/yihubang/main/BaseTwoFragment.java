/*
 * Adds a one-time guide overlay to subclass fragments. A subclass registers a container id and
 * image ids. After the view is created, a full-size ImageView is laid over that container and
 * shows the next image on each tap. After the last image, the overlay is removed and a flag stored
 * under the subclass's class name, so each subclass shows its guide only once.
 */
package com.mellaren.yihubang.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 含子Fragment的页面基类;可在首次打开时显示引导图
 */
public class BaseTwoFragment extends BaseFragment {

	private static final String SP_GUIDE = "guide";

	private int mGuideLayoutId;
	private int[] mGuideResIds;

	/**
	 * 设置引导图:首次打开时在layoutId的布局上逐张盖上drawableIds中的图,点击看下一张,看完不再显示。
	 * 在onCreateView中调用。
	 */
	public void setGuideParams(int layoutId, int[] drawableIds) {
		mGuideLayoutId = layoutId;
		mGuideResIds = drawableIds;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (mGuideResIds == null || mGuideResIds.length == 0) {
			return;
		}
		// Keyed by the concrete class name, so each subclass tracks its own guide separately.
		final String key = getClass().getName();
		final SharedPreferences sp = getActivity().getSharedPreferences(SP_GUIDE, Context.MODE_PRIVATE);
		View layout = view.findViewById(mGuideLayoutId);
		// Nothing is shown if the guide was already finished or if the id does not resolve to a
		// ViewGroup that can hold the overlay.
		if (sp.getBoolean(key, false) || !(layout instanceof ViewGroup)) {
			return;
		}
		final ViewGroup parent = (ViewGroup) layout;
		final ImageView guide = new ImageView(getActivity());
		guide.setScaleType(ImageView.ScaleType.FIT_XY);
		// Clickable, so taps are handled by the overlay and do not reach the views underneath.
		guide.setClickable(true);
		guide.setImageResource(mGuideResIds[0]);
		guide.setTag(0);
		guide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag holds the current index. With three images, taps move from 0 to 1 to 2,
				// and the third tap gives 3, which removes the overlay.
				int next = (Integer) guide.getTag() + 1;
				if (next < mGuideResIds.length) {
					guide.setTag(next);
					guide.setImageResource(mGuideResIds[next]);
				} else {
					parent.removeView(guide);
					sp.edit().putBoolean(key, true).commit();
				}
			}
		});
		parent.addView(guide, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
