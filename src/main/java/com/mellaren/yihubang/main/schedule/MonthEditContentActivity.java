/*
 * Lets the user edit the note of one duty entry, identified by the phone number and date passed in
 * the intent extras. Saving writes the trimmed text through `DutyDao`. On success it copies the
 * text to `ScheduleInfoContent` and finishes with result 1, which makes the calling month view
 * reload. A `TextWatcher` keeps a weighted length under `MAX_LENGTH`, in which each line break
 * counts as `NEXT_LINE` characters, and shows how many remain.
 */
package com.mellaren.yihubang.main.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.chat.activity.BaseActivity;
import com.mellaren.yihubang.chat.db.DutyDao;
import com.mellaren.yihubang.main.custom.CommonToast;
import com.mellaren.yihubang.main.util.ScheduleInfoContent;

public class MonthEditContentActivity extends BaseActivity{

	private EditText mEditContent=null;
	private String phoneNumebr="";
	private String date="";
	private String content="";
	private TextView mCurrentNum;
	private static  final int MAX_LENGTH=100;
	/**
	 * The weight of one line break in the length budget, so that multi-line notes use up the
	 * 100-unit budget faster.
	 */
	private static final  int NEXT_LINE=18;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editcontent);
		findViews();
		loadData();
	}
	
	public void findViews(){
		mEditContent=(EditText) findViewById(R.id.et_schedulemonth_content);
		mCurrentNum=(TextView) findViewById(R.id.tv_schedulemonth_currentnum);
		// Starts at the full budget, matching `MAX_LENGTH`. Preloaded text in `loadData` fires the
		// watcher and corrects it.
		mCurrentNum.setText("100");
		mEditContent.addTextChangedListener(new EditChangedListener());
	}
	
	public void loadData(){
		Intent intent=getIntent();
		// The key "phoneNumeber" must match the extra name used by
		// `FragmentMonth.jumpToEditContent`.
		phoneNumebr=intent.getStringExtra("phoneNumeber");
		date=intent.getStringExtra("date");
		content=intent.getStringExtra("content");
		if(!TextUtils.isEmpty(content)){
			mEditContent.setText(content);
		}
	}
	
	public void onClickBack(View view){
		setResult(0);
		finish();
	}
	
	public  void onClickSaveContent(View view){
		String content=mEditContent.getText().toString().trim();
		if(!TextUtils.isEmpty(content)){
			// `update` returns the number of affected rows. Zero means no entry matched this phone
			// number and date, and the user is asked to retry.
			int line=DutyDao.getInstance(this).update(phoneNumebr, date, content);
			if(line>0){
				CommonToast.shortToast(MonthEditContentActivity.this, "保存成功");
				ScheduleInfoContent.setCurrentContent(content);
				// Result 1 is the only code `FragmentMonth.onActivityResult` reacts to, by
				// reloading the day.
				setResult(1);
				finish();
			}else{
				CommonToast.shortToast(MonthEditContentActivity.this, "保存失败,请重试");
			}
		}else{
			CommonToast.shortToast(MonthEditContentActivity.this, "备注信息不能为空");
		}
	}
	  //监听编辑框
	class EditChangedListener implements TextWatcher {
		private CharSequence temp;// 监听前的文本
		private int editStart;// 光标开始位置
		private int editEnd;// 光标结束位置

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			temp = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Counts the line breaks in the trimmed text: the number of split pieces minus one.
			// Empty text gives one piece and therefore 0.
			int size=s.toString().trim().split("\n").length-1;
			// Each break already counts once in `length`, so it adds `NEXT_LINE - 1` more. For
			// example, "ab\ncd" has length 5 and one break, so it weighs 5 + 17 = 22, leaving 78.
			int currentSize=s.length()+size*NEXT_LINE-size;
			mCurrentNum.setText((MAX_LENGTH-currentSize)+"");
		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = mEditContent.getSelectionStart();
			editEnd = mEditContent.getSelectionEnd();
			int size=s.toString().trim().split("\n").length-1;
			// Over budget, the character just before the cursor is removed, up to the selection
			// end. The cursor is then put back at its old start index.
			if (s.length()+size*NEXT_LINE-size > MAX_LENGTH) {
				s.delete(editStart - 1, editEnd);
				int tempSelection = editStart;
				mEditContent.setText(s);
				mEditContent.setSelection(tempSelection);
			}
		}
	}
	
}
