/*
 * IOException subtype raised when a file is too small to split into several parts.
 */
package com.norbevo.commons.io;

import java.io.IOException;

/**
 * 文件大小溢出/超限！
 * size overflow
 */
public class FileSizeOverflowException extends IOException {
	
	private static final long serialVersionUID = 3609557683390317950L;

	public FileSizeOverflowException() {
		super();
	}

	public FileSizeOverflowException(String s) {
		super(s);
	}
}
