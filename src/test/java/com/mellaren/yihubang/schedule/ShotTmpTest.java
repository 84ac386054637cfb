package com.mellaren.yihubang.schedule;

import static com.mellaren.yihubang.schedule.Sched.*;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import com.mellaren.yihubang.R;
import com.mellaren.yihubang.TestServer;
import com.mellaren.yihubang.chat.activity.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShotTmpTest {
	static void shot(android.app.Activity a, String name) throws Exception {
		View v = a.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		b.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("/tmp/sched-pics/" + name + ".png"));
	}
	@Test
	public void shots() throws Exception {
		fresh();
		TestServer.start();
		TestServer.login("13800000009");
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		member("13800000009", "李");
		member("13900000001", "王");
		duty("13800000009", "李", today, 1, "08:00", "17:00");
		duty("13900000001", "王", today, 2, "18:00", "08:00");
		duty("13900000001", "王", today, 3, "17:00", "01:00");
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		m.findViewById(R.id.mainLayout).findViewWithTag(0);
		shot(m, "week-guide");
		// dismiss guide
		android.view.ViewGroup ml = (android.view.ViewGroup) m.findViewById(R.id.mainLayout);
		ml.getChildAt(ml.getChildCount() - 1).performClick(); idle();
		shot(m, "week");
		m.findViewById(R.id.tv_fragment_schedule_month).performClick(); org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		shot(m, "month");
		Robolectric.buildActivity(com.mellaren.yihubang.main.schedule.week.EditScheduleTypeInfoActivity.class).setup().get();
		shot(Robolectric.buildActivity(com.mellaren.yihubang.main.schedule.week.EditScheduleTypeInfoActivity.class).setup().get(), "typeinfo");
		shot(Robolectric.buildActivity(com.mellaren.yihubang.main.schedule.week.EditScheduleTypeActivity.class).setup().get(), "types");
		shot(Robolectric.buildActivity(com.mellaren.yihubang.main.schedule.ScheduleUserActivity.class).setup().get(), "users");
		com.mellaren.yihubang.main.schedule.CalWorkActivity cw = Robolectric.buildActivity(com.mellaren.yihubang.main.schedule.CalWorkActivity.class).setup().get();
		clickText(cw, "计算");
		shot(cw, "calwork");
		TestServer.stop();
	}
}
