package com.zendalia.magiclockscreenmaster.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding. The key's UTF-8 bytes are the AES key (16 or 32 characters) and the
 * first 16 bytes of the iv are the IV. Every method throws on a bad key; the callers catch.
 */
public class CryptoUtils {

	public static byte[] encrypt(String key, String iv, byte[] data) throws Exception {
		return cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(data);
	}

	public static byte[] decrypt(String key, String iv, byte[] data) throws Exception {
		return cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(data);
	}

	/**
	 * Encrypts the UTF-8 value with the key as both key and IV, and returns it as Base64 text.
	 */
	public static String encryptString(String key, String value) throws Exception {
		return Base64Codec.encode(encrypt(key, key, value.getBytes("utf-8")), "utf-8");
	}

	private static Cipher cipher(int mode, String key, String iv) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key.getBytes("utf-8"), "AES"),
				new IvParameterSpec(iv.getBytes("utf-8"), 0, 16));
		return cipher;
	}
}
