/*
 * Builds request signatures and reads or writes the login values kept through SharePrefUtil.
 */
package com.prinono.pyhstudent.utils;

import android.content.Context;

import java.util.Date;

public class LoginUtil {
	public static String getsignutil(Context context) {
		String millis = new Date().getTime() + "";
		String token = SharePrefUtil.getString(context, "token", "");
		String salt = SharePrefUtil.getString(context, "salt", "");
		// For a 13-digit millisecond value, the first 10 digits are whole seconds; gettime returns
		// the same form.
		String time = millis.substring(0, 10);
		String string1 = token + salt + time;
		// The signature is MD5(salt + MD5(token + salt + time)); missing prefs default to empty
		// strings here, unlike the "err" default in gettoken.
		String string2 = salt + MD5Util.getMD5(string1);
		return MD5Util.getMD5(string2);
	}

	public static String gettime() {
		String millis = new Date().getTime() + "";
		return millis.substring(0, 10);
	}

	public static String gettoken(Context context) {
		return SharePrefUtil.getString(context, "token", "err");
	}

	public static void setlogin(Context context, boolean bool) {
		SharePrefUtil.saveBoolean(context, "loginboolean", bool);
	}

	public static boolean getlogin(Context context) {
		return SharePrefUtil.getBoolean(context, "loginboolean", false);
	}

}
