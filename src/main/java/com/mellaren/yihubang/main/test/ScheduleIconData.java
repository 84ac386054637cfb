/*
 * Builds lists of unselected schedule icon entries from ScheduleTypeInit image ids and names:
 * either a fixed range, or the full set minus the types already stored through ScheduleTypeDao.
 */
package com.mellaren.yihubang.main.test;

import android.content.Context;

import com.mellaren.yihubang.chat.db.ScheduleTypeDao;
import com.mellaren.yihubang.main.domain.ScheduleIconInfo;
import com.mellaren.yihubang.main.domain.ScheduleTypeInfo;
import com.mellaren.yihubang.main.util.ScheduleTypeInit;

import java.util.ArrayList;
import java.util.List;

public class ScheduleIconData {

	public static List<ScheduleIconInfo> getAllInfos(){
		List<ScheduleIconInfo> mInfos = new ArrayList<ScheduleIconInfo>();
		// i runs from 5 to 16, so i+1 asks for entries 6 through 17, twelve in all.
		for (int i = 5; i < 17; i++) {
			ScheduleIconInfo info = new ScheduleIconInfo();
			info.setImageId(ScheduleTypeInit.getImageId(i+1));
			info.setSelected(false);
			info.setImageName(ScheduleTypeInit.getImageName(i+1));
			mInfos.add(info);
		}
		return mInfos;
	}
	
	public static List<ScheduleIconInfo> getAllInfos(Context context){
		List<ScheduleIconInfo> mScheduleIconInfos = new ArrayList<ScheduleIconInfo>();
		ScheduleTypeDao mDao = ScheduleTypeDao.getInstance(context);
		List<ScheduleTypeInfo> mInfos = mDao.getAllScheduleTypeInfos();
		// Here i+1 covers entries 1 through 17, the full set that the stored types are subtracted
		// from.
		for (int i = 0; i < 17; i++) {
			ScheduleIconInfo info = new ScheduleIconInfo();
			info.setImageId(ScheduleTypeInit.getImageId(i+1));
			info.setSelected(false);
			info.setImageName(ScheduleTypeInit.getImageName(i+1));
			mScheduleIconInfos.add(info);
		}
		
		List<ScheduleIconInfo> mRemoveInfos = new ArrayList<ScheduleIconInfo>();
		for (int i = 0; i < mInfos.size(); i++) {
			// Each stored type is copied into the same shape, with selected false, so it can be
			// matched against the built entries.
			ScheduleIconInfo info = new ScheduleIconInfo();
			info.setImageId(mInfos.get(i).getImageId());
			info.setSelected(false);
			info.setImageName(mInfos.get(i).getImageName());
			mRemoveInfos.add(info);
		}
		
		// removeAll matches entries through ScheduleIconInfo's equals, so which entries drop out
		// depends on how that class compares them.
		mScheduleIconInfos.removeAll(mRemoveInfos);
		
		return mScheduleIconInfos;

	}

}
