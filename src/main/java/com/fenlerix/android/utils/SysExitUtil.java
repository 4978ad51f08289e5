/*
 * Filesystem helpers: creating a directory tree, and downloading a URL into a folder.
 */
package com.fenlerix.android.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class SysExitUtil {

	/** 创建目录 */
	public static void createPath(String path) {
		// The result of mkdirs is dropped, so a path that already exists or cannot be made is not
		// reported.
		new File(path).mkdirs();
	}

	/** 下载文件到目录, 文件名取自url. 返回 1 成功, 0 文件不存在或下载失败 */
	public static int download(Context context, String url, String folder) {
		try (InputStream in = new URL(url).openStream();
				OutputStream out = new FileOutputStream(folder + url.substring(url.lastIndexOf("/") + 1))) {
			byte[] buffer = new byte[8192];
			for (int count; (count = in.read(buffer)) > 0;) {
				out.write(buffer, 0, count);
			}
			return 1;
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
	}
}
