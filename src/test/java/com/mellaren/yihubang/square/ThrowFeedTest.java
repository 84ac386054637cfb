/*
 * Robolectric tests of the throw feed inside MainActivity's square, run as ME against posts OTHER
 * made on the test server. Each test first fills the server, then logs in, then drives the list.
 * It checks both what the rows show and what the server's feed holds afterwards. Pages hold twenty
 * posts, so 21 or 41 posts force extra page loads.
 */
package com.mellaren.yihubang.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.TestServer;
import com.mellaren.yihubang.chat.activity.MainActivity;
import com.mellaren.yihubang.main.chat.InformActivity;
import com.mellaren.yihubang.main.chat.PersonInfoActivity;
import com.mellaren.yihubang.main.net.json.JsonTucaoInfo;
import com.mellaren.yihubang.main.square.ImagesViewPagerActivity;
import com.mellaren.yihubang.main.square.SquareCommentList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The throw feed (11004). */
@RunWith(RobolectricTestRunner.class)
public class ThrowFeedTest extends SquareTestBase {

	/** Pages of 20, masked text, opening a post, its pictures and its poster; reporting it. */
	@Test
	public void pagesAndOpening() throws Exception {
		// 21 posts make one full page of 20 and a second page of 1. Each post carries two pictures
		// so that the second-image click below has a target.
		for (int i = 1; i <= 21; i++) {
			post(OTHER, "throw", "吐槽" + i, base + "/static/banner-1.png", base + "/static/banner-2.png");
		}
		TestServer.login(ME);
		MainActivity main = openSquare();
		ListView list = openThrow(main);
		waitRows(list, 20);
		scrollToEnd(list);
		waitRows(list, 21);
		// This goes back to the top so that child 0 is the newest post, 吐槽21, as the assertion on
		// the opened post confirms.
		list.setSelection(0);
		settle();

		View row = list.getChildAt(0);
		// The row shows the content masked: four stars, one for each character of 吐槽21.
		assertTrue(texts(row).contains("|****|"));
		row.findViewById(R.id.iv_fragment_square_image2).performClick();
		Intent images = started(main, ImagesViewPagerActivity.class);
		assertEquals(2, images.getStringArrayListExtra("images").size());
		// Position 1 is the zero-based index of the second picture, the one that was clicked.
		assertEquals(1, images.getIntExtra("currentposition", 0));
		list.performItemClick(row, 0, 0);
		Intent open = started(main, SquareCommentList.class);
		assertEquals("throw", open.getStringExtra("flag"));
		// The opened post carries the unmasked text, unlike the row.
		assertEquals("吐槽21", ((JsonTucaoInfo) open.getSerializableExtra("info")).getOldContent());
		row.findViewById(R.id.iv_fragment_squrea_icon).performClick();
		started(main, PersonInfoActivity.class);

		row.findViewById(R.id.ll_fragment_square_report).performClick();
		dialog().findViewById(R.id.tv_long_click_item1).performClick();
		// On someone else's post, the report dialog's first item opens InformActivity with the
		// post's server id. That id is the first entry of the server's throw feed as seen by ME.
		assertEquals(feed("throw", ME).get(0).getIntValue("id"), started(main, InformActivity.class).getIntExtra("id", 0));
	}

	/** A next page that fails keeps the shown posts (no reload cover) and is asked for again. */
	@Test
	public void failedNextPage() throws Exception {
		// 41 posts give pages of 20, 20 and 1. Only the second page matters here, asked for once
		// offline and once again online.
		for (int i = 1; i <= 41; i++) {
			post(OTHER, "throw", "吐槽" + i);
		}
		TestServer.login(ME);
		MainActivity main = openSquare();
		ListView list = openThrow(main);
		waitRows(list, 20);
		offline();
		scrollToEnd(list);
		until(toast("加载失败,请重试"));
		assertFalse(texts(main.findViewById(R.id.plv_fragment_throw_listview)).contains("重新加载"));
		online();
		scrollToEnd(list);
		waitRows(list, 40);
	}

	/** A like is sent on the next load; one's own post can be deleted. */
	@Test
	public void likeAndDelete() throws Exception {
		post(OTHER, "throw", "别人的");
		post(ME, "throw", "我的");
		TestServer.login(ME);
		ListView list = openThrow(openSquare());
		// Posts come newest first, so child 1 is OTHER's post. Its count rises to 1 at once, but
		// the server sees the like only after the pull refresh.
		list.getChildAt(1).findViewById(R.id.ll_fragment_square_like).performClick();
		assertTrue(texts(list.getChildAt(1)).contains("|1|"));
		pull(list).doPullRefreshing(false, 0);
		until(() -> feed("throw", ME).get(1).getIntValue("like") == 1 && !pull(list).isPullRefreshing());

		// On ME's own post the same report button offers deletion, and the first dialog item
		// performs it.
		row(list, "我的").findViewById(R.id.ll_fragment_square_report).performClick();
		assertTrue(texts(dialog().getWindow().getDecorView()).contains("删除"));
		dialog().findViewById(R.id.tv_long_click_item1).performClick();
		until(toast("删除成功"));
		assertEquals(1, rows(list));
		assertEquals(1, feed("throw", ME).size());
	}
}
