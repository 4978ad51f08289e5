/*
 * Downloads the new APK on its own thread, reports progress to the UI through the handler, then
 * asks the system to install it. Message 13 goes out first. Each change in whole-percent progress
 * sends a 15. Any I/O failure sends a 14, and success posts an install intent. The file lands in
 * the external storage root under the given name.
 */
package com.android.yawie.upload;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 下载新版本APK并安装. 消息: 13 关闭新版本提醒, 15 下载进度(progressValue), 14 下载失败
 */
public class DownloadUpdate extends Thread {
	private final String fileName;
	private final String url;
	private final long length;
	private final Context context;
	private final Handler handler;

	public DownloadUpdate(String fileName, String url, long length, Context context, Handler handler) {
		this.fileName = fileName;
		this.url = url;
		this.length = length;
		this.context = context;
		this.handler = handler;
	}

	@Override
	public void run() {
		handler.sendEmptyMessage(13);
		File file = new File(Environment.getExternalStorageDirectory(), fileName);
		try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[8192];
			long done = 0;
			int count, progress = -1;
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
				done += count;
				// Progress is measured against the length from the version list: 50000 of 100000
				// bytes gives 50, and a message goes out only when that whole number changes.
				int percent = (int) (done * 100 / length);
				if (percent != progress) {
					progress = percent;
					Message msg = handler.obtainMessage(15);
					msg.getData().putInt("progressValue", progress);
					handler.sendMessage(msg);
				}
			}
			// A short or overlong stream counts as failure, so no partial APK reaches the
			// installer.
			if (done != length) {
				throw new IOException("下载不完整: " + done + "/" + length);
			}
		} catch (IOException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(14);
			return;
		}
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Posting runs startActivity on the handler's thread rather than this download thread.
		handler.post(new Runnable() {
			public void run() {
				context.startActivity(intent);
			}
		});
	}
}
