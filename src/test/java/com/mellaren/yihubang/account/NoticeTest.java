/*
 * Follows notices from the moment another user acts on a post until they are listed, opened,
 * deleted and cleared. setUp registers the user 13900000041 and a second user, then posts once as
 * the first. The test logs in through the real login screen, so push is set up. The second user
 * then likes and comments through direct HTTP requests, and the server sends a prize award. The
 * test checks the unread badges on the side menu, the settings screen and the notice screen, and
 * that opening a category zeroes its saved count. It also checks that the message list loads in
 * pages of 20 and that logging out stops further counting.
 */
package com.mellaren.yihubang.account;

import static com.mellaren.yihubang.account.Acc.clickText;
import static com.mellaren.yihubang.account.Acc.next;
import static com.mellaren.yihubang.account.Acc.text;
import static com.mellaren.yihubang.account.Acc.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.fackquan.mypulltorefreshlibrary.PullToRefreshListView;
import com.mellaren.yihubang.R;
import com.mellaren.yihubang.TestServer;
import com.mellaren.yihubang.applib.utils.SharedPreferencesUtil;
import com.mellaren.yihubang.chat.activity.MainActivity;
import com.mellaren.yihubang.main.chat.PersonInfoActivity;
import com.mellaren.yihubang.main.custom.PullToRefreshFrameListView;
import com.mellaren.yihubang.main.fragment.AddressActivity;
import com.mellaren.yihubang.main.me.LoginAgainActivity;
import com.mellaren.yihubang.main.me.MessageActivity;
import com.mellaren.yihubang.main.me.NoticeMessageActivity;
import com.mellaren.yihubang.main.me.PersonSettingActivity;
import com.mellaren.yihubang.main.square.SquareCommentList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** From the side menu: notice categories with their pushed badges, the prize address page and the notice list. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

	/**
	 * Id of the post made in setUp, which the like and the comments target.
	 */
	private int postId;
	/**
	 * Token of the second user, who sends the like and the comments.
	 */
	private String otherToken;

	@Before
	public void setUp() throws Exception {
		Acc.fresh();
		String myToken = TestServer.server().addUser("13900000041", "123456", null).getString("access_token");
		otherToken = TestServer.server().addUser("13900000042", "123456", "小王").getString("access_token");
		// The post is created over HTTP as the first user, and its id is read from the JSON reply.
		postId = JSON.parseObject(Acc.http("POST", "/api/v1/post", myToken, "content", "夜班交接")).getIntValue("id");
	}

	private void comment(String content) throws Exception {
		// Each comment from the other user becomes one reply notice for the post's owner.
		Acc.http("POST", "/api/v2/comment", otherToken, "id", String.valueOf(postId), "content", content);
	}

	@After
	public void tearDown() {
		TestServer.stop();
	}

	private static int rows(ListView list) {
		// Counts data rows only: 20 messages with one header and one footer give an adapter count
		// of 22 and a result of 20.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void noticesShowBadgesAndTheListPagesOpensDeletesAndClears() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.openMenu();
		Acc.click(main, R.id.rl_leftmenu_top); // logged out: the login screen, which sets the push alias
		LoginAgainActivity login = Robolectric.buildActivity(LoginAgainActivity.class,
				shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
		Acc.type(login, R.id.et_loginagain_username, "13900000041");
		Acc.type(login, R.id.et_loginagain_password, "123456");
		clickText(login, "登录");
		waitFor(login::isFinishing);
		// A POST with no form and so no body; the like becomes notice 1 of 23.
		Acc.http("POST", "/api/v1/post/like/" + postId, otherToken); // a notice pushed as "like"
		for (int i = 1; i <= 21; i++) { // 21 more, newest first, each pushed as "reply"
			comment("评论" + i);
		}
		// The award adds one notice, so the total is 1 like + 21 replies + 1 award = 23.
		TestServer.server().award("13900000041");
		// Idling runs the pushed notices' handlers on the main thread before the badges are read.
		Acc.idle();
		assertEquals("23", text(main, R.id.tv_fragment_notice_unread_msg_number));
		assertEquals("23", text(Acc.start(PersonSettingActivity.class), R.id.tv_personsetting_noticemsg_number));
		Acc.click(main, R.id.rl_leftmenu_notices);
		NoticeMessageActivity notices = next(main, NoticeMessageActivity.class);
		// The notice screen splits the count into 22 comments and likes and 1 award.
		assertEquals("22", text(notices, R.id.tv_notice_unread_msg_number));
		assertEquals("1", text(notices, R.id.tv_notice_unread_msg_awar_number));

		clickText(notices, "领取奖品");
		AddressActivity address = next(notices, AddressActivity.class);
		assertEquals(TestServer.server().baseUrl() + "/api/v2/address",
				shadowOf((WebView) address.findViewById(R.id.wv_activity_address)).getLastLoadedUrl());
		// Opening the prize page zeroes the saved award count.
		assertEquals(0, SharedPreferencesUtil.getReciverMessageNumber("award"));

		clickText(notices, "评论与赞");
		MessageActivity list = next(notices, MessageActivity.class);
		// Opening the comment-and-like list zeroes the like count at once, before the list loads.
		assertEquals(0, SharedPreferencesUtil.getReciverMessageNumber("like"));
		assertEquals("评论与赞", text(list, R.id.tv_activity_message_title));
		PullToRefreshListView pull = ((PullToRefreshFrameListView) list.findViewById(R.id.plv_activity_message_listview))
				.getPullToRefreshListView();
		final ListView lv = pull.getRefreshableView();
		// The first page holds 20 of the 22 notices.
		waitFor(() -> rows(lv) == 20); // page 1
		// Selecting near the end and then reporting an idle scroll state makes the list see its
		// bottom reached, which loads page 2.
		lv.setSelection(lv.getCount() - 2);
		Acc.idle();
		pull.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> rows(lv) == 22); // page 2 added
		// Newest first: the last comment, 评论21, is row 0.
		assertEquals("回复你: 评论21", text(lv.getAdapter().getView(0, null, lv), R.id.tv_item_message_content2));

		shadowOf(lv).performItemClick(0); // opens its post
		Intent post = shadowOf(list).getNextStartedActivity();
		assertEquals(SquareCommentList.class.getName(), post.getComponent().getClassName());
		// The post screen is told it comes from a message and which post to show.
		assertEquals("message", post.getStringExtra("flag"));
		assertEquals(postId, post.getIntExtra("postid", -1));
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.civ_item_message_usericon2).performClick();
		Intent person = shadowOf(list).getNextStartedActivity();
		assertEquals(PersonInfoActivity.class.getName(), person.getComponent().getClassName());
		// The avatar opens the commenter's profile under the upper-case chat id, YHB plus the
		// phone.
		assertEquals("YHB13900000042", person.getStringExtra("toChatUserName"));

		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0); // delete one
		// The first entry of the long-click dialog deletes the row.
		Acc.click(Acc.dialog().getWindow().getDecorView(), R.id.tv_long_click_item1);
		waitFor(() -> rows(lv) == 21);
		// The server still holds 21 messages, so its first page still returns a full 20.
		assertEquals(20, JSON.parseArray(Acc.http("GET", "/api/v2/message/?pageNum=1", SharedPreferencesUtil.getUserToken())).size());
		View first = lv.getAdapter().getView(0, null, lv);
		// With 评论21 deleted, the newest remaining row is 评论20.
		assertEquals("回复你: 评论20", text(first, R.id.tv_item_message_content2));

		clickText(list, "清空");
		// Clearing empties both the list and the server's message store.
		waitFor(() -> rows(lv) == 0);
		assertEquals("[]", Acc.http("GET", "/api/v2/message/?pageNum=1", SharedPreferencesUtil.getUserToken()));

		Acc.click(main, R.id.rl_leftmenu_exist); // logging out stops push: no more badges
		comment("评论22");
		Acc.idle();
		// After the logout and a fresh comment, the total counter reads 0 rather than the earlier
		// 23.
		assertEquals(0, SharedPreferencesUtil.getReciverMessageNumber("totalmessage"));
	}
}
