/*
 * Static helpers that move schedule data between the local DAOs and the forms used for upload and
 * download. Schedule types are turned into ScheduleTypeUpLoadInfo records, which carry the
 * drawable's bare resource name instead of its id, and are kept in a shared static list.
 * downLoadScheduleTypeInfo later turns that list back into ScheduleTypeInfo rows, resolving each
 * name to an id, and replaces the stored types with them. upLoadScheduleTypeInfo must therefore
 * run first, or there is nothing to restore. The duty and task-user methods pass straight through
 * to DutyDao and TaskUserDao.
 */
package com.mellaren.yihubang.main.controller;

import android.content.Context;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.chat.db.DutyDao;
import com.mellaren.yihubang.chat.db.ScheduleTypeDao;
import com.mellaren.yihubang.chat.db.TaskUserDao;
import com.mellaren.yihubang.chat.domain.TaskUserInfo;
import com.mellaren.yihubang.main.custom.CommonToast;
import com.mellaren.yihubang.main.domain.DutyEntity;
import com.mellaren.yihubang.main.domain.ScheduleTypeInfo;
import com.mellaren.yihubang.main.domain.ScheduleTypeUpLoadInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ScheduleController {

	/**
	 * Only upLoadScheduleTypeInfo fills this list, emptying it first, so it holds the types of the
	 * last upload alone. downLoadScheduleTypeInfo reads it back.
	 */
	private static List<ScheduleTypeUpLoadInfo> mUpLoadInfos = new ArrayList<ScheduleTypeUpLoadInfo>();

	public static void upLoadScheduleInfo(Context context, String[] dayOfWeek) {
	}

	public static void downLoadScheduleInfos(Context context) {

	}

	/**
	 * Copies each type field by field. The context is used only to look up the resource name of
	 * each image id.
	 */
	public static void upLoadScheduleTypeInfo(Context context,
			List<ScheduleTypeInfo> mInfos) {
		mUpLoadInfos.clear();
		for (int i = 0; i < mInfos.size(); i++) {
			ScheduleTypeInfo info = mInfos.get(i);
			ScheduleTypeUpLoadInfo upLoadInfo = new ScheduleTypeUpLoadInfo();
			upLoadInfo.setEndTime(info.getEndTime());
			upLoadInfo.setScheduleType(info.getScheduleType());
			upLoadInfo.setStartTime(info.getStartTime());
			upLoadInfo.setTitle(info.getTitle());
			// getResourceName returns the full "package:type/entry" form and throws
			// Resources.NotFoundException for an id it doesn't know.
			String imageName = context.getResources().getResourceName(
					info.getImageId());
			// Only the text after the last slash is kept, which is the entry name that R.drawable
			// declares as a field. For example, "pkg:drawable/icon_a" becomes "icon_a". A name
			// with no slash gives index -1 and is kept whole.
			int index = imageName.lastIndexOf("/");
			imageName = imageName.substring(index + 1, imageName.length());
			upLoadInfo.setImageName(imageName);
			mUpLoadInfos.add(upLoadInfo);
		}
	}

	public static void downLoadScheduleTypeInfo(Context context)
			throws IllegalAccessException, IllegalArgumentException,
			NoSuchFieldException {
		// The stored types are deleted before any conversion, and the new list is inserted only
		// after every entry converts. If an image name has no matching R.drawable field, the
		// NoSuchFieldException propagates and the table is left empty.
		ScheduleTypeDao.getInstance(context).deleteAllScheduleInfo();
		List<ScheduleTypeInfo> mInfos = new ArrayList<ScheduleTypeInfo>(
				mUpLoadInfos.size());
		for (int i = 0; i < mUpLoadInfos.size(); i++) {
			ScheduleTypeInfo info = new ScheduleTypeInfo();
			ScheduleTypeUpLoadInfo upLoadInfo = mUpLoadInfos.get(i);
			info.setEndTime(upLoadInfo.getEndTime());
			info.setScheduleType(upLoadInfo.getScheduleType());
			info.setStartTime(upLoadInfo.getStartTime());
			info.setTitle(upLoadInfo.getTitle());
			// Resolve the drawable id from its resource name by reflection
			Class<R.drawable> cls = R.drawable.class;
			Field field = cls.getDeclaredField(upLoadInfo.getImageName());
			// The null receiver works because fields of R.drawable are static int constants.
			int imageId = field.getInt(null);
			info.setImageId(imageId);
			mInfos.add(info);
		}
		ScheduleTypeDao.getInstance(context).insertAllScheduleInfos(mInfos);
	}

	public static List<DutyEntity> getAllScheduleDutyInfos(Context context,
			String[] dayOfWeek) {
		// Only the first and last entries of dayOfWeek are used, as the range bounds. The array
		// must be non-empty and ordered from start to end; for a seven-day week, only indexes 0
		// and 6 matter.
		return DutyDao.getInstance(context).getAllBetween(dayOfWeek[0],
				dayOfWeek[dayOfWeek.length - 1]);
	}

	public static void downLoadAllScheduleInfos(Context context,
			List<DutyEntity> mList) {
		// A null or empty list inserts nothing and only shows a failure toast.
		if (mList != null && mList.size() > 0) {
			DutyDao.getInstance(context).insertAllScheduleInfos(mList);
		} else {
			CommonToast.shortToast(context, "下载数据失败");
		}
	}

	public static List<TaskUserInfo> getAllTaskUser(Context context) {
		return TaskUserDao.getInstance(context).getAllUserInfo();
	}

	public static void downLoadTaskUser(Context context,
			List<TaskUserInfo> list) {
		TaskUserDao.getInstance(context).insertAllTaskUsers(list);
	}
}
