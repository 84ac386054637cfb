/*
 * Lists the saved duty types from ScheduleTypeDao and lets the user add, edit or delete them.
 * Adding (capped at 17 entries), tapping a row or tapping its edit button all open
 * EditScheduleTypeInfoActivity with request code 0; a returned result code 2 reloads the list from
 * the database. A long press opens DialogLongClick, and its delete callback removes the remembered
 * position from the database and the list. Every successful change sets isInfoChanged, which
 * decides whether leaving reports FRAGMENT_SCHEDULE_RESULTCODE, and ScheduleTypeInit is
 * re-initialised after changes.
 */
package com.mellaren.yihubang.main.schedule.week;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.chat.activity.BaseActivity;
import com.mellaren.yihubang.chat.db.ScheduleTypeDao;
import com.mellaren.yihubang.main.adapter.ScheduleTypeAdapter;
import com.mellaren.yihubang.main.custom.CommonToast;
import com.mellaren.yihubang.main.dialog.DialogLongClick;
import com.mellaren.yihubang.main.domain.ScheduleTypeInfo;
import com.mellaren.yihubang.main.schedule.month.MeasureUtil;
import com.mellaren.yihubang.main.util.RequestCode;
import com.mellaren.yihubang.main.util.ScheduleTypeInit;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加值班或者自定义值班类型
 */
public class EditScheduleTypeActivity extends BaseActivity implements AdapterView.OnItemLongClickListener,
        View.OnClickListener, ScheduleTypeAdapter.OnClickEditType, DialogLongClick.LongClickItemListener, AdapterView.OnItemClickListener {

    private ListView mListView = null;
    private ScheduleTypeAdapter mAdapter = null;
    /**
     * Handed to the adapter once in loadData and afterwards cleared, refilled or trimmed in place
     * followed by notifyDataSetChanged, rather than replaced with a new list.
     */
    private List<ScheduleTypeInfo> mInfos = new ArrayList<>();
    /**
     * Set once any add, edit or delete succeeds; nothing in this class resets it.
     */
    private boolean isInfoChanged = false;
    private DialogLongClick mDialogLongClick = null;
    /**
     * Row remembered by onLongClick for addLongClickItemListener, whose callback carries no
     * position.
     */
    private int longClickPostion = 0;
    private int longClickItem = -1;
    /**
     * Created only by showLongClickDiaolog; onClick and deleteSelectItem dismiss it.
     */
    AlertDialog longDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editype);
        ScheduleTypeInit.init(this);
        viewNight = findViewById(R.id.view_editscheduletype_activity_night);
        findViews();
        loadData();
    }

    /**
     * 根据id找到需要的控件
     */
    public void findViews() {
        mListView = (ListView) findViewById(R.id.lv_scheduletype_list);
        mAdapter = new ScheduleTypeAdapter(this);
    }

    /**
     * 加载value，展示原有的自定义的值班类型
     */
    public void loadData() {
        // Appends rather than replacing, so a second call would duplicate rows.
        mInfos.addAll(ScheduleTypeDao.getInstance(this).getAllScheduleTypeInfos());
        mAdapter.setTypeInfos(mInfos);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemLongClickListener(this);
        mListView.setOnItemClickListener(this);
        mAdapter.setOnClickEditType(this);
    }


    public void onClickBack(View view) {
        // The result code is set only when something changed; otherwise the caller gets the
        // default canceled result.
        if (isInfoChanged) {
            setResult(RequestCode.FRAGMENT_SCHEDULE_RESULTCODE);
            finish();
        }
        finish();
    }

    /**
     * 系统的返回事件需要重写
     */
    @Override
    public void onBackPressed() {
        // setResult must come before super.onBackPressed, which finishes the activity; a result
        // set after finishing is not delivered.
        if (isInfoChanged) {
            setResult(RequestCode.FRAGMENT_SCHEDULE_RESULTCODE);
            finish();
        }
        super.onBackPressed();
        finish();

    }

    /**
     * 因为值班类型有限制，所以在点击时识进入添加页面。
     *
     * @param v
     */
    public void onClickScheduleType(View v) {
        // Seventeen matches the number of duty icons DutyView loads, so a full list blocks further
        // adds.
        if (mInfos.size() == 17) {
            //已经添加全部值班类型之后，不允许添加新的
            CommonToast.shortToast(this, "已添加全部值班类型");
        } else {
            Intent intent = new Intent(this, EditScheduleTypeInfoActivity.class);
            startActivityForResult(intent, 0);
        }

    }

    /**
     * 接受下级页面的数据，如果成功添加了值班类型，更新页面
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, since add and edit both use request code 0. Code 1 is
        // ignored, code 2 counts as a change, and any other code does nothing.
        switch (resultCode) {
            case 1:
                break;
            case 2:
                isInfoChanged = true;
                addSuccess(data);
                break;
        }
    }


    /**
     * 添加值班类型之后，在数据库中重新取出所有数据来更新列表
     *
     * @param data
     */
    private void addSuccess(Intent data) {
        // A missing info extra skips the reload, though isInfoChanged was already set by the
        // caller.
        ScheduleTypeInfo info = (ScheduleTypeInfo) data.getSerializableExtra("info");
        if (info != null) {
            ScheduleTypeInit.initScheduleInfos(this);
            // Reloads the whole list instead of inserting info, so an edited entry is replaced and
            // order follows the database.
            mInfos.clear();
            mInfos.addAll(ScheduleTypeDao.getInstance(this).getAllScheduleTypeInfos());
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 长按可以删除值班类型
     *
     * @param adapter
     * @param view
     * @param position
     * @param id
     * @return
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> adapter, View view, int position, long id) {
        onLongClick(position);
        // Returning true consumes the long press, so onItemClick does not also fire and open the
        // editor.
        return true;
    }

    private void onLongClick(final int position) {
        mDialogLongClick = new DialogLongClick(this, "删除", "取消");
        mDialogLongClick.setLongClickItemListener(this);
        this.longClickPostion = position;
        mDialogLongClick.show();
    }

    public void showDialogDelete(final Context context, String title, final int position) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The row is removed locally only after the database reports at least one deleted
                // row, keeping list and table aligned; ScheduleTypeInit is refreshed either way.
                int deleteLine = ScheduleTypeDao.getInstance(context).deleteType(mInfos.get(position));
                if (deleteLine > 0) {
                    isInfoChanged = true;
                    mInfos.remove(position);
                    mAdapter.notifyDataSetChanged();
                } else {
                    CommonToast.shortToast(EditScheduleTypeActivity.this, "删除失败");
                }
                ScheduleTypeInit.initScheduleInfos(context);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.create().show();

    }

    /**
     * 点击事件，根据点击的控件id来执行不同的逻辑
     *
     * @param v
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_schedule_dialog_delete:
                deleteSelectItem();
                ScheduleTypeInit.initScheduleInfos(this);
                break;
            case R.id.tv_schedule_dialog_cancel:
                longDialog.dismiss();
                break;
        }
    }

    private void showLongClickDiaolog() {
        // The no-title feature is requested before show, and the custom view is set after show
        // because AlertDialog installs its own layout when first shown.
        longDialog = new AlertDialog.Builder(this).create();
        longDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        longDialog.show();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_scheduletype_delete, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MeasureUtil.dp2px(this, 200), MeasureUtil.dp2px(this, 40));
        view.findViewById(R.id.tv_schedule_dialog_delete).setOnClickListener(this);
        view.findViewById(R.id.tv_schedule_dialog_cancel).setOnClickListener(this);
        longDialog.setContentView(view, params);

    }

    private void deleteSelectItem() {
        // A negative index, such as the initial -1, skips the delete and only closes the dialog.
        if (this.longClickItem >= 0) {
            int deleteLine = ScheduleTypeDao.getInstance(this).deleteType(mInfos.get(longClickItem));
            if (deleteLine > 0) {
                isInfoChanged = true;
                mInfos.remove(longClickItem);
                mAdapter.notifyDataSetChanged();
            } else {
                CommonToast.shortToast(this, "删除失败");
            }
        }
        longDialog.dismiss();

    }

    /**
     * 点击值班类型后侧的编辑按钮，进入编辑页面
     *
     * @param position
     */
    @Override
    public void onClickEditScheduleType(int position) {
        Intent intent = new Intent(this, EditScheduleTypeInfoActivity.class);
        // Passing the entry as "info" is what separates editing from adding, which sends no extra.
        intent.putExtra("info", mInfos.get(position));
        startActivityForResult(intent, 0);
    }

    /**
     * 长按对话框中删除按钮的回调
     */
    @Override
    public void addLongClickItemListener() {
        // Deletes the position saved by onLongClick; ScheduleTypeInit is re-initialised even when
        // the delete fails, and the dialog closes afterwards.
        int deleteLine = ScheduleTypeDao.getInstance(this).deleteType(mInfos.get(longClickPostion));
        if (deleteLine > 0) {
            isInfoChanged = true;
            mInfos.remove(longClickPostion);
            mAdapter.notifyDataSetChanged();
        } else {
            CommonToast.shortToast(this, "删除失败");
        }
        //使用删除成功之后，需要更新ScheduleTypeInit
        ScheduleTypeInit.initScheduleInfos(this);
        mDialogLongClick.dismiss();
    }

    /**
     * 点击事件，进入编辑页面，逻辑和编辑按钮的逻辑一致
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, EditScheduleTypeInfoActivity.class);
        intent.putExtra("info", mInfos.get(position));
        startActivityForResult(intent, 0);
    }
}
