/*
 * Lets the user create or edit a schedule type: a title, a start and an end time picked in 24-hour
 * time picker dialogs, and an icon chosen in another activity or in a dialog list. loadData reads
 * an optional serialized "info" extra; when it is present, its fields fill the views and its icon
 * is put at the head of the icon list. The finish button stays unclickable and in the disabled
 * colour until onTitleChange finds a non-empty trimmed title while both time views and the icon
 * view are visible. Each title edit, time choice and icon choice runs that check again. On finish,
 * a ScheduleTypeInfo built from the stored fields goes to ScheduleTypeDao, and result code 2
 * carries it back when the DAO returns a positive count.
 */
package com.mellaren.yihubang.main.schedule.week;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.chat.activity.BaseActivity;
import com.mellaren.yihubang.chat.db.ScheduleTypeDao;
import com.mellaren.yihubang.main.adapter.ScheduleIconAdapter;
import com.mellaren.yihubang.main.domain.ScheduleIconInfo;
import com.mellaren.yihubang.main.domain.ScheduleTypeInfo;
import com.mellaren.yihubang.main.schedule.month.MeasureUtil;
import com.mellaren.yihubang.main.test.ScheduleIconData;
import com.mellaren.yihubang.main.util.ScheduleTypeInit;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EditScheduleTypeInfoActivity extends BaseActivity implements
		View.OnClickListener {

	private TimePickerDialog mTimePickerDialog = null;
	private EditText mTitleEditText = null;
	private TextView mFinish = null;
	private ImageView mSelectedIcon = null;
	private TextView mStartTime = null;
    private TextView mEndTime = null;
    /**
     * These hold the times saved on finish. For a new type they stay null until a time is picked,
     * even though loadData fills both views with the current time.
     */
    private String startTime;
    private String endTime;

    /**
     * Tells the shared timeSetListener which view the next picked time belongs to.
     * onClickStartTime and onClickEndTime set it just before the picker opens.
     */
    private boolean isStartTime = false;
    
    /**
     * A non-null value means an existing type is being edited, and onClickFinish uses it to choose
     * which DAO call to make.
     */
    private ScheduleTypeInfo mIntentInfo = null;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edittypeinfo);
		
		viewNight = findViewById(R.id.view_editscheduletypeinfo_activity_night);
		
		// Views must be found before loadData fills them. setListener runs last, so the text
		// watcher is not yet attached while initViewData sets a prefilled title, and the finish
		// button starts disabled in both modes.
		findViews();
		loadData();
		setListener();
	}

	public void findViews() {
		mFinish = (TextView) findViewById(R.id.tv_editscheduletype_finish);
		mTitleEditText = (EditText) findViewById(R.id.et_scheduleweek_title);
		mSelectedIcon   = (ImageView) findViewById(R.id.iv_edittype_selectedicon);
		mStartTime = (TextView) findViewById(R.id.tv_edittype_starttime);
		mEndTime   =(TextView) findViewById(R.id.tv_edittype_endtime);
	}
	
	private List<ScheduleIconInfo> mInfos = null;
	public void loadData() {
		mInfos = new ArrayList<ScheduleIconInfo>();
		mInfos.addAll(ScheduleIconData.getAllInfos(this));
		
		// dateAndTime is filled when the object is constructed, so both views show the time the
		// activity was created.
		mStartTime.setText(getSelectTime());
        mEndTime.setText(getSelectTime());

        //如果带入的对象为空则是新建
        mIntentInfo = (ScheduleTypeInfo) getIntent().getSerializableExtra("info");
        if (mIntentInfo != null) {
        	initViewData(mIntentInfo);
        	// The passed type's icon goes to index 0 marked selected, so it heads the dialog list
        	// and is the entry selectPosition 0 points at before any tap.
        	ScheduleIconInfo info = new ScheduleIconInfo();
			info.setImageId(mIntentInfo.getImageId());
			info.setImageName(mIntentInfo.getImageName());
			info.setSelected(true);
			// Copying the id and name means that finishing without choosing a new icon saves the
			// original icon.
			imageid = mIntentInfo.getImageId();
			imageName = mIntentInfo.getImageName();
			mInfos.add(0, info);
        }
	}

	public void setListener() {
		mTitleEditText.addTextChangedListener(new MyTextWatcher());
		mFinish.setOnClickListener(this);
		mFinish.setClickable(false);
		mFinish.setTextColor(getResources().getColor(R.color.edit_type_info_finish_textcolor));
	}
	
	private void initViewData(ScheduleTypeInfo info) {
		mTitleEditText.setText(info.getTitle());
		// Making all three views visible is what allows onTitleChange to enable finish for an
		// edited type once the title changes.
		mStartTime.setVisibility(View.VISIBLE);
		mEndTime.setVisibility(View.VISIBLE);
		mSelectedIcon.setVisibility(View.VISIBLE);
		mStartTime.setText(info.getStartTime());
		mEndTime.setText(info.getEndTime());
		mSelectedIcon.setImageResource(info.getImageId());
		
		startTime = info.getStartTime();
		endTime   = info.getEndTime();
	}

    //监听事件
    /** 返回事件的监听*/
	public void onClickBack(View view) {
		finish();
	}

    /** 选择图标的监听*/
    public void onClickSelectIcon(View view) {
        Intent intent = new Intent(this, EditScheduleSelectIcon.class);
        startActivityForResult(intent, 0);
    }

	/** 设置开始时间*/
	public void onClickStartTime(View view) {
        isStartTime = true;
		selectTime();
	}

    /** 设置结束时间*/
	public void onClickEndTime(View view) {
        isStartTime = false;
		selectTime();
	}

    /** 跳转到声音设置页面*/
	public void onClickVoice(View view) {
		Intent intent = new Intent(this,VoiceSettingActivity.class);
		startActivity(intent);
	}
	
	
	//自定义对话框,选择图片的
	private AlertDialog dialog = null;
	private void showSelectIconDialog() {
		
		dialog = new AlertDialog.Builder(this).create();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// setContentView is called after show(), replacing the dialog's default content with the
		// inflated icon list at a fixed 300 by 300 dp size.
		dialog.show();
		
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_select_scheduletype_icon, null);
		
		initListViews(view);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MeasureUtil.dp2px(this, 300), MeasureUtil.dp2px(this, 300));
		dialog.setContentView(view,params);
	}
	
	private void setSelectTime() {
       if (isStartTime) {//如果是开始时间
           // The visibility set here is one of the three conditions onTitleChange checks.
           mStartTime.setVisibility(View.VISIBLE);
           mStartTime.setText(getSelectTime());
           startTime = getSelectTime();
       } else {           //如果是结束时间
           mEndTime.setVisibility(View.VISIBLE);
           mEndTime.setText(getSelectTime());
           endTime = getSelectTime();
       }
		// Rechecks the finish button, since a time view may only now have become visible.
		onTitleChange(mTitleEditText.getText().toString().trim());
	}
	
	/**
	 * 获取当前的时间
	 */
	private String getSelectTime() {
		// Only the minute is zero-padded. For example, 9 h 5 min gives "9:05" and 14 h 30 min
		// gives "14:30".
		String str_minute = dateAndTime.get(Calendar.MINUTE) < 10 ? "0"
				+ dateAndTime.get(Calendar.MINUTE) : ""
				+ dateAndTime.get(Calendar.MINUTE);
		String selectTime = dateAndTime.get(Calendar.HOUR_OF_DAY) + ":"
				+ str_minute;
		return selectTime;
	}

    private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// Storing the picked values in dateAndTime lets getSelectTime format them, and the
			// next picker opens at them whichever time it is for.
			dateAndTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
			dateAndTime.set(Calendar.MINUTE, minute);
			setSelectTime();
		}
	};
	/**
	 * Field initializers run at construction, before onCreate, so loadData can read this field
	 * even though it is declared later.
	 */
	private Calendar dateAndTime = Calendar.getInstance();

    /**
     * 选择时间
     */
	private void selectTime() {
		// The picker opens at the hour and minute currently held in dateAndTime, in 24-hour mode.
		mTimePickerDialog = new TimePickerDialog(this,
				TimePickerDialog.THEME_HOLO_LIGHT, timeSetListener, dateAndTime // 最后三个参数为要预先设置为选中的时间的 小时值（24小时值）和 分钟值，最后为是否采用24小时
				.get(Calendar.HOUR_OF_DAY), dateAndTime
				.get(Calendar.MINUTE), true);
		mTimePickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mTimePickerDialog.setCanceledOnTouchOutside(false);
		mTimePickerDialog.show();
	}
	//自定义Listview
	private ListView mListViewIcons = null;
	private ScheduleIconAdapter mAdapter = null;
	/**
	 * Starts at 0, so pressing the positive button without tapping an entry applies the first icon
	 * in mInfos.
	 */
	private int selectPosition = 0;
	private int imageid = 0;
    private String imageName = "";
	/**
	 * 初始化ListViews的方法
	 */
	private void initListViews(View v) {
		mListViewIcons = (ListView) v.findViewById(R.id.lv_scheduletype_iconlist);
		mAdapter = new ScheduleIconAdapter(this);
		// The adapter receives mInfos, so positions it reports index the same list that
		// onClickDialogPositive reads.
		mAdapter.setIconInfos(mInfos);
		mListViewIcons.setAdapter(mAdapter);
		v.findViewById(R.id.tv_dialog_selecticon_cancel).setOnClickListener(this);
		v.findViewById(R.id.tv_dialog_selecticon_positive).setOnClickListener(this);
		mListViewIcons.setOnItemClickListener(new MyItemClickListener());
	}
	
	/**
	 * 记录列表中选中的图标位置，并通知适配器更新选中状态
	 */
	private class MyItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Keeps the position for the positive button and lets the adapter mark the entry as
			// selected.
			selectPosition = position;
			mAdapter.setSelectPosition(position);
		}
	}

	/**
	 * 监听输入框的内容的改变
	 */
	private class MyTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			onTitleChange(s.toString().trim());
		}
	}
	
	private void onTitleChange(String content) {
		// A non-empty title while some view is still hidden leaves the button in whatever state it
		// already had.
		if (!TextUtils.isEmpty(content)) {
			if (mStartTime.getVisibility() == View.VISIBLE && mEndTime.getVisibility() == View.VISIBLE
					&& mSelectedIcon.getVisibility() == View.VISIBLE) {
				mFinish.setClickable(true);
				mFinish.setTextColor(getResources().getColor(R.color.white_color));
			}
		} else {
			mFinish.setClickable(false);
			mFinish.setTextColor(getResources().getColor(R.color.edit_type_info_finish_textcolor));
		}
	}

	@Override
	public void onClick(View v) {
		// One listener serves the finish button and the two dialog buttons registered in
		// initListViews.
		switch (v.getId()) {
		case R.id.tv_editscheduletype_finish:
			onClickFinish();
			break;
		case R.id.tv_dialog_selecticon_cancel:
			dialog.dismiss();
			break;
		case R.id.tv_dialog_selecticon_positive:
			onClickDialogPositive();
			break;
		default:
			break;
		}
	}
	
	/**点击完成按钮
	 */
	private void onClickFinish() {
		String content = mTitleEditText.getText().toString().trim();

		ScheduleTypeInfo info = new ScheduleTypeInfo();
		info.setImageId(imageid);
        info.setImageName(imageName);
		// The schedule type is derived from the icon id through ScheduleTypeInit.
		info.setScheduleType(ScheduleTypeInit.getScheduleType(imageid));
		info.setStartTime(startTime);
		info.setEndTime(endTime);
		info.setTitle(content);
		int returnNum;
		// In edit mode the new and the original objects both go to insertOldType; otherwise
		// insertNewType stores the new one.
		if (mIntentInfo != null) {
			returnNum = ScheduleTypeDao.getInstance(this).insertOldType(info, mIntentInfo);
		} else {
			returnNum = ScheduleTypeDao.getInstance(this).insertNewType(info);
		}
		// Only a positive count sets result code 2 with the "info" extra; otherwise the activity
		// closes without setting a result.
		if (returnNum > 0) {
			Intent intent = new Intent();
			intent.putExtra("info", info);
			setResult(2, intent);
		}
		finish();
	}
	
	/**点击dialog中的完成按钮
	 */
	private void onClickDialogPositive() {
		if (selectPosition != -1) {
			ScheduleIconInfo info = mInfos.get(selectPosition);
			mSelectedIcon.setVisibility(View.VISIBLE);
			mSelectedIcon.setImageResource(info.getImageId());
			
			onTitleChange(mTitleEditText.getText().toString().trim());
		}
		dialog.dismiss();
	}
	
	/**单选列表对话框，选中后显示对应的图标
	 * @param context
	 * @param title
	 * @param adapter
	 */
	public void showChooseDialog(Context context, String title, ListAdapter adapter) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        // -1 preselects no item. A tap applies that icon and closes the list at once, with no
        // confirm step.
        builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectPosition = which;
                ScheduleIconInfo info = mInfos.get(selectPosition);
                mSelectedIcon.setVisibility(View.VISIBLE);
                mSelectedIcon.setImageResource(info.getImageId());

                onTitleChange(mTitleEditText.getText().toString().trim());
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /***获取选择的icon
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 carries "imageid" and "imageName" extras; the image is shown by looking up
        // the name rather than by using the id.
        if (resultCode == 1) {
            imageid = data.getExtras().getInt("imageid");
            imageName = data.getExtras().getString("imageName");
            mSelectedIcon.setVisibility(View.VISIBLE);
            getImage(mSelectedIcon, imageName);
            onTitleChange(mTitleEditText.getText().toString().trim());
        }
    }

    /**
     * 通过反射按名字取drawable资源
     * mImageView--声明的ImageView对象 imageName--图片名字
     */
    private void getImage(ImageView mImageView, String imageName) {
        try {
            // Looks up a public static int field named imageName in the app's drawable resource
            // class.
            Class cls = Class.forName("com.mellaren.yihubang.R$drawable");
            Field field = cls.getField(imageName);
            // For a static field the object argument to getInt is ignored. Any failure, such as an
            // unknown name, is printed and the view keeps its previous image.
            mImageView.setImageResource(field.getInt(field));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
