/*
 * Hosts the schedule screen: a two-page ViewPager with the week fragment at index 0 and the month
 * fragment at index 1, plus title toggles for each. Page swipes and toggle taps both go through
 * `initItemBgs`, which recolours the toggles and swaps the week share layout for the month
 * calculation icon. The title also holds the user's round avatar, which opens the host's side
 * menu. The avatar is refreshed through a `UserIconUpdateUtil` listener registered when the view
 * is created. The week fragment reports when a shadow view should show, and this fragment toggles
 * it.
 */
package com.mellaren.yihubang.main.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.applib.utils.SharedPreferencesUtil;
import com.mellaren.yihubang.chat.activity.MainActivity;
import com.mellaren.yihubang.main.BaseFragment;
import com.mellaren.yihubang.main.BaseTwoFragment;
import com.mellaren.yihubang.main.adapter.FragmentAdapter;
import com.mellaren.yihubang.main.custom.CircleImageView;
import com.mellaren.yihubang.main.custom.CustomIndicator;
import com.mellaren.yihubang.main.listener.UserIconUpdateUtil;
import com.mellaren.yihubang.main.schedule.week.EditScheduleTypeActivity;
import com.mellaren.yihubang.main.util.ImageCache;
import com.mellaren.yihubang.main.util.RequestCode;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 排班
 *
 */
public class FragmentSchedule extends BaseTwoFragment implements View.OnClickListener,UserIconUpdateUtil.UpdateUserIconListener{

	private View viewRoot = null;
	
	private ImageView mIvEdit = null;
	
	private FragmentMonth mFragmentMonth = null;
	/**
	 * Public, unlike the month fragment field, so code outside this class can reach the week page.
	 */
	public FragmentWeekInfo mFragmentWeekInfo = null;
	
	// 左侧打开菜单
	private LinearLayout ll_openLeft = null;
	private CircleImageView mOpenLeftMenu = null;
	private CustomIndicator mIndicator = null;
	private ViewPager mViewPager = null;
	
	/**
	 * The order of this list sets the page indices. Index 0 and index 1 in `onClick` and
	 * `initItemBgs` rely on week being added before month.
	 */
	private List<BaseFragment> mListFragments = null;
	
	private int[] resIds = new int[] { R.drawable.guide_img };
	
	private LinearLayout mLayoutScheduleChange = null;
	
	private TextView mWeekMode,mMonthMode;
	
	private LinearLayout mllWeekLayout=null;
	private ImageView mMonthView=null;
	
	private View viewShadow=null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		viewRoot = inflater.inflate(R.layout.fragment_schedule, container,
				false);
		// `initViews` must run first because `initFragments` and `initViewPager` use `viewShadow`
		// and `mViewPager`. `initViewPager` in turn needs the list built by `initFragments`.
		initViews();
		initFragments();
		initViewPager();
		setGuideParams(R.id.mainLayout, resIds);
		UserIconUpdateUtil.getInstance().addUpdateUserIconListener(this);
		return viewRoot;
	}
	
	private void initViews(){
		initTitle();
		mIndicator = (CustomIndicator) viewRoot.findViewById(R.id.cid_fragments_schedule_indeicator);
		mViewPager = (ViewPager) viewRoot.findViewById(R.id.vp_fragmentschedule_schedule_viewpager);
		mLayoutScheduleChange = (LinearLayout) viewRoot.findViewById(R.id.ll_fragment_schedule_change);
		viewShadow=viewRoot.findViewById(R.id.view_schedule_popuwindow_show);
	}
	
	private void initTitle(){
		ll_openLeft = (LinearLayout) viewRoot.findViewById(R.id.ll_openleft_menu);
		mOpenLeftMenu = (CircleImageView) viewRoot.findViewById(R.id.iv_schedule_openleft_menu);
		
		mIvEdit = (ImageView) viewRoot.findViewById(R.id.iv_fragment_schedule_edit);

		mWeekMode=(TextView) viewRoot.findViewById(R.id.tv_fragment_schedeule_week);
		mMonthMode=(TextView) viewRoot.findViewById(R.id.tv_fragment_schedule_month);
		mllWeekLayout=(LinearLayout) viewRoot.findViewById(R.id.ll_fragment_schedule_weekshare);
		mMonthView=(ImageView) viewRoot.findViewById(R.id.iv_fragment_schedeule_monthcal);
		
		mIvEdit.setOnClickListener(this);
		mWeekMode.setOnClickListener(this);
		mMonthMode.setOnClickListener(this);
		mMonthView.setOnClickListener(this);
		ll_openLeft.setOnClickListener(this);
		ImageCache.getInstance(getActivity()).setCircleImage(SharedPreferencesUtil.getUserIconUrl(), mOpenLeftMenu,SharedPreferencesUtil.getUserSex());
	}
	
	
	private void initFragments(){
		mListFragments = new ArrayList<BaseFragment>();
		mFragmentMonth = new FragmentMonth();
		mFragmentWeekInfo = new FragmentWeekInfo();
		mListFragments.add(mFragmentWeekInfo);
		mListFragments.add(mFragmentMonth);
		
		mFragmentWeekInfo.setShowShadowListener(new FragmentWeekInfo.ShowShadowListener() {
			
			@Override
			public void showOrDismiss(int visible) {
				
				// `visible` is passed straight to `setVisibility`, so the week fragment must send
				// a `View` visibility constant.
				viewShadow.setVisibility(visible);
			}
		});
		
	}
	
	private void initViewPager(){
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int currentIndex) {
				initItemBgs(currentIndex);
			}

			@Override
			public void onPageScrolled(int currentIndex, float positionOffset,
					int positionOffsetPixels) {
				// The indicator follows the swipe continuously. For example, index 0 with offset
				// 0.5 means halfway between the two pages.
				mIndicator.scrollTo(currentIndex, positionOffset);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// Uses the child fragment manager because the week and month pages are nested inside this
		// fragment.
		mViewPager.setAdapter(new FragmentAdapter(getChildFragmentManager(),mListFragments));
		mViewPager.setCurrentItem(0);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_openleft_menu:
			openLeftMenu();
			break;
		case R.id.tv_fragment_schedeule_week:
			// `initItemBgs` is called directly because `setCurrentItem` on the page already shown
			// fires no `onPageSelected`, so the toggles would not be restyled otherwise.
			mViewPager.setCurrentItem(0);
			initItemBgs(0);
			break;
		case R.id.tv_fragment_schedule_month:
			mViewPager.setCurrentItem(1);
			initItemBgs(1);
			break;
		case R.id.iv_fragment_schedule_edit:
			scheduleEdit();
			break;
		case R.id.iv_fragment_schedeule_monthcal:
			calWorkHours();
			break;
		}
	}
	
	private void scheduleEdit(){
		Intent intent = new Intent(getActivity(),EditScheduleTypeActivity.class);
		startActivityForResult(intent, RequestCode.FRAGMENT_SCHEDULE_REQUESTCODE);
	}
	
	/**
	 * Indices other than 0 and 1 change nothing. The selected toggle gets the title colour and the
	 * other gets white.
	 */
	private void initItemBgs(int currentIndex){
		if(currentIndex==0){
			mWeekMode.setTextColor(getActivity().getResources().getColor(R.color.fragment_square_title_background));
			mMonthMode.setTextColor(getActivity().getResources().getColor(R.color.normal_text_white));
			mLayoutScheduleChange.setBackgroundResource(R.drawable.throw_square);
			mllWeekLayout.setVisibility(View.VISIBLE);
			mMonthView.setVisibility(View.GONE);
		}else if(currentIndex==1){
			mMonthMode.setTextColor(getActivity().getResources().getColor(R.color.fragment_square_title_background));
			mWeekMode.setTextColor(getActivity().getResources().getColor(R.color.normal_text_white));
			mLayoutScheduleChange.setBackgroundResource(R.drawable.square_throw);
			mllWeekLayout.setVisibility(View.GONE);
			mMonthView.setVisibility(View.VISIBLE);
		}
	}
	
	private void calWorkHours(){
		Intent intent=new Intent(getActivity(),CalWorkActivity.class);
		getActivity().startActivity(intent);
	}
	
	/**
	 * 打开菜单
	 */
	public void openLeftMenu() {
		// The cast requires the host activity to be `MainActivity`; any other host throws
		// `ClassCastException`.
		MainActivity activity = (MainActivity) getActivity();
		activity.openMenu();
	}
	
	/**
	 * 更新头像
	 */
	@Override
	public void udapteUserIcon(String userIconUrl) {
		// Uses the new URL but still reads the sex from preferences, which `setCircleImage` also
		// receives.
		ImageCache.getInstance(getActivity()).setCircleImage(userIconUrl, mOpenLeftMenu,SharedPreferencesUtil.getUserSex());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Registered in onCreateView, so a recreated view registers once again.
		UserIconUpdateUtil.getInstance().removeListener(this);
	}
}
