/*
 * Formats a millisecond timestamp as date and time text in the device's default time zone.
 */
package com.renrorio.zysale.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 字符串工具
 */
public class StringUtil {
	/** 毫秒转 yyyy-MM-dd HH:mm:ss */
	public static String pareHMSData(long time) {
		// A new formatter is created on every call, so no SimpleDateFormat instance, which is not
		// thread-safe, is shared between threads.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
	}
}
