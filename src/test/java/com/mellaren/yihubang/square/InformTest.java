/*
 * Drives InformActivity for a post: a list of reasons to tick, a submit button, and the report the
 * server records. The first screen is opened logged out, so even with a reason ticked the send
 * fails. The second is logged in, sends the report and closes.
 */
package com.mellaren.yihubang.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.mellaren.yihubang.R;
import com.mellaren.yihubang.TestServer;
import com.mellaren.yihubang.main.chat.InformActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Reporting a post (60011); no reason is refused, a failed send keeps the screen. */
@RunWith(RobolectricTestRunner.class)
public class InformTest extends SquareTestBase {

	/**
	 * The style post and the post id tell the screen what is being reported. settle lets the
	 * reason list fill before any row is clicked.
	 */
	private static InformActivity inform(int id) throws Exception {
		InformActivity inform = start(InformActivity.class, intent(InformActivity.class).putExtra("style", "post").putExtra("id", id));
		settle();
		return inform;
	}

	private static void tick(InformActivity inform, int row) {
		ListView list = (ListView) inform.findViewById(R.id.lv_activity_inform);
		// Rows are clicked by position among the shown children, so the row must be on screen.
		list.performItemClick(list.getChildAt(row), row, 0);
	}

	@Test
	public void report() throws Exception {
		int id = post(OTHER, "square", "广告");
		InformActivity refused = inform(id);
		click(refused, "提交");
		until(toast("请选择举报理由"));
		tick(refused, 0);
		click(refused, "提交");
		// Still logged out, the send fails and the screen stays open for another try.
		until(toast("举报失败,请重试"));
		assertFalse(refused.isFinishing());

		TestServer.login(ME);
		InformActivity inform = inform(id);
		tick(inform, 0);
		tick(inform, 3);
		tick(inform, 1);
		// Row 1 ticked twice ends up unticked, which leaves rows 0 and 3. The description then
		// holds those two reasons, each followed by a comma.
		tick(inform, 1);
		settle();
		ListView list = (ListView) inform.findViewById(R.id.lv_activity_inform);
		assertTrue(((CheckBox) list.getChildAt(3).findViewById(R.id.cb_item_inform_checked)).isChecked());
		click(inform, "提交");
		until(toast("举报成功"));
		assertTrue(inform.isFinishing());
		JSONObject sent = TestServer.server().reports().get(0);
		assertEquals(id, sent.getIntValue("postid"));
		assertEquals("色情,广告骚扰,", sent.getString("description"));
		assertEquals("post", sent.getString("style"));
	}
}
