/*
 * Builds the chat tab: a two-page pager that holds the conversation history and the contact list,
 * two title texts, a scrolling indicator and a header avatar. onCreateView finds the views, then
 * creates both page fragments, then wires the pager, so the fragment list exists before the
 * adapter receives it. A page change from a swipe or a title tap goes through changeTextBg, which
 * recolors the titles and swaps the header background. The avatar comes from stored user data and
 * is redrawn whenever the shared icon-update notifier reports a new url while the view exists.
 * Other code can refresh either page through refresh.
 */
package com.mellaren.yihubang.main.chat;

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
import com.mellaren.yihubang.chat.activity.AddContactActivity;
import com.mellaren.yihubang.chat.activity.ChatAllHistoryFragment;
import com.mellaren.yihubang.chat.activity.ContactlistFragment;
import com.mellaren.yihubang.chat.activity.MainActivity;
import com.mellaren.yihubang.main.BaseFragment;
import com.mellaren.yihubang.main.BaseTwoFragment;
import com.mellaren.yihubang.main.adapter.FragmentAdapter;
import com.mellaren.yihubang.main.custom.CircleImageView;
import com.mellaren.yihubang.main.custom.CustomIndicator;
import com.mellaren.yihubang.main.listener.UserIconUpdateUtil;
import com.mellaren.yihubang.main.util.ImageCache;
import com.mellaren.yihubang.main.util.LoginUitl;

import java.util.ArrayList;
import java.util.List;

public class FragmentChat extends BaseTwoFragment implements View.OnClickListener, UserIconUpdateUtil.UpdateUserIconListener {

	private View viewRoot = null;

	private TextView mChatMessage = null;
	private TextView mChatFriends = null;
	private ImageView mChatSearch = null;
	/**
	 * Public so outside code can reach the history page directly; it and mFragmentFriends stay
	 * null until onCreateView has run.
	 */
	public ChatAllHistoryFragment mFragmentMessage = null;
	private ContactlistFragment mFragmentFriends = null;

	private LinearLayout ll_openLeft = null;
	private CircleImageView mOpenLeftMenu = null;

	private CustomIndicator mIndicator = null;
	private ViewPager mViewPager = null;
	/**
	 * The order in this list sets the pager indexes, 0 for history and 1 for contacts, which match
	 * the cases in changeTextBg and refresh.
	 */
	private List<BaseFragment> mListFragments = null;
	private LinearLayout mLayoutChat = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		viewRoot = inflater.inflate(R.layout.fragment_chat, container, false);
		// Must run first, because initViewPager uses the pager and indicator looked up here.
		initViews();
		initFragments();
		initViewPager();
		// Registered on every view creation so the header avatar follows icon changes; removed
		// again in onDestroyView.
		UserIconUpdateUtil.getInstance().addUpdateUserIconListener(this);
		return viewRoot;
	}

	private void initViews() {
		initTitle();
		setListener();
	}
	
	private void initFragments() {
		mListFragments = new ArrayList<BaseFragment>();
		mFragmentMessage = new ChatAllHistoryFragment();
		mFragmentFriends = new ContactlistFragment();
		mListFragments.add(mFragmentMessage);
		mListFragments.add(mFragmentFriends);
	}
	
	private void initTitle() {
		mViewPager = (ViewPager) viewRoot.findViewById(R.id.vp_fragmentchat_chat_viewpager);
		mIndicator = (CustomIndicator) viewRoot.findViewById(R.id.cid_fragments_chat_indeicator);
		ll_openLeft = (LinearLayout) viewRoot.findViewById(R.id.ll_openleft_menu);
		mOpenLeftMenu = (CircleImageView) viewRoot
				.findViewById(R.id.iv_chat_openleft_menu);
		mChatMessage = (TextView) viewRoot
				.findViewById(R.id.tv_fragment_chat_message);
		mChatFriends = (TextView) viewRoot
				.findViewById(R.id.tv_fragment_chat_friends);
		mChatSearch = (ImageView) viewRoot
				.findViewById(R.id.iv_fragment_chat_search);
		mLayoutChat = (LinearLayout) viewRoot.findViewById(R.id.ll_fragment_chat_contactlist);
		// Draws the stored avatar url into the header circle and hands the stored sex to the image
		// cache as well.
		ImageCache.getInstance(getActivity()).setCircleImage(SharedPreferencesUtil.getUserIconUrl(),
				mOpenLeftMenu, SharedPreferencesUtil.getUserSex());
	}

	private void setListener() {
		mChatMessage.setOnClickListener(this);
		mChatFriends.setOnClickListener(this);
		mChatSearch.setOnClickListener(this);
		ll_openLeft.setOnClickListener(this);
	}
	
	private void initViewPager() {
		// Swipes report the new page here, so the title colors follow the pager without a tap.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				changeTextBg(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// Receives the left page index and the fraction scrolled toward the next page, for
				// example 0 and 0.5 halfway from history to contacts.
				mIndicator.scrollTo(position, positionOffset);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Uses the child fragment manager because the pages sit inside this fragment.
		mViewPager.setAdapter(new FragmentAdapter(getChildFragmentManager(),
				mListFragments));
		mViewPager.setCurrentItem(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_openleft_menu:
			openLeftMenu();
			break;
		case R.id.tv_fragment_chat_message:
			onClickMessage();
			break;
		case R.id.tv_fragment_chat_friends:
			onClickFriends();
			break;
		case R.id.iv_fragment_chat_search:
			onClickSearch();
			break;
		}
	}

	private void onClickMessage() {
		// Also sets the colors directly, because selecting the page already shown raises no
		// page-selected call.
		mViewPager.setCurrentItem(0);
		changeTextBg(0);
	}

	private void onClickFriends() {
		mViewPager.setCurrentItem(1);
		changeTextBg(1);
	}

	private void onClickSearch() {
		// Opens the add-contact screen only when LoginUitl.isLogin with argument 0 returns true.
		if (LoginUitl.isLogin(getActivity(), 0)) {
			Intent intent = new Intent(getActivity(), AddContactActivity.class);
			getActivity().startActivity(intent);
		}
	}

	private void changeTextBg(int position) {
		// A position other than 0 or 1 leaves the titles and background unchanged.
		switch (position) {
		case 0:
			mChatMessage.setTextColor(getActivity().getResources().getColor(
					R.color.fragment_square_title_background));
			mChatFriends.setTextColor(getActivity().getResources().getColor(
					R.color.normal_text_white));
			mLayoutChat.setBackgroundResource(R.drawable.throw_square);
			break;
		case 1:
			mChatFriends.setTextColor(getActivity().getResources().getColor(
					R.color.fragment_square_title_background));
			mChatMessage.setTextColor(getActivity().getResources().getColor(
					R.color.normal_text_white));
			mLayoutChat.setBackgroundResource(R.drawable.square_throw);
			break;
		}
	}
	
	/**
	 * 从外部调用一个具体的刷新
	 * */
	public void refresh(int index){
		// The null checks cover calls made before onCreateView has created the pages, and any
		// other index does nothing.
		switch (index) {
		case 0:
			if( mFragmentMessage != null )
				mFragmentMessage.refresh();
			break;
		case 1:
			if( mFragmentFriends != null )
				mFragmentFriends.refresh();
			break;
		}
	}

	public void openLeftMenu() {
		// The host activity must be MainActivity, or this cast throws ClassCastException.
		MainActivity activity = (MainActivity) getActivity();
		activity.openMenu();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregisters the listener added in onCreateView, so the notifier stops calling into views
		// that no longer exist.
		UserIconUpdateUtil.getInstance().removeListener(this);
	}

	@Override
	public void udapteUserIcon(String url) {
		// Uses the url it is given but still reads the sex from stored user data.
		ImageCache.getInstance(getActivity()).setCircleImage(url, mOpenLeftMenu, SharedPreferencesUtil.getUserSex());
	}
}
