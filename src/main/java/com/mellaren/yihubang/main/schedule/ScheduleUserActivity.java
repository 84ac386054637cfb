/*
 * Lists the duty group's members from TaskUserDao, followed by one placeholder row that serves as
 * the add entry. A tap on the last row opens DialogAddPerson, a tap on any other row opens
 * DialogUpdatePerson, and a long press on any other row opens DialogLongClick, whose confirm
 * callback deletes that member. Each successful change goes through updateInfos, which marks the
 * data as changed and reloads the whole list. On leaving by back press, the back view or a swipe
 * past the threshold, that mark decides whether FRAGMENT_SCHEDULE_RESULTCODE is set as the result.
 */
package com.mellaren.yihubang.main.schedule;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.chat.activity.BaseActivity;
import com.mellaren.yihubang.chat.db.DutyDao;
import com.mellaren.yihubang.chat.db.TaskUserDao;
import com.mellaren.yihubang.chat.domain.TaskUserInfo;
import com.mellaren.yihubang.main.adapter.ScheduleUserAdapter;
import com.mellaren.yihubang.main.custom.CommonToast;
import com.mellaren.yihubang.main.dialog.DialogAddPerson;
import com.mellaren.yihubang.main.dialog.DialogLongClick;
import com.mellaren.yihubang.main.dialog.DialogUpdatePerson;
import com.mellaren.yihubang.main.util.RequestCode;

import java.util.ArrayList;
import java.util.List;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/**
 * 值班组员管理页面
 *
 *
 * 逻辑：组员信息有修改时，返回时将结果码设置为4001
 *
 */
public class ScheduleUserActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, DialogAddPerson.AddPersonListener,
        DialogUpdatePerson.UpdatePersonListener, DialogLongClick.LongClickItemListener {

    private ListView mListView = null;// 组员列表
    private ScheduleUserAdapter mAdapter = null;
    /**
     * Backing list handed to the adapter; it is cleared and refilled in place, never replaced, so
     * the adapter keeps seeing the same list.
     */
    private List<TaskUserInfo> mInfos = null;// 数据集合
    /**
     * Set by updateInfos and never reset, so one change makes every later exit set the result
     * code.
     */
    private boolean isUpdateInfos = false;// mInfos是否有修改
    //dialog
    private DialogAddPerson mDialogAddPerson = null;//添加成员
    private DialogUpdatePerson mDialogUpdatePerson = null;//修改成员
    private DialogLongClick mDialogLongClick = null;//成员长按
    /**
     * Written by onLongClick and read by addLongClickItemListener once the delete is confirmed.
     */
    private int longClickPostion = 0;//长按删除的条目

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scheduleuser);
        // Order matters: initAdapter needs mListView from initViews, and getAllContacts fills the
        // mInfos and adapter that initAdapter creates.
        initViews();
        initAdapter();
        getAllContacts();
        // 监听返回手势
        mLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onScrollStateChange(int state, float scrollPercent) {
            }

            @Override
            public void onScrollOverThreshold() {
                // Only sets the result here; with no changes the result stays unset.
                if (isUpdateInfos) {
                    setResult(RequestCode.FRAGMENT_SCHEDULE_RESULTCODE);
                }
            }

            @Override
            public void onEdgeTouch(int edgeFlag) {
            }
        });
    }// end onCreate

    public void onClickBack(View v) {
        if (isUpdateInfos) {
            setResult(RequestCode.FRAGMENT_SCHEDULE_RESULTCODE);
            finish();
        }
        finish();

    }

    @Override
    public void onBackPressed() {
        if (isUpdateInfos) {
            setResult(RequestCode.FRAGMENT_SCHEDULE_RESULTCODE);
            finish();
        }
        finish();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        mListView = (ListView) findViewById(R.id.lv_activity_scheduleuser);
    }// end initViews

    /**
     * 获得全部联系人包含添加联系人条目
     */
    private void getAllContacts() {
        //读取联系人
        mInfos.addAll(TaskUserDao.getInstance(this).getAllUserInfo());
        //添加一条数据用于添加联系人
        TaskUserInfo info = new TaskUserInfo();
        // The placeholder is added after the stored users, so it is the last row; the click and
        // long-click handlers treat position mInfos.size() - 1 as the add entry and never edit or
        // delete it.
        info.setPhoneNumber("1");
        info.setUserName("2");
        mInfos.add(info);
        //更新适配器
        mAdapter.notifyDataSetChanged();
    }// end getAllContacts

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        mInfos = new ArrayList<TaskUserInfo>();
        mAdapter = new ScheduleUserAdapter(this, mInfos);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
    }// end initAdapter

    /**
     * 点击item监听器
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (position == mInfos.size() - 1) {// 添加组员
            showAddUserDialog();
        } else {// 修改组员
            showChangeUserDialog(position);
        }
    }// end onItemClick

    /**
     * 打开修改组员对话框
     */
    private void showChangeUserDialog(int position) {
        TaskUserInfo info = mInfos.get(position);
        // A new dialog is built on each tap; the field keeps the latest one so updatePerson can
        // dismiss it.
        mDialogUpdatePerson = new DialogUpdatePerson(this);
        mDialogUpdatePerson.setUserInfo(info.getPhoneNumber(), info.getUserName());
        mDialogUpdatePerson.setUpdatePersonListener(this);
        mDialogUpdatePerson.show();
    }// end showChangeUserDialog

    /**
     * 打开添加组员对话框
     */
    private void showAddUserDialog() {
        mDialogAddPerson = new DialogAddPerson(this);
        mDialogAddPerson.setAddPersonListener(this);
        mDialogAddPerson.show();
    }// end showAddUserDialog

    /**
     * 返回结果监听器
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 triggers a reload; the request code is not checked.
        switch (resultCode) {
            case 1:
                updateInfos();
                break;
            default:
                break;
        }
    }// end onActivityResult

    /**
     * 更新组员数据
     */
    private void updateInfos() {
        // The flag is set before the reload, so every path that changes members also marks the
        // page for the result code; the list is rebuilt from the database rather than patched.
        isUpdateInfos = true;
        mInfos.clear();
        getAllContacts();
    }// end updateInfos

    /**
     * 长按联系人监听器
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        if (position != mInfos.size() - 1) {// 长按添加组员无效
            onLongClick(position);
        }
        // Returns true even for the placeholder row, so the long press is consumed and no item
        // click follows.
        return true;
    }// end onItemLongClick

    /**
     * 长按组员
     *
     * @param position position
     */
    private void onLongClick(int position) {
        mDialogLongClick = new DialogLongClick(this, "删除组员", "下次再说");
        mDialogLongClick.setLongClickItemListener(this);
        // Saved before the dialog opens because addLongClickItemListener receives no position.
        longClickPostion = position;
        mDialogLongClick.show();
    }// end onLongClick

    /**
     * 删除组员对话框
     *
     * @param position
     */
    public void showDialogDelete(Context context, String title, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setMessage("是否删除该组员的全部值班数据？");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
            }

        });
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // position was fixed when the dialog was built; the member is deleted by phone and
                // name, then the list is reloaded.
                TaskUserInfo info = mInfos.get(position);

                TaskUserDao.getInstance(ScheduleUserActivity.this).deleteUser(info.getPhoneNumber(), info.getUserName());//删除user

                mInfos.remove(position);
                updateInfos();
                dialog.dismiss();
            }

        });
        builder.create().show();
    }// end showDialogDelete

    /**
     * 添加组员监听器
     */
    @Override
    public void addPerson(String name, String phone) {
        int resultCode = TaskUserDao.getInstance(this).insertUserInfo(phone, name);

        // Results -1 and -2 show a toast and leave the dialog open for another try; any other
        // value counts as success.
        switch (resultCode) {
            case -1:
                CommonToast.shortToast(getApplicationContext(), "添加失败,请重试");
                break;
            case -2:
                CommonToast.shortToast(getApplicationContext(), "手机号已被占用");
                break;
            default:
                mDialogAddPerson.dismiss();
                updateInfos();
                break;
        }
    }// end addPerson

    /**
     * 修改组员监听器
     */
    @Override
    public void updatePerson(String name, String phone, String oldName, String oldPhone) {
        boolean isNumberUsed = TaskUserDao.getInstance(this).isUserInfoExist(phone);
        //phone改变了并且新号码已经存在的话
        if (!phone.equals(oldPhone) && isNumberUsed) {
            CommonToast.shortToast(ScheduleUserActivity.this, "该手机号已被使用");
        } else {//phone没有改变，或者新号码没有存在的话就可以修改信息了
            //首先更新成员这张表，再更新值班表，再更新数据
            TaskUserDao.getInstance(this).updateUserInfo(phone, name, oldPhone);// 更新通讯录中此联系人的信息
            // Both stores take oldPhone and are updated before updateInfos reloads the list.
            DutyDao.getInstance(this).updateUserInfo(oldPhone, phone, name);
            updateInfos();
            mDialogUpdatePerson.dismiss();
        }

    }// end updatePerson

    /**
     * 删除整行的监听器
     */
    @Override
    public void addLongClickItemListener() {
        // Uses the position saved by onLongClick; the member is deleted by both phone and name.
        TaskUserInfo info = mInfos.get(longClickPostion);
        TaskUserDao.getInstance(this).deleteUser(info.getPhoneNumber(), info.getUserName());//删除user
        mInfos.remove(longClickPostion);

        updateInfos();
        mDialogLongClick.dismiss();

    }// end addLongClickItemListener

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}// end ScheduleUserActivity
