/*
 * Wraps the Universal Image Loader singleton with a set of display presets and completion
 * listeners, so a screen can load a remote or local image into an ImageView with one call.
 * getInstance must run first to record the context and the cache directory. initImageLoader then
 * configures the library and builds every DisplayImageOptions preset; until it has run,
 * mImageLoader and the option fields are null and every set* method would throw. Each set* method
 * pairs one preset with one listener. All listeners share the static displayedImages list, which
 * records each URI the first time it finishes loading so that later loads of the same URI skip
 * first-time work.
 */
package com.mellaren.yihubang.main.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.main.custom.CircleImageView;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class ImageCache {

	private static ImageCache mInstance = null;

	/**
	 * Set only by the first getInstance call. initImageLoader reads free memory through it and the
	 * comment listener reads screen width through it, so it must be set before either runs.
	 */
	private static Context mContext = null;
	 
	// 图片保存的路径
	public static String imageFilePath = "";

	 /**
	  * Shared by every listener instance. A URI is added the first time any listener sees it
	  * complete, and nothing in this class removes one, so "first time" means first since the
	  * class was loaded.
	  */
	 static final List<String> displayedImages = Collections
			 .synchronizedList(new LinkedList<String>());
	
	public DisplayImageOptions options = null;
	
	/**
	 * Built in initOptions with the same settings as options; only setImageNormalWithProgress uses
	 * it, paired with the progress listener.
	 */
	public DisplayImageOptions optionsBlack = null;

	public DisplayImageOptions optionsCircle = null;
	
	public DisplayImageOptions optionsGroupCircle = null;
	
	public DisplayImageOptions optionsSuqare = null;
	
	public DisplayImageOptions optionsMaleIcon = null;
	
	public DisplayImageOptions optionsFemaleIcon = null;
	
	/**
	 * Each listener is created once per ImageCache and reused for every display call, so any field
	 * a listener holds is overwritten by whichever request calls back last.
	 */
	public ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	public ImageLoadingListener animateProgressListener = new AnimateProgressDisplayListener();
	
	public ImageLoadingListener animateOnestener = new AnimateOneDisplayListener();
	
	public ImageLoadingListener animateOneCommentstener = new AnimateOneCommentDisplayListener();
	
	public ImageLoadingListener anImageCircleListener = new AnimateCircleDisplayListener();
	
	public ImageLoadingListener anImageFlipperListener = new AnimateFlipperListener();
	
	/**
	 * Builds the disk cache path once under AvatarSettingUtil's root directory; initImageLoader
	 * reads it when it creates the UnlimitedDiscCache.
	 */
	private ImageCache(Context context) {
		mContext = context;
		imageFilePath = AvatarSettingUtil.getRootFilePath() + "/cache/"
				 + "images/";
	}

	/**
	 * Synchronized so that two first callers cannot create two instances. The context passed on
	 * later calls is ignored, so mContext keeps the first caller's context.
	 */
	public synchronized static ImageCache getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new ImageCache(context);
		}
		return mInstance;
	}

	public ImageLoader mImageLoader = null;

	/**
	 * Call once, after getInstance and before any set* method. The library-wide ImageLoader is
	 * initialised before initOptions runs, so if configuration throws, the option fields stay
	 * null.
	 */
	public void initImageLoader(Context context) {

		mImageLoader = ImageLoader.getInstance();
		// Decoding for the memory cache is capped at 480x800. Three loader threads run at priority
		// 3 (NORM_PRIORITY 5 minus 2), and the newest queued request is served first. The disk
		// limit is 50 * 1024 * 1024 = 52,428,800 bytes, and the LruMemoryCache is sized at a tenth
		// of PhoneInfo's free-memory figure.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				// 等于480 * 800 的本地缓存图
				.memoryCacheExtraOptions(480, 800)
				// 和memoryCacheExtraOptions属性一样
				.diskCacheExtraOptions(480, 800, null)
				// 线程池内加载的数量
				.threadPoolSize(3)
				// 线程优先级
				.threadPriority(Thread.NORM_PRIORITY - 2)
				// 加载图片的顺序，配置的是后进先出
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(
						new LruMemoryCache((int) PhoneInfo.getFreeMem(mContext) / 10))
				// 内存缓存大小
				.memoryCacheSize((int) PhoneInfo.getFreeMem(mContext) / 10)
				.memoryCacheSizePercentage(13)
				// 磁盘缓存
				.diskCache(new UnlimitedDiscCache(new File(imageFilePath)))
				// 磁盘缓存的大小
				.diskCacheSize(50 * 1024 * 1024)
				// 设置一个文件夹内，可以被缓存的文件个数
				.diskCacheFileCount(100)
				.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.imageDownloader(new BaseImageDownloader(context))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.build();
		mImageLoader.init(config);
		initOptions();
	}

	private void initOptions() {
		// In this preset and the others, the second displayer call replaces the
		// RoundedBitmapDisplayer(20) set before it, because the builder keeps only the last
		// displayer; so no preset here draws rounded corners.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.normal_image_state)
				.showImageForEmptyUri(R.drawable.normal_image_state)
				.showImageOnFail(R.drawable.normal_image_state)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(20))
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565) 
				.resetViewBeforeLoading(false)
				 .displayer(new SimpleBitmapDisplayer())
				.build();
		
		optionsBlack = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.normal_image_state)
				.showImageForEmptyUri(R.drawable.normal_image_state)
				.showImageOnFail(R.drawable.normal_image_state)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(20))
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565) 
				.resetViewBeforeLoading(false)
				 .displayer(new SimpleBitmapDisplayer())
				.build();
		
		// The square preset leaves the scale type at the library default and fades in over 0 ms.
		optionsSuqare = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.normal_image_state)
		.showImageForEmptyUri(R.drawable.normal_image_state)
		.showImageOnFail(R.drawable.normal_image_state)
		.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(20))
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new FadeInBitmapDisplayer(0))
		.build();
		
		// The circle, group and gender presets differ only in the drawable shown while loading,
		// for an empty URI and on failure; all four scale EXACTLY and fade in over 0 ms.
		optionsCircle = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.user_normal_femal)
		.showImageForEmptyUri(R.drawable.user_normal_femal)
		.showImageOnFail(R.drawable.user_normal_femal)
		.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(20))
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565) 
		.displayer(new FadeInBitmapDisplayer(0))
		.build();
		
		optionsGroupCircle = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.normal_group_icon)
		.showImageForEmptyUri(R.drawable.normal_group_icon)
		.showImageOnFail(R.drawable.normal_group_icon)
		.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(20))
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565) 
		.displayer(new FadeInBitmapDisplayer(0))
		.build();
		optionsMaleIcon = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.user_normal_male)
		.showImageForEmptyUri(R.drawable.user_normal_male)
		.showImageOnFail(R.drawable.user_normal_male)
		.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(20))
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565) 
		.displayer(new FadeInBitmapDisplayer(0))
		.build();
		
		optionsFemaleIcon = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.user_normal_femal)
		.showImageForEmptyUri(R.drawable.user_normal_femal)
		.showImageOnFail(R.drawable.user_normal_femal)
		.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(20))
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565) 
		.displayer(new FadeInBitmapDisplayer(0))
		.build();
	}
	

	/**
	 * Loads the path as given with the default preset. The first-display listener sets the bitmap
	 * again only the first time this URI completes.
	 */
	public void setImageNomal(String path, ImageView iv) {
		mImageLoader.displayImage(path, iv, options, animateFirstListener);
	}
	
	public void setImageNormalWithProgress(String path, ImageView iv) {
		mImageLoader.displayImage(path, iv, optionsBlack, animateProgressListener);
	}

	/**
	 * Appends a square size query to the URL, so width 300 yields path +
	 * "?imageView2/1/w/300/h/300". The "?" is added unconditionally, so the path must not already
	 * carry a query. Each width gives a different URI and is therefore cached separately.
	 */
	public void setImageNomalWidth(int width, String path, ImageView iv) {
		mImageLoader.displayImage(path + "?imageView2/1/w/" + width + "/h/" + width,
				iv, options, animateFirstListener);
	}

	public void setImageNomalWidthAndHeight(int width, int height, String path,
			ImageView iv) {
		mImageLoader.displayImage(
				path + "?imageView2/1/w/" + width + "/h/" + height, iv, options,
				animateFirstListener);
	}
	
	/**
	 * The height argument is not used; the requested height is width*4/9 in integer arithmetic.
	 * For example, width 720 gives 2880/9 = 320, and width 100 gives 400/9 = 44.
	 */
	public void setImageFlipper(int width, int height, String path,
			ImageView iv) {
		mImageLoader.displayImage(
				path + "?imageView2/1/w/" + width + "/h/" + (width*4/9), iv, options,
				anImageFlipperListener);
	}

	public void setImageNormalOne(String path, ImageView iv) {
		mImageLoader.displayImage(path, iv, options, animateOnestener);
	}

	public void setImageNormalOneComment(String path, ImageView iv) {
		mImageLoader.displayImage(path, iv, options, animateOneCommentstener);
	}

	/**
	 * Behaves exactly like setImageNomal: same preset, same listener.
	 */
	public void setImageNormalSize(String path, ImageView iv) {
		mImageLoader.displayImage(path, iv, options, animateFirstListener);
	}
	
	public void setSquareImage(String path, ImageView iv) {
		mImageLoader.displayImage(path, iv, optionsSuqare, animateFirstListener);
	}
	
	public void setUserIcon(String imageUrl,
			CircleImageView icon,int gender) {
		// Gender 1 selects the male placeholder; every other value, including 0, falls through to
		// the female one.
		if(gender==1){
			mImageLoader.displayImage(imageUrl, icon, optionsMaleIcon,
					anImageCircleListener);
		}else{
			mImageLoader.displayImage(imageUrl, icon, optionsFemaleIcon,
					anImageCircleListener);
		}
	}
	
	/**
	 * Delegates unchanged to setUserIcon.
	 */
	public void setCircleImage(String imageUrl,
			CircleImageView icon,int gender) {
		setUserIcon(imageUrl, icon,gender);
	}
	
	public void setCircleGroupImage(String imageUrl,
			CircleImageView icon) {
		mImageLoader.displayImage(imageUrl, icon, optionsGroupCircle,
				anImageCircleListener);
	}
	
	/**
	 * Sets the loaded bitmap itself on every completion and only records the URI; a null bitmap
	 * leaves the view untouched.
	 */
	private static class AnimateFlipperListener extends SimpleImageLoadingListener {
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;

				imageView.setImageBitmap(loadedImage);

				boolean isAnimate = !(displayedImages.contains(imageUri));
				if (isAnimate) {
					displayedImages.add(imageUri);
				}
			}
		}
	}

	
	/**
	 * The view must be a PhotoView. Its default tag must be the progress LinearLayout (or null),
	 * and its R.id.down_load_image tag must hold an Integer position; a missing position tag
	 * throws when it is unboxed. The indicator becomes visible on start and gone on complete, fail
	 * or cancel.
	 */
	private static class AnimateProgressDisplayListener extends
			SimpleImageLoadingListener {

		private LinearLayout mLayout = null;

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				PhotoView imageView = (PhotoView) view;

				// Only the first completion of a URI sets the bitmap here; repeat loads leave the
				// image the preset's displayer produced.
				boolean isAnimate = !(displayedImages.contains(imageUri));
				if (isAnimate) {
					imageView.setImageBitmap(loadedImage);
					displayedImages.add(imageUri);
				}
				// 保存原图
				int position = (Integer) imageView.getTag(R.id.down_load_image);
				
				// Runs on every completion, including repeat loads of a URI already in
				// displayedImages, because it sits outside the first-time check.
				ImageViewpageUtil.saveBitmap(position, loadedImage);
				

			}
			// Sits outside the null check, so the indicator is hidden even when no bitmap arrived.
			mLayout = (LinearLayout) view.getTag();
			if (mLayout != null) {
				mLayout.setVisibility(View.GONE);
			}

		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			mLayout = (LinearLayout) view.getTag();
			if (mLayout != null) {
				mLayout.setVisibility(View.GONE);
			}
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			mLayout = (LinearLayout) view.getTag();
			if (mLayout != null) {
				mLayout.setVisibility(View.GONE);
			}
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			mLayout = (LinearLayout) view.getTag();
			if (mLayout != null) {
				mLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;

				// On later completions of the same URI, nothing is set here.
				boolean isAnimate = !(displayedImages.contains(imageUri));
				if (isAnimate) {
					imageView.setImageBitmap(loadedImage);
					displayedImages.add(imageUri);
				}
			}
		}

	}
	
	
	private static class AnimateOneDisplayListener extends
			SimpleImageLoadingListener {

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
			
				// A tag of true means the caller has already sized the view. A null or false tag
				// makes this listener size it so the bitmap's longer side is 5/9 of the screen
				// width. With a 1080 screen, width = 600: an 800x600 bitmap gives 600x450, and a
				// 600x800 bitmap gives 450x600; a square bitmap takes the first branch.
				if (imageView.getTag() == null
						|| !(Boolean) imageView.getTag()) {
					// The view must already have layout params, or the assignments below throw.
					ViewGroup.LayoutParams params = imageView.getLayoutParams();

					int width = (int) (ScreenSize.getWidth() * 5.0f / 9.0f);

					if (loadedImage.getWidth() >= loadedImage.getHeight()) {

						params.width = width;
						params.height = (int) ((float) width
								* loadedImage.getHeight() / loadedImage
								.getWidth());
					} else {

						params.height = width;
						params.width = (int) ((float) width
								* loadedImage.getWidth() / loadedImage
								.getHeight());
					}

					imageView.setLayoutParams(params);
				}
				// Set on every completion, whether or not the view was resized.
				imageView.setImageBitmap(loadedImage);

				boolean isAnimate = !(displayedImages.contains(imageUri));
				if (isAnimate) {
					displayedImages.add(imageUri);
				}
			}
		}

	}
	
	private static class AnimateOneCommentDisplayListener extends
			SimpleImageLoadingListener {

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;

				int width = loadedImage.getWidth();
				int height = loadedImage.getHeight();

				ViewGroup.LayoutParams params = imageView.getLayoutParams();
				// Divides before multiplying. With a 1080 screen: 1080/5 = 216, times 2 = 432. An
				// 800x600 bitmap then gives h = 432*600/800 = 324. The view gets this size and the
				// bitmap is rescaled to the same size, so it fills the view exactly.
				int w = ScreenUtils.getScreenWidth(mContext)/5*2;
				int h = (int) (w * height *1.0f/ width);
				params.width = w;
				params.height = h;
				imageView.setLayoutParams(params);
				
				Bitmap bitmap = getScaleBitmap(loadedImage, w,h);
				
				// Falls back to the original bitmap if scaling returns null.
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				} else {
					imageView.setImageBitmap(loadedImage);
				}

				boolean isAnimate = !(displayedImages.contains(imageUri));
				if (isAnimate) {
					displayedImages.add(imageUri);
				}
			}
		}

	}

	// 显示一个圆形图，带渐变效果
	private static class AnimateCircleDisplayListener extends
			SimpleImageLoadingListener {

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {

			if (loadedImage != null) {
				CircleImageView imageView = (CircleImageView) view;

				// Fades in only on the first completion of a URI, with a duration of 0. It sets no
				// bitmap itself; the image comes from the preset's displayer.
				boolean isAnimate = !(displayedImages.contains(imageUri));
				if (isAnimate) {
					FadeInBitmapDisplayer.animate(imageView,
							0);
					displayedImages.add(imageUri);
				}

			}

		}
	}

	// 重新设计图片大小
	private static Bitmap getScaleBitmap(Bitmap bitmap, int width, int height) {
		int widthBitmap = bitmap.getWidth();
		int heightBitmap = bitmap.getHeight();

		int newWidth = width;
		int newHeight = height;

		// Separate x and y factors stretch the bitmap to exactly width x height, so the aspect
		// ratio survives only if the target has the same ratio. Scaling 800x600 to 432x324 gives
		// 0.54 on both axes. Passing true to createBitmap filters the result and leaves the source
		// bitmap unchanged.
		float scaleWidth = ((float) newWidth) / widthBitmap;
		float scaleHeight = ((float) newHeight) / heightBitmap;

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, widthBitmap,
				heightBitmap, matrix, true);

		return resizedBitmap;
	}

	// 重新设计图片大小
	private static Bitmap getScaleImage(Bitmap bitmap, float scale) {
		int widthBitmap = bitmap.getWidth();
		int heightBitmap = bitmap.getHeight();

		Matrix matrix = new Matrix();
		// One factor for both axes keeps the aspect ratio: scale 0.5 turns 800x600 into 400x300.
		matrix.postScale(scale, scale);
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, widthBitmap,
				heightBitmap, matrix, true);

		return resizedBitmap;
	}

}
