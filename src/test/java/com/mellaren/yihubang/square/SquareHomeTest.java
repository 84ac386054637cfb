/*
 * Checks the square home inside MainActivity. The two tab labels switch the ViewPager between
 * items 0 and 1, and the menu button opens the left drawer. The notices icon changes its drawable
 * when a notice is stored and changes back once the notices screen is opened.
 */
package com.mellaren.yihubang.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.ImageView;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.TestServer;
import com.mellaren.yihubang.applib.utils.SharedPreferencesUtil;
import com.mellaren.yihubang.chat.activity.MainActivity;
import com.mellaren.yihubang.main.me.NoticeMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The square home — its two tabs, the side menu and the notices icon. */
@RunWith(RobolectricTestRunner.class)
public class SquareHomeTest extends SquareTestBase {

	@Test
	public void tabsMenuAndNotices() throws Exception {
		TestServer.login(ME);
		MainActivity main = openSquare();
		ViewPager pager = (ViewPager) main.findViewById(R.id.vp_fragmentsquare_main_viewpager);
		main.findViewById(R.id.tv_fragment_square_project).performClick();
		// The project label selects item 1, and the activity label selects item 0.
		assertEquals(1, pager.getCurrentItem());
		main.findViewById(R.id.tv_fragment_square_activity).performClick();
		assertEquals(0, pager.getCurrentItem());

		main.findViewById(R.id.ll_square_openleft_menu).performClick();
		assertTrue(((DrawerLayout) main.findViewById(R.id.dl_main_drawer)).isDrawerOpen(Gravity.LEFT));

		ImageView notices = (ImageView) main.findViewById(R.id.iv_fragment_square_editnewmessage);
		// Storing a like notice is enough for the icon to show the pressed drawable, with no
		// click.
		SharedPreferencesUtil.saveReciverMessageNumber(SharedPreferencesUtil.MESSAGE_LIKE);
		assertEquals(R.drawable.message_notice_pressed, shadowOf(notices.getDrawable()).getCreatedFromResId());
		notices.performClick();
		started(main, NoticeMessageActivity.class);
		// Opening the notices screen resets the icon to the normal drawable.
		assertEquals(R.drawable.message_notice_normal, shadowOf(notices.getDrawable()).getCreatedFromResId());
	}
}
