/*
 * Keeps one static loading dialog for the whole app, created on demand and shown while a request
 * runs. The startLoading overloads reuse an existing dialog, so the context and handler matter
 * only when no dialog exists yet. stopLoading dismisses the dialog and always drops the reference,
 * so the next start builds a fresh one bound to the new caller.
 */
package com.mellaren.yihubang.main.util;

import android.app.Activity;
import android.content.Context;

import com.mellaren.yihubang.main.dialog.DialogLoading;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class LoadingUtil {
	
	public static String LOADING_HTMLL_PATH = "file:///android_asset/demo.html";
	private static DialogLoading mDialogLoading = null;

	public synchronized static void startLoading(Context context, AsyncHttpResponseHandler handler) {
		if (mDialogLoading == null || !mDialogLoading.isShowing()) {
		    if(mDialogLoading==null){
		    	mDialogLoading = new DialogLoading(context, handler);
		    	mDialogLoading.setCanceledOnTouchOutside(false);
		    }
		    
		    if(!mDialogLoading.isShowing()){
		    	mDialogLoading.show();
		    }
		}
	}
	
	/**
	 * Unlike the other overloads, calling this while the dialog is showing dismisses it and keeps
	 * the reference instead of showing it. The context must be an Activity because of the cast,
	 * and a finishing Activity gets no dialog.
	 */
	public synchronized static void startLoading(Context context, int ResourceId, AsyncHttpResponseHandler handler) {
		if (mDialogLoading != null && mDialogLoading.isShowing()) {
		    mDialogLoading.dismiss();
		}else{
			 if(mDialogLoading==null){
				 mDialogLoading = new DialogLoading(context, ResourceId,handler);
			    }
			    
			    if(!mDialogLoading.isShowing()&&!((Activity)context).isFinishing()){
			    	mDialogLoading.show();
			    }
		}
	}
	
	public synchronized static void startLoading(Context context, int ResourceId, AsyncHttpResponseHandler handler, boolean isCancel) {
		if (mDialogLoading == null || !mDialogLoading.isShowing()) {
			 if(mDialogLoading==null){
				 mDialogLoading = new DialogLoading(context, ResourceId,handler);
			    }
			    
			    if(!mDialogLoading.isShowing()&&!((Activity)context).isFinishing()){
			    	mDialogLoading.show();
			    }
			    // Applied whenever the dialog was not already showing, so a reused dialog takes
			    // the latest caller's setting.
			    mDialogLoading.setCanceledOnTouchOutside(isCancel);
		}
	}

	public synchronized static void stopLoading() {
		if (mDialogLoading != null && mDialogLoading.isShowing()) {
			mDialogLoading.dismiss();
			mDialogLoading = null;
		}else if(mDialogLoading!=null){
			mDialogLoading = null;
		}
	}
}
