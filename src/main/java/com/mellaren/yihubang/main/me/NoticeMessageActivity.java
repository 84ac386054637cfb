package com.mellaren.yihubang.main.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.applib.utils.SharedPreferencesUtil;
import com.mellaren.yihubang.chat.activity.BaseActivity;
import com.mellaren.yihubang.main.fragment.AddressActivity;
import com.mellaren.yihubang.main.listener.UnReadMessageListener;
import com.mellaren.yihubang.main.util.LoginUitl;

/**
 * Lists notice categories with unread badges. Counts are read from SharedPreferencesUtil and
 * refreshed on resume and whenever UnReadMessageListener notifies.
 */
public class NoticeMessageActivity extends BaseActivity implements UnReadMessageListener.UnReadNoticeMessageListener{
	
	private TextView mLikeMessageCount = null;
	private TextView mAwardMessageCount = null;
	
	private RelativeLayout mAwardLayout = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_noticemessage);
		// Removed again in onDestroy. While this screen lives, the listener calls
		// updateMessageNumber.
		UnReadMessageListener.getInstance().addUnReadNoticeMessageListener(this);
		
		mLikeMessageCount = (TextView) findViewById(R.id.tv_notice_unread_msg_number);
		mAwardMessageCount = (TextView) findViewById(R.id.tv_notice_unread_msg_awar_number);
	    mAwardLayout = (RelativeLayout) findViewById(R.id.ll_activity_message_award);
	    
	    // Read only once here, so the award row's visibility does not change until the activity is
	    // created again.
	    if(SharedPreferencesUtil.getReciverAwardMessage() == 1){   //领取奖品
	    	mAwardLayout.setVisibility(View.VISIBLE);
	    }else{
	    	mAwardLayout.setVisibility(View.GONE);
	    }
	}
	
	private void setUnReadMessageNumber(){
		updateUnReadNumber("like");
		updateUnReadNumber("award");
	}
	
	private void updateUnReadNumber(String type){
		if("like".equals(type)){
			updateText(mLikeMessageCount,  "like");
		}else if("award".equals(type)){
			updateText(mAwardMessageCount,  "award");
		}
	}
	
	private int updateText(TextView textView, String type){
		int messageNum = SharedPreferencesUtil.getReciverMessageNumber(type);
		// A count of zero or less hides the badge instead of showing a number.
		if(messageNum > 0){
			textView.setVisibility(View.VISIBLE);
			textView.setText(messageNum+"");
		}else{
			textView.setVisibility(View.GONE);
		}
		return messageNum;
	}
	/**
	 * 立即领取奖励
	 * @param view
	 */
	public void onClickAddress(View view){
		Intent intent = new Intent(this, AddressActivity.class);
		startActivity(intent);
		// Cleared after the address screen is started, so onResume hides the award badge on
		// return.
		SharedPreferencesUtil.clearReciverMessageType("award");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads badges that the screens opened from here may have cleared.
		setUnReadMessageNumber();
	}
	
	public void onClickBack(View view){
		finish();
	}
	
	
	public void onClickComment(View view){
		// Runs only when LoginUitl.isLogin passes. Otherwise nothing opens and no count is
		// cleared.
		if(LoginUitl.isLogin(this, 0)){
			Intent intent = new Intent(this, MessageActivity.class);
			intent.putExtra("title", "评论与赞");
			startActivity(intent);
			SharedPreferencesUtil.clearReciverMessageType("like");
		}
	}
	
	public void onClickAddLike(View view){
		if(LoginUitl.isLogin(this, 0)){
			Intent intent = new Intent(this, MessageActivity.class);
			intent.putExtra("title", "赞");
			startActivity(intent);
			// This entry clears through clearMessageNumber, not the "like" type that
			// onClickComment clears.
			SharedPreferencesUtil.clearMessageNumber();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UnReadMessageListener.getInstance().removeUnReadNoticeMessageListener(this);
	}

	@Override
	public void updateMessageNumber() {
		setUnReadMessageNumber();
	}
	
}
