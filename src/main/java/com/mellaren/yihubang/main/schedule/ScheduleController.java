/*
 * Builds the duty data for the schedule screens from DutyDao rows. getWeekDutyInfo turns a
 * seven-day query into one DutyInfo per distinct name, files each row's schedule type under its
 * day column, and appends a final row named 添加. getMonthDutyInfos turns one phone number's rows
 * over a date range into a map from each given date to a MonthDayInfo. Neither method keeps state
 * between calls; the lazily created singleton is the only shared state.
 */
package com.mellaren.yihubang.main.schedule;

import android.content.Context;

import com.mellaren.yihubang.chat.db.DutyDao;
import com.mellaren.yihubang.main.domain.DutyEntity;
import com.mellaren.yihubang.main.domain.DutyInfo;
import com.mellaren.yihubang.main.domain.MonthDayInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 值班接口类
 *
 */
public class ScheduleController {

    /**
     * Created on the first getInstance call and returned on every later call.
     */
    private static ScheduleController mController = null;//单例模式下的ScheduleController

    /**
     * 私有构造器
     */
    private ScheduleController() {

    }//end ScheduleController

    /**
     * 获得单例模式下的控制器
     */
    public static ScheduleController getInstance() {

        if (mController == null) {
            mController = new ScheduleController();
        }
        return mController;
    }//end getInstance

    /**
     * 获取一周的值班信息
     *
     * @param context Context
     * @param days    一周日期数组
     */
    public List<DutyInfo> getWeekDutyInfo(Context context, String[] days) {
        // days needs at least seven entries: days[0] and days[6] bound the query, and each row's
        // date is later matched against every entry.
        List<DutyInfo> infos = new ArrayList<DutyInfo>();

        //从数据库中获取一周的值班信息
        List<DutyEntity> mDutyEntities = DutyDao.getInstance(context).getAllBetween(days[0], days[6]);

        //如果列表为空的话先初始化
        if (infos.size() == 0 && mDutyEntities.size() > 0) {

            //先取出第一列初始化
            DutyInfo info1 = new DutyInfo();
            // The first row seeds the list, but the loop below starts again at index 0, so that
            // row is found as a duplicate and not added twice.
            info1.setUserName(mDutyEntities.get(0).getName());
            info1.setPhoneNumber(mDutyEntities.get(0).getPhoneNumber());
            info1.setScheduleType(mDutyEntities.get(0).getScheduletype());
            infos.add(info1);

            //再初始化剩下的数据
            for (int i = 0; i < mDutyEntities.size(); i++) {
                String userName = mDutyEntities.get(i).getName();
                String userNumber = mDutyEntities.get(i).getPhoneNumber();
                String userScheduleType = mDutyEntities.get(i).getScheduletype();

                // y counts the entries passed without a name match, so it reaches infos.size()
                // only when the loop ends without break. Example: with names [A, B], name B breaks
                // at j=1 leaving y=1, so nothing is added; name C leaves y=2, the size, so C is
                // appended. Rows are grouped by name alone, so a later row with the same name
                // keeps the first row's phone and type.
                int y = 0;//遍历当前列表查看数据是否重复
                for (int j = 0; j < infos.size(); j++) {
                    DutyInfo info = infos.get(j);
                    if (info != null) {
                        if (userName.equals(info.getUserName())) {//若数据重复则跳出循环
                            break;
                        }
                    }
                    y++;
                }//end for 遍历当前列表查看数据是否重复

                //确定了列表中没有当前值
                if (y == infos.size()) {
                    DutyInfo info = new DutyInfo();
                    info.setUserName(userName);
                    info.setPhoneNumber(userNumber);
                    info.setScheduleType(userScheduleType);
                    infos.add(info);
                }
            }//end for 再初始化剩余数据
        }//end if 若列表为空则先初始化

        //初始化后把值班的数据存入对应列
        for (int i = 0; i < infos.size(); i++) {
            String name = infos.get(i).getUserName();
            DutyInfo info = infos.get(i);

            for (int j = 0; j < mDutyEntities.size(); j++) {
                String userName = mDutyEntities.get(j).getName();

                //先比较一下当前遍历的name是不是这个列表的
                if (userName.equals(name)) {

                    //轮询当前7天
                    String sType = mDutyEntities.get(j).getScheduletype();
                    String sDate = mDutyEntities.get(j).getDate();
                    // k is the position of the row's date in days, so a row dated days[2] goes to
                    // getIndexList(2); a date not in days adds nothing.
                    for (int k = 0; k < days.length; k++) {
                        if (sDate.equals(days[k])) {
                            try {
                                info.getIndexList(k).add(sType);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }//end if 查找时间对应的列
                    }//end for 轮询当前7天
                }//end if 比较一下当前遍历的name是不是这个列表的
            }//end for
        }//end for 初始化后把值班的数据存入对应列

        //为列表添加一列用于添加组员
        DutyInfo info = new DutyInfo();
        // Added after the fill loop so it is the last row and gets no schedule data.
        info.setUserName("添加");
        info.setPhoneNumber("1000");
        infos.add(info);

        return infos;
    }//end getWeekDutyInfo

    /**
     * 获取某个月的日历值班信息
     *
     * @param context     Context
     * @param phoneNumber 用户手机号
     * @param days        月日历中的日期
     */
    public HashMap<String, MonthDayInfo> getMonthDutyInfos(Context context, String phoneNumber, List<String> days) {

        //首先生成日历值班信息集合
        HashMap<String, MonthDayInfo> infos = new HashMap<>(days.size());
        //从数据库中获取该日期范围内的值班信息
        List<DutyEntity> mDutyEntities = DutyDao.getInstance(context).getAllBetween(phoneNumber, days.get(0), days.get(days.size() - 1));

        // days must be non-empty, with its first and last entries as the range bounds for the
        // query. Each date gets an entry, with empty lists when no row matches.
        for (int i = 0; i < days.size(); i++) {

            List<Integer> mSchedule = new ArrayList<>();
            List<String> mImageNames = new ArrayList<>();
            MonthDayInfo monthDayInfo = new MonthDayInfo();
            monthDayInfo.setDate(days.get(i));
            monthDayInfo.setPhoneNumber(phoneNumber);

            // When several rows share a date, each adds its type and image name in fetch order,
            // and the last one's content wins.
            for (int j = 0; j < mDutyEntities.size(); j++) {
                DutyEntity entity = mDutyEntities.get(j);
                if (entity.getDate().equals(monthDayInfo.getDate())) {
                    monthDayInfo.setContent(entity.getContent());
                    // A schedule type that is not an integer string throws NumberFormatException
                    // here, and this method does not catch it.
                    mSchedule.add(Integer.parseInt(entity.getScheduletype()));
                    mImageNames.add(entity.getImageName());
                }
            }//end for 当前日期
            monthDayInfo.setScheduleTypes(mSchedule);
            monthDayInfo.setImageNames(mImageNames);

            // Keyed by the date string, so a date listed twice in days keeps only its last
            // MonthDayInfo.
            infos.put(days.get(i), monthDayInfo);
        }
        //生成日历值班信息集合完毕
        return infos;
    }//end getMonthDutyInfos
}
