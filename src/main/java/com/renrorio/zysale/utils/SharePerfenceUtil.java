/*
 * Reads and writes the app's private preferences file: the saved location, the user id, and
 * refresh times stored per key.
 */
package com.renrorio.zysale.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.renrorio.zysale.beans.LocationBean;
import com.renrorio.zysale.beans.UserBean;

/**
 * 本地存储(文件 zysale): 定位 lon/lat, 登录用户 user_id, 刷新时间 update_time_+key
 */
public class SharePerfenceUtil {
	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("zysale", Context.MODE_PRIVATE);
	}

	/** 定位信息 */
	public static LocationBean getLocationInfo(Context context) {
		SharedPreferences sp = getPreferences(context);
		LocationBean bean = new LocationBean();
		// Values that were never saved come back as empty strings, never null.
		bean.setLon(sp.getString("lon", ""));
		bean.setLat(sp.getString("lat", ""));
		return bean;
	}

	/** 登录用户 */
	public static UserBean getUserInfo(Context context) {
		UserBean bean = new UserBean();
		// The null default means no logged-in user, so callers test getId() for null.
		bean.setId(getPreferences(context).getString("user_id", null));
		return bean;
	}

	/** 上次刷新时间, 未刷新过为当前时间 */
	public static long getUpdateTime(Context context, String key) {
		// Defaulting to the current time makes a key that was never refreshed look as if it was
		// just refreshed. For example, key "goods" is stored as update_time_goods.
		return getPreferences(context).getLong("update_time_" + key, System.currentTimeMillis());
	}

	public static void setUpdateTime(Context context, long time, String key) {
		// commit writes synchronously and returns only after the value is saved to disk.
		getPreferences(context).edit().putLong("update_time_" + key, time).commit();
	}
}
