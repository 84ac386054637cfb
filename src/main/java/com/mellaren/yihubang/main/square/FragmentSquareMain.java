/*
 * Hosts the two home feeds, square and throw, in a ViewPager, and keeps the title colors,
 * unread-message icon and avatar in step with them. The int currentFragment is the shared page
 * index, where 0 is always mSquare and 1 is mThrow. Swipes, title taps and onClickAddInfo all
 * write it. onCreateView registers for unread-notice and avatar-change callbacks, which
 * onDestroyView drops. onClickAddInfo records which feed a new post targets in
 * RequestCode.FRAGMENT_SQUARE_RESULTCODE, and the updateFragment overloads take such a code to
 * reload or patch the matching feed.
 */
package com.mellaren.yihubang.main.square;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import com.mellaren.yihubang.main.listener.UnReadMessageListener;
import com.mellaren.yihubang.main.listener.UserIconUpdateUtil;
import com.mellaren.yihubang.main.me.NoticeMessageActivity;
import com.mellaren.yihubang.main.tucao.FragmentThrow;
import com.mellaren.yihubang.main.tucao.TucaoEditMessageActivity;
import com.mellaren.yihubang.main.util.ImageCache;
import com.mellaren.yihubang.main.util.RequestCode;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * @brief  首页的Fragment
 */
public class FragmentSquareMain extends BaseTwoFragment implements View.OnClickListener, UserIconUpdateUtil.UpdateUserIconListener, UnReadMessageListener.UnReadNoticeMessageListener{
	
	/**
	 * Page codes matching the order of mListFragments, so 0 is the square feed and 1 the throw
	 * feed.
	 */
	private static final int CODE_SQUARE = 0;
	
	private static final int CODE_THROW = 1;
		
	private View viewRoot = null;
	
	private LinearLayout ll_openLeft = null;
	
	private CircleImageView mOpenLeftMenu = null;
	
	public FragmentSquare mSquare = null;
	
	public FragmentThrow mThrow = null;
	
	private TextView mViewSquare = null;
	
	private TextView mViewThrow = null;
	
	private ImageView mImageViewAddInfo = null;
	
	/**
	 * Index of the visible page; page swipes, title taps and onClickAddInfo all overwrite it.
	 */
	public int currentFragment = 0;
	
	private CustomIndicator mIndicator = null;
	
	private ViewPager mViewPager = null;
	
	/**
	 * Pager pages in tab order, built once per view by initFragments and handed to the adapter.
	 */
	private List<BaseFragment> mListFragments = null;
	
	private LinearLayout mLayoutSquareThrow = null;
	
	private FragmentManager mFragmentManager = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		UnReadMessageListener.getInstance().addUnReadNoticeMessageListener(this);
		viewRoot = inflater.inflate(R.layout.fragment_square_main, container,false);
		// Order matters: initViewPager needs mViewPager from initViews and mListFragments from
		// initFragments.
		initViews();
		initFragments();
		initViewPager();
		// Parent fragment manager for initCurrentFragment's hide/show transactions; the pager
		// itself uses the child manager.
		mFragmentManager = getFragmentManager();
		UserIconUpdateUtil.getInstance().addUpdateUserIconListener(this);
		return viewRoot;
	}
	
	@Override
	public void onDestroyView() {
		// Both were added in onCreateView, so each new view adds them again.
		UnReadMessageListener.getInstance().removeUnReadNoticeMessageListener(this);
		UserIconUpdateUtil.getInstance().removeListener(this);
		super.onDestroyView();
	}
	
	/**
	 * @brief 根据code展示对应的Fragment（默认是动态）
	 */
	private void initCurrentFragment(int code) {
		
		FragmentTransaction mTransaction = mFragmentManager.beginTransaction();
		
		// Hides whichever feeds exist, then adds the chosen one on first use or shows it again, so
		// only one stays visible in ll_main_fragments_square. An unknown code leaves both hidden
		// but still updates currentFragment.
		hideAllFragment(mTransaction);
		
		switch (code) {
			case CODE_SQUARE:
				if (mSquare == null) {
					mSquare = new FragmentSquare();
					mTransaction.add(R.id.ll_main_fragments_square, mSquare);
				} else {
					mTransaction.show(mSquare);
				}
				break;
		
			case CODE_THROW:
				if (mThrow == null) {
					mThrow = new FragmentThrow();
					mTransaction.add(R.id.ll_main_fragments_square, mThrow);
				} else {
					mTransaction.show(mThrow);
				}
				break;
			default:
				break;
		}
		initItemBgs(code);
		currentFragment = code;
		// Colors and currentFragment are set before commit, which only schedules the transaction.
		mTransaction.commit();
	}
	
	/**
	 * @brief 隐藏所有Fragment
	 */
	private void hideAllFragment(FragmentTransaction transaction) {
		
		if (mSquare != null) {
			transaction.hide(mSquare);
		}
		
		if (mThrow != null) {
			transaction.hide(mThrow);
		}
		
	}
	
	/**
	 * @brief  设置状态栏是否透明
	 */
	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win = getActivity().getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		// Sets or clears just the translucent-status bit with OR or AND-NOT, leaving other window
		// flags as they were, then reapplies the attributes so the window takes the change.
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
	
	/**
	 * @brief 初始化页面
	 */
	private void initViews() {
	
		ll_openLeft = (LinearLayout) viewRoot.findViewById(R.id.ll_square_openleft_menu);
		mLayoutSquareThrow = (LinearLayout) viewRoot.findViewById(R.id.ll_fragment_main_square_throw);
		mOpenLeftMenu = (CircleImageView) viewRoot.findViewById(R.id.iv_square_openleft_menu);
		mIndicator = (CustomIndicator) viewRoot.findViewById(R.id.cid_fragments_indeicator);
		mViewPager = (ViewPager) viewRoot.findViewById(R.id.vp_fragmentsquare_main_viewpager);
		mViewSquare = (TextView) viewRoot.findViewById(R.id.tv_fragment_square_activity);
		mViewThrow = (TextView) viewRoot.findViewById(R.id.tv_fragment_square_project);
		mImageViewAddInfo = (ImageView) viewRoot.findViewById(R.id.iv_fragment_square_editnewmessage);
				
		ll_openLeft.setOnClickListener(this);
		mViewSquare.setOnClickListener(this);
		mViewThrow.setOnClickListener(this);
		mImageViewAddInfo.setOnClickListener(this);
		
		// A nonempty stored token counts as logged in: the avatar then loads from the stored icon
		// URL, with the stored sex passed to ImageCache. Otherwise a fixed logged-out picture is
		// shown.
		if (!TextUtils.isEmpty(SharedPreferencesUtil.getUserToken())) {
			ImageCache.getInstance(getActivity()).setCircleImage(SharedPreferencesUtil.getUserIconUrl(), mOpenLeftMenu, SharedPreferencesUtil.getUserSex());
		} else {
			mOpenLeftMenu.setImageResource(R.drawable.user_unlogin);
		}
	}
	
	/**
	 * @brief 初始化ViewPager
	 */
	private void initViewPager() {
		
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Keeps tab colors and currentFragment in step when the user swipes rather than
				// taps a title.
				initItemBgs(position);
				currentFragment = position;
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Passes page and fraction, e.g. 0 and 0.5 halfway through a swipe from the first
				// page to the second.
				mIndicator.scrollTo(position, positionOffset);
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
		
		// Child fragment manager because the pages are nested inside this fragment.
		mViewPager.setAdapter(new FragmentAdapter(getChildFragmentManager(), mListFragments));
		
	}
	
	/**
	 * @brief 初始化Fragment
	 */
	private void initFragments() {
		mListFragments = new ArrayList<BaseFragment>();
		mSquare = new FragmentSquare();
		mThrow = new FragmentThrow();
		mListFragments.add(mSquare);
		mListFragments.add(mThrow);
	}
	
	/**
	 * @brief  根据当前item将另外的改为正常的颜色
	 */
	private void initItemBgs(int currentIndex) {
		
		// The selected title gets the highlight color and the other turns white, while the
		// background flips between throw_square and square_throw. Indices other than 0 and 1
		// change nothing.
		if (currentIndex == 0) {
			mViewSquare.setTextColor(getActivity().getResources().getColor(R.color.fragment_square_title_background));
			mViewThrow.setTextColor(getActivity().getResources().getColor(R.color.normal_text_white));
			mLayoutSquareThrow.setBackgroundResource(R.drawable.throw_square);
		} else if (currentIndex == 1){
			mViewSquare.setTextColor(getActivity().getResources().getColor(R.color.normal_text_white));
			mViewThrow.setTextColor(getActivity().getResources().getColor(R.color.fragment_square_title_background));
			mLayoutSquareThrow.setBackgroundResource(R.drawable.square_throw);
		}
		
	}
	
	/**
	 * @brief 定义所有的点击事件
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.ll_square_openleft_menu:
				openLeftMenu();
				break;
			
			case R.id.tv_fragment_square_activity:
				MobclickAgent.onEvent(getActivity(), "yhb_main_square");
				// State and colors are set here too, since setCurrentItem fires onPageSelected
				// only when the page actually changes.
				currentFragment = 0;
				mViewPager.setCurrentItem(0);
				initItemBgs(0);
				break;
				
			case R.id.tv_fragment_square_project:
				MobclickAgent.onEvent(getActivity(), "yhb_main_throw");
				currentFragment = 1;
				mViewPager.setCurrentItem(1);
				initItemBgs(1);
				break;
				
			case R.id.iv_fragment_square_editnewmessage:
				onClickMessageList();
				break;
				
			default:
				break;
		}
	}
	
	/**
	 * @brief  点击进入消息列表
	 */
	private void onClickMessageList() {
		// Restores the normal icon before leaving, undoing the unread marker from
		// updateMessageNumber.
		mImageViewAddInfo.setImageResource(R.drawable.message_notice_normal);
		Intent intent = new Intent(getActivity(), NoticeMessageActivity.class);
		getActivity().startActivity(intent);
	}
	
	/**
	 * @brief  点击发布（动态和患者的吐槽）
	 */
	public void onClickAddInfo(int index) {
		MobclickAgent.onEvent(getActivity(), "yhb_send_square");
		currentFragment = index;
		Intent intent = null;
		// The stored code matches the cases updateFragment uses: FRAGMENT_SQUARE_ACTIVITY selects
		// mThrow and FRAGMENT_SQUARE_SQUARE selects mSquare. The style extra tells the editor
		// which feed the post is for.
		if (currentFragment == 1) {
			RequestCode.FRAGMENT_SQUARE_RESULTCODE = RequestCode.FRAGMENT_SQUARE_ACTIVITY;
			intent = new Intent(getActivity(), TucaoEditMessageActivity.class);
			intent.putExtra("style", "throw");
		} else if (currentFragment == 0) {
			RequestCode.FRAGMENT_SQUARE_RESULTCODE = RequestCode.FRAGMENT_SQUARE_SQUARE;
			intent = new Intent(getActivity(), TucaoEditMessageActivity.class);
			intent.putExtra("style", "square");
		}
		// Started from the activity, not the fragment, so the result comes back to the host
		// activity's onActivityResult under FRAGMENT_SQUARE_REQUESTCODE.
		getActivity().startActivityForResult(intent, RequestCode.FRAGMENT_SQUARE_REQUESTCODE);
	}
	
	/**
	 * @brief  打开左侧的侧边栏
	 */
	public void openLeftMenu() {
		// The cast assumes the host is MainActivity; any other host throws ClassCastException.
		MainActivity activity = (MainActivity) getActivity();
		activity.openMenu();
	}
	
	/**
	 * @brief 发布了Activity信息后，刷新相应的Fragment
	 */
	public void updateFragment(int resultCode) {
		// Resets pageNum to 1 before reloading so the feed starts over from its first page; a null
		// feed is skipped.
		switch (resultCode) {
			case RequestCode.FRAGMENT_SQUARE_SQUARE:
				if (mSquare != null) {
					mSquare.pageNum = 1;
					mSquare.lazyLoad();
				}
				break;
				
			case RequestCode.FRAGMENT_SQUARE_ACTIVITY:
				if (mThrow != null) {
					mThrow.pageNum = 1;
					mThrow.refreshData();
				}
				break;
	
			default:
				break;
		}
	}
	
	/**
	 * @brief 当头像改变之后就会调用
	 */
	@Override
	public void udapteUserIcon(String url) {
		// The url argument is ignored; the avatar is rebuilt from stored preferences using the
		// same rule as initViews.
		if (!TextUtils.isEmpty(SharedPreferencesUtil.getUserToken())) {
			ImageCache.getInstance(getActivity()).setCircleImage(SharedPreferencesUtil.getUserIconUrl(), mOpenLeftMenu, SharedPreferencesUtil.getUserSex());
		} else {
			mOpenLeftMenu.setImageResource(R.drawable.user_unlogin);
		}
	}
	
	/**
	 * @brief  更新当前Fragment
	 */
	public void updateFragment(int resultCode, boolean hasLiked, int commentSize) {
		// Patches the like state and comment count of the current item instead of reloading the
		// whole feed, with the same code-to-feed mapping as the other overload.
		switch (resultCode) {
			case RequestCode.FRAGMENT_SQUARE_SQUARE:
				if (mSquare != null) {
					mSquare.updateFragment(hasLiked, commentSize);
				}
				break;
				
			case RequestCode.FRAGMENT_SQUARE_ACTIVITY:
				if (mThrow != null) {
					mThrow.refreshCurrentData(hasLiked, commentSize);
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * @brief  当存在消息时，消息图标显示提示状态
	 */
	@Override
	public void updateMessageNumber() {
		// The pressed drawable serves as an unread marker and stays until onClickMessageList
		// restores the normal one.
		mImageViewAddInfo.setImageResource(R.drawable.message_notice_pressed);
	}
}
