/*
 * Opens ImagesViewPagerActivity with three image URLs starting at index 1, then checks the
 * position label, a swipe, saving to the gallery and leaving. Saving works only once the current
 * page's bitmap has loaded, which ImageViewpageUtil.getBitmap exposes by page index.
 */
package com.mellaren.yihubang.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.main.square.ImagesViewPagerActivity;
import com.mellaren.yihubang.main.util.AvatarSettingUtil;
import com.mellaren.yihubang.main.util.ImageViewpageUtil;
import com.mellaren.yihubang.main.util.Md5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** The image pager — swipe, the "n/m" label, save to the gallery. */
@RunWith(RobolectricTestRunner.class)
public class ImagesTest extends SquareTestBase {

	@Test
	public void swipeAndSave() throws Exception {
		// The test expects the page at index 1, missing, never to finish loading, so saving there
		// is refused.
		String missing = base + "/files/none.png", shown = base + "/static/banner-3.png";
		ImagesViewPagerActivity pager = start(ImagesViewPagerActivity.class, intent(ImagesViewPagerActivity.class)
				.putStringArrayListExtra("images", new ArrayList<String>(Arrays.asList(base + "/static/banner-1.png", missing, shown)))
				.putExtra("currentposition", 1));
		TextView label = (TextView) pager.findViewById(R.id.tv_activity_imagevp_position);
		// currentposition is zero based while the label is one based: index 1 of 3 shows 2/3.
		assertEquals("2/3", label.getText().toString());
		settle();
		click(pager, "保存");
		until(toast("图片还没有加载完成"));

		((ViewPager) pager.findViewById(R.id.hvp_images_vp)).setCurrentItem(2);
		assertEquals("3/3", label.getText().toString());
		// Saving waits until page 2's bitmap is held.
		until(() -> ImageViewpageUtil.getBitmap(2) != null);
		click(pager, "保存");
		until(toast("成功下载到相册"));
		// The saved file is named by the MD5 of the image URL with a .jpg suffix, inside the
		// yihubang folder.
		assertTrue(new File(AvatarSettingUtil.getRootFilePath() + "yihubang/", Md5Util.GetMD5Code(shown) + ".jpg").length() > 0);

		click(pager, "返回");
		assertTrue(pager.isFinishing());
		// Leaving releases the held bitmaps, so page 2's bitmap is null afterwards.
		assertNull(ImageViewpageUtil.getBitmap(2));
	}
}
