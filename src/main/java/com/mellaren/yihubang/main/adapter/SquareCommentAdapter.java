/*
 * Shows a list of comments, reusing each row's views through a ViewHolder stored as its tag.
 * getView fills in avatar, sex icon, name and time, and builds the comment text from the kind
 * field: a plain comment shows its content, a reply is prefixed with "回复" and the replied-to
 * nickname. Taps on the avatar and the reply button go, with the row position, to the
 * CommentListener set through setCommentListener, which has to be set before any tap.
 */
package com.mellaren.yihubang.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.main.custom.CircleImageView;
import com.mellaren.yihubang.main.net.json.JsonCommentInfo;
import com.mellaren.yihubang.main.util.ImageCache;

import java.util.List;

public class SquareCommentAdapter extends BaseAdapter{

	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private List<JsonCommentInfo> mInfos = null;
	/**
	 * Holder of the row being bound, overwritten on each getView call.
	 */
	private ViewHolder mViewHolder = null;

	/*********评论类型**************************************************************************/
	/** 直接发表的评论 */
	private final String KIND_SEND = "send";
	/** 回复他人的评论 */
	private final String KIND_REPLY = "reply";

	private CommentListener listener = null;
	
	public SquareCommentAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	public void setCommentList(List<JsonCommentInfo> list){
		// Stores the reference only; the caller refreshes the list after changing it.
		mInfos = list;
	}
	
	@Override
	public int getCount() {
		return mInfos.size();
	}

	@Override
	public Object getItem(int index) {
		return mInfos.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		JsonCommentInfo mInfo = mInfos.get(position);
		if(null == contentView){
			contentView = mInflater.inflate(R.layout.itemt_comment_list, null);
			mViewHolder = new ViewHolder();
			mViewHolder.mIcon = (CircleImageView) contentView.findViewById(R.id.iv_comment_list_icon);
			mViewHolder.mName = (TextView) contentView.findViewById(R.id.tv_comment_list_name);
			mViewHolder.mSex = (ImageView) contentView.findViewById(R.id.iv_comment_list_sex);
			mViewHolder.mTime = (TextView) contentView.findViewById(R.id.tv_comment_list_time);
			mViewHolder.mContent = (TextView) contentView.findViewById(R.id.tv_comment_list_content);
			mViewHolder.mReComment = (TextView) contentView.findViewById(R.id.tv_comment_list_recomment);
			contentView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) contentView.getTag();
		}
		
		// Sex 0 shows the female icon and any other value the male one; the same value also goes
		// to ImageCache with the avatar.
		if(mInfo.getSex()==0){
			mViewHolder.mSex.setImageResource(R.drawable.img_list_female);
		}else{
			mViewHolder.mSex.setImageResource(R.drawable.img_list_male);
		}
		ImageCache.getInstance(mContext).setCircleImage(mInfo.getUrl(), mViewHolder.mIcon,mInfo.getSex());
		
		mViewHolder.mName.setText(mInfo.getNickname() + "");
		mViewHolder.mTime.setText(mInfo.getTime() + "");
		
		String kind = mInfo.getKind();
		
		// Kinds other than "send" and "reply" leave the content text untouched, so a recycled row
		// keeps whatever it last showed.
		if(KIND_SEND.equals(kind)){
			mViewHolder.mContent.setText(mInfo.getContent());
			
		}else if(KIND_REPLY.equals(kind)){
			StringBuffer buffer = new StringBuffer();
			// A reply to nickname "Tom" with content "ok" reads "回复Tom: ok"; an empty nickname
			// drops the "Tom: " part, and empty content leaves only the prefix and name.
			buffer.append("回复");
			if(!TextUtils.isEmpty(mInfo.getReplyNickname())){
				buffer.append(mInfo.getReplyNickname()+": ");
			}
			if(!TextUtils.isEmpty(mInfo.getContent())){
				buffer.append(mInfo.getContent());
			}
			
			mViewHolder.mContent.setText(buffer.toString());
			
		}
		
		// New listeners on each bind, so recycled rows report their current position.
		mViewHolder.mIcon.setOnClickListener(new MyClickListener(position));
		mViewHolder.mReComment.setOnClickListener(new MyClickListener(position));
		return contentView;
	}

	private final class ViewHolder{
		private CircleImageView mIcon;
		private TextView mName;
		private ImageView mSex;
		private TextView mTime;
		private TextView mContent,mReComment;
	}
	
	private class MyClickListener implements View.OnClickListener{

		private int clickPosition;
		public MyClickListener(int position) {
			clickPosition = position;
		}
		@Override
		public void onClick(View view) {

			// Both views share one listener class; the view id picks the callback.
			switch(view.getId()){
			case R.id.iv_comment_list_icon:{
				listener.onClickUserIcon(clickPosition);
			}
			break;

			case R.id.tv_comment_list_recomment:{
				listener.onClickReComment(clickPosition);
			}
			break;
			}
		}
	}

	public void setCommentListener(CommentListener listenerO){

		listener = listenerO;
	}

	public interface CommentListener{

		/**
		 * 回复评论
		 */
		void onClickReComment(int clickPosition);
		/**
		 * 点击评论用户的头像
		 */
		void onClickUserIcon(int clickPosition);
	}
}
