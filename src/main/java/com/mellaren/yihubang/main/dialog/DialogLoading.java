/*
 * Full-screen, titleless loading dialog that can be tied to an AsyncHttpResponseHandler from the
 * loopj async HTTP library. Both constructors go through init, which stores the handler, inflates
 * the loading layout to fill the window and registers the dialog as its own key listener. On the
 * first back-key event the handler's onCancel runs once and the reference is dropped; the key is
 * then left to the default dialog handling. The handler may be null, in which case back only does
 * the default.
 */
package com.mellaren.yihubang.main.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.mellaren.yihubang.R;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * 功能：进度条弹框
 */

public class DialogLoading extends Dialog implements DialogInterface.OnKeyListener {
    // 按返回键时取消的请求回调
    private AsyncHttpResponseHandler handler = null;
    private ImageView mImageView = null;
    /**
     * themeResId lets a caller replace the MyDialogStyle theme used by the other constructor.
     */
    public DialogLoading(Context context, int themeResId, AsyncHttpResponseHandler handlerthis) {
        super(context, themeResId);
        init(context, handlerthis);
    }

    public DialogLoading(Context context, AsyncHttpResponseHandler handlerthis) {
        super(context, R.style.MyDialogStyle);
        init(context, handlerthis);
    }

    private void init(Context context, AsyncHttpResponseHandler handlerthis) {
        this.handler = handlerthis;
        // Requested before initViews adds content, since features cannot be requested after that.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initViews(context);
        // 添加兼听，监听back键
        setOnKeyListener(this);
    }

    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.loading_anim_view, null);
        // MATCH_PARENT in both directions so the loading view covers the whole dialog window.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addContentView(view, lp);
    }
    
  private void progress() {      
          ObjectAnimator animator = ObjectAnimator.ofFloat(mImageView , "rotation", 0f, 360f);    
          ObjectAnimator animator1 = ObjectAnimator.ofFloat(mImageView , "scaleX", 1f,0.5f,1f);   
          ObjectAnimator animator2 = ObjectAnimator.ofFloat(mImageView , "scaleY", 1f,0.5f,1f);   
          AnimatorSet animatorSet = new AnimatorSet();   
          animatorSet.setDuration(2000);   
          animatorSet.setInterpolator(new LinearInterpolator());   
          animator.setRepeatCount(Integer.MAX_VALUE);   
          animator1.setRepeatCount(Integer.MAX_VALUE);  
          animator2.setRepeatCount(Integer.MAX_VALUE);  
          animatorSet.play(animator).with(animator1); 
          animatorSet.play(animator1).with(animator2); 
          animatorSet.start();   
      }
  

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // getRepeatCount() == 0 skips auto-repeat events while the key is held down.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (handler != null) {
                handler.onCancel();
                // A single press delivers both a down and an up event with repeat count 0;
                // clearing the field after the first keeps onCancel to one call.
                handler = null;
            }
        }
        // Returning false leaves the event unconsumed, so the dialog still handles back itself and
        // closes if it is cancelable.
        return false;
    }
}
