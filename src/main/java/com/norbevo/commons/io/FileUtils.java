/*
 * Static file helpers: extension extraction, and existence checks that throw FileNotFoundException
 * with the path followed by a caller-supplied message.
 */
package com.norbevo.commons.io;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 文件工具类
 */
public abstract class FileUtils {

	/** 文件扩展名(最后一个"."之后的文字), 没有扩展名时返回空字符串 */
	public static String getPostfixName(File file) {
		String name = file.getName();
		int index = name.lastIndexOf('.');
		// Example: "a.tar.gz" gives "gz", "notes." gives "", and ".profile" gives "profile",
		// because only the last dot counts.
		return index == -1 ? "" : name.substring(index + 1);
	}

	/** 检查文件存在且是一个文件, notFileMessage 为 null 时使用 message */
	public static void checkExistsAndIsFile(File file, String message, String notFileMessage) throws FileNotFoundException {
		if (!file.exists())
			throw new FileNotFoundException(file + message);
		if (!file.isFile())
			throw new FileNotFoundException(file + (notFileMessage == null ? message : notFileMessage));
	}

	/** 检查目录存在且是一个目录, notDirectoryMessage 为 null 时使用 message */
	public static void checkExistsAndIsDirectory(File file, String message, String notDirectoryMessage) throws FileNotFoundException {
		if (!file.exists())
			throw new FileNotFoundException(file + message);
		if (!file.isDirectory())
			throw new FileNotFoundException(file + (notDirectoryMessage == null ? message : notDirectoryMessage));
	}
}
