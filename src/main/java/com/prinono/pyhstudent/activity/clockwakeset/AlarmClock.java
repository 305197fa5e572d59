/*
 * Holds one alarm as a database row. DataSupport turns every non-static field except id into a
 * column of the "alarmclock" table. find fills int fields from integer columns and boolean fields
 * from non-zero values. A renamed or added field changes only the create statement, which runs
 * when the database is first made.
 */
package com.prinono.pyhstudent.activity.clockwakeset;

/**
 * 闹钟: one stored row. The field names are the column names that AlarmClockOperate writes.
 */
public class AlarmClock extends DataSupport {
	/**
	 * Row id: not a column. It is 0 until saveFast stores the new row id, and find fills it when
	 * loading. Alarms are scheduled and cancelled under it.
	 */
	private int id;
	private int hour;
	private int minute;
	private String repeat;// 重复
	private String weeks;// 周几响
	private String tag;// 标签
	private String ringName;
	private String ringUrl;
	private int ringPager;
	private int volume;
	private boolean vibrate;
	private boolean nap;// 小睡
	private int napInterval;
	private int napTimes;
	private boolean weaPrompt;// 天气提示
	/**
	 * Decides whether loadClocks schedules or cancels this alarm, and whether DaemonService
	 * schedules it.
	 */
	private boolean onOff;// 闹钟开关状态

	public int getId() {
		return id;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public String getRepeat() {
		return repeat;
	}

	public String getWeeks() {
		return weeks;
	}

	public String getTag() {
		return tag;
	}

	public String getRingName() {
		return ringName;
	}

	public String getRingUrl() {
		return ringUrl;
	}

	public int getRingPager() {
		return ringPager;
	}

	public int getVolume() {
		return volume;
	}

	public boolean isVibrate() {
		return vibrate;
	}

	public boolean isNap() {
		return nap;
	}

	public int getNapInterval() {
		return napInterval;
	}

	public int getNapTimes() {
		return napTimes;
	}

	public boolean isWeaPrompt() {
		return weaPrompt;
	}

	public boolean isOnOff() {
		return onOff;
	}

	public void setOnOff(boolean onOff) {
		this.onOff = onOff;
	}
}
