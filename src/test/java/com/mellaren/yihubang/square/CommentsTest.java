/*
 * Drives SquareCommentList, the screen for one post and its comments, as real Robolectric
 * activities against the TestServer that SquareTestBase starts. Each test seeds posts and comments
 * over HTTP as OTHER or ME and logs in through TestServer when it needs a token. It then opens the
 * screen either from a feed row or from a built intent, acts on its views, and checks both the
 * shown texts and what the server returns. The helpers here open the detail from a row, find a
 * comment row by its text and send a comment. They rely on until and settle from the base class,
 * which let loopj answers land on the main looper.
 */
package com.mellaren.yihubang.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.TestServer;
import com.mellaren.yihubang.chat.activity.MainActivity;
import com.mellaren.yihubang.main.chat.PersonInfoActivity;
import com.mellaren.yihubang.main.square.SquareCommentList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A post and its comments. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest extends SquareTestBase {

	/** The detail opened by tapping a feed row, its comments loaded. */
	private static SquareCommentList open(MainActivity main, ListView feed, View row) throws Exception {
		// The click has to come first, because started polls for the intent this click makes
		// MainActivity launch. That intent is then built into a real SquareCommentList, and the
		// test waits for the list's loading view to hide.
		feed.performItemClick(row, feed.getPositionForView(row), 0);
		SquareCommentList detail = start(SquareCommentList.class, started(main, SquareCommentList.class));
		loaded(detail, R.id.plv_activity_comments_listview);
		return detail;
	}

	/**
	 * Only rows attached as children are searched, so a loaded comment that is scrolled out of
	 * view is not found. The thrown message lists every shown text.
	 */
	private static View commentRow(ListView list, String content) {
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView text = (TextView) list.getChildAt(i).findViewById(R.id.tv_comment_list_content);
			if (text != null && content.equals(text.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no comment " + content + " in " + texts(list));
	}

	private static void send(SquareCommentList detail, String text) {
		((EditText) detail.findViewById(R.id.et_activity_comments_comment)).setText(text);
		// The button is found by its exact shown words, so changing that label breaks this helper.
		click(detail, "发送");
	}

	/** Comment pages (11008), comment (11003; empty refused), reply (20006), delete one's comment (30001). */
	@Test
	public void commentReplyDelete() throws Exception {
		// Twenty-one comments are one more than the first page of 20 holds, so the test can watch
		// page two load on scroll.
		int id = post(OTHER, "square", "帖子");
		for (int i = 1; i <= 21; i++) {
			http("POST", "/api/v2/comment", OTHER, "id", "" + id, "content", "评论" + i);
		}
		TestServer.login(ME);
		MainActivity main = openSquare();
		ListView feed = list(main, R.id.plv_fragment_square_listview);
		SquareCommentList detail = open(main, feed, row(feed, "帖子"));
		ListView list = list(detail, R.id.plv_activity_comments_listview);
		// Only the first 20 arrive at first, and the header text shows the count 20 with them.
		waitRows(list, 20);
		assertTrue(texts(list).contains("全部评论(20)"));
		// Resting at the end asks for page two, which brings the twenty-first comment.
		scrollToEnd(list);
		waitRows(list, 21);
		// Back to the top, so that the header and the first rows are children again for the
		// lookups below.
		list.setSelection(0);

		// Whitespace alone counts as empty and is refused with a toast.
		send(detail, "  ");
		until(toast("不能发表空评论"));
		send(detail, "好");
		until(toast("评论成功"));
		// After a successful comment the list reloads from page one, so the row count drops back
		// to 20.
		waitRows(list, 20);
		settle();
		String page = "/api/v2/post/" + id + "/list-comment?pageNum=1";
		// The new comment is first in page one of the server's list.
		assertEquals("好", http("GET", page, ME).getJSONArray("comments").getJSONObject(0).getString("content"));

		View other = commentRow(list, "评论21");
		// Clicking another user's comment turns the next send into a reply, and the input's hint
		// shows whom it answers.
		list.performItemClick(other, list.getPositionForView(other), 0);
		assertEquals("回复小李:", ((EditText) detail.findViewById(R.id.et_activity_comments_comment)).getHint().toString());
		send(detail, "同意");
		until(toast("评论成功"));
		settle();
		// The reply row shows the hint text as a prefix, and commentRow throws if that combined
		// text is missing.
		commentRow(list, "回复小李: 同意");

		View mine = commentRow(list, "好");
		// The long click goes straight to the list's long click listener, with the row's position,
		// to open the delete dialog.
		list.getOnItemLongClickListener().onItemLongClick(list, mine, list.getPositionForView(mine), 0);
		// The dialog view with id tv_dialog_clearcache confirms the delete.
		dialog().findViewById(R.id.tv_dialog_clearcache).performClick();
		// The pipes that texts adds make this match a whole shown text, not a substring of another
		// row.
		until(() -> !texts(list).contains("|好|"));
		assertTrue(texts(list).contains("全部评论(19)"));
		// Searching the raw JSON for the quoted text matches only a content value of exactly that
		// text.
		assertFalse(http("GET", page, ME).toJSONString().contains("\"好\""));

		// The poster's icon opens the person screen, and started asserts which class the intent
		// names.
		detail.findViewById(R.id.iv_activity_commentlist_icon).performClick();
		started(detail, PersonInfoActivity.class);
	}

	/** Logged out, the comments come without a token (11009). */
	@Test
	public void loggedOutSeesComments() throws Exception {
		// There is no login here, so the app loads the comments holding no token.
		int id = post(OTHER, "square", "帖子");
		http("POST", "/api/v2/comment", OTHER, "id", "" + id, "content", "沙发");
		MainActivity main = openSquare();
		ListView feed = list(main, R.id.plv_fragment_square_listview);
		ListView list = list(open(main, feed, row(feed, "帖子")), R.id.plv_activity_comments_listview);
		waitRows(list, 1);
		assertTrue(texts(list).contains("|沙发|"));
	}

	/** The owner deletes the post from its detail (12001); the detail closes. */
	@Test
	public void deleteOwnPost() throws Exception {
		// ME owns this post, so its detail offers delete.
		post(ME, "square", "我的帖子");
		TestServer.login(ME);
		MainActivity main = openSquare();
		ListView feed = list(main, R.id.plv_fragment_square_listview);
		SquareCommentList detail = open(main, feed, row(feed, "我的帖子"));
		// This view opens the owner's menu, and the menu's first item deletes.
		detail.findViewById(R.id.tv_square_commentlist).performClick();
		dialog().findViewById(R.id.tv_long_click_item1).performClick();
		until(toast("删除成功"));
		// A successful delete finishes the detail, and the server's feed for ME is then empty.
		assertTrue(detail.isFinishing());
		assertEquals(0, feed("square", ME).size());
	}

	/** Unlocking a throw post (11006) shows its real text; once the day's unlocks are used up it is refused. */
	@Test
	public void unlocking() throws Exception {
		// The feed shows newest first, so child 1 is the post with 秘密 and child 0 is the other
		// one.
		post(OTHER, "throw", "秘密");
		post(OTHER, "throw", "另一个");
		TestServer.login(ME);
		MainActivity main = openSquare();
		ListView feed = openThrow(main);
		SquareCommentList detail = open(main, feed, feed.getChildAt(1));
		TextView content = (TextView) detail.findViewById(R.id.tv_activity_commentlist_content);
		// Locked text shows as asterisks: two here, three for the other post, matching their text
		// lengths.
		assertEquals("**", content.getText().toString());
		detail.findViewById(R.id.tv_activity_commentlist_lock).performClick();
		// The toast reports how many unlocks are left after this one.
		until(toast("您今天剩余4次解锁机会"));
		until(() -> "秘密".equals(content.getText().toString()));

		// Four more requests as ME to this endpoint use up the four unlocks left, so the app's
		// next unlock is refused.
		for (int i = 0; i < 4; i++) {
			http("GET", "/api/v1/post/auth-reset?null", ME);
		}
		SquareCommentList other = open(main, feed, feed.getChildAt(0));
		other.findViewById(R.id.tv_activity_commentlist_lock).performClick();
		until(toast("今天的解锁次数已经用完了"));
		// A refused unlock leaves the masked text in place.
		assertEquals("***", ((TextView) other.findViewById(R.id.tv_activity_commentlist_content)).getText().toString());
	}

	/** Without network, a failed unlock leaves the post locked and a failed delete says so; both screens stay. */
	@Test
	public void failuresWithoutNetwork() throws Exception {
		post(OTHER, "throw", "秘密");
		post(ME, "throw", "我的");
		TestServer.login(ME);
		MainActivity main = openSquare();
		ListView feed = openThrow(main);
		SquareCommentList other = open(main, feed, feed.getChildAt(1));
		// Both details stay open at once; the second one opened shows ME's own post.
		SquareCommentList mine = open(main, feed, feed.getChildAt(0));
		// From here on the app's requests go to a closed port, so both the unlock and the delete
		// fail.
		offline();
		other.findViewById(R.id.tv_activity_commentlist_lock).performClick();
		// No toast is awaited for the failed unlock; settle only gives the failure time to be
		// handled.
		settle();
		mine.findViewById(R.id.tv_square_commentlist).performClick();
		dialog().findViewById(R.id.tv_long_click_item1).performClick();
		until(toast("删除失败"));
		settle();
		assertFalse(mine.isFinishing() || other.isFinishing());
		assertEquals("**", ((TextView) other.findViewById(R.id.tv_activity_commentlist_content)).getText().toString());
	}

	/** From a notice (flag "message", 50002) the post comes from the server; a deleted one closes the screen. */
	@Test
	public void fromNoticeMessage() throws Exception {
		int id = post(ME, "square", "有人评论");
		http("POST", "/api/v2/comment", OTHER, "id", "" + id, "content", "赞一个");
		TestServer.login(ME);
		// The flag message and a postid make the screen fetch the post itself. The feed instead
		// passes the post as a serialized info extra.
		Intent notice = intent(SquareCommentList.class).putExtra("flag", "message").putExtra("postid", id);
		ListView list = list(start(SquareCommentList.class, notice), R.id.plv_activity_comments_listview);
		waitRows(list, 1);
		assertTrue(texts(list).contains("|有人评论|"));
		assertTrue(texts(list).contains("|赞一个|"));

		http("DELETE", "/api/v2/post/" + id, ME);
		// The same intent, now for a deleted post: the screen closes itself and shows the deleted
		// notice.
		SquareCommentList gone = start(SquareCommentList.class, notice);
		until(() -> gone.isFinishing());
		until(toast("该状态已经被删除"));
	}
}
