package com.prinono.pyhstudent.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionManagementUtil {
	/**
	 * The app's versionName, e.g. "1.1.9".
	 */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Compares dotted versions part by part as numbers: 1 when versionServer is newer, 0 when
	 * equal, -1 when older. Missing or empty parts count as 0.
	 */
	public static int VersionComparison(String versionServer, String versionLocal) {
		String[] server = versionServer.split("\\.");
		String[] local = versionLocal.split("\\.");
		for (int i = 0; i < Math.max(server.length, local.length); i++) {
			int s = i < server.length ? toInt(server[i]) : 0;
			int l = i < local.length ? toInt(local[i]) : 0;
			if (s != l) {
				return s > l ? 1 : -1;
			}
		}
		return 0;
	}

	private static int toInt(String part) {
		part = part.trim();
		return part.length() == 0 ? 0 : Integer.parseInt(part);
	}
}
