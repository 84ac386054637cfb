/*
 * Robolectric tests for screens the app never starts itself. Each test builds its screen directly,
 * either through a bare host activity for the fragment or through a start intent, and checks it
 * against the test server. The health feed lists throw posts, EditCommentActivity sends comments
 * and replies, and the H5 and ticket screens lead into posting a square post.
 */
package com.mellaren.yihubang.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.TestServer;
import com.mellaren.yihubang.main.ActivityDetail;
import com.mellaren.yihubang.main.square.EditCommentActivity;
import com.mellaren.yihubang.main.square.FragmentHealthActivity;
import com.mellaren.yihubang.main.square.MainSquareAcitity;
import com.mellaren.yihubang.main.square.SquareActivity;
import com.mellaren.yihubang.main.square.SquareCommentList;
import com.mellaren.yihubang.main.square.SquareEditMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;


/** The screens nothing starts work when started. */
@RunWith(RobolectricTestRunner.class)
public class UnstartedScreensTest extends SquareTestBase {

	/** A screen hosting FragmentHealthActivity, which nothing in the app hosts. */
	private static FragmentActivity healthFeedHost() {
		// setup takes the host through create, start and resume. commitNow attaches the fragment
		// before this returns, so its views exist for the lookups that follow.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, new FragmentHealthActivity()).commitNow();
		return host;
	}

	/** FragmentHealthActivity, the health-activity feed: pages of 11001, likes, a row opens as "special". */
	@Test
	public void healthFeed() throws Exception {
		post(OTHER, "throw", "活动", base + "/static/act.png");
		TestServer.login(ME);
		FragmentActivity host = healthFeedHost();
		ListView list = list(host, R.id.plv_fragment_square_listview);
		waitRows(list, 1);
		settle();
		View row = list.getChildAt(0);
		row.findViewById(R.id.ll_fragment_square_like).performClick();
		// The like count shows 1 on the row at once, before any reload.
		assertTrue(texts(row).contains("|1|"));
		list.performItemClick(row, 0, 0);
		ShadowActivity.IntentForResult open = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(1000, open.requestCode);
		assertEquals("special", open.intent.getStringExtra("flag"));
		// Starting the detail with the captured intent shows that a special post has no lock text
		// and does show its picture.
		SquareCommentList detail = start(SquareCommentList.class, open.intent);
		assertEquals(View.GONE, detail.findViewById(R.id.tv_activity_commentlist_lock).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_square_commentslist_image1).getVisibility());
	}

	/** FragmentHealthActivity without network: a sent like is not sent again, a failed next page is asked for again. */
	@Test
	public void healthFeedFailures() throws Exception {
		// 21 posts make a full first page plus one more row, which the next-page retry at the end
		// needs.
		for (int i = 1; i <= 21; i++) {
			post(OTHER, "throw", "活动" + i);
		}
		TestServer.login(ME);
		FragmentActivity host = healthFeedHost();
		ListView list = list(host, R.id.plv_fragment_square_listview);
		waitRows(list, 20);
		settle();
		list.getChildAt(0).findViewById(R.id.ll_fragment_square_like).performClick();
		pull(list).doPullRefreshing(false, 0);
		// This steps the main looper one task at a time and stops as soon as refreshing has begun,
		// leaving the rest of the reload unrun.
		while (!pull(list).isPullRefreshing()) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		// the like reaches the server; the reload after it finds no network
		for (int i = 0; i < 100 && feed("throw", ME).get(0).getIntValue("like") == 0; i++) {
			Thread.sleep(50);
		}
		// Going offline at this point makes the load that follows the sent like fail.
		offline();
		until(toast("加载失败,请重试"));
		online();
		pull(list).doPullRefreshing(false, 0);
		settle();
		until(() -> !pull(list).isPullRefreshing());
		// After a second refresh that succeeds, the server still counts one like, so the like was
		// not sent twice.
		assertEquals(1, feed("throw", ME).get(0).getIntValue("like"));

		// Clearing the earlier load-failed toast means the wait below needs a fresh one from the
		// next-page request.
		ShadowToast.reset();
		offline();
		scrollToEnd(list);
		until(toast("加载失败,请重试"));
		online();
		scrollToEnd(list);
		waitRows(list, 21);
	}

	/** EditCommentActivity sends a comment (11003) or a reply (20006) and returns 1. */
	@Test
	public void editComment() throws Exception {
		// post returns the new post's id, which both the comment and the reply name.
		int id = post(OTHER, "square", "帖子");
		TestServer.login(ME);
		Intent send = intent(EditCommentActivity.class).putExtra("flag", "send").putExtra("id", id);
		EditCommentActivity edit = start(EditCommentActivity.class, send);
		click(edit, "发送");
		// An empty comment is refused with a toast, and the screen stays open.
		until(toast("评论内容不能为空"));
		((EditText) edit.findViewById(R.id.et_editcomment_content)).setText("写得好");
		click(edit, "发送");
		until(() -> edit.isFinishing());
		assertEquals(1, shadowOf(edit).getResultCode());

		// The reply intent copies the comment intent, which keeps its id. It switches the flag to
		// reply and adds who is answered and what they wrote.
		Intent reply = new Intent(send).putExtra("flag", "reply").putExtra("user_id", 1)
				.putExtra("nickname", "小王").putExtra("replyContent", "写得好");
		EditCommentActivity again = start(EditCommentActivity.class, reply);
		((EditText) again.findViewById(R.id.et_editcomment_content)).setText("谢谢");
		click(again, "发送");
		until(() -> again.isFinishing());
		// This reads the first page of comments as ME. It must hold the first comment's text and
		// an entry of kind reply.
		String comments = http("GET", "/api/v2/post/" + id + "/list-comment?pageNum=1", ME).toJSONString();
		assertTrue(comments.contains("写得好") && comments.contains("\"kind\":\"reply\""));
	}

	/** MainSquareAcitity (H5 page + JS bridge) and SquareActivity lead to posting a square post. */
	@Test
	public void activityPages() throws Exception {
		TestServer.login(ME);
		MainSquareAcitity h5 = start(MainSquareAcitity.class, intent(MainSquareAcitity.class));
		assertEquals("https://www.app.example/activity.html",
				shadowOf((WebView) h5.findViewById(R.id.wv_activity_mainsquare)).getLastLoadedUrl());
		// The bridge methods are called directly, as the page's script would call them.
		h5.onClickActivity();
		started(h5, SquareEditMessageActivity.class);
		h5.onClickActivityDetail("http://www.app.example/rule.html");
		assertEquals("活动细则", started(h5, ActivityDetail.class).getStringExtra("TITLE"));

		SquareActivity tickets = start(SquareActivity.class, intent(SquareActivity.class));
		click(tickets, "发布活动");
		// The intent that the ticket screen started is used to start the edit screen for real.
		SquareEditMessageActivity edit = start(SquareEditMessageActivity.class, started(tickets, SquareEditMessageActivity.class));
		((EditText) edit.findViewById(R.id.et_tucaoedit_content)).setText("周末义诊");
		click(edit, "发布");
		until(() -> edit.isFinishing());
		assertEquals("周末义诊", feed("square", ME).get(0).getString("content"));
	}
}
