/*
 * Writes debug and error logs only while a switch is on. The switch turns on when the clipboard
 * text equals a fixed key and then stays on for the process. Each message is prefixed with the
 * calling thread, file, line and method.
 */
package com.zendalia.magiclockscreenmaster.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zendalia.magiclockscreenmaster.HjApplication;

public class DebugLog {
	/**
	 * Once true it stays true; isDebugEnabled only checks the clipboard again while it is false.
	 */
	public static boolean debugEnabled = false;
	private static String debugKey = "YOUR_DEBUG_KEY";
	/**
	 * When true, requests go straight to the backend without the system proxy.
	 */
	public static boolean bypassProxy = false;

	/**
	 * The tag is prefixed with "wanka"; the plain obj.toString() form is used only when no caller
	 * frame is found.
	 */
	public static void logDebug(String tag, Object obj) {
		if (isDebugEnabled()) {
			String tagStr = getCallerTag();
			if (tagStr != null) {
				Log.d("wanka" + tag, tagStr + " - " + obj);
			} else {
				Log.d("wanka" + tag, obj.toString());
			}
		}
	}

	public static void logError(String tag, String message) {
		if (isDebugEnabled()) {
			String tagStr = getCallerTag();
			if (tagStr != null) {
				Log.e("wanka" + tag, tagStr + " - " + message);
			} else {
				Log.e("wanka" + tag, message);
			}
		}
	}

	/**
	 * 剪贴板内容与调试口令一致时开启调试日志
	 * @return
	 */
	public static boolean isDebugEnabled() {
		if (debugEnabled) {
			debugEnabled = true;
		} else {
			// Compares the first clipboard item's text with debugKey; an empty clipboard or any
			// exception leaves logging off.
			try {
				ClipboardManager clipboard = (ClipboardManager) HjApplication.getMyContext().getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = clipboard.getPrimaryClip();
				if (clip == null) {
					debugEnabled = false;
					return debugEnabled;
				}
				CharSequence cs = clip.getItemAt(0).getText();
				String str = cs.toString();
				debugEnabled = TextUtils.equals(debugKey, str);
			}catch(Exception e) {
				e.printStackTrace();
			}
			
		}
		return debugEnabled;
	};
	
	/**
	 * 取到原始调用界面的tag
	 * @return
	 */
	private static String getCallerTag() {
		// Walks the current stack and returns the first frame that is not native and not in Thread
		// or DebugLog, formatted like "[ main: Foo.java:42 run ]"; null if no such frame exists.
		String ret =null;
		StackTraceElement[] traceElements =  Thread.currentThread().getStackTrace();
		if(traceElements!=null){
			int len = traceElements.length;
			for(int i=0;i<len;i++){
				StackTraceElement element = traceElements[i];
				String elementTag = element.getClassName();
				if(element.isNativeMethod())
					continue;
				if(elementTag.equals(Thread.class.getName()))
					continue;
				if(elementTag.equals(DebugLog.class.getName()))
					continue;
				ret="["+" "+Thread.currentThread().getName()+": "+
						element.getFileName()+":"+element.getLineNumber()+
						" "+element.getMethodName()+" "+"]";
				break;
			}
		}
		return ret;
	}
}
