package com.zendalia.magiclockscreenmaster.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtils {

	/**
	 * MD5 of the bytes as 32 hex digits, upper or lower case.
	 */
	public static String hash(byte[] data, boolean upperCase) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
				sb.append(String.format(upperCase ? "%02X" : "%02x", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
