/*
 * Stacks a pull-to-refresh list and a status overlay in one frame, and switches the overlay
 * between loading, error and no-data panels. startLoading runs at construction, so the overlay
 * covers the list until the caller picks a state. setErrorWhenLoading and setNoData each show one
 * panel and hide the others, and stopLoading hides the whole overlay. The retry and no-data action
 * listeners are set separately and persist across state changes. An advertisement pager is
 * inflated from another layout but not added here, and callers get it through getMyAdViewPager.
 */
package com.mellaren.yihubang.main.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fackquan.mypulltorefreshlibrary.PullToRefreshListView;
import com.mellaren.yihubang.R;

public class PullToRefreshFrameListView extends FrameLayout {

	private PullToRefreshListView mPullListView = null;
	private MyADsViewPage mViewPage = null;

	private View mCustomView = null;					// 列表数据加载情况布局
	private LinearLayout ll_loading = null; 			// 加载中(默认)
	private LinearLayout ll_loading_error = null; 		// 报错加载
	private TextView tv_try_again = null;				// 重新请求网络数据

	private LinearLayout ll_no_data = null; 			// 无数据时
	private ImageView iv_noData; 						// 无数据时ImageView
	private TextView tv_noData; 						// 无数据时TextView
	private TextView tv_dealNoData;						// 无数据时处理的TextView
	private WebView mView = null;


	public PullToRefreshFrameListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public PullToRefreshFrameListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public PullToRefreshFrameListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context){
		//====			列表添加到布局中		====
		mPullListView = new PullToRefreshListView(context);
		// One MATCH_PARENT params object serves both children, so the overlay covers exactly the
		// list's area.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(mPullListView, layoutParams);

		//=======		加载loading动画布局		=======
		mCustomView = LayoutInflater.from(context).inflate(R.layout.view_loading, null);
		ll_loading = (LinearLayout) mCustomView.findViewById(R.id.pull_ll_loading);
		ll_loading_error = (LinearLayout) mCustomView.findViewById(R.id.pull_ll_loading_error);
		tv_try_again = (TextView) mCustomView.findViewById(R.id.textview_try_again);

		ll_no_data = (LinearLayout) mCustomView.findViewById(R.id.pull_ll_no_data);
		iv_noData = (ImageView) mCustomView.findViewById(R.id.pull_iv_no_data);
		tv_noData = (TextView) mCustomView.findViewById(R.id.pull_tv_no_data);
		tv_dealNoData = (TextView) mCustomView.findViewById(R.id.pull_tv_deal_noData);

		mView = (WebView) mCustomView.findViewById(R.id.wv_loading_list_html);
		//加载动画
		startLoading();
		// Added second, and a FrameLayout draws later children on top, so the overlay hides the
		// list while visible. startLoading only sets visibilities, so it can run before this
		// attach.
		addView(mCustomView, layoutParams);

		//======			从布局中获取广告ViewPager		=====
		LayoutInflater mInflate = LayoutInflater.from(context);
		View mainView = mInflate.inflate(R.layout.layout_vp_main, null);
		// The pager comes from a layout that is never attached to this frame, so it appears only
		// where a caller places it.
		mViewPage = (MyADsViewPage) mainView.findViewById(R.id.mvp_main_fragmentsquare_vp);
		mViewPage.setVisibility(View.VISIBLE);
	}

	/**
	 * 获得PullToRefreshListView
	 * @return
	 */
	public PullToRefreshListView getPullToRefreshListView(){
		return mPullListView;
	}

	/**
	 * 获得ADsViewPager
	 * @return
	 */
	public MyADsViewPage getMyAdViewPager(){
		mViewPage.setVisibility(View.VISIBLE);
		return mViewPage;
	}

	/**
	 * =====			动画开启		=====
	 */
	public void startLoading() {
		// The overlay is disabled while loading and enabled again in the error and no-data states.
		mCustomView.setEnabled(false);
		mCustomView.setVisibility(View.VISIBLE);
		ll_loading.setVisibility(View.VISIBLE);
		ll_loading_error.setVisibility(View.GONE);
		ll_no_data.setVisibility(View.GONE);
	}

	/**
	 * 加载异常:监听事件
	 */
	public void setLoadingErrorClickListener(View.OnClickListener onClickListener){
		tv_try_again.setOnClickListener(onClickListener);
	}

	/**
	 * =====			动画异常处是		=====
	 */
	public void setErrorWhenLoading() {
		mCustomView.setEnabled(true);
		mCustomView.setVisibility(View.VISIBLE);
		ll_loading.setVisibility(View.GONE);
		ll_no_data.setVisibility(View.GONE);
		ll_loading_error.setVisibility(View.VISIBLE);
	}

	/**
	 * =====			动画停止并隐藏mCustomView布局		=====
	 */
	public void stopLoading() {
		// Only the overlay is hidden. The inner panels keep their last visibility until the next
		// state method resets them.
		mCustomView.setVisibility(View.GONE);
	}

	/**
	 * =====			动画停止且显示mCustomView布局			=====
	 * @param imgId ImageView显示的默认图
	 * @param noDataTip 默认显示的提示语句
	 */
	public void setNoData(int imgId, String noDataTip, String noDataDealText, int dealBtnVisible) {
		// dealBtnVisible goes straight to setVisibility, so it must be View.VISIBLE,
		// View.INVISIBLE or View.GONE.
		mCustomView.setEnabled(true);
		mCustomView.setVisibility(View.VISIBLE);
		ll_no_data.setVisibility(View.VISIBLE);
		ll_loading.setVisibility(View.GONE);
		ll_loading_error.setVisibility(View.GONE);
		iv_noData.setImageResource(imgId);
		tv_noData.setText(noDataTip);
		tv_noData.setVisibility(View.GONE);			//提示文字隐藏
		tv_dealNoData.setText(noDataDealText);
		tv_dealNoData.setVisibility(dealBtnVisible);
	}

	/**
	 * 无数据:监听事件
	 */
	public void setDealNoDataClickListener( View.OnClickListener onClickListener){
		tv_dealNoData.setOnClickListener(onClickListener);
	}

}
