/*
 * Walks a directory tree depth-first and returns every subdirectory and every non-directory entry
 * beneath it as two flat arrays. list checks the root once, then the recursive collect fills both
 * lists, adding each directory before descending into it so parents come before their children.
 */
package com.norbevo.commons.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * 遍历目录下所有层级的子目录和文件
 */
public class FileIterator {

	/**
	 * 列出目录下所有层级的子目录和文件, 父目录总在其子目录之前
	 * @param dir 需要遍历的目录
	 * @return {子目录数组, 文件数组}
	 * @throws FileNotFoundException 当 dir 不是可读的目录时
	 */
	public File[][] list(File dir) throws FileNotFoundException {
		if (dir == null || !dir.isDirectory() || !dir.canRead())
			throw new FileNotFoundException(dir + " 不是可读的目录!");
		List<File> directories = new ArrayList<File>();
		List<File> files = new ArrayList<File>();
		collect(dir, directories, files);
		return new File[][] {directories.toArray(new File[directories.size()]), files.toArray(new File[files.size()])};
	}

	private void collect(File dir, List<File> directories, List<File> files) {
		String[] names = dir.list();
		// A directory that cannot be listed yields null here and is skipped rather than failing
		// the whole walk.
		if (names == null)
			return;
		for (String name : names) {
			File file = new File(dir, name);
			if (file.isDirectory()) {
				directories.add(file);
				collect(file, directories, files);
			} else {
				files.add(file);
			}
		}
	}
}
