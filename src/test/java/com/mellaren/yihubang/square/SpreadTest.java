/*
 * Covers the spread screens: the app list loaded from the server, the form for recommending an
 * app, and an app's detail. Taps are mostly checked through the intents the screens start, read
 * with next or started. The recommend screen is the exception: it is built from its intent and
 * filled in.
 */
package com.mellaren.yihubang.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.TestServer;
import com.mellaren.yihubang.main.net.json.JsonSpreadListInfo;
import com.mellaren.yihubang.main.spread.SpreadDetailActivity;
import com.mellaren.yihubang.main.spread.SpreadListActivity;
import com.mellaren.yihubang.main.spread.SpreadRecommendActivity;
import com.mellaren.yihubang.main.square.ImagesViewPagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The spread list (20008), recommending an app (60008), an app's detail. */
@RunWith(RobolectricTestRunner.class)
public class SpreadTest extends SquareTestBase {

	@Test
	public void listAndRecommend() throws Exception {
		TestServer.login(ME);
		SpreadListActivity spread = start(SpreadListActivity.class, intent(SpreadListActivity.class));
		ListView list = (ListView) spread.findViewById(R.id.lv_actvitity_spreadlist);
		// Two rows are expected; the second is clicked and opens its download link through
		// ACTION_VIEW.
		waitRows(list, 2);
		settle();
		assertTrue(texts(list).contains("值班助手|排班、换班一目了然|"));
		list.performItemClick(list.getChildAt(1), 1, 0);
		// next does not wait, so the click must already have started the intent.
		Intent browse = next(spread);
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("http://www.app.example/download/duty.apk", browse.getDataString());

		spread.findViewById(R.id.iv_spreadlist_topimage).performClick();
		SpreadRecommendActivity recommend = start(SpreadRecommendActivity.class, started(spread, SpreadRecommendActivity.class));
		click(recommend, "提交");
		// An empty app name is refused with a toast.
		until(toast("请填写应用名称"));
		((EditText) recommend.findViewById(R.id.et_spreadrecommend_title)).setText("护士站");
		((EditText) recommend.findViewById(R.id.et_spreadrecommend_introduce)).setText("交班好用");
		click(recommend, "提交");
		until(toast("推荐成功"));
		assertTrue(recommend.isFinishing());
		// The server keeps the submitted recommendation, title included.
		assertEquals("护士站", TestServer.server().recommendations().get(0).getString("title"));
	}

	@Test
	public void detail() throws Exception {
		// The info object is read straight from the server's spread list and passed as the extra.
		JsonSpreadListInfo info = http("GET", "/api/v2/spread", null).getJSONArray("spread").getObject(0, JsonSpreadListInfo.class);
		SpreadDetailActivity detail = start(SpreadDetailActivity.class, intent(SpreadDetailActivity.class).putExtra("info", info));
		assertTrue(texts(detail.getWindow().getDecorView()).contains("|值班助手|"));
		assertTrue(texts(detail.findViewById(R.id.tv_spreaddetail_introduce)).startsWith("为科室排班设计的小工具"));
		LinearLayout gallery = (LinearLayout) detail.findViewById(R.id.ll_spread_detail_images);
		// Three gallery images; tapping the second passes index 1 as the pager's start position.
		assertEquals(3, gallery.getChildCount());
		gallery.getChildAt(1).findViewById(R.id.iv_spreadlist_gallery_image).performClick();
		assertEquals(1, started(detail, ImagesViewPagerActivity.class).getIntExtra("currentposition", 0));
		// a phone whose only browser is another than the one the screen names
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "org.example.browser";
		browser.activityInfo.name = "org.example.browser.Browse";
		// A browser is registered for the download link's view intent. With checkActivities on,
		// starting an intent that nothing resolves throws, so the click must yield an intent the
		// package manager can resolve.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.app.example/download/duty.apk")), browser);
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		click(detail, "下载使用");
		// The started intent still carries the download link.
		assertEquals("http://www.app.example/download/duty.apk", next(detail).getDataString());
	}
}
