/*
 * Static helpers over String arrays: in-place trimming, bulk numeric parsing and a
 * case-insensitive search. Each reads array.length first, so a null array throws
 * NullPointerException.
 */
package com.norbevo.commons.util;

/**
 * 数组工具类
 */
public abstract class ArrayUtils {

	/** 去掉每个元素的首尾空白(原地修改) */
	public static void trim(String[] array) {
		for (int i = 0; i < array.length; i ++) {
			array[i] = StringUtils.trim(array[i]);
		}
	}

	/** 把每个元素解析为长整数, 有非数字元素时抛出 NumberFormatException */
	public static long[] parseLong(String[] array) {
		long[] values = new long[array.length];
		for (int i = 0; i < array.length; i ++) {
			// Each element is trimmed before parsing, so " 42 " becomes 42; a null element throws
			// NullPointerException.
			values[i] = Long.parseLong(array[i].trim());
		}
		return values;
	}

	/** 把每个元素解析为 Integer, 有非数字元素时抛出 NumberFormatException */
	public static Integer[] parseIntWarp(String[] array) {
		Integer[] values = new Integer[array.length];
		for (int i = 0; i < array.length; i ++) {
			values[i] = Integer.valueOf(array[i].trim());
		}
		return values;
	}

	/** 忽略大小写查找元素, 返回第一个相等元素的下标, 没有时返回 -1 */
	public static int containsIgnoreCase(String[] array, String value) {
		for (int i = 0; i < array.length; i ++) {
			// A null element throws here, while a null value never matches because
			// equalsIgnoreCase returns false for null.
			if (array[i].equalsIgnoreCase(value))
				return i;
		}
		return -1;
	}
}
