/*
 * Global constants plus mutable static state through which the home page passes its chosen
 * category to other pages. The two storage paths are built once, at class load, from the external
 * storage directory.
 */
package com.renrorio.zysale.constant;

import android.os.Environment;

/**
 * 全局常量及首页传入的分类
 */
public class Constant {
	/** 是否从首页分类进入 */
	public static boolean fromhome = false;
	/** 首页选中的分类id、名称、序号 */
	public static String id = "";
	/**
	 * Stays null until the home page sets it, unlike id, which starts as an empty string.
	 */
	public static String name;
	/**
	 * -1 means no category has been chosen yet.
	 */
	public static int categoryindex = -1;
	/** 分享内容 */
	public static String SHOW_CONTENT = "我发现了一件好东西，快来看看吧！";
	/** 分享截图 */
	public static String PRINTSCREEN_PATH = Environment.getExternalStorageDirectory() + "/zysale/PrintScreen.png";
	/** 图片缓存目录 */
	public static String IMG_CACHE_PATH = Environment.getExternalStorageDirectory() + "/zysale/imgcache/";
}
