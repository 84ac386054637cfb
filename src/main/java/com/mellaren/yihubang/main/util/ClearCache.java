/*
 * Empties a directory tree while keeping the top directory itself. Both public entry points call
 * deleteFilesByDirectory. It recurses into each subdirectory to clear its contents, then deletes
 * that emptied folder.
 */
package com.mellaren.yihubang.main.util;

import java.io.File;

import android.content.Context;

/**
 * 清除缓存
 */
public class ClearCache {

	/**
	 * 清除本应用内部缓存(/data/data/包名/cache)
	 */
	public static void cleanInternalCache(Context context) {
		deleteFilesByDirectory(context.getCacheDir());
	}

	/**
	 * 清除指定目录下的文件
	 */
	public static void cleanCustomCache(String filePath) {
		if (filePath == null) {
			return;
		}
		deleteFilesByDirectory(new File(filePath));
	}

	/**
	 * 删除目录下的文件(含子目录中的文件),目录本身保留
	 */
	private static void deleteFilesByDirectory(File directory) {
		// A missing path or a plain file does nothing.
		if (directory == null || !directory.isDirectory()) {
			return;
		}
		File[] files = directory.listFiles();
		if (files == null) {
			return;
		}
		for (File item : files) {
			if (item.isDirectory()) {
				deleteFilesByDirectory(item);
			}
			// A subdirectory is already emptied by the recursive call above, so it can be removed
			// here.
			item.delete();
		}
	}
}
