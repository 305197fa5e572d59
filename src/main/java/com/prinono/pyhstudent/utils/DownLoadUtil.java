/*
 * Downloads an update APK with xUtils HttpUtils into the external Download/pyhStudent folder. It
 * shows a toast at start and a percentage dialog while bytes arrive. On success,
 * matchesInstalledApp must confirm that the file's package name and signing certificates equal the
 * running app's; only then does the file go to FileUtil.installApk, otherwise it is deleted and a
 * failure toast is shown. A failed download dismisses the dialog and shows the same toast.
 */
package com.prinono.pyhstudent.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class DownLoadUtil {
	public static void download(final Context context, String path) {
		String savePath = Environment.getExternalStorageDirectory()
				+ "/Download/pyhStudent";
		FileUtil.createDirFile(savePath);
		HttpUtils http = new HttpUtils();
		http.download(path,
				savePath + "/pyhstudent.apk",
				true,// 如果目标文件存在，接着未完成的部分继续下载
				true,// 如果从请求返回信息中获取到文件名，下载完成后自动修改到这个文件名
				new RequestCallBack<File>() {
					// 进度框只开一个，下载结束时关掉
					private AlertDialog progress;

					@Override
					public void onStart() {
						Toast.makeText(context, "正在后台下载更新请稍后...",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						// The percentage is floored, e.g. 500,000 of 2,000,000 bytes gives 25. A
						// total of 0 does not throw: 0/0 yields NaN, which the int cast turns into
						// 0.
						Double ba = ((double) current) / total * 100;
						int bai = (int) Math.floor(ba);
						// The dialog is built on the first progress callback and reused after
						// that, so each download has only one; it cannot be cancelled by the user.
						if (progress == null) {
							progress = new AlertDialog.Builder(context)
									.setTitle("正在下载请耐心等待...")
									.setMessage("")
									.setCancelable(false).show();
						}
						progress.setMessage("已完成" + bai + "%");
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (progress != null) {
							progress.dismiss();
						}
						Toast.makeText(context, "下载失败,请手动下载...",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						if (progress != null) {
							progress.dismiss();
						}
						LogUtils.i("Path:" + responseInfo.result.getPath());
						String apkpath = responseInfo.result.getPath();
						// A rejected file is deleted and never reaches the installer.
						if (!matchesInstalledApp(context, apkpath)) {
							responseInfo.result.delete();
							Toast.makeText(context, "下载失败,请手动下载...",
									Toast.LENGTH_SHORT).show();
							return;
						}
						FileUtil.installApk(context, apkpath);
					}
				});
	}

	/**
	 * Returns true only when the archive parses, carries at least one signature, has this app's
	 * package name, and has a signature set equal to the installed app's. Comparing as HashSets
	 * ignores order and repeated entries. Any missing piece, or a NameNotFoundException, yields
	 * false.
	 */
	private static boolean matchesInstalledApp(Context context, String apkPath) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkPath,
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !context.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (installed.signatures == null) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

}
