/*
 * Tests the square feed inside MainActivity: the banner header, paging 20 posts at a time, opening
 * a post, its picture and its poster, reporting, liking and deleting. Likes change the row at once
 * but reach the server only later; the tests check that by reading the server's feed for ME.
 * Another test tracks the banner's ticking thread, comparing threads alive before and after the
 * app starts and after it is destroyed.
 */
package com.mellaren.yihubang.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.TestServer;
import com.mellaren.yihubang.chat.activity.MainActivity;
import com.mellaren.yihubang.main.chat.InformActivity;
import com.mellaren.yihubang.main.chat.PersonInfoActivity;
import com.mellaren.yihubang.main.custom.MyADsViewPage;
import com.mellaren.yihubang.main.me.LoginAgainActivity;
import com.mellaren.yihubang.main.net.json.JsonSquareInfo;
import com.mellaren.yihubang.main.spread.SpreadListActivity;
import com.mellaren.yihubang.main.square.FragmentSquare;
import com.mellaren.yihubang.main.square.ImagesViewPagerActivity;
import com.mellaren.yihubang.main.square.SquareCommentList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The square feed. */
@RunWith(RobolectricTestRunner.class)
public class SquareFeedTest extends SquareTestBase {

	/** Banner (20009), pages of 20 (11001), opening a post, its picture and its poster (50006), reporting. */
	@Test
	public void bannerPagesAndOpening() throws Exception {
		// Twenty-two posts fill one page of 20 plus two more. Only the last post gets a picture
		// URL; the rest send the text null.
		for (int i = 1; i <= 22; i++) {
			post(OTHER, "square", "广场" + i, i == 22 ? base + "/static/banner-1.png" : "null");
		}
		TestServer.login(ME);
		MainActivity main = openSquare();
		ListView list = list(main, R.id.plv_fragment_square_listview);
		// rows counts data rows only, so headers such as the banner are not counted.
		assertEquals(20, rows(list));
		MyADsViewPage ads = (MyADsViewPage) list.findViewById(R.id.mvp_main_fragmentsquare_vp);
		// The banner pager is found through the list as part of its header, and it has three
		// pages.
		assertEquals(3, ads.getAdapter().getCount());
		ads.getChildAt(0).performClick();
		started(main, SpreadListActivity.class);

		scrollToEnd(list);
		waitRows(list, 22);
		// A pull refresh reloads page one, which drops the list back to 20 rows.
		pull(list).doPullRefreshing(false, 0);
		waitRows(list, 20);
		// Back to the top, where the newest post, 广场22, is shown.
		list.setSelection(0);
		settle();

		View row = row(list, "广场22");
		// The single picture view opens the pager with that URL first.
		row.findViewById(R.id.iv_fragment_square_info_only_one).performClick();
		Intent images = started(main, ImagesViewPagerActivity.class);
		assertEquals(base + "/static/banner-1.png", images.getStringArrayListExtra("images").get(0));
		list.performItemClick(row, list.getPositionForView(row), 0);
		Intent open = started(main, SquareCommentList.class);
		assertEquals("square", open.getStringExtra("flag"));
		assertEquals("广场22", ((JsonSquareInfo) open.getSerializableExtra("info")).getContent());
		row.findViewById(R.id.iv_fragment_squrea_icon).performClick();
		// The chat user name is the poster's phone prefixed with YHB.
		assertEquals("YHB" + OTHER, started(main, PersonInfoActivity.class).getStringExtra("toChatUserName"));

		row.findViewById(R.id.ll_fragment_square_report).performClick();
		assertTrue(texts(dialog().getWindow().getDecorView()).contains("举报"));
		dialog().findViewById(R.id.tv_long_click_item1).performClick();
		Intent report = started(main, InformActivity.class);
		assertEquals("post", report.getStringExtra("style"));
		// The report carries the post's server id; the newest post is first on page one.
		assertEquals(feed("square", ME).get(0).getIntValue("id"), report.getIntExtra("id", 0));
	}

	/** Liking needs login; likes toggle on the row and are sent (20005, answered 201) before the next load; like+unlike sends nothing. */
	@Test
	public void likeAndUnlike() throws Exception {
		post(OTHER, "square", "甲");
		post(OTHER, "square", "乙");
		MainActivity main = openSquare();
		ListView list = list(main, R.id.plv_fragment_square_listview);
		// Logged out, a like opens the login screen and the count stays 0.
		row(list, "甲").findViewById(R.id.ll_fragment_square_like).performClick();
		started(main, LoginAgainActivity.class);
		assertTrue(texts(row(list, "甲")).contains("|0|"));
		TestServer.login(ME);
		row(list, "甲").findViewById(R.id.ll_fragment_square_like).performClick();
		row(list, "乙").findViewById(R.id.ll_fragment_square_like).performClick();
		// A like shows on the row at once.
		assertTrue(texts(row(list, "甲")).contains("|1|"));
		row(list, "乙").findViewById(R.id.ll_fragment_square_like).performClick();
		assertTrue(texts(row(list, "乙")).contains("|0|"));
		// The like is not sent yet: the server still counts 0 for 甲, which is second on page one
		// because 乙 is newer.
		assertEquals(0, feed("square", ME).get(1).getIntValue("like"));

		// The refresh sends the pending likes before loading; until waits for the server to record
		// 甲's like and for the refresh to end.
		pull(list).doPullRefreshing(false, 0);
		until(() -> feed("square", ME).get(1).getBooleanValue("hadLiked") && !pull(list).isPullRefreshing());
		// 乙 was liked and then unliked, so nothing about it reached the server.
		assertFalse(feed("square", ME).get(0).getBooleanValue("hadLiked"));
		settle();
		assertTrue(texts(row(list, "甲")).contains("|1|"));
	}

	/** On page two, a like then a poster's avatar: the like is sent and the reload shows no post twice. */
	@Test
	public void likeThenAvatarOnPageTwo() throws Exception {
		// Twenty-one posts leave exactly one for page two.
		for (int i = 1; i <= 21; i++) {
			post(OTHER, "square", "广场" + i);
		}
		TestServer.login(ME);
		MainActivity main = openSquare();
		ListView list = list(main, R.id.plv_fragment_square_listview);
		scrollToEnd(list);
		waitRows(list, 21);
		list.setSelection(0);
		settle();
		// 广场21 is the newest post, first in the list once it is back at the top.
		row(list, "广场21").findViewById(R.id.ll_fragment_square_like).performClick();
		// The avatar tap follows the like at once; the test then waits until the server counts
		// that like.
		row(list, "广场21").findViewById(R.id.iv_fragment_squrea_icon).performClick();
		started(main, PersonInfoActivity.class);
		until(() -> feed("square", ME).get(0).getIntValue("like") == 1);
		// Two settles give the reload that follows time to land before the rows are read.
		settle();
		settle();
		// Collects the ids of all data rows; equal counts prove that no post shows twice after the
		// reload.
		Set<Integer> ids = new HashSet<Integer>();
		for (int i = 0; i < rows(list); i++) {
			ids.add(((JsonSquareInfo) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getItem(i)).getId());
		}
		assertEquals(rows(list), ids.size());
	}

	/** The banner's ticking thread ends with the screen. */
	@Test
	public void bannerTicksEndWithTheScreen() throws Exception {
		// Threads alive before the app starts, so the banner's new thread can be told apart from
		// them.
		Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
		app.get().findViewById(R.id.btn_main_square).performClick();
		settle();
		loaded(app.get(), R.id.plv_fragment_square_listview);
		List<Thread> ticking = new ArrayList<Thread>();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// The ticking thread is an instance of a class nested in FragmentSquare, hence the
			// match on the name plus $.
			if (!before.contains(t) && t.getClass().getName().startsWith(FragmentSquare.class.getName() + "$")) {
				ticking.add(t);
			}
		}
		assertEquals(1, ticking.size());
		app.pause().stop().destroy();
		// join waits at most 2000 ms for the thread to end after the activity is destroyed.
		ticking.get(0).join(2000);
		assertFalse(ticking.get(0).isAlive());
	}

	/** The owner's menu offers delete (12001); the row goes. */
	@Test
	public void deleteOwnPost() throws Exception {
		post(OTHER, "square", "别人的");
		post(ME, "square", "我的");
		TestServer.login(ME);
		ListView list = list(openSquare(), R.id.plv_fragment_square_listview);
		// On one's own post, the menu's first item deletes.
		row(list, "我的").findViewById(R.id.ll_fragment_square_report).performClick();
		assertTrue(texts(dialog().getWindow().getDecorView()).contains("删除"));
		dialog().findViewById(R.id.tv_long_click_item1).performClick();
		until(toast("删除成功"));
		// One row is left, the other user's post.
		assertEquals(1, rows(list));
		assertEquals(1, feed("square", ME).size());
	}
}
