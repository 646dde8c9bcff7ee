package com.xj.utils;

import android.content.Context;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 日记内容、日期与系统密码的加密存储: AES 加密后以十六进制文本保存
 */
public class ScretStringUtil {

	private static final SecretKeySpec KEY = new SecretKeySpec("xjnotebook-scret".getBytes(), "AES");

	private static Cipher cipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, KEY);
		return cipher;
	}

	public static byte[] encrypt(String text) {
		try {
			return cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes("UTF-8"));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static String toHexString(byte[] bytes) {
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	public static String scretString(String text) {
		return toHexString(encrypt(text));
	}

	/**
	 * 还原 scretString 保存的文本; 不是加密文本时原样返回
	 */
	public static String unScretString(Context context, String text) {
		try {
			byte[] bytes = new byte[text.length() / 2];
			for (int i = 0; i < bytes.length; i++) {
				bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
			}
			return new String(cipher(Cipher.DECRYPT_MODE).doFinal(bytes), "UTF-8");
		} catch (Exception e) {
			return text;
		}
	}
}
