package com.zendalia.magiclockscreenmaster.utils;

import android.util.Log;

/**
 * Logs only while DebugLog.isDebugEnabled() is true, like DebugLog. A null message is logged as
 * "null".
 */
public class LogUtils {

	public static void debug(String tag, String msg) {
		if (DebugLog.isDebugEnabled()) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void warn(String tag, String msg) {
		if (DebugLog.isDebugEnabled()) {
			Log.w(tag, String.valueOf(msg));
		}
	}

	public static void error(String tag, String msg) {
		if (DebugLog.isDebugEnabled()) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}
