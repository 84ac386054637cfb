package com.mellaren.yihubang.main;

import android.support.v4.app.Fragment;

/**
 * 页面中Fragment的基类
 */
public class BaseFragment extends Fragment {

}
