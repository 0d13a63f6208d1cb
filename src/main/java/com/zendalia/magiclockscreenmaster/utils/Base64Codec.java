package com.zendalia.magiclockscreenmaster.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Base64 text for the encrypted cuid backup.
 */
public class Base64Codec {

	/**
	 * One line, no wrapping, as text in the given charset.
	 */
	public static String encode(byte[] data, String charset) throws UnsupportedEncodingException {
		return new String(Base64.encode(data, Base64.NO_WRAP), charset);
	}

	public static byte[] decode(byte[] base64) {
		return Base64.decode(base64, Base64.DEFAULT);
	}
}
