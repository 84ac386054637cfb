/*
 * Tests the post editor TucaoEditMessageActivity as launched for a result from the square home or
 * from the throw tab. publish replays the launch intent in a real editor, can feed it a picked
 * picture, then types and publishes. The test then hands RESULT_OK back to MainActivity, which
 * reloads its feed. Checks cover the request codes, the style extras, feed order and what the
 * server stored.
 */
package com.mellaren.yihubang.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.TestServer;
import com.mellaren.yihubang.chat.activity.MainActivity;
import com.mellaren.yihubang.main.tucao.TucaoEditMessageActivity;
import com.mellaren.yihubang.main.util.RequestCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileOutputStream;

/** Posting text and pictures; on return the feed shows the new post first. */
@RunWith(RobolectricTestRunner.class)
public class PostTest extends SquareTestBase {

	/** Writes and publishes in the editor the feed started; it closes with RESULT_OK. */
	private void publish(IntentForResult start, String text, boolean picture) throws Exception {
		// Reusing the captured intent keeps its style extra, which decides which kind of post is
		// sent.
		TucaoEditMessageActivity edit = start(TucaoEditMessageActivity.class, start.intent);
		if (picture) {
			// A real 40 by 30 PNG in the app's cache dir gives the editor a file to read and
			// upload.
			File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
			FileOutputStream out = new FileOutputStream(png);
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			edit.findViewById(R.id.tv_tucaoedit_addimage).performClick();
			// The add image button starts a pick activity for a result. The shadow answers it with
			// the file's URI, as if the user had chosen that file.
			Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
			assertEquals(Intent.ACTION_PICK, pick.getAction());
			shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		}
		((EditText) edit.findViewById(R.id.et_tucaoedit_content)).setText(text);
		click(edit, "发布");
		// Publishing is asynchronous, and the editor finishes only once the server answers.
		until(() -> edit.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
	}

	/** The throw feed's pencil (3000): text and a picture, sent with 21112. */
	@Test
	public void throwPostWithPicture() throws Exception {
		post(OTHER, "throw", "早先的");
		TestServer.login(ME);
		MainActivity main = openSquare();
		ListView list = openThrow(main);
		main.findViewById(R.id.iv_fragment_tucao_editmessage).performClick();
		IntentForResult start = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(3000, start.requestCode);
		assertEquals("throw", start.intent.getStringExtra("style"));
		publish(start, "我的吐槽", true);
		// Robolectric does not return activity results by itself, so this delivers RESULT_OK to
		// MainActivity, which starts the feed reload.
		shadowOf(main).receiveResult(start.intent, Activity.RESULT_OK, null);
		waitRows(list, 2);
		settle();
		// In the throw list the new post sits at position 0.
		assertEquals(0, list.getPositionForView(row(list, "我的吐槽")));
		// The picture was uploaded, and the server stores it as a URL under /files/.
		assertTrue(feed("throw", ME).get(0).getString("url1").contains("/files/"));
	}

	/** The square home's publish hook (1000) sends a square post (10012); an empty post is refused. */
	@Test
	public void squarePostAndEmptyRefused() throws Exception {
		post(OTHER, "square", "早先的");
		TestServer.login(ME);
		MainActivity main = openSquare();
		// An editor started directly, with no text typed, refuses to publish.
		click(start(TucaoEditMessageActivity.class, intent(TucaoEditMessageActivity.class)), "发布");
		until(toast("说点什么吧"));

		main.findViewById(R.id.btn_main_publish).performClick();
		IntentForResult start = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(1000, start.requestCode);
		assertEquals("square", start.intent.getStringExtra("style"));
		// Only the constant's value is pinned here; the publish flow itself uses request code
		// 1000.
		assertEquals(1001, RequestCode.FRAGMENT_SQUARE_RESULTCODE);
		publish(start, "我的动态", false);
		shadowOf(main).receiveResult(start.intent, Activity.RESULT_OK, null);
		ListView list = list(main, R.id.plv_fragment_square_listview);
		waitRows(list, 2);
		settle();
		// getPositionForView counts header views. The square list puts the newest post at 1, while
		// the throw list above puts it at 0.
		assertEquals(1, list.getPositionForView(row(list, "我的动态")));
		// Two posts for ME: the earlier one and the new one.
		assertEquals(2, feed("square", ME).size());
	}
}
