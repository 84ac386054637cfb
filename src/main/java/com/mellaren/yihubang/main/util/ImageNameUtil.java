/*
 * Converts between drawable resource ids and their entry names. getImageName strips the
 * "package:type/" prefix from getResourceName. getImageId looks the name up as a static field of
 * R.drawable by reflection and falls back to icon_mask_day on any failure.
 */
package com.mellaren.yihubang.main.util;

import android.content.Context;

import com.mellaren.yihubang.R;

import java.lang.reflect.Field;

public class ImageNameUtil {
	
	public static String getImageName(Context context, int resorceId) {
		String name = context.getResources().getResourceName(resorceId);
		name =  name.substring(name.lastIndexOf("/") + 1, name.length());

		return name;
	}
	
	public static int getImageId(String name) {
		try {

			Class drawable = R.drawable.class;
			Field field = drawable.getDeclaredField(name);
			return field.getInt(null);
		} catch (Exception e) {
			return R.drawable.icon_mask_day;
		}
	}
}
