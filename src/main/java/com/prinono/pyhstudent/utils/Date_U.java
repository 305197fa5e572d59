package com.prinono.pyhstudent.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts from unix timestamps in seconds, as the server sends them.
 */
public class Date_U {
	/**
	 * "1500000000" gives "2017-07-14".
	 */
	public String getDateToString(String time) {
		return format(time, "yyyy-MM-dd");
	}

	/**
	 * "1500000000" gives "2017-07-14 10:40:00"; the first 10 characters are the date.
	 */
	public String timesOne(String time) {
		return format(time, "yyyy-MM-dd HH:mm:ss");
	}

	private String format(String time, String pattern) {
		long seconds = Long.parseLong(time.trim());
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000L));
	}
}
