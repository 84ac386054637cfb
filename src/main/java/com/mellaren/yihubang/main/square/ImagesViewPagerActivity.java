/*
 * Full-screen image browser that takes a list of image URLs and a start index from the intent.
 * Each image is shown in its own zoomable PhotoView page, with a one-based n/total label kept in
 * step. currentPosition is the shared index used by the label, the save action and the bitmap
 * lookup in ImageViewpageUtil. Leaving through the system back key or the back button clears
 * ImageViewpageUtil.mViewPager and resets RequestCode.FRAGMENT_SQUARE_RESULTCODE to -1.
 */
package com.mellaren.yihubang.main.square;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.chat.activity.BaseActivity;
import com.mellaren.yihubang.main.custom.CommonToast;
import com.mellaren.yihubang.main.custom.HackyViewPager;
import com.mellaren.yihubang.main.util.AvatarSettingUtil;
import com.mellaren.yihubang.main.util.ImageCache;
import com.mellaren.yihubang.main.util.ImageViewpageUtil;
import com.mellaren.yihubang.main.util.Md5Util;
import com.mellaren.yihubang.main.util.RequestCode;
import com.mellaren.yihubang.main.util.SystemBarTintManager;

import java.io.File;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

/**
 * @brief 动态详情的时候，点击图片进入ViewPager浏览图片
 * 
 *
 */
public class ImagesViewPagerActivity extends BaseActivity {

	/**
	 * Static reference to the current activity, used by the adapter to inflate pages and reach
	 * ImageCache.
	 */
	private static Context mContext = null;

	private HackyViewPager mViewPager = null;

	private ArrayList<String> urls = new ArrayList<String>();

	private int currentPosition = 0;

	private TextView mSelectPosition = null;

	/**
	 * @brief OnCreate方法，初始化页面
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imagevp);
		viewNight = findViewById(R.id.view_imagesviewpager_activity_night);
		// The intent must carry an images string list, because a missing list makes addAll throw;
		// currentposition defaults to 0.
		urls.addAll(getIntent().getStringArrayListExtra("images"));
		currentPosition = getIntent().getIntExtra("currentposition", 0);
		// Set before initViews because the adapter inflates its pages through mContext.
		mContext = this;
		initViews();
		// One-based label, e.g. index 2 of 5 images reads 3/5.
		mSelectPosition.setText((currentPosition + 1) + "/" + urls.size());
		mViewPager.setCurrentItem(currentPosition);
		// Turns off the inherited mLayout's gesture handling for this screen.
		mLayout.setEnableGesture(false);
	}

	/**
	 * @brief 初始化页面
	 */
	private void initViews() {
		mViewPager = (HackyViewPager) findViewById(R.id.hvp_images_vp);
		mViewPager.setAdapter(new SamplePagerAdapter());
		mSelectPosition = (TextView) findViewById(R.id.tv_activity_imagevp_position);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Resets zoom on the neighbouring pages to 1.0 so a page swiped back into view
				// starts unzoomed. On the first page only the right neighbour is reset, on the
				// last only the left, elsewhere both; with a single image nothing runs. Neighbours
				// are looked up by position, the same index instantiateItem passes to
				// putCurrentView.
				if (position == 0) {
					if (urls.size() > 1) {
						View view = mViewPager.findViewFromObject(position + 1);
						if (view != null) {
							PhotoView mRight = (PhotoView) view.findViewById(R.id.pv_item_activity_image);
							if (mRight != null) {
								mRight.setScale(1.0f, false);
							}
						}
					}
				} else if (position == urls.size() - 1) {
					if (urls.size() > 1) {
						View view = mViewPager.findViewFromObject(position - 1);
						if (view != null) {
							PhotoView mRight = (PhotoView) view.findViewById(R.id.pv_item_activity_image);
							if (mRight != null) {
								mRight.setScale(1.0f, false);
							}
						}

					}
				} else {
					if (urls.size() > 1) {
						View view = mViewPager.findViewFromObject(position - 1);
						if (view != null) {
							PhotoView mRight = (PhotoView) view.findViewById(R.id.pv_item_activity_image);
							if (mRight != null) {
								mRight.setScale(1.0f, false);
							}
						}
						view = mViewPager.findViewFromObject(position + 1);
						if (view != null) {
							PhotoView mRight = (PhotoView) view.findViewById(R.id.pv_item_activity_image);
							if (mRight != null) {
								mRight.setScale(1.0f, false);
							}
						}
					}
				}

				currentPosition = position;
				mSelectPosition.setText((currentPosition + 1) + "/" + urls.size());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * @brief 定义下载图片事件
	 */
	public void onClickSaveBitmap(View view) {
		// A null bitmap for the current position is reported as not yet loaded.
		Bitmap bitmap = ImageViewpageUtil.getBitmap(currentPosition);
		if (bitmap != null) {
			// The file is named by the MD5 of the URL plus .jpg in the yihubang folder under the
			// root path. If that file already exists, only the success toast is shown and nothing
			// is written.
			String fileName = Md5Util.GetMD5Code(urls.get(currentPosition)) + ".jpg";
			File file = new File(AvatarSettingUtil.getRootFilePath() + "yihubang/", fileName);
			if (file.exists()) {
				CommonToast.shortToast(this, "成功下载到相册");
			} else {
				ImageViewpageUtil.saveImageToGallery(this, bitmap, urls.get(currentPosition));
			}
		} else {
			CommonToast.shortToast(this, "图片还没有加载完成");
		}
	}

	/**
	 * @brief 重写返回方法
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Same cleanup as onClickBack, so both exits leave the shared state alike.
		ImageViewpageUtil.mViewPager.clear();
		RequestCode.FRAGMENT_SQUARE_RESULTCODE = -1;
		finish();
	}

	@Override
	public void initSystemBarMannager() {
		// Translucent status bar and tint are applied only from API 19.
		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setTintColor(0xff000000);
		}
	}

	/**
	 * @brief 浏览图片的适配器
	 */
	private class SamplePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, final int position) {

			// Inflated with no parent, so the XML layout params are dropped; addView below sets
			// match_parent for both sizes explicitly.
			View contentView = LayoutInflater.from(mContext).inflate(R.layout.item_photoview_image, null);
			PhotoView photoView = (PhotoView) contentView.findViewById(R.id.pv_item_activity_image);
			LinearLayout mllNoticeView = (LinearLayout) contentView.findViewById(R.id.ll_item_activity_image);
			// Two tags on the PhotoView: the plain one carries the page's notice layout, the
			// down_load_image one the page index.
			photoView.setTag(mllNoticeView);
			photoView.setTag(R.id.down_load_image, position);
			ImageCache.getInstance(mContext).setImageNormalWithProgress(urls.get(position), photoView);
			container.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			mViewPager.putCurrentView(position, contentView);
			return contentView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View container, Object object) {
			// Each page is keyed by its own view, because instantiateItem returns the view itself.
			return container == object;
		}
	}

	/**
	 * @brief 点击Back，返回上一个页面
	 */
	public void onClickBack(View view) {
		ImageViewpageUtil.mViewPager.clear();
		RequestCode.FRAGMENT_SQUARE_RESULTCODE = -1;
		finish();
	}
}
