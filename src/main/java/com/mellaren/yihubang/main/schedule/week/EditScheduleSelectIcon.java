/*
 * Lets the user pick one icon from the list returned by ScheduleIconData and hands the choice back
 * to the caller. Tapping a row stores its position and tells the adapter to re-mark the selection.
 * Save returns the chosen entry's image id and name with result code 1. Save with nothing tapped,
 * or Back, just closes without setting a result.
 */
package com.mellaren.yihubang.main.schedule.week;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.chat.activity.BaseActivity;
import com.mellaren.yihubang.main.adapter.ScheduleIconAdapter;
import com.mellaren.yihubang.main.domain.ScheduleIconInfo;
import com.mellaren.yihubang.main.test.ScheduleIconData;

import java.util.ArrayList;
import java.util.List;

/**
 * 在添加自定义值班类型时，需要选取值班颜色
 */
public class EditScheduleSelectIcon extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView mListView = null;
    private ScheduleIconAdapter mAdapter = null;
    private List<ScheduleIconInfo> mInfos = null;
    /**
     * -1 means no row tapped yet; any other value indexes mInfos.
     */
    private int selectPosition = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_selecticon);
        mListView = (ListView) findViewById(R.id.lv_scheduletype_list_selecticon);
        initList();
    }

    private void initList() {
        mInfos = new ArrayList<>();
        mInfos.addAll(ScheduleIconData.getAllInfos(this));
        mAdapter = new ScheduleIconAdapter(this);
        mAdapter.setIconInfos(mInfos);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }


    public void onClickBack(View v) {
        this.finish();
    }

    public void onClickSave(View v) {
        if (selectPosition == -1) {
            this.finish();
        } else {
            //点击确定之后，将需要的信息传给EditScheduleTypeInfoActivity
            Intent intent = new Intent(this, EditScheduleTypeInfoActivity.class);
            intent.putExtra("imageid", mInfos.get(selectPosition).getImageId());
            intent.putExtra("imageName", mInfos.get(selectPosition).getImageName());
            // Result code 1 plus the imageid and imageName extras are what goes back; the intent's
            // target class does not start anything, since setResult only delivers the intent to
            // the caller.
            setResult(1, intent);
            finish();
        }


    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //根据点击选中的图标，对所有图标进行更新
        mAdapter.setSelectPosition(position);
        selectPosition = position;
    }
}
