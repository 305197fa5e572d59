/*
 * Starts DaemonService after a debug log line; the intent's action is not checked, so every
 * broadcast delivered here starts it.
 */
package com.prinono.pyhstudent.activity.clockwakeset;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 开机自启动服务广播
 * 
 */
public class BootBroadcastReceiver extends BroadcastReceiver {
	private static final String LOG_TAG = "BootBroadcastReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
				LogUtil.d(LOG_TAG, "onReceive ");
				context.startService(new Intent(context, DaemonService.class));
	}
}
