/*
 * Compose screen for a post with text and up to three album images. Images are picked one at a
 * time through the system picker. Each returned Uri is stored in mImages and shown as a small
 * thumbnail, and the add button hides once the limit is reached. onClickSend checks the content,
 * the network and the login, streams each image, and posts to the endpoint chosen by style. The
 * handler then closes the loading dialog and reports the result.
 */
package com.mellaren.yihubang.main.tucao;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.chat.activity.BaseActivity;
import com.mellaren.yihubang.chat.utils.CommonUtils;
import com.mellaren.yihubang.main.custom.CommonToast;
import com.mellaren.yihubang.main.net.ChatHttpClient;
import com.mellaren.yihubang.main.net.HttpRequestCode;
import com.mellaren.yihubang.main.util.CommonToastInfoUtil;
import com.mellaren.yihubang.main.util.LoadingUtil;
import com.mellaren.yihubang.main.util.LoginUitl;
import com.mellaren.yihubang.main.util.MeasureUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 发帖：文字加最多三张图片。intent的style为"throw"时发吐槽(21112)，否则发广场(10012)；
 * 发布成功后返回RESULT_OK
 */
public class TucaoEditMessageActivity extends BaseActivity {

	private static final int MAX_IMAGES = 3;
	/** 从相册选图的请求码 */
	private static final int REQUEST_ALBUM = 1;

	private EditText mContent = null;
	private LinearLayout mLayoutImages = null;
	private TextView mAddImage = null;

	/**
	 * Stays "square" unless the intent carries a style extra.
	 */
	private String style = "square";
	/** 已选图片 */
	private List<Uri> mImages = new ArrayList<Uri>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tucao_edit);
		viewNight = findViewById(R.id.view_tucaoedit_activity_night);
		if (getIntent().getStringExtra("style") != null) {
			style = getIntent().getStringExtra("style");
		}
		mContent = (EditText) findViewById(R.id.et_tucaoedit_content);
		mLayoutImages = (LinearLayout) findViewById(R.id.ll_tucaoedit_images);
		mAddImage = (TextView) findViewById(R.id.tv_tucaoedit_addimage);
		TextView title = (TextView) findViewById(R.id.tv_tucaoedit_title);
		// Any style other than throw, including none, gets the post wording here and the post
		// endpoint when sending.
		if ("throw".equals(style)) {
			title.setText("发吐槽");
			mContent.setHint("吐槽一下…");
		} else {
			title.setText("发动态");
			mContent.setHint("分享新鲜事…");
		}
	}

	public void onClickBack(View view) {
		LoadingUtil.stopLoading();
		finish();
	}

	/**
	 * 从相册添加一张图片
	 */
	public void onClickAddImage(View view) {
		// Checked before the picker opens. addImage also hides the button once the count reaches
		// MAX_IMAGES.
		if (mImages.size() >= MAX_IMAGES) {
			CommonToast.shortToast(this, "最多只能添加3张图片");
			return;
		}
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, REQUEST_ALBUM);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or a result without a Uri, adds nothing.
		if (requestCode == REQUEST_ALBUM && resultCode == Activity.RESULT_OK
				&& data != null && data.getData() != null) {
			addImage(data.getData());
		}
	}

	private void addImage(Uri uri) {
		// The Uri is kept even if the thumbnail fails to decode, so the image is still uploaded.
		mImages.add(uri);
		// At density 2.0, 72 dp gives a 144 px square.
		int size = MeasureUtil.dp2px(this, 72);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
		lp.setMargins(0, 0, MeasureUtil.dp2px(this, 6), 0);
		ImageView image = new ImageView(this);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		try {
			// 缩略图按1/4解码，避免整张大图占用内存
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 4;
			InputStream in = getContentResolver().openInputStream(uri);
			image.setImageBitmap(BitmapFactory.decodeStream(in, null, options));
			in.close();
		} catch (Exception e) {
			// 缩略图显示不出来不影响发布
		}
		// 缩略图排在“添加图片”按钮前面
		mLayoutImages.addView(image, mLayoutImages.getChildCount() - 1, lp);
		if (mImages.size() >= MAX_IMAGES) {
			mAddImage.setVisibility(View.GONE);
		}
	}

	/**
	 * 发布
	 */
	public void onClickSend(View view) {
		String content = mContent.getText().toString().trim();
		// Text alone, images alone, or both are accepted. Sending stops only when both are
		// missing.
		if (TextUtils.isEmpty(content) && mImages.isEmpty()) {
			CommonToast.shortToast(this, "说点什么吧");
			return;
		}
		// The network is checked before login, and both are checked before any image stream is
		// opened.
		if (!CommonUtils.isNetWorkConnected(getApplicationContext())) {
			CommonToast.shortToast(this, CommonToastInfoUtil.getNetNotConnetcInfo(getApplicationContext()));
			return;
		}
		if (!LoginUitl.isLogin(this, 0)) {
			return;
		}
		RequestParams params = new RequestParams();
		params.put("content", content);
		params.put("style", style);
		try {
			for (int i = 0; i < mImages.size(); i++) {
				// Parts are numbered from 1 in the order picked. The second image goes as pic2
				// with the file name pic2.jpg, and every part is labelled image/jpeg.
				params.put("pic" + (i + 1), getContentResolver().openInputStream(mImages.get(i)),
						"pic" + (i + 1) + ".jpg", "image/jpeg");
			}
		} catch (Exception e) {
			// If any stream fails to open, nothing is sent and no dialog is shown.
			CommonToast.shortToast(this, "图片读取失败");
			return;
		}
		LoadingUtil.startLoading(this, R.style.MyDialogStyleBottom, handler);
		ChatHttpClient.post("throw".equals(style) ? HttpRequestCode.CODE_TUCAO_SEND_CONTENT : HttpRequestCode.CODE_SEND_CONTENT, params, handler, "");
	}

	private AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			LoadingUtil.stopLoading();
			CommonToast.shortToast(TucaoEditMessageActivity.this, "发布成功");
			// The result is set only here. Back finishes without setting one.
			setResult(RESULT_OK);
			finish();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			LoadingUtil.stopLoading();
			CommonToast.shortToast(TucaoEditMessageActivity.this, "发布失败,请重试");
		}
	};
}
