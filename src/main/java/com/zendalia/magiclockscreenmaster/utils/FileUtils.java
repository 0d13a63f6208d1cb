package com.zendalia.magiclockscreenmaster.utils;

import android.os.Environment;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * 文件获取和存储
 * 
 */
public class FileUtils {

	/**
	 * 读取指定的属性值
	 * 
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public static String readWankaProperty(String key, String defaultValue) {
		// Returns defaultValue when storage is unmounted, zendalia/wanka_properties is missing or
		// unreadable, or the key is absent. The stream is closed in every case.
		FileInputStream inputStream = null;
		try {
			String appDir = getZendaliaDir();
			if (TextUtils.isEmpty(appDir.trim())) {
				return defaultValue;
			}

			inputStream = new FileInputStream(new File(appDir, "wanka_properties"));
			Properties p = new Properties();
			p.load(inputStream);
			return (p.getProperty(key, defaultValue));
		} catch (Exception e) {
			LogUtils.warn("FileUtils", e.getMessage());
		} finally {
			closeQuietly(inputStream);
		}

		return defaultValue;
	}

	public static boolean isExternalStorageMounted() {
		return android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState());
	}

	/**
	 * 关闭流
	 * 
	 * @param closeable
	 * @return
	 */
	public static boolean closeQuietly(Closeable closeable) {
		// Accepts null. Close errors are logged, never thrown, and the result is always true.
		if (null != closeable) {
			try {
				closeable.close();
			} catch (IOException e) {
				LogUtils.error("FileUtils", e.getMessage());
			}
		}
		return true;
	}

	/**
	 * "" means external storage is not mounted; callers must check for it before building paths.
	 */
	public static String getZendaliaDir() {
		if (!isExternalStorageMounted()) {
			return "";
		} else {
			return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "zendalia";
		}
	}
}
