/*
 * Schedules every stored alarm whose switch is on, then stops itself. Alarms that are switched off
 * are left as they are here.
 */
package com.prinono.pyhstudent.activity.clockwakeset;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started at app start and at boot: schedules every switched-on alarm, then stops.
 */
public class DaemonService extends Service {
	private static final String LOG_TAG = "DaemonService";

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.d(LOG_TAG, "onStartCommand");
		for (AlarmClock alarmClock : AlarmClockOperate.getInstance().loadAlarmClocks()) {
			if (alarmClock.isOnOff()) {
				MyUtil.startAlarmClock(this, alarmClock);
			}
		}
		stopSelf(startId);
		// After the system kills this service, it is not restarted until it is started again.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
