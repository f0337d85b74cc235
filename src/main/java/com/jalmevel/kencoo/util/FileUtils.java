/*
 * Finds or creates the app's data folder on external storage and wraps file deletion, copying and
 * folder moves. A failed copy is logged and turned into a false result. A folder that cannot be
 * created becomes an IOException.
 */
package com.jalmevel.kencoo.util;

import android.os.Environment;

import com.jalmevel.util.FileUtil;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * 应用数据目录与文件操作（删除、复制交给com.jalmevel.util.FileUtil）
 */
public class FileUtils {
	private static final Logger log = Logger.getLogger(FileUtils.class);
	// 数据根目录在外部存储上，以包名命名
	private static final String DATA_DIR = "com.jalmevel.kencoo";

	/**
	 * 数据根目录（末尾不带“/”），不存在时创建
	 */
	public static String getDataPath() throws IOException {
		return getDataPath(true);
	}

	/**
	 * 数据根目录（末尾不带“/”）；create为true时不存在则创建
	 */
	public static String getDataPath(boolean create) throws IOException {
		// The folder sits directly under the external storage root, named after DATA_DIR.
		File dir = new File(Environment.getExternalStorageDirectory(), DATA_DIR);
		// isDirectory is checked first so an existing folder is not made again. mkdirs returns
		// false when it cannot make the folder, for example when a plain file already has that
		// name. With create false, the path is returned even if nothing exists there.
		if (create && !dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("Can't create data directory " + dir.getAbsolutePath());
		}
		return dir.getAbsolutePath();
	}

	public static void deleteFile(String path) {
		FileUtil.deleteFile(path);
	}

	// 删除文件夹及其中所有内容
	public static void deleteFolder(String path) {
		FileUtil.deleteDirectory(path);
	}

	/**
	 * 复制文件，true为复制成功
	 */
	public static boolean CopySdcardFile(String fromFile, String toFile) {
		try {
			// An IOException is logged and reported through the return value rather than thrown,
			// so callers must check the boolean.
			FileUtil.copy(fromFile, toFile);
			return true;
		} catch (IOException e) {
			log.error("Copy " + fromFile + " to " + toFile + " failed", e);
			return false;
		}
	}

	/**
	 * 把文件夹fromDir移动为toDir
	 */
	public static void moveDirectory(String fromDir, String toDir) throws IOException {
		// Commons IO refuses to move onto an existing toDir and throws an IOException subclass in
		// that case.
		org.apache.commons.io.FileUtils.moveDirectory(new File(fromDir), new File(toDir));
	}
}
