/*
 * Launches the system gallery picker or camera, then the system crop screen, and turns the cropped
 * result into PNG bytes. album or camera first stores the crop ratio and output size in static
 * fields through setIntentExtra. onActivityResultAlbum or onActivityResultCamera then hands the
 * picked or captured image to startPhotoZoom, which reads those fields and starts the crop with
 * request code 3. onActivityResult finally reads the bitmap the crop returns. The camera writes to
 * the fixed file from getFile, and the camera handler reopens that same file.
 */
package com.mellaren.yihubang.main.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 
 * 更换头像的方法的小型工具类
 * 
 */
public class AvatarSettingUtil {

	/**
	 * Request code of the crop screen; onActivityResult does not compare against it, so the caller
	 * decides which results reach that method.
	 */
	public final static int ALBUM_AND_CAMERA_RESULT = 3; // 裁剪返回

	/**
	 * Camera 0 and album 1 serve both as request codes and as dialog list indexes, so item 0 of a
	 * dialog list is the camera entry and item 1 the album entry.
	 */
	public final static int SYSTEM_CAMERA = 0; // 系统拍照

	public final static int SYSTEM_ALBUM = 1; // 系统从相册里邊选择

	private final static String IMAGE_UNSPECIFIED = "image/*";

	public static final int ASPECTX1Y1 = 11; // 1:1比例

	public static final int ASPECTX3Y4 = 22; // 3:4比例

	public static final int ASPECTX4Y3 = 33; // 4:3比例

	/**
	 * Crop settings shared between the launch and the later crop; they start at 1:1 and 100x100
	 * and keep the last values set, because setIntentExtra changes them only for a known size
	 * constant.
	 */
	private static int aspectX = 1;

	private static int aspectY = 1;

	private static int outputX = 100;

	private static int outputY = 100;

	/**
	 * 从系统相册里面选择photo
	 * 
	 * @param instance Activity
	 */
	public static void album(Activity instance, int requestCode,
			int currentPicSize) {
		try {
			// Settings are stored before the picker opens because startPhotoZoom reads them only
			// after the result comes back.
			setIntentExtra(currentPicSize);
			Intent ralbumIntent = new Intent(Intent.ACTION_PICK, null);
			ralbumIntent.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					IMAGE_UNSPECIFIED);
			instance.startActivityForResult(ralbumIntent, requestCode);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 调用照相机拍摄photo
	 * 
	 * @param instance Activity
	 */
	public static void camera(Activity instance, int requestCode,
			int currentPicSize) {
		try {
			setIntentExtra(currentPicSize);
			Intent rcameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// 指定调用相机拍照后照片的存储路径
			rcameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
					.fromFile(getFile()));
			instance.startActivityForResult(rcameraIntent, requestCode);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 处理相册选择photo intent的返回
	 * 
	 * @param data Intent
	 * @param instance Activity
	 */
	public static void onActivityResultAlbum(int requestCode, int resultCode,
			Intent data, Activity instance) {
		// Only request code 1 with a successful result goes on to cropping; a cancelled pick or
		// null data does nothing.
		if (requestCode == SYSTEM_ALBUM && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				try {
					startPhotoZoom(instance, data.getData());
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

	}

	/**
	 * 处理照相机拍摄得到的photo的intent返回
	 * 
	 * @param data Intent
	 * @param instance Activity
	 */
	public static void onActivityResultCamera(int requestCode, int resultCode,
			Intent data, Activity instance) {
		if (requestCode == SYSTEM_CAMERA && resultCode == Activity.RESULT_OK) {
			try {
				// The returned intent is not used here: the photo is read back from the file that
				// camera passed as EXTRA_OUTPUT.
				startPhotoZoom(instance, Uri.fromFile(getFile()));
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * 得到ALBUM(从相册选择)和CAMERA(照相机拍摄)返回的图片的byte[]数据
	 * 
	 * @param data Intent
	 * @param instance Activity
	 */
	public static byte[] onActivityResult(int requestCode, int resultCode,
			Intent data, Activity instance) {
		byte[] bt = null;
		// requestCode is not checked; null comes back for a cancelled result, missing data or
		// extras, or any exception while compressing.
		if (data != null && resultCode == Activity.RESULT_OK) {
			try {
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap photo = extras.getParcelable("data");
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// PNG is lossless, so the quality value 100 does not change the output; the
					// bitmap comes from the "data" extra that return-data true asks the crop
					// screen to fill.
					photo.compress(Bitmap.CompressFormat.PNG, 100, baos);
					bt = baos.toByteArray();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return bt;

	}

	/**
	 * 裁剪photo
	 * 
	 * @param instance Activity
	 */
	public static void startPhotoZoom(Activity instance, Uri uri) {
		Intent rcropIntent = new Intent("com.android.camera.action.CROP");
		rcropIntent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		rcropIntent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例

		rcropIntent.putExtra("aspectX", aspectX);
		rcropIntent.putExtra("aspectY", aspectY);
		// outputX outputY 是裁剪图片宽高
		rcropIntent.putExtra("outputX", outputX);
		rcropIntent.putExtra("outputY", outputY);
		// onActivityResult depends on this flag, since it reads the cropped bitmap from the result
		// extras rather than from a file.
		rcropIntent.putExtra("return-data", true);
		rcropIntent.putExtra("noFaceDetection", false); // no face detection
														// 默认为false 表示需要启用面部识别
		instance.startActivityForResult(rcropIntent, ALBUM_AND_CAMERA_RESULT);

	}

	private static void setIntentExtra(int currentPicSize) {
		// Example: ASPECTX4Y3 (33) gives 4:3 at 200x150, ASPECTX3Y4 (22) gives 3:4 at 75x100; any
		// other value leaves the previous settings in place.
		if (currentPicSize == ASPECTX1Y1) {
			aspectX = 1;
			aspectY = 1;
			outputX = 100;
			outputY = 100;
		} else if (currentPicSize == ASPECTX4Y3) {
			aspectX = 4;
			aspectY = 3;
			outputX = 200;
			outputY = 150;
		} else if (currentPicSize == ASPECTX3Y4) {
			aspectX = 3;
			aspectY = 4;
			outputX = 75;
			outputY = 100;
		}

	}

	public static boolean hasSDCard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);

	}

	public static String saveImgPath() {
		// With external storage mounted this yields the external directory plus yhb/yhb/camera/,
		// because the root already ends in yhb/.
		String path = getRootFilePath() + "yhb" + "/camera/";
		return path;

	}

	public static String getRootFilePath() {
		if (hasSDCard()) {
			return Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/yhb/";// 存放照片的地址
		} else {
			// Without mounted external storage the path falls under the data directory in the
			// app's package folder.
			return Environment.getDataDirectory() + "/data/com.mellaren.yihubang"
					+ "/";
		}

	}

	public static File getFile() {
		File file = new File(saveImgPath());
		if (!file.exists()) {
			file.mkdirs();
		}
		// saveImgPath is called again here and gives the same folder that was just created.
		File imageFile = new File(saveImgPath() + "camera.jpg");

		return imageFile;
	}

	public static void cretaeChoisePicItemDialog(final Activity instance,
			String title, String[] item, final int currentPicSize) {

		AlertDialog.Builder builder = new AlertDialog.Builder(instance);
		builder.setTitle(title);

		// 设置列表显示，注意设置了列表显示就不要设置builder.setMessage()了，否则列表不起作用。
		builder.setItems(item, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Taps on any index other than 0 or 1 do nothing.
				if (which == AvatarSettingUtil.SYSTEM_ALBUM) {
					album(instance, AvatarSettingUtil.SYSTEM_ALBUM,
							currentPicSize);
				} else if (which == AvatarSettingUtil.SYSTEM_CAMERA) {
					camera(instance, AvatarSettingUtil.SYSTEM_CAMERA,
							currentPicSize);
				}
			}
		});
		builder.show();
	}
	
	public static void cretaeChoiseGroupPicItemDialog(final Activity instance,
			String title, String[] item, final int currentPicSize) {

		AlertDialog.Builder builder = new AlertDialog.Builder(instance);
		builder.setTitle(title);

		// 设置列表显示，注意设置了列表显示就不要设置builder.setMessage()了，否则列表不起作用。
		builder.setItems(item, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				if (which == AvatarSettingUtil.SYSTEM_ALBUM) {
					// These request codes differ from 0 and 1, so onActivityResultAlbum and
					// onActivityResultCamera skip their results and the caller handles them
					// itself.
					album(instance, 1000001,
							currentPicSize);
				} else if (which == AvatarSettingUtil.SYSTEM_CAMERA) {
					camera(instance, 1000002,
							currentPicSize);
				}
			}
		});
		builder.show();
	}

}
