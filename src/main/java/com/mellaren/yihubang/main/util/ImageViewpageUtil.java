/*
 * Keeps decoded viewer pages in a static map keyed by page position, shared by every caller. It
 * can also write a bitmap to external storage as a JPEG and register it with the gallery. Nothing
 * in this class removes map entries.
 */
package com.mellaren.yihubang.main.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.mellaren.yihubang.main.custom.CommonToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 浏览大图时，记住每一页已加载完成的原图，并可以保存到相册
 */
public class ImageViewpageUtil {

	/**
	 * 当前浏览的各页原图，key为页的位置；离开浏览页面时清空
	 */
	public static Map<Integer, Bitmap> mViewPager = new HashMap<Integer, Bitmap>();

	public static void saveBitmap(int position, Bitmap bitmap) {
		// Saving the same position again replaces the earlier bitmap.
		mViewPager.put(position, bitmap);
	}

	public static Bitmap getBitmap(int position) {
		return mViewPager.get(position);
	}

	/**
	 * 保存到 根目录/yihubang/图片地址的MD5.jpg，并通知相册
	 */
	public static void saveImageToGallery(Context context, Bitmap bitmap, String url) {
		File dir = new File(AvatarSettingUtil.getRootFilePath() + "yihubang/");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The file is named after the URL's hash, so saving the same URL twice overwrites the same
		// file.
		File file = new File(dir, Md5Util.GetMD5Code(url) + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			CommonToast.shortToast(context, "保存失败");
			return;
		}
		try {
			// A failed insert is ignored. The scan broadcast below still runs, and success is
			// still reported.
			MediaStore.Images.Media.insertImage(context.getContentResolver(),
					file.getAbsolutePath(), file.getName(), null);
		} catch (Exception e) {
			// 文件已保存，相册稍后扫描到
		}
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
		CommonToast.shortToast(context, "成功下载到相册");
	}
}
