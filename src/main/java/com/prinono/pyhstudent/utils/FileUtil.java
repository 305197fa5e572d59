/*
 * Two file helpers: one makes a directory with any missing parents, the other hands an apk file to
 * the system installer, starting it in a new task so a non-activity context can launch it.
 */
package com.prinono.pyhstudent.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class FileUtil {
	// 目录不存在时创建（含上级目录）
	public static void createDirFile(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	// 打开系统安装界面安装下载好的 apk
	public static void installApk(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
