/*
 * Exposes a method that shows a long toast with fixed text using the context it was given.
 */
package com.mellaren.yihubang.main.me;

import android.content.Context;
import android.widget.Toast;

/*
 * js调用android
 */
public class JavaScriptObject {
	Context mContxt;

	public JavaScriptObject(Context mContxt) {

		this.mContxt = mContxt;
	}

	public void clickOnAndroid() {
		Toast.makeText(mContxt, "clickOnAndroid", Toast.LENGTH_LONG).show();
	}
}
