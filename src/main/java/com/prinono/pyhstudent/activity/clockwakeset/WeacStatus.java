/*
 * Holds static fields shared across the process, each starting at zero.
 */
package com.prinono.pyhstudent.activity.clockwakeset;

public class WeacStatus {
	public static int sActivityNumber = 0;

	public static long sLastStartTime = 0L;

	/** 闹钟铃声播放音量的相对大小 **/
	public static int sStrikerLevel = 0;

}
