/*
 * A confirmation dialog with a title and positive-button text supplied by the caller. Tapping the
 * positive text calls ClearCacheListener.clearCache, and cancel dismisses. No clearing happens in
 * this class: the work, and any dismissal after it, belong to the listener, which must be set
 * before the positive text is tapped. The window is 80% of the screen wide and a fixed 115 dp
 * high.
 */
package com.mellaren.yihubang.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.main.util.MeasureUtil;
import com.mellaren.yihubang.main.util.ScreenUtils;

public class DialogClearCache extends Dialog implements OnClickListener {
	private Context mContext = null;
	private TextView mPositiveButton = null;
	private TextView mNagetive = null;
	private TextView mTextViewTitle = null;
	private String title = "";
	private String positiveStr = "";
	private ClearCacheListener listener = null;
	
	public DialogClearCache(Context context,String title,String positiveStr) {
		super(context, R.style.MyAlertDialogStyle);
		// Both strings are stored before initViews, because initViews copies them into the text
		// views.
		this.title = title;
		this.positiveStr = positiveStr;
		initViews(context);
	}
	
	private void initViews(Context context) {
		mContext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_clear_cache, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
        		ScreenUtils.getScreenWidth(mContext) * 80 / 100,
        		MeasureUtil.dp2px(mContext, 115.0F));
        addContentView(view, layoutParams);
		mPositiveButton = (TextView) view.findViewById(R.id.tv_dialog_clearcache);
		mNagetive = (TextView) view.findViewById(R.id.tv_dialog_clearcancel);
		mTextViewTitle = (TextView) view.findViewById(R.id.tv_dialog_clearcache_title);
		mPositiveButton.setOnClickListener(this);
		mNagetive.setOnClickListener(this);
		mPositiveButton.setText(positiveStr);
		mTextViewTitle.setText(title);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_dialog_clearcache:
			clearCache();
			break;
			
		case R.id.tv_dialog_clearcancel:
			dismiss();
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Does not dismiss the dialog, so the listener decides whether it closes.
	 */
	private void clearCache() {
		listener.clearCache();
	}
	
	public void setClearCacheListener(ClearCacheListener listener){
		this.listener = listener;
	}
	
	public interface ClearCacheListener{
		void clearCache();
	}
}
