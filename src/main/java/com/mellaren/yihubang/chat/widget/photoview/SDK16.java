package com.mellaren.yihubang.chat.widget.photoview;

import android.annotation.TargetApi;
import android.view.View;

/**
 * Sdk16 class that contains methods that needs to be compiled in SDK 16
 * 
 */
@TargetApi(16)
public class SDK16 {

	/**
	 * Runs the runnable on the view's next animation frame.
	 */
	public static void postOnAnimation(View view, Runnable runnable) {
		view.postOnAnimation(runnable);
	}

}
