package com.mellaren.yihubang;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellaren.yihubang.chat.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as its users do, under Robolectric standing in for the phone: DemoApplication,
 * then the launcher (MainActivity), with the server setting pointed at the stand-in server.
 * Prints the texts the first screen shows and saves a picture of it.
 * Run: mvn -q -B test -Dtest=StartApp   (pictures go to start/ in the build dir: target/start)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		// The server is started first, so its setting is in place when the activity is built.
		String server = TestServer.start();
		try {
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			// Twenty rounds of a 50 ms sleep followed by a looper idle give about one second for
			// work posted from background threads to reach the main looper and run.
			for (int i = 0; i < 20; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			View root = activity.getWindow().getDecorView();
			// The output folder can be changed with -Dstart.out; mkdirs does nothing if the folder
			// already exists.
			File dir = new File(System.getProperty("start.out", "target/start"));
			dir.mkdirs();
			StringBuilder sb = new StringBuilder();
			sb.append("== App started (stand-in server ").append(server).append(")\n");
			// On the first start a guide picture lies over the schedule page; the user taps it away.
			ViewGroup guideHolder = (ViewGroup) activity.findViewById(R.id.mainLayout);
			// The guide is taken to be mainLayout's last child, the one drawn on top; a missing or
			// empty layout yields null here.
			View guide = guideHolder == null ? null : guideHolder.getChildAt(guideHolder.getChildCount() - 1);
			// Only a clickable ImageView counts as the guide, so an ordinary last child is left
			// alone.
			if (guide instanceof ImageView && guide.isClickable()) {
				File guidePng = save(root, new File(dir, "first-start-guide.png"));
				sb.append("== First start: a guide picture covers the page (").append(guidePng.getAbsolutePath())
						.append("); tapping it away\n");
				guide.performClick();
				// Idling after the click lets the guide's removal run before the texts are read.
				shadowOf(Looper.getMainLooper()).idle();
			}
			List<String> texts = new ArrayList<String>();
			collectTexts(root, texts);
			File png = save(root, new File(dir, "first-screen.png"));
			sb.append("== First screen shows:\n");
			for (String text : texts) {
				sb.append("  ").append(text).append('\n');
			}
			sb.append("== Picture: ").append(png.getAbsolutePath()).append('\n');
			System.out.print(sb);
		} finally {
			TestServer.stop();
		}
	}

	private static File save(View root, File png) throws Exception {
		// The bitmap matches the laid-out decor view; with w360dp-h640dp-xhdpi that is about 720
		// by 1280 px. A zero width or height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		OutputStream out = new FileOutputStream(png);
		try {
			// The quality value 100 has no effect for PNG, which is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		return png;
	}

	/** Texts of the views that are on screen, top to bottom as laid out. */
	private static void collectTexts(View view, List<String> texts) {
		// Skips a view and its whole subtree when it or an ancestor is hidden, or when no part of
		// it lies inside the window.
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView) {
			// Texts are trimmed, and blank labels add no line.
			String text = ((TextView) view).getText().toString().trim();
			if (text.length() > 0) {
				texts.add(text);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Children are visited depth-first in child index order.
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTexts(group.getChildAt(i), texts);
			}
		}
	}
}
