/*
 * Bare fragment that inflates the fragment_rightmenu layout without attaching it to the container
 * and returns it; it loads no data and sets no listeners.
 */
package com.mellaren.yihubang.main.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mellaren.yihubang.R;

/**
 * 类说明：主界面右侧Fragment
 */

public class FragmentRightMenu extends Fragment {
	private View viewRoot = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		viewRoot = inflater.inflate(R.layout.fragment_rightmenu, container,
				false);
		return viewRoot;
	}
}
