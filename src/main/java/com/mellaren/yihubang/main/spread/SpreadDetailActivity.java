/*
 * Shows one promoted app's details, taken from the serialized object the launching Intent carries
 * under "info": its icon, title, detail text, usage steps and up to three screenshot thumbnails.
 * onCreate binds the views before it reads the extra and fills them, so setInfos relies on
 * initViews having run. The screenshot URLs are gathered into mImageUrls, and each thumbnail's tag
 * is its position in that list. Tapping a thumbnail passes the whole list and that position to
 * ImagesViewPagerActivity, and the use button opens the app's download address in a browser.
 */
package com.mellaren.yihubang.main.spread;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.chat.activity.BaseActivity;
import com.mellaren.yihubang.main.custom.MoreTextView;
import com.mellaren.yihubang.main.net.json.JsonSpreadListInfo;
import com.mellaren.yihubang.main.square.ImagesViewPagerActivity;
import com.mellaren.yihubang.main.util.ImageCache;

import java.util.ArrayList;

/**
 * 应用详细信息
 */
public class SpreadDetailActivity extends BaseActivity implements View.OnClickListener{

	private ImageView mAppIcon; // 应用logo
	private TextView mAppName;  // 应用名字
	private TextView mAppUseInfo; // 应用使用信息
	private MoreTextView mAppIntroduce;	// 应用介绍
	
	private LinearLayout mGalleryLayout = null; 	// 应用界面图片
	
	private JsonSpreadListInfo info = null;			// 应用信息
	
	/**
	 * Built in setInfos in url1, url2, url3 order, skipping empty values, so list positions need
	 * not match the url numbers: with only url1 and url3 set, url3 sits at index 1.
	 */
	private ArrayList<String> mImageUrls = null;	// 应用图片Url
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_spread_detail);
		
		initViews();
		loadInfos();
	}
	
	private void initViews(){
		// 应用logo
		mAppIcon = (ImageView)findViewById(R.id.iv_spreaddetail_appicon);	
		// 应用名字
		mAppName = (TextView)findViewById(R.id.tv_spreaddetail_appname);	
		// 应用使用信息
		mAppUseInfo = (TextView)findViewById(R.id.tv_spreaddetail_useinfo);	
		// 应用介绍
		mAppIntroduce = (MoreTextView)findViewById(R.id.tv_spreaddetail_introduce);		
		
		// 界面图片
		initViewGallery();
	}
	
	private void initViewGallery(){
		mGalleryLayout = (LinearLayout)findViewById(R.id.ll_spread_detail_images);
	}
	
	// 加载应用信息
	private void loadInfos(){
		// setInfos dereferences this object directly, so the launching Intent must carry it.
		info = (JsonSpreadListInfo)getIntent().getSerializableExtra("info");
		
		setInfos();
	}
	
	// 设置应用信息
	private void setInfos(){
		// 加载app ico
		ImageCache.getInstance(SpreadDetailActivity.this).setImageNomal(
				info.getAvatar(), mAppIcon);
		// 设置app name
		mAppName.setText(info.getTitle());
		// 设置app 介绍
		mAppIntroduce.setText(info.getDetail());
		// app 使用信息
		mAppUseInfo.setText(info.getStep());
		
		mImageUrls = new ArrayList<String>();
		if (!TextUtils.isEmpty(info.getUrl1())) {
			mImageUrls.add(info.getUrl1());
		}
		if (!TextUtils.isEmpty(info.getUrl2())) {
			mImageUrls.add(info.getUrl2());
		}
		if (!TextUtils.isEmpty(info.getUrl3())) {
			mImageUrls.add(info.getUrl3());
		}
		loadImages();
	}
	
	// 添加界面图片
	private void loadImages(){
		LayoutInflater mInflater = LayoutInflater.from(SpreadDetailActivity.this);
		ImageView mImageView1;
		View view ;
		// 循环加载app 界面图片
		for(int i=0;i<mImageUrls.size();i++){
			// Each screenshot gets its own inflated layout, appended to mGalleryLayout in list
			// order.
			view = mInflater.inflate(R.layout.layout_spread_image_gallery, null);
			mImageView1 = (ImageView)view.findViewById(R.id.iv_spreadlist_gallery_image);
			ImageCache.getInstance(SpreadDetailActivity.this).setImageNomal(
					mImageUrls.get(i), mImageView1);
			mImageView1.setOnClickListener(SpreadDetailActivity.this);
			// The tag is the index into mImageUrls, which onClick reads back to choose the
			// starting image.
			mImageView1.setTag(i);
			mGalleryLayout.addView(view);
		}
	}
	
	public void onClickBack(View view) {
		finish();
	}

	@Override
	public void onClick(View v) {
		// 点击查看大图
		int index = (Integer) v.getTag();
		showLargeImage(index);
	}

	// 查看大图
	private void showLargeImage(int index) {
		Intent intent = new Intent(SpreadDetailActivity.this,
				ImagesViewPagerActivity.class);
		// The whole list is sent so the viewer can page through every screenshot, starting at the
		// tapped one.
		intent.putStringArrayListExtra("images", mImageUrls);
		// detail image
		intent.putExtra("currentposition", index);
		startActivity(intent);
	}
	
	// 点击使用，调用外部浏览器显示使用信息
	public void onClickOpenurl(View view){
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(info.getDownload())); 
		// This sends the URL to that one browser component rather than letting the system pick a
		// handler, where that component is installed.
		intent.setClassName("com.android.browser",
				"com.android.browser.BrowserActivity");
		// If no activity matches that explicit browser component, clearing the component turns
		// this back into a plain ACTION_VIEW intent, so the system picks a handler.
		if (intent.resolveActivityInfo(getPackageManager(), 0) == null) {
			intent.setComponent(null);
		}
		startActivity(intent);
	}


}
