/*
 * ImageView subclass that adds nothing beyond a one-argument constructor.
 */
package com.mellaren.yihubang.main.custom;

import android.content.Context;
import android.widget.ImageView;

public class MyImageView extends ImageView {

	public MyImageView(Context context) {
		super(context);
	}

}
