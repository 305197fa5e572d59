/*
 * Turns an alarm's hour and minute into display text and into a wake-up that opens
 * NaozhongActivity. Scheduling and cancelling both build their PendingIntent through alarmIntent,
 * with the alarm id as the request code. So cancelAlarmClock with the same id matches the
 * scheduled alarm, and scheduling an id again replaces its earlier alarm.
 */
package com.prinono.pyhstudent.activity.clockwakeset;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.prinono.pyhstudent.activity.NaozhongActivity;

import java.util.Calendar;

/**
 * 闹钟工具类
 */
public class MyUtil {

	/**
	 * 格式化时间, e.g. 7, 5 -> "07:05"
	 */
	public static String formatTime(int hour, int minute) {
		return String.format("%02d:%02d", hour, minute);
	}

	/**
	 * Schedules the alarm for the next time its hour:minute comes (today, or else tomorrow); when
	 * it comes NaozhongActivity rings. The alarm id is the request code.
	 */
	public static void startAlarmClock(Context context, AlarmClock alarmClock) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, alarmClock.getHour());
		calendar.set(Calendar.MINUTE, alarmClock.getMinute());
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		// Because the test is "<=", an alarm for the current minute, such as 7:05 set at 7:05:30,
		// moves to 7:05 tomorrow instead of firing at once.
		if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pi = alarmIntent(context, alarmClock.getId());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// From KitKat on, plain set may be delayed to batch alarms, so setExact is used to
			// ring on time.
			am.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
		} else {
			am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
		}
	}

	/**
	 * 取消闹钟
	 */
	public static void cancelAlarmClock(Context context, int id) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(alarmIntent(context, id));
	}

	private static PendingIntent alarmIntent(Context context, int id) {
		Intent intent = new Intent(context, NaozhongActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
