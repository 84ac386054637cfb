/*
 * Binds a week-schedule grid to a list: each DutyInfo becomes a row with a name cell and seven
 * DutyView day cells, and the final row shows an add-user icon in place of the name. setData must
 * supply the list before the list view asks for a count. setSelectPosition stores a (column, row)
 * pair and redraws; getView then resets each row's colours and highlights the chosen column on the
 * matching row. Taps on any cell go through MyClickListener, which carries the row and a column
 * offset (0 for the name or add area, 1–7 for days), to the OnClick callback set by setOnClick.
 * getView and both background helpers share the mViewHolder field, so the helpers always act on
 * the row getView is binding.
 */
package com.mellaren.yihubang.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.applib.utils.SharedPreferencesUtil;
import com.mellaren.yihubang.main.domain.DutyInfo;
import com.mellaren.yihubang.main.schedule.week.DutyView;
import com.mellaren.yihubang.main.util.MeasureUtil;
import com.mellaren.yihubang.main.util.ScreenSize;

import java.util.List;

/**
 * Fragment by Week的adapter
 */
public class FragmentWeekInfoAdapter extends BaseAdapter {

    /**
     * Use to paint the UI
     */
    private LayoutInflater mInflater = null;

    /**
     * 上下文环境
     */
    private Context mContext = null;

    /**
     * Rows of the grid, one per DutyInfo; the last entry is drawn as the add-user row but still
     * has its seven duty cells bound.
     */
    private List<DutyInfo> mList = null;

    /**
     * UI.
     */
    private ViewHolder mViewHolder = null;

    /**
     * 每个item的大小
     */
    private int mBoxSize = 0;

    /**
     * 选中的Y坐标
     */
    private int positionY = -1;

    /**
     * 选中的X坐标
     */
    private int positionX = -1;

    /**
     * Click event
     */
    private OnClick mClick = null;

    /**
     * The context is also used for dp conversion, colour lookup and the inflater, so it must stay
     * valid for the adapter's lifetime.
     */
    public FragmentWeekInfoAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);

        mBoxSize = (ScreenSize.getWidth() - MeasureUtil.dp2px(mContext, 65) - 7)
                / 7;
    }

    /**
     * Only swaps the reference; nothing is redrawn until notifyDataSetChanged or setSelectPosition
     * is called.
     */
    public void setData(List<DutyInfo> list) {
        mList = list;
    }

    /**
     * 设置选中的item坐标
     *
     * @param positionX
     * @param positionY
     */
    public void setSelectPosition(int positionX, int positionY) {
        // positionX is the column (1–7 for day cells, 0 for the name cell) and positionY the row
        // index; -1 in either field means no selection.
        if (this.positionX != positionX || this.positionY != positionY) {
            this.positionX = positionX;
            this.positionY = positionY;
        }

        // Redraws even when the pair is unchanged, so calling this again repaints the current
        // selection.
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // setData must have been called first, since the count comes straight from the list.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves and carry no meaning beyond the current list order.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The row's data is read before the view is recycled or inflated, so it is available to
        // both branches.
        DutyInfo info = mList.get(position);

        if (convertView == null) {
            // Inflating with a null parent drops the layout's root params, which is why the row
            // height is set explicitly below.
            convertView = mInflater.inflate(R.layout.item_fragment_week2, null);
            mViewHolder = new ViewHolder();

            mViewHolder.mIVAddUser = (ImageView) convertView.findViewById(R.id.iv_fragment_schedule_addUser);
            mViewHolder.mTVName = (TextView) convertView
                    .findViewById(R.id.tv_fragment_week_suername);
            mViewHolder.mTVDuty1 = (DutyView) convertView.findViewById(R.id.dv_fragment_week_1);
            mViewHolder.mTVDuty2 = (DutyView) convertView.findViewById(R.id.dv_fragment_week_2);
            mViewHolder.mTVDuty3 = (DutyView) convertView.findViewById(R.id.dv_fragment_week_3);
            mViewHolder.mTVDuty4 = (DutyView) convertView.findViewById(R.id.dv_fragment_week_4);
            mViewHolder.mTVDuty5 = (DutyView) convertView.findViewById(R.id.dv_fragment_week_5);
            mViewHolder.mTVDuty6 = (DutyView) convertView.findViewById(R.id.dv_fragment_week_6);
            mViewHolder.mTVDuty7 = (DutyView) convertView.findViewById(R.id.dv_fragment_week_7);
            mViewHolder.mAddUserLayout = (FrameLayout) convertView.findViewById(R.id.rl_schedule_add_user);

            //设置名字栏的大小
            ViewGroup.LayoutParams mNameParams = mViewHolder.mTVName.getLayoutParams();
            // The name column is fixed at 65dp wide and 48dp tall, matching the 48dp row height
            // set just after.
            mNameParams.width = MeasureUtil.dp2px(mContext, 65);
            mNameParams.height = MeasureUtil.dp2px(mContext, 48);
            mViewHolder.mTVName.setLayoutParams(mNameParams);

            //设置每一行的高度
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, MeasureUtil.dp2px(mContext, 48));
            convertView.setLayoutParams(lp);

            // The holder is stored in the tag so that recycled rows skip the findViewById calls.
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        //绑定监听事件
        mViewHolder.mTVName.setOnClickListener(new MyClickListener(position, 0));
        mViewHolder.mIVAddUser.setOnClickListener(new MyClickListener(position, 0));
        mViewHolder.mAddUserLayout.setOnClickListener(new MyClickListener(position, 0));
        mViewHolder.mTVDuty1.setOnClickListener(new MyClickListener(position, 1));
        mViewHolder.mTVDuty2.setOnClickListener(new MyClickListener(position, 2));
        mViewHolder.mTVDuty3.setOnClickListener(new MyClickListener(position, 3));
        mViewHolder.mTVDuty4.setOnClickListener(new MyClickListener(position, 4));
        mViewHolder.mTVDuty5.setOnClickListener(new MyClickListener(position, 5));
        mViewHolder.mTVDuty6.setOnClickListener(new MyClickListener(position, 6));
        mViewHolder.mTVDuty7.setOnClickListener(new MyClickListener(position, 7));

        //绑定内容数据
        mViewHolder.mTVDuty1.setDuty(0, info.getDuty1());
        mViewHolder.mTVDuty2.setDuty(1, info.getDuty2());
        mViewHolder.mTVDuty3.setDuty(2, info.getDuty3());
        mViewHolder.mTVDuty4.setDuty(3, info.getDuty4());
        mViewHolder.mTVDuty5.setDuty(4, info.getDuty5());
        mViewHolder.mTVDuty6.setDuty(5, info.getDuty6());
        mViewHolder.mTVDuty7.setDuty(6, info.getDuty7());

        // 最后一行显示添加用户按钮
        if (position == mList.size() - 1) {
            mViewHolder.mTVName.setVisibility(View.GONE);
            mViewHolder.mIVAddUser.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.mTVName.setVisibility(View.VISIBLE);
            mViewHolder.mIVAddUser.setVisibility(View.GONE);
            // When a phone number is stored for the user and it equals this row's number, the row
            // is labelled "自己" instead of the user name.
            if (!TextUtils.isEmpty(SharedPreferencesUtil.getUserPhoneNumber())) {
                String phoneNumber = info.getPhoneNumber();
                if (SharedPreferencesUtil.getUserPhoneNumber().equals(phoneNumber)) {
                    mViewHolder.mTVName.setText("自己");
                } else {
                    mViewHolder.mTVName.setText(info.getUserName());
                }
            } else {
                mViewHolder.mTVName.setText(info.getUserName());

            }
        }

        //添加背景颜色
        if (positionY == -1 && positionX != -1) {//没有选中的行
            setNormalBackground();
        } else if (positionY == position && positionX != -1) {//先恢复正常背景，再设置选中的背景
            setNormalBackground();
            setSelectedBackground();
        } else {//恢复正常背景
            setNormalBackground();
        }

        return convertView;
    }

    /**
     * 设置正常的背景颜色
     */
    private void setNormalBackground() {
        // Paints all seven day cells of the row currently held in mViewHolder, so this must run
        // after getView has assigned the holder.
        mViewHolder.mTVDuty1.setBackGroundColor(mContext.getResources().getColor(R.color.normal_item_bg));
        mViewHolder.mTVDuty2.setBackGroundColor(mContext.getResources().getColor(R.color.normal_item_bg));
        mViewHolder.mTVDuty3.setBackGroundColor(mContext.getResources().getColor(R.color.normal_item_bg));
        mViewHolder.mTVDuty4.setBackGroundColor(mContext.getResources().getColor(R.color.normal_item_bg));
        mViewHolder.mTVDuty5.setBackGroundColor(mContext.getResources().getColor(R.color.normal_item_bg));
        mViewHolder.mTVDuty6.setBackGroundColor(mContext.getResources().getColor(R.color.normal_item_bg));
        mViewHolder.mTVDuty7.setBackGroundColor(mContext.getResources().getColor(R.color.normal_item_bg));
    }

    /**
     * 给选中的背景颜色
     */
    private void setSelectedBackground() {
        // A positionX of 0 (the name column) or any value outside 1–7 matches no case, so no cell
        // is highlighted.
        switch (positionX) {
            case 1:
                mViewHolder.mTVDuty1.setBackGroundColor(mContext.getResources().getColor(R.color.schedule_month_date_selected));
                break;
            case 2:
                mViewHolder.mTVDuty2.setBackGroundColor(mContext.getResources().getColor(R.color.schedule_month_date_selected));
                break;
            case 3:
                mViewHolder.mTVDuty3.setBackGroundColor(mContext.getResources().getColor(R.color.schedule_month_date_selected));
                break;
            case 4:
                mViewHolder.mTVDuty4.setBackGroundColor(mContext.getResources().getColor(R.color.schedule_month_date_selected));
                break;
            case 5:
                mViewHolder.mTVDuty5.setBackGroundColor(mContext.getResources().getColor(R.color.schedule_month_date_selected));
                break;
            case 6:
                mViewHolder.mTVDuty6.setBackGroundColor(mContext.getResources().getColor(R.color.schedule_month_date_selected));
                break;
            case 7:
                mViewHolder.mTVDuty7.setBackGroundColor(mContext.getResources().getColor(R.color.schedule_month_date_selected));
                break;
        }
    }

    /**
     * Caches the ten child views of one row, so a recycled row can be rebound without looking them
     * up again.
     */
    private static class ViewHolder {
        private TextView mTVName;
        private DutyView mTVDuty1;
        private DutyView mTVDuty2;
        private DutyView mTVDuty3;
        private DutyView mTVDuty4;
        private DutyView mTVDuty5;
        private DutyView mTVDuty6;
        private DutyView mTVDuty7;
        private ImageView mIVAddUser;
        private FrameLayout mAddUserLayout;
    }

    /**
     * Click event.
     *
     */
    private class MyClickListener implements View.OnClickListener {

        /**
         * Row and column are captured when the row is bound; taps report these values, not the
         * view's later position.
         */
        private int position = -1;
        private int offsetX = -1;

        public MyClickListener(int position, int offsetX) {
            this.position = position;
            this.offsetX = offsetX;
        }

        @Override
        public void onClick(View v) {
            // setOnClick must have been called before any cell is tapped, since the callback is
            // invoked directly.
            mClick.onMyClick(v, position, offsetX);
        }

    }

    public interface OnClick {
        /**
         * The row is passed before the column here, which is the reverse of the argument order in
         * setSelectPosition(positionX, positionY).
         */
        public void onMyClick(View v, int positionY, int positionX);
    }

    public void setOnClick(OnClick mClick) {
        this.mClick = mClick;
    }
}
