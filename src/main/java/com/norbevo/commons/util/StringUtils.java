/*
 * Static string helpers for emptiness checks, trimming, joining, random alphanumeric tokens,
 * charset repair and lenient number parsing. The random tokens all draw from one shared
 * SecureRandom.
 */
package com.norbevo.commons.util;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.Random;

/**
 * 字符串工具类
 */
public abstract class StringUtils {

	private static final String letters = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	private static final Random random = new SecureRandom();

	/** 为 null 或空字符串 */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** 不为 null 且不为空字符串 */
	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	/** 去掉首尾空白, null 仍为 null */
	public static String trim(String s) {
		return s == null ? null : s.trim();
	}

	/** 以分隔符连接数组元素 */
	public static String concat(String[] array, String separator) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < array.length; i ++) {
			if (i > 0)
				s.append(separator);
			// A null element is appended as the text "null", and an empty array gives "".
			s.append(array[i]);
		}
		return s.toString();
	}

	/** 指定长度的随机字母和数字 */
	public static String random(int length) {
		StringBuilder s = new StringBuilder(length);
		for (int i = 0; i < length; i ++) {
			// Each character is picked uniformly from the 62 symbols in letters, so random(4)
			// might give "aZ3k"; a length of 0 gives "".
			s.append(letters.charAt(random.nextInt(letters.length())));
		}
		return s.toString();
	}

	/** 把按 ISO-8859-1 读出的 GBK 字节还原为中文 */
	public static String toChinese(String s) {
		try {
			// ISO-8859-1 maps each char back to exactly one byte, so this recovers the original
			// bytes and decodes them again as GBK.
			return new String(s.getBytes("ISO-8859-1"), "GBK");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	/** 解析整数, 不是数字时返回默认值 */
	public static int parseInt(String s, int defaultValue) {
		try {
			// A null input also lands in the catch, because the parse throws NumberFormatException
			// for null, so parseInt(null, 7) returns 7; the same holds for parseLong.
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/** 解析长整数, 不是数字时返回默认值 */
	public static long parseLong(String s, long defaultValue) {
		try {
			return Long.parseLong(s);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
}
