/*
 * Loads images through a file cache. If the cache file exists, loadImage decodes it on the calling
 * thread. Otherwise it returns null, downloads on a pool thread, writes the file, and posts the
 * decoded bitmap (or null on failure) to the main thread. md5 turns a URL into a fixed-length
 * cache file name.
 */
package com.renrorio.zysale.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;

/**
 * 图片加载(本地缓存 + 网络下载)
 */
public class ImageUtil {
	/** 图片加载完成回调(主线程) */
	public interface ImageCallback {
		void loadImage(Bitmap bitmap, String imagePath);
	}

	/** md5(小写十六进制) */
	public static String md5(String str) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"))) {
				// Each byte gives two lowercase hex digits, so the result is always 32 characters.
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 有缓存时直接返回; 否则返回 null, 后台下载到 cacheFile 后回调
	 */
	public static Bitmap loadImage(final String cacheFile, final String url, final ImageCallback callback) {
		if (new File(cacheFile).exists()) {
			// decodeFile returns null for a file that is not a valid image, so a cached but broken
			// file yields null without a new download.
			return BitmapFactory.decodeFile(cacheFile);
		}
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					File file = new File(cacheFile);
					// Creates the cache directory the first time it is needed.
					file.getParentFile().mkdirs();
					InputStream in = new URL(url).openStream();
					FileOutputStream out = new FileOutputStream(file);
					byte[] buf = new byte[4096];
					for (int n; (n = in.read(buf)) != -1;) out.write(buf, 0, n);
					out.close();
					in.close();
					// If the download succeeds but the bytes are not an image, the file stays
					// cached and the callback gets a null bitmap.
					bitmap = BitmapFactory.decodeFile(cacheFile);
				} catch (Exception e) {
					e.printStackTrace();
					new File(cacheFile).delete();// 不留下不完整的缓存
				}
				final Bitmap result = bitmap;
				// Posting to the main looper lets the callback change views. The callback runs
				// even after a failure, with a null bitmap.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						callback.loadImage(result, cacheFile);
					}
				});
			}
		});
		// Null here means the image is still pending, not that loading failed.
		return null;
	}
}
