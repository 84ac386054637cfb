/*
 * Groups duty records into DateInfo entries keyed by date string and duty person, collecting each
 * record's shift as a ColorInfo. getDateInfos rebuilds each existing entry's date in yyyyMMdd form
 * and compares it, with the username, against the record. A match appends another ColorInfo;
 * otherwise a new entry is built by parsing the record's eight-digit date. getColorInfo maps shift
 * names to codes 1 to 5. getDateInfos needs the list constructor, since the empty one leaves both
 * lists null.
 */
package com.mellaren.yihubang.main.schedule.week;

import android.content.Context;

import com.mellaren.yihubang.main.domain.ColorInfo;
import com.mellaren.yihubang.main.domain.DateInfo;
import com.mellaren.yihubang.main.net.json.JsonDutyInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SchedulInfo {
	private List<DateInfo> mDateInfos;
	private List<JsonDutyInfo> jsonInfo;
	
	private static final String  content_str1 = "白班";		
	private static final String  content_str2 = "夜班";		
	private static final String  content_str3 = "前夜";
	private static final String  content_str4 = "后夜";
	private static final String content_str5 = "二十";
	
	/**
	 * Cleared when a record finds its entry, and set again after each record so the next one
	 * starts fresh.
	 */
	private boolean isContinue = true;
	
	public SchedulInfo() {
	}
	
	public SchedulInfo (List<JsonDutyInfo> jsonInfo){
		this.jsonInfo = jsonInfo;
		mDateInfos = new ArrayList<DateInfo>(jsonInfo.size());
	}
	
	public List<DateInfo> getDateInfos(Context context){
		//排班类型
		int scheduletype = 1;
		
		for (JsonDutyInfo model : jsonInfo) {
            //将排班信息存入对应日期集合中
			String date = model.getDate();
			// The duty person is compared with the entry's username, which new entries take from
			// the same getDutyperson value.
			String userId = String.valueOf(model.getDutyperson());
			
			for (int i = 0; i < mDateInfos.size() && mDateInfos.size() > 0; i++) {
				
                DateInfo dateInfo = mDateInfos.get(i);
                
                String dateUserID = dateInfo.getUsername();
                String dateDateStr = "";
                
                // Date counts years from 1900 and months from 0, so both are shifted back to
                // rebuild the string in the same eight-digit form as model.getDate().
                int year = dateInfo.getDate().getYear() + 1900;
                int month = dateInfo.getDate().getMonth() + 1;
                int day = dateInfo.getDate().getDate();
                dateDateStr = String.format(Locale.US, "%04d%02d%02d", year, month, day);
                
				if (date.equals(dateDateStr)&&userId.equals(dateUserID)) {
					List<ColorInfo> mColorInfos = dateInfo.getmColorInfos();
					mColorInfos.add(getColorInfo(model.getScheduletype()));
					dateInfo.setmColorInfos(mColorInfos);
					 //移除原来旧的内容，更新新内容
					mDateInfos.remove(i);
					mDateInfos.add(i, dateInfo);
					isContinue = false;
					break;
				}
			}	
        	if (isContinue) {
            	DateInfo dateInfo = new DateInfo();
            	dateInfo.setWorktype(scheduletype);
    			// Characters 0–4, 4–6 and 6–8 give year, month and day, shifted to Date's
    			// 1900-based year and 0-based month.
    			dateInfo.setDate(new Date(Integer.parseInt(model.getDate().substring(0, 4)) - 1900, Integer.parseInt(model.getDate().substring(4, 6)) - 1, Integer.parseInt(model.getDate().substring(6, 8))));
    			dateInfo.setUsername(model.getDutyperson());
    			dateInfo.setUserid(""+model.getUser_id());
    			
            	List<ColorInfo> mColorInfos = new ArrayList<ColorInfo>();
            	ColorInfo colorInfo = new ColorInfo();
            	// Only the type is copied into a fresh ColorInfo.
            	colorInfo.setType(getColorInfo(model.getScheduletype()).getType());
            	mColorInfos.add(colorInfo);
            	dateInfo.setmColorInfos(mColorInfos);
            	mDateInfos.add(dateInfo);
			}
			isContinue = true;
		}
		return mDateInfos;
	}
	
	/**
	 * An unmatched or null name returns a ColorInfo whose type was never set.
	 */
	private ColorInfo getColorInfo(String scheduletype){
		//将字符串表示的班次类型转换成代码表示的类型
		//1白 2夜 3前夜 4后夜 5二十
		ColorInfo colorInfo = new ColorInfo();
		if (content_str1.equals(scheduletype)) {
			colorInfo.setType(1);
		} else if (content_str2.equals(scheduletype)) {
			colorInfo.setType(2);
		} else if (content_str3.equals(scheduletype)) {
			colorInfo.setType(3);
		} else if (content_str4.equals(scheduletype)) {
			colorInfo.setType(4);
		} else if (content_str5.equals(scheduletype)) {
			colorInfo.setType(5);
		}
        return colorInfo;
    }
	
}
