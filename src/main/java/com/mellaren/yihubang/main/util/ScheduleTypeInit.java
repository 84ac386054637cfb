/*
 * Holds static lookup tables between schedule type numbers 1–17 and their drawable ids and
 * drawable names, plus a SparseArray of ScheduleTypeInfo rows loaded from ScheduleTypeDao and
 * keyed by schedule type. init(context) must run before lookups mean anything. Before it runs, the
 * three map lookups return their fallbacks (type 1, the morning icon and its name), and
 * getScheduleTypeInfo returns null. Running init again only overwrites the same keys in the maps.
 * initScheduleInfos can be called alone to reload the database rows after they change.
 */
package com.mellaren.yihubang.main.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseArray;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.chat.db.ScheduleTypeDao;
import com.mellaren.yihubang.main.domain.ScheduleTypeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Silences the lint hint to use SparseArray in place of the Integer-keyed HashMaps below.
 */
@SuppressLint("UseSparseArrays")
public class ScheduleTypeInit {

    /**
     * 映射关系 key为imageId，values为排班类型
     */
    private static HashMap<Integer, Integer> mapScheduleType = new HashMap<Integer, Integer>();
    /**
     * 映射关系 key为排班类型 values为imageId
     */
    private static HashMap<Integer, Integer> mapImageId = new HashMap<Integer, Integer>();
    /**
     * 映射关系 key为排班类型 values为imageName
     */
    private static HashMap<Integer, String> mapImageName = new HashMap<Integer, String>();

    /**
     * Public and mutable; its entries come only from initScheduleInfos.
     */
    public static SparseArray<ScheduleTypeInfo> mSparseArray = new SparseArray<ScheduleTypeInfo>();

    /**
     * The two map fills need no context; only the last step touches the database.
     */
    public static void init(Context context) {
        initMapScheduleTypes();
        initMapImageIds();
        initScheduleInfos(context);
    }

    /**
     * 初始化排班种类
     */
    private static void initMapScheduleTypes() {
        // Must stay the exact inverse of mapImageId, e.g. icon_mask_noon to 2 here and 2 to
        // icon_mask_noon there; a new type needs an entry with the same number in all three maps.
        mapScheduleType.put(R.drawable.icon_mask_morning,
                1);
        mapScheduleType.put(R.drawable.icon_mask_noon, 2);
        mapScheduleType.put(R.drawable.icon_mask_day, 3);
        mapScheduleType.put(R.drawable.icon_mask_evening,
                4);
        mapScheduleType.put(R.drawable.icon_mask_night, 5);
        mapScheduleType.put(R.drawable.ic_list_a_normal, 6);
        mapScheduleType.put(R.drawable.ic_list_b_normal, 7);
        mapScheduleType.put(R.drawable.ic_list_c_normal, 8);
        mapScheduleType.put(R.drawable.ic_list_d_normal, 9);
        mapScheduleType.put(R.drawable.ic_list_e_normal, 10);
        mapScheduleType.put(R.drawable.ic_list_pei_normal, 11);
        mapScheduleType.put(R.drawable.ic_list_fu_normal, 12);
        mapScheduleType.put(R.drawable.ic_list_zhu_normal, 13);
        mapScheduleType.put(R.drawable.ic_list_xiu_normal, 14);
        mapScheduleType.put(R.drawable.ic_list_jia_normal, 15);
        mapScheduleType.put(R.drawable.ic_list_liang_normal,16);
        mapScheduleType.put(R.drawable.ic_list_zheng_normal,17);
    }

    /**
     * 初始化排班类型对应的imageId和imageName
     */
    private static void initMapImageIds() {
        // For the same type number, the string in mapImageName matches the drawable's resource
        // name, e.g. 6 maps to R.drawable.ic_list_a_normal and to "ic_list_a_normal".
        mapImageId.put(1,
                R.drawable.icon_mask_morning);
        mapImageId.put(2, R.drawable.icon_mask_noon);
        mapImageId.put(3, R.drawable.icon_mask_day);
        mapImageId.put(
                4, R.drawable.icon_mask_evening);
        mapImageId.put(
                5, R.drawable.icon_mask_night);
        mapImageId.put(6, R.drawable.ic_list_a_normal);
        mapImageId.put(7, R.drawable.ic_list_b_normal);
        mapImageId.put(8, R.drawable.ic_list_c_normal);
        mapImageId.put(9, R.drawable.ic_list_d_normal);
        mapImageId.put(10, R.drawable.ic_list_e_normal);
        mapImageId.put(11, R.drawable.ic_list_pei_normal);
        mapImageId.put(12, R.drawable.ic_list_fu_normal);
        mapImageId.put(13, R.drawable.ic_list_zhu_normal);
        mapImageId.put(14, R.drawable.ic_list_xiu_normal);
        mapImageId.put(15, R.drawable.ic_list_jia_normal);
        mapImageId.put(16,R.drawable.ic_list_liang_normal);
        mapImageId.put(17,R.drawable.ic_list_zheng_normal);
        // image name
        mapImageName.put(1,
                "icon_mask_morning");
        mapImageName.put(2, "icon_mask_noon");
        mapImageName.put(3, "icon_mask_day");
        mapImageName.put(
                4, "icon_mask_evening");
        mapImageName.put(
                5, "icon_mask_night");
        mapImageName.put(6, "ic_list_a_normal");
        mapImageName.put(7, "ic_list_b_normal");
        mapImageName.put(8, "ic_list_c_normal");
        mapImageName.put(9, "ic_list_d_normal");
        mapImageName.put(10, "ic_list_e_normal");
        mapImageName.put(11, "ic_list_pei_normal");
        mapImageName.put(12, "ic_list_fu_normal");
        mapImageName.put(13, "ic_list_zhu_normal");
        mapImageName.put(14, "ic_list_xiu_normal");
        mapImageName.put(15, "ic_list_jia_normal");
        mapImageName.put(16,"ic_list_liang_normal");
        mapImageName.put(17,"ic_list_zheng_normal");
    }

    /**
     * 初始化自定类型
     */
    public static void initScheduleInfos(Context context) {
        // Clearing first means types no longer returned by the DAO do not linger from an earlier
        // load.
        mSparseArray.clear();
        List<ScheduleTypeInfo> mList = new ArrayList<ScheduleTypeInfo>();
        mList.addAll(ScheduleTypeDao.getInstance(context)
                .getAllScheduleTypeInfos());
        // If two rows share a schedule type, the later row overwrites the earlier one.
        for (ScheduleTypeInfo info : mList) {
            mSparseArray.put(info.getScheduleType(), info);
        }
    }
    /**
     * 获取配置type类型的对象
     */
    public static ScheduleTypeInfo getScheduleTypeInfo(int scheduleType) {
        // SparseArray.get returns null for a type that was not loaded.
        return mSparseArray.get(scheduleType);
    }

    /**
     * 根据imageId获取排班类型
     */
    public static int getScheduleType(int imageId) {
        // An unknown image id falls back to type 1, so getScheduleType(0) and
        // getScheduleType(R.drawable.icon_mask_morning) give the same result.
        return mapScheduleType.containsKey(imageId) ? mapScheduleType
                .get(imageId) : 1;
    }

    /**
     * 根据排班类型获取imageId
     */
    public static int getImageId(int scheduleType) {
        // Unknown types get the morning icon, e.g. getImageId(99) equals getImageId(1).
        return mapImageId.containsKey(scheduleType) ? mapImageId
                .get(scheduleType) : R.drawable.icon_mask_morning;
    }

    /**
     * 根据排班类型获取imageName
     */
    public static String getImageName(int scheduleType) {
        // Uses the same fallback as getImageId, so the returned name always matches the returned
        // icon.
        return mapImageName.containsKey(scheduleType) ? mapImageName
                .get(scheduleType) : "icon_mask_morning";
    }

}
