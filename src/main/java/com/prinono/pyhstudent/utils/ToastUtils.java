/*
 * Shows the given text in a short-duration toast on the given context.
 */
package com.prinono.pyhstudent.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
	public static void makeToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
