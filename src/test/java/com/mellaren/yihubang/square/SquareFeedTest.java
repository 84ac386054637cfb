package com.mellaren.yihubang.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.fackquan.mypulltorefreshlibrary.PullToRefreshListView;
import com.mellaren.yihubang.R;
import com.mellaren.yihubang.TestServer;
import com.mellaren.yihubang.main.square.FragmentSquare;
import android.support.v4.app.FragmentActivity;
import com.mellaren.yihubang.main.custom.MyADsViewPage;
import com.mellaren.yihubang.main.custom.PullToRefreshFrameListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SquareFeedTest extends SquareTestBase {

	@Test
	public void feed() throws Exception {
		for (int i = 1; i <= 22; i++) {
			post(OTHER, "square", "广场" + i);
		}
		TestServer.login(ME);
		final FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentSquare()).commitNow();
		settle();
		final ListView list = ((PullToRefreshFrameListView) main.findViewById(R.id.plv_fragment_square_listview))
				.getPullToRefreshListView().getRefreshableView();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() >= 20;
			}
		});
		System.out.println("count " + list.getAdapter().getCount() + " children " + list.getChildCount());
		System.out.println(texts(list));
		MyADsViewPage ads = (MyADsViewPage) list.findViewById(R.id.mvp_main_fragmentsquare_vp);
		System.out.println("ads " + ads.getVisibility() + " " + (ads.getAdapter() == null ? -1 : ads.getAdapter().getCount()));
	}
}
