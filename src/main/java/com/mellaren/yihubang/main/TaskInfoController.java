/*
 * Builds the rows of a seven-day duty table. There is one DutyInfo per stored task user, with the
 * current user's row moved to the front. Each row is filled with the schedule types recorded for
 * that user on each day of the given week. A final extra row with a fixed phone number and name is
 * then appended. The static daysList maps each date to its column and is rebuilt at the start of
 * every call, so it is shared state between calls.
 */
package com.mellaren.yihubang.main;

import android.content.Context;

import com.mellaren.yihubang.applib.utils.SharedPreferencesUtil;
import com.mellaren.yihubang.chat.db.DutyDao;
import com.mellaren.yihubang.chat.db.TaskUserDao;
import com.mellaren.yihubang.chat.domain.TaskUserInfo;
import com.mellaren.yihubang.main.domain.DutyEntity;
import com.mellaren.yihubang.main.domain.DutyInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @description 一页显示7天
 *
 */
public class TaskInfoController {
	
	/**
	 * Maps a date string to its index within the days array passed to getAllInfos. If a date
	 * appears more than once, the last index wins.
	 */
	private static HashMap<String, Integer> daysList = new HashMap<String, Integer>();
	
	/**
	 * 获取一周所有的任务信息
	 * @param context
	 * @param days 7天时间
	 */
	public static List<DutyInfo> getAllInfos(Context context ,String[] days){
		daysList.clear();
		for (int i=0; i<days.length; i++) {
			daysList.put(days[i], i);
		}
		List<DutyInfo> mDutyInfos = new ArrayList<DutyInfo>();
		List<TaskUserInfo> mTaskUserInfos = TaskUserDao.getInstance(context).getAllUserInfo(); //获取存储的所有用户信息
		int myIndex = -1;
		for (int i = 0 ; i<mTaskUserInfos.size(); i++) {
			DutyInfo info = new DutyInfo();
			TaskUserInfo taskUserInfo = mTaskUserInfos.get(i);
			info.setPhoneNumber(taskUserInfo.getPhoneNumber());
			info.setUserName(taskUserInfo.getUserName());
			mDutyInfos.add(info);
			if (SharedPreferencesUtil.getUserPhoneNumber().equals(taskUserInfo.getPhoneNumber())) {
				myIndex = i;
			}
		}
		//将自己排到第一位
		if (myIndex != -1) {
			DutyInfo info = mDutyInfos.get(myIndex);
			mDutyInfos.add(0, info);
			mDutyInfos.remove(myIndex+1);
		}
		// Reads days[0] and days[6], so days needs at least seven entries. With no duty records,
		// the rows are returned with empty duties plus the extra row.
		List<DutyEntity> mDutyEntities = DutyDao.getInstance(context).getAllBetween(days[0],days[6]);
		if (mDutyEntities ==null || mDutyEntities.size()<=0) {
			DutyInfo iDutyInfo = new DutyInfo();
			iDutyInfo.setPhoneNumber("00000111111");
			iDutyInfo.setUserName("username normal");
			mDutyInfos.add(iDutyInfo);
			return mDutyInfos;
		}
		for (int i=0; i<mDutyInfos.size(); i++) {
			DutyInfo dutyInfo = mDutyInfos.get(i);
			for(int j =0 ;j<mDutyEntities.size();j++){
				DutyEntity entity = mDutyEntities.get(j);
				if(dutyInfo.getPhoneNumber().equals(entity.getPhoneNumber())){ //给其设置对应的考勤
					String date = entity.getDate();
					// Records whose date is not one of the seven days are skipped. Index 0 to 6
					// picks getDuty1 to getDuty7, and several records on one day all append to
					// that day's list.
					if (daysList.containsKey(date)) {
						switch (daysList.get(date)) {
						case 0:
							dutyInfo.getDuty1().add(""+entity.getScheduletype());
							break;
						case 1:
							dutyInfo.getDuty2().add(""+entity.getScheduletype());
							break;
						case 2:
							dutyInfo.getDuty3().add(""+entity.getScheduletype());
							break;
						case 3:
							dutyInfo.getDuty4().add(""+entity.getScheduletype());
							break;
						case 4:
							dutyInfo.getDuty5().add(""+entity.getScheduletype());
							break;
						case 5:
							dutyInfo.getDuty6().add(""+entity.getScheduletype());
							break;
						case 6:
							dutyInfo.getDuty7().add(""+entity.getScheduletype());
							break;
						}
					}
				}
			}
			
		}
		DutyInfo iDutyInfo = new DutyInfo();
		iDutyInfo.setPhoneNumber("00000111111");
		iDutyInfo.setUserName("username normal");
		mDutyInfos.add(iDutyInfo);
		return mDutyInfos;		
	}
	

}
