/*
 * Row item that inflates an icon-and-label layout into itself and switches both between a normal
 * and a pressed look. setCustomeInfos must run first: it stores the two image ids, sets the label
 * and shows the normal image. updateCustomeState then swaps the label colour and uses the stored
 * ids to swap the image.
 */
package com.mellaren.yihubang.main.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellaren.yihubang.R;

/**
 * 自定义的组件
 */
public class CustomeItem extends LinearLayout {
	
	private TextView mTextView;
	private ImageView mImageView;
	
	/**
	 * Both ids stay 0 until setCustomeInfos stores them.
	 */
	private int mImageResourceNormal = 0;			// 图片资源(普通状态)
	private	int mImageResourcePressed = 0;			// 图片资源(点击状态)

	private Context mContext = null;			// 上下文

	public CustomeItem(Context context) {
		this(context, null);
	}

	public CustomeItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomeItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init(context);
	}

	private void init(Context context){
		// Inflated with no parent, so the layout root's layout_ attributes are not applied.
		// addView then gives it this LinearLayout's default parameters.
		View mView = LayoutInflater.from(context).inflate(R.layout.layout_item_custome, null);
		mTextView = (TextView) mView.findViewById(R.id.tv_item_customeitem_name);
		mImageView = (ImageView) mView.findViewById(R.id.iv_item_customeitem_image);
		addView(mView);
	}
	
	/**
	 * 设置自定义Item的属性值
	 * @param topText 文字
	 * @param imageResourceNormal 图片(普通状态)
	 * @param imageResourcePressed 图片(点击状态)
	 */
	public void setCustomeInfos(String topText, int imageResourceNormal, int imageResourcePressed){
		mImageResourceNormal = imageResourceNormal;
		mImageResourcePressed = imageResourcePressed;
		
		mTextView.setText(topText);
		// The label returns to the normal colour whatever state was shown before.
		mTextView.setTextColor(mContext.getResources().getColor(R.color.main_bottom_textnormalcolor));
		mImageView.setImageResource(imageResourceNormal);
		invalidate();
	}

	/**
	 * 更新自定义Item的状态
	 * @param isPressed 布尔值 (默认正常状态  true:点击状态  false:正常状态)
	 */
	public void updateCustomeState(boolean isPressed){
		if(isPressed){			// 点击状态
			mTextView.setTextColor(mContext.getResources().getColor(R.color.fragment_square_title_background));
			mImageView.setImageResource(mImageResourcePressed);
		}else {
			mTextView.setTextColor(mContext.getResources().getColor(R.color.main_bottom_textnormalcolor));
			mImageView.setImageResource(mImageResourceNormal);
		}
		invalidate();
	}
}
