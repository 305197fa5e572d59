package com.prinono.pyhstudent.activity.clockwakeset;

import android.util.Log;

/**
 * Debug log for the alarm package.
 */
public class LogUtil {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
