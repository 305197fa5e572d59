/*
 * Keeps one static progress dialog; showing a new one first closes any earlier one.
 */
package com.prinono.pyhstudent.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One progress dialog at a time, shown with a message until dismissed.
 */
public class ProgressBarUtil {
	private static ProgressDialog progressDialog;

	public static void showProgressDialog(Context context, String message) {
		dismissProgressDialog();
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(message);
		// It cannot be cancelled by the user, so callers must call dismissProgressDialog.
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	public static void dismissProgressDialog() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Dropping the reference releases the dialog and the context it holds.
			progressDialog = null;
		}
	}
}
