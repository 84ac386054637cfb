/*
 * Robolectric tests of OTHER's timeline, reached as ME by way of OTHER's profile. openTimeline
 * captures the intent the profile starts and starts TimeLineActivity with it, so each test begins
 * from the screen the app itself opens. The list mixes square and throw posts, and the kind of row
 * decides the flag that the detail screen receives.
 */
package com.mellaren.yihubang.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.TestServer;
import com.mellaren.yihubang.main.chat.PersonInfoActivity;
import com.mellaren.yihubang.main.chat.TimeLineActivity;
import com.mellaren.yihubang.main.net.json.JsonTucaoInfo;
import com.mellaren.yihubang.main.square.SquareCommentList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A user's timeline (11011) from the user's profile; a row opens its post. */
@RunWith(RobolectricTestRunner.class)
public class TimeLineTest extends SquareTestBase {

	/** OTHER's timeline, opened from OTHER's profile as ME. */
	private static TimeLineActivity openTimeline() throws Exception {
		TestServer.login(ME);
		PersonInfoActivity person = start(PersonInfoActivity.class,
				intent(PersonInfoActivity.class).putExtra("toChatUserName", "YHB" + OTHER));
		// A one-slot array lets the lambda store the intent, because a lambda may only capture
		// effectively final locals.
		Intent[] timelineIntent = new Intent[1];
		// until repeats the click, and the wait ends only once the profile has started an
		// activity.
		until(() -> {
			person.findViewById(R.id.ll_personinfo_images).performClick();
			return (timelineIntent[0] = next(person)) != null;
		});
		return start(TimeLineActivity.class, timelineIntent[0]);
	}

	@Test
	public void pagesAndOpening() throws Exception {
		// 21 square posts plus one throw post make 22 posts: a page of 20, then 2 more once the
		// last row is selected.
		for (int i = 1; i <= 21; i++) {
			post(OTHER, "square", "动态" + i, base + "/static/pic" + i + ".png");
		}
		post(OTHER, "throw", "心里话");
		TimeLineActivity timeline = openTimeline();
		ListView list = (ListView) timeline.findViewById(R.id.pzl_timeline_list);
		waitRows(list, 20);
		assertTrue(texts(list).startsWith("小李|"));
		list.setSelection(list.getCount() - 1);
		waitRows(list, 22);

		list.setSelection(0);
		settle();
		// Position 1 holds the throw post, posted last. Position 2, clicked below, holds a square
		// post.
		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent open = started(timeline, SquareCommentList.class);
		assertEquals("throw", open.getStringExtra("flag"));
		assertEquals("心里话", ((JsonTucaoInfo) open.getSerializableExtra("info")).getOldContent());
		SquareCommentList detail = start(SquareCommentList.class, open);
		loaded(detail, R.id.plv_activity_comments_listview);
		// The detail screen masks the text: three stars for the three characters of 心里话, while the
		// intent still holds the original.
		assertEquals("***", texts(detail.findViewById(R.id.tv_activity_commentlist_content)).replace("|", ""));
		list.performItemClick(list.getChildAt(2), 2, 0);
		assertEquals("square", next(timeline).getStringExtra("flag"));
	}

	/** Exactly twenty posts: the empty page after them keeps the timeline open. */
	@Test
	public void emptyLastPage() throws Exception {
		// Exactly 20 posts fill the first page, so reaching its end asks for a second page that
		// comes back empty.
		for (int i = 1; i <= 20; i++) {
			post(OTHER, "square", "动态" + i, base + "/static/pic" + i + ".png");
		}
		TimeLineActivity timeline = openTimeline();
		ListView list = (ListView) timeline.findViewById(R.id.pzl_timeline_list);
		waitRows(list, 20);
		list.setSelection(list.getCount() - 1);
		settle();
		settle();
		assertFalse(timeline.isFinishing());
		assertEquals(20, rows(list));
	}
}
