/*
 * Drives the credits tab of MainActivity through Robolectric against TestServer, which setUp
 * starts fresh for each test and tearDown stops. The helpers open the tab the way a user does,
 * fill the tab's account form, and poll with waitFor until the tab's asynchronous answer places a
 * fragment in R.id.ll_fragment_credits_show. That fragment goes from none, to FragmentCheckRedits
 * with the login form, to FragmentCreditResult with the results. The app and main fields are
 * shared by the helpers and replaced by every openTab. Some tests change TestServer's JSON data so
 * that a repeated query visibly changes the total score.
 */
package com.mellaren.yihubang.credits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.TestServer;
import com.mellaren.yihubang.chat.activity.MainActivity;
import com.mellaren.yihubang.main.credits.ActivityCreditsCheck;
import com.mellaren.yihubang.main.credits.ActivityCreditsDetail;
import com.mellaren.yihubang.main.credits.ActivityFindCreditsPd;
import com.mellaren.yihubang.main.credits.FindCreditsPassword;
import com.mellaren.yihubang.main.credits.FragmentCheckRedits;
import com.mellaren.yihubang.main.credits.FragmentCreditResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** The credits tab (MainActivity.mFragmentCreditsShow) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CreditsTest {

	/**
	 * Controller of the most recent MainActivity launch; openTab replaces it, so pause, stop,
	 * destroy and recreate always act on the newest launch.
	 */
	private ActivityController<MainActivity> app;
	/**
	 * Activity read by view, child and text; it must be reassigned after app.recreate, because the
	 * controller then holds a new instance.
	 */
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		// LoadingUtil keeps its loading dialog in a static field; resetting it to null by
		// reflection means no test starts with a dialog left over from an earlier test's activity.
		Field f = Class.forName("com.mellaren.yihubang.main.util.LoadingUtil").getDeclaredField("mDialogLoading");
		f.setAccessible(true);
		f.set(null, null);
	}

	@After
	public void tearDown() {
		TestServer.stop();
	}

	/**
	 * Polls up to 200 times with a 50 ms sleep, about ten seconds in all, and drains the main
	 * looper each round because the tab's answers reach the views through main-looper messages;
	 * the final call fails the test with "timed out" if the condition still does not hold.
	 */
	private static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", done.call());
	}

	/**
	 * Fragment now in the credits container; it is null until the tab has chosen a page, which the
	 * not-logged-in case relies on.
	 */
	private Fragment child() {
		return main.getSupportFragmentManager().findFragmentById(R.id.ll_fragment_credits_show);
	}

	private View view(int id) {
		return main.findViewById(id);
	}

	/**
	 * Assumes the view with this id is a TextView; any other view type throws ClassCastException.
	 */
	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	/** Starts the launcher and opens the credits tab, as the user does. */
	private void openTab() {
		// Each call builds a new MainActivity, so a second call acts like a new start of the app;
		// the previous launch is not destroyed here.
		app = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
		main = app.get();
		// Idling after the click lets the tab's click handler and its posted work run before the
		// caller starts polling.
		view(R.id.btn_main_credits).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Fills the tab's inline form and taps check without waiting: a number refused locally shows
	 * its error at once, while a server answer must be polled for by the caller.
	 */
	private void checkIn(String number, String password) throws Exception {
		((EditText) view(R.id.et_fragment_checkcredit_number)).setText(number);
		((EditText) view(R.id.et_fragment_checkcredit_password)).setText(password);
		view(R.id.iv_fragment_checkcredit_check).performClick();
	}

	/** Logged in with account 320100001 bound: the tab shows its results. */
	private void openResults() throws Exception {
		// Logging in before the tab opens lets the tab's first query succeed; account 320100001
		// with password 123456 is then accepted and bound, and the results page follows.
		TestServer.login("13800000001");
		openTab();
		waitFor(() -> child() instanceof FragmentCheckRedits);
		checkIn("320100001", "123456");
		waitFor(() -> child() instanceof FragmentCreditResult);
	}

	@Test
	public void tabShowsLoginOn200AndResultsOn201AndRetriesAfterFailure() throws Exception {
		// Not logged in: the server refuses, the tab offers to try again.
		openTab();
		// Without a login the tab shows only the try-again view and places no fragment.
		waitFor(() -> view(R.id.tv_fragmentshow_try_again).getVisibility() == View.VISIBLE);
		assertTrue(child() == null);
		TestServer.login("13800000001");
		// Try again repeats the query, now logged in, so the form appears and the failure panel is
		// hidden.
		view(R.id.tv_fragmentshow_try_again).performClick();
		waitFor(() -> child() instanceof FragmentCheckRedits);
		assertEquals(View.GONE, view(R.id.ll_fragment_credits_show_fail).getVisibility());

		checkIn("320100001", "123456");
		waitFor(() -> child() instanceof FragmentCreditResult);
		// The next start finds the bound account (201) and shows the results at once.
		openTab();
		waitFor(() -> child() instanceof FragmentCreditResult);
		assertEquals("14分", text(R.id.tv_fragment_credits_totalnearscore));
	}

	@Test
	public void loginRefusesBadNumberAndPassword() throws Exception {
		TestServer.login("13800000001");
		openTab();
		waitFor(() -> child() instanceof FragmentCheckRedits);
		// "32-01" is refused before any request, so the error text is checked without waitFor; the
		// wrong password needs a server round trip and is polled for.
		checkIn("32-01", "123456");
		assertEquals("用户名不合理", text(R.id.tv_fragment_checkcredit_error));
		checkIn("320100001", "wrong");
		waitFor(() -> "学分账号或密码错误".equals(text(R.id.tv_fragment_checkcredit_error)));
		// A refused login leaves the form page in place.
		assertTrue(child() instanceof FragmentCheckRedits);
	}

	@Test
	public void resultsShowHeaderRowsAndFollowAnotherAccount() throws Exception {
		openResults();
		assertEquals("2015-11-20 心血管疾病新进展学习班", text(R.id.tv_fragment_credits_nearlearn));
		FragmentCreditResult result = (FragmentCreditResult) child();
		// The real ListView sits inside the custom pull-to-refresh wrapper; data rows are the
		// adapter count minus header and footer views, two in this account's data.
		ListView rows = ((com.mellaren.yihubang.main.custom.PullToRefreshFrameListView) view(R.id.plv_fragment_creditsresult_listview))
				.getPullToRefreshListView().getRefreshableView();
		assertEquals(2, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());

		// Another account through ActivityCreditsCheck, whose result goes to MainActivity (3000).
		view(R.id.iv_fragment_creditsresult_check).performClick();
		// Robolectric only records the started activity, so the test builds ActivityCreditsCheck
		// itself from the recorded intent.
		Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(ActivityCreditsCheck.class.getName(), asked.getComponent().getClassName());
		final ActivityCreditsCheck check = Robolectric.buildActivity(ActivityCreditsCheck.class, asked).setup().get();
		((EditText) check.findViewById(R.id.et_activity_checkcredit_number)).setText("320100002");
		((EditText) check.findViewById(R.id.et_activity_checkcredit_password)).setText("654321");
		check.findViewById(R.id.iv_activity_checkcredit_check).performClick();
		// The check screen finishes once the server accepts 320100002; its result code and intent
		// are then handed back to main by hand with receiveResult, as the system would do.
		waitFor(check::isFinishing);
		shadowOf(main).receiveResult(asked, shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		// child() != result makes sure the results fragment was replaced rather than left as it
		// was; 8.5分 is the second account's total.
		waitFor(() -> child() != result && "8.5分".equals(text(R.id.tv_fragment_credits_totalnearscore)));
		// Pulling down asks again (60005) for the account shown, the one just added.
		TestServer.server().data().getJSONArray("creditAccounts").getJSONObject(1).getJSONArray("records")
				.getJSONObject(0).put("credits", 7);
		((com.mellaren.yihubang.main.custom.PullToRefreshFrameListView) view(R.id.plv_fragment_creditsresult_listview))
				.getPullToRefreshListView().doPullRefreshing(true, 0);
		waitFor(() -> "9.5分".equals(text(R.id.tv_fragment_credits_totalnearscore)));

		// Switch back to the first account from the numbers popup (60009).
		view(R.id.ll_fragment_credits_allnumbers).performClick();
		// The numbers popup is reached through the application shadow's latest PopupWindow; its
		// list holds both bound accounts, and item 0 is the first account, whose total is 14分.
		ListView popup = (ListView) shadowOf(main.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lv_week_select);
		assertEquals(2, popup.getCount());
		shadowOf(popup).performItemClick(0);
		waitFor(() -> "14分".equals(text(R.id.tv_fragment_credits_totalnearscore)));

		// The update icon asks again (60005) for the selected account.
		TestServer.server().data().getJSONArray("creditAccounts").getJSONObject(0).getJSONArray("records")
				.getJSONObject(0).put("credits", 6);
		view(R.id.tv_fragment_credits_update).performClick();
		waitFor(() -> "15分".equals(text(R.id.tv_fragment_credits_totalnearscore)));
	}

	@Test
	public void detailListsTheYearsRecords() throws Exception {
		openResults();
		ListView rows = ((com.mellaren.yihubang.main.custom.PullToRefreshFrameListView) view(R.id.plv_fragment_creditsresult_listview))
				.getPullToRefreshListView().getRefreshableView();
		// Position header count + 1 is the second data row; its detail link starts
		// ActivityCreditsDetail with the "year" extra, 2014 here.
		View row = rows.getAdapter().getView(rows.getHeaderViewsCount() + 1, null, rows);
		row.findViewById(R.id.item_ll_credits_checkdetail).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals("2014", intent.getStringExtra("year"));
		final ActivityCreditsDetail detail = Robolectric.buildActivity(ActivityCreditsDetail.class, intent).setup().get();
		final ListView list = (ListView) detail.findViewById(R.id.lv_fragment_creditsresultdetail_listview);
		// The detail list fills asynchronously; it waits for exactly two records excluding the
		// footer, the first dated 2014-09-03.
		waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 2);
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("2014-09-03", ((TextView) first.findViewById(R.id.item_tv_creditsdetail_year)).getText().toString());

		// With the network down the loading dialog closes and the user is told.
		TestServer.stop();
		Robolectric.buildActivity(ActivityCreditsDetail.class, intent).setup();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("查询失败,请重试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void forgotPasswordOpensTheResetPageOnTheSetting() throws Exception {
		TestServer.login("13800000001");
		openTab();
		waitFor(() -> child() instanceof FragmentCheckRedits);
		// The forgot-password link opens ActivityFindCreditsPd, whose WebView loads the reset page
		// under TestServer's base URL.
		view(R.id.tv_fragment_checkcredit_forgetpd).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		Activity page = Robolectric.buildActivity(ActivityFindCreditsPd.class, intent).setup().get();
		assertEquals(TestServer.server().baseUrl() + "/api/v2/credit/reset-page",
				shadowOf((android.webkit.WebView) page.findViewById(R.id.wv_find_credits_pd)).getLastLoadedUrl());

		// FindCreditsPassword is launched on its own with an empty Intent; onClickBack(null)
		// finishes it.
		FindCreditsPassword form = Robolectric.buildActivity(FindCreditsPassword.class, new Intent()).setup().get();
		assertNotNull(form.findViewById(R.id.et_activty_changecredit_number));
		form.onClickBack(null);
		assertTrue(form.isFinishing());
	}

	/** The user leaves the tab while a request runs: home and back, then closing the app. */
	@Test
	public void tabReplyAfterLeavingShowsOnReturnOrIsDropped() throws Exception {
		TestServer.login("13800000001");
		// Holding the server's monitor delays the tab's query until the activity is paused and
		// stopped; the answer then arrives while stopped and must show after restart and resume.
		synchronized (TestServer.server()) {
			openTab();
			app.pause().stop();
		}
		waitFor(() -> child() instanceof FragmentCheckRedits);
		app.restart().resume();
		assertEquals(View.VISIBLE, view(R.id.et_fragment_checkcredit_number).getVisibility());

		synchronized (TestServer.server()) {
			openTab();
			// Destroyed before the answer; the twenty idle rounds, about one second, carry no
			// assertion, so the test passes only if the late reply throws nothing.
			app.pause().stop().destroy();
		}
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}

		// The same for the account login sent from the tab's form.
		openTab();
		waitFor(() -> child() instanceof FragmentCheckRedits);
		// Same as before, for the account login sent from the form, with the activity destroyed
		// before the login answer.
		synchronized (TestServer.server()) {
			checkIn("320100001", "123456");
			app.pause().stop().destroy();
		}
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * The phone turned: the results page comes back without its data until the tab's reload answers
	 * (the server is held busy meanwhile). A pull or the update icon only say the query failed, and
	 * the numbers list is empty.
	 */
	@Test
	public void recreatedResultsRefreshAndUpdateBeforeTheReload() throws Exception {
		openResults();
		// Recreated while the server is held: the new results page has no data yet, so a pull
		// shows the failure toast at once, the update icon adds a second toast, and the popup list
		// is empty.
		synchronized (TestServer.server()) {
			app.recreate();
			// The controller now holds a new instance, and view() must read from it.
			main = app.get();
			((com.mellaren.yihubang.main.custom.PullToRefreshFrameListView) view(R.id.plv_fragment_creditsresult_listview))
					.getPullToRefreshListView().doPullRefreshing(true, 0);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("查询失败,请重试", ShadowToast.getTextOfLatestToast());
			view(R.id.tv_fragment_credits_update).performClick();
			// Two toasts in all: one from the pull and one from the update icon.
			assertEquals(2, ShadowToast.shownToastCount());
			view(R.id.ll_fragment_credits_allnumbers).performClick();
			assertEquals(0, ((ListView) shadowOf(main.getApplication()).getLatestPopupWindow().getContentView()
					.findViewById(R.id.lv_week_select)).getCount());
		}
		// Once the monitor is released, the tab's reload answers and the first account's 14分
		// appears.
		waitFor(() -> "14分".equals(text(R.id.tv_fragment_credits_totalnearscore)));
	}
}
