/*
 * Stores, changes, lists and removes AlarmClock records through one shared instance. getInstance
 * creates it lazily under a lock, and the constructor calls Connector.getDatabase() before any
 * instance method can run. Full updates copy every column from the object through setContentValues
 * and match the row by its id, while the two-argument update changes only onOff.
 */
package com.prinono.pyhstudent.activity.clockwakeset;

import android.content.ContentValues;

import java.util.List;

/**
 * 闹钟数据库操作封装类
 * 
 */

public class AlarmClockOperate {

	private static AlarmClockOperate mAlarmClockDBOperate;

	private AlarmClockOperate() {
		Connector.getDatabase();
	}

	/**
	 * synchronized keeps two threads from each creating an instance on first use.
	 */
	public static synchronized AlarmClockOperate getInstance() {
		if (mAlarmClockDBOperate == null) {
			mAlarmClockDBOperate = new AlarmClockOperate();
		}

		return mAlarmClockDBOperate;
	}

	/**
	 * 保存新建的数据
	 */
	public boolean saveAlarmClock(AlarmClock alarmClock) {

		if (alarmClock != null) {
			// Returns false for null without touching the database; otherwise returns whatever
			// saveFast reports.
			return alarmClock.saveFast();
		}
		return false;
	}

	/**
	 * 更新
	 */
	public void updateAlarmClock(AlarmClock alarmClock) {
		if (alarmClock != null) {
			ContentValues cv = setContentValues(alarmClock);
			DataSupport.update(AlarmClock.class, cv, alarmClock.getId());
		}
	}

	/**
	 * 打开或关闭闹钟时更新onOff
	 */
	public void updateAlarmClock(boolean onOff, int id) {
		ContentValues cv = new ContentValues();
		cv.put("onOff", onOff);//闹钟开关状态
		DataSupport.update(AlarmClock.class, cv, id);
	}

	/**
	 * 按时间升序排列闹钟集合
	 */
	public List<AlarmClock> loadAlarmClocks() {
		// Hour and minute both sort ascending, for example 7:30, then 8:05, then 8:40.
		return DataSupport.order("hour,minute asc").find(AlarmClock.class);
	}

	/**
	 * 删除对应闹钟
	 */
	public void deleteAlarmClock(AlarmClock alarmClock) {
		if (alarmClock != null) {
			alarmClock.delete();
		}
	}

	private ContentValues setContentValues(AlarmClock alarmClock) {
		ContentValues cv = new ContentValues();
		// Each key must match the AlarmClock column name that DataSupport.update writes to.
		cv.put("hour", alarmClock.getHour());
		cv.put("minute", alarmClock.getMinute());
		cv.put("repeat", alarmClock.getRepeat());
        cv.put("weeks",alarmClock.getWeeks());
		cv.put("tag", alarmClock.getTag());
		cv.put("ringName", alarmClock.getRingName());
		cv.put("ringUrl", alarmClock.getRingUrl());
		cv.put("ringPager",alarmClock.getRingPager());
		cv.put("volume",alarmClock.getVolume());
		cv.put("vibrate", alarmClock.isVibrate());
		cv.put("nap", alarmClock.isNap());
		cv.put("napInterval", alarmClock.getNapInterval());
		cv.put("napTimes", alarmClock.getNapTimes());
		cv.put("weaPrompt", alarmClock.isWeaPrompt());
		cv.put("onOff", alarmClock.isOnOff());//闹钟开关状态
		return cv;
	}
}
