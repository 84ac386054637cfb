/*
 * Turns a list of chat SDK messages into list rows. Messages sent by the current chat user use a
 * right-hand layout with a progress bar; all others use a left-hand layout. getView inflates or
 * reuses a row and stores its views in the shared mViewHolder field. It then calls initMessage,
 * initTime and initProgress, which fill that holder in turn and so depend on getView having set it
 * first. Text bodies are shown as text, and a timestamp appears only when a message is not close
 * in time to the one before it. The adapter can also hand a message to the chat manager for
 * sending, and post a contact-info request whose reply sets an icon.
 */
package com.mellaren.yihubang.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.DateUtils;
import com.mellaren.yihubang.R;
import com.mellaren.yihubang.main.custom.CircleImageView;
import com.mellaren.yihubang.main.domain.UserInfo;
import com.mellaren.yihubang.main.net.ChatHttpClient;
import com.mellaren.yihubang.main.net.HttpRequestCode;
import com.mellaren.yihubang.main.util.ImageCache;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Date;
import java.util.List;

import org.apache.http.Header;

/**
 * 即时通信的聊天界面消息适配器
 * 
 */
public class ActivityChatAdapter extends BaseAdapter {

	private Context mContext = null;
	private LayoutInflater mInflater = null;
	/**
	 * Kept by reference: getCount, getItem and getItemInfo read it directly. setMessagesInfos must
	 * therefore be called before the list asks for rows.
	 */
	private List<EMMessage> mInfos = null;
	/**
	 * Holds the views of the row most recently bound in getView. The init helpers and
	 * getUserInfoSuccess all write through it.
	 */
	private ViewHolder mViewHolder = null; 

	public ActivityChatAdapter(Context context) {
		super();
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	public void setMessagesInfos(List<EMMessage> infos) {
		mInfos = infos;
	}

	@Override
	public int getCount() {
		return mInfos.size();
	}
	
	@Override
	public int getItemViewType(int position) {
		//根据消息的发送者区分左右两种布局：自己发的在右边
		return TextUtils.equals(mInfos.get(position).getFrom(), EMChatManager.getInstance().getCurrentUser())? 2:1;
	}

	@Override
	public int getViewTypeCount() {
		//视图类型取值为1和2，需大于最大的类型值
		return 3;
	}

	@Override
	public Object getItem(int position) {
		return mInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final EMMessage info = mInfos.get(position);
		// A non-null convertView comes from a row of the same view type, because getItemViewType
		// and getViewTypeCount make the list recycle rows per type. So the tagged holder always
		// matches the layout.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			int type = getItemViewType(position);
			if (type == 1) {
				convertView = mInflater.inflate(
						R.layout.item_activity_chat_left, null);
				mViewHolder.mIcon = (CircleImageView) convertView
						.findViewById(R.id.cv_activity_chat_item_left_icon);
				mViewHolder.mTime = (TextView) convertView
						.findViewById(R.id.tv_acticity_chat_item_left_time);
				mViewHolder.mMessage = (TextView) convertView
						.findViewById(R.id.tv_acticity_chat_item_left_content);
			} else if (type == 2) {
				convertView = mInflater.inflate(
						R.layout.item_activity_chat_right, null);
				mViewHolder.mIcon = (CircleImageView) convertView
						.findViewById(R.id.cv_activity_chat_item_right_icon);
				mViewHolder.mTime = (TextView) convertView
						.findViewById(R.id.tv_acticity_chat_item_right_time);
				mViewHolder.mMessage = (TextView) convertView
						.findViewById(R.id.tv_acticity_chat_item_right_content);
				// Only the right layout has a progress bar, so mProgress stays null in the holders
				// of left rows.
				mViewHolder.mProgress = (ProgressBar) convertView
						.findViewById(R.id.pb_activity_chat_item_progress);
			}
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		initMessage(info, position);
		initTime(info, position);
		initProgress(info, position);
		return convertView;
	}
	
	/**
	 * 发送消息
	 * @param message
	 */
	public void sendMessage(EMMessage message){
		//开始发送信息
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

			/**
			 * 发送成功
			 */
			@Override
			public void onSuccess() {
			}

			/**
			 * 发送失败
			 */
			@Override
			public void onError(int code, String message) {
			}

			@Override
			public void onProgress(int progress, String status) {
			}
        });
	}

	private void initUserIcon(String UserName){
		RequestParams params = new  RequestParams();
		params.put("username", UserName);
		// On success, the response body is parsed into a UserInfo and its url is loaded into the
		// holder's icon. Failures are ignored.
		ChatHttpClient.post(HttpRequestCode.CODE_POST_CONTACTINFO, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				getUserInfoSuccess(responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
			}
		}, "");
	}

	private void getUserInfoSuccess(byte[] responseBody){
		try {
			// Decodes with the platform default charset. Any parse or load error is swallowed,
			// leaving the icon as it was.
			String message = new String(responseBody);
			UserInfo info = JSON.parseObject(message, UserInfo.class);
			ImageCache.getInstance(mContext).setImageNomal(info.getUrl(), mViewHolder.mIcon);
		} catch (Exception e) {
		}
	}

	/**
	 * 根据当前消息来填充到不同的聊天界面
	 * @param info
	 */
	private void initMessage(EMMessage info, int position) {
		// Only TXT messages set the content text. Every other type leaves the holder's text view
		// untouched.
		EMMessage.Type type = info.getType();
		switch (type) {
		case TXT:
			initTextMessage(info);
			break;
		case IMAGE:
			break;
		case VOICE:
			break;
		case VIDEO:
			break;
		case LOCATION:
			break;
		default:
			break;
		}
	}

	private void initTextMessage(EMMessage info) {
		// The cast assumes a text body, which holds because only the TXT case calls this method.
		TextMessageBody body = (TextMessageBody) info.getBody();
		mViewHolder.mMessage.setText(body.getMessage());
	}
	
	/**
	 * @description 根据消息设置相应的时间
	 * 
	 * @param info
	 * @param position
	 */
	private void initTime(EMMessage info, int position) {
		// The first row always shows its time, since there is no earlier message. Other rows hide
		// it when DateUtils.isCloseEnough reports that the two times are close. Both branches set
		// visibility, so a recycled row never keeps its old state.
		if (position == 0) {
			mViewHolder.mTime.setText(DateUtils.getTimestampString(new Date(
					info.getMsgTime())));
			mViewHolder.mTime.setVisibility(View.VISIBLE);
		} else {
			// 获取上一条聊天信息
			EMMessage prevMessage = getItemInfo(position - 1);
			// 判断当前的消息与上一条消息的时间
			if (prevMessage != null
					&& DateUtils.isCloseEnough(info.getMsgTime(),
							prevMessage.getMsgTime())) {
				mViewHolder.mTime.setVisibility(View.GONE);
			} else {
				// 两者不是挨的比较近，则显示时间
				mViewHolder.mTime.setText(DateUtils.getTimestampString(new Date(
						info.getMsgTime())));
				mViewHolder.mTime.setVisibility(View.VISIBLE);
			}
		}
	}
	
	
	/**
	 * Hides the bar once progress reaches 100. Below that, the visibility is left as the layout or
	 * the recycled row had it.
	 */
	private void initProgress(EMMessage info, int postion) {
		// Left rows have no progress bar.
		if (info.progress >=100 && mViewHolder.mProgress != null) {
			mViewHolder.mProgress.setVisibility(View.GONE);
		}
	}
	
	/**
	 * @description 根据当前的位置获取到聊天的信息
	 * @param position
	 * @return EMMessage
	 */
	public EMMessage getItemInfo(int position) {
		// Returns null for anything out of range. In initTime a null previous message means the
		// time is shown.
		if (position >= 0 && position < mInfos.size()) {
			return mInfos.get(position);
		} else {
			return null;
		}
	}

	private class ViewHolder {
		private TextView mTime;
		private TextView mMessage;
		private CircleImageView mIcon;
		private ProgressBar mProgress;
	}

}
