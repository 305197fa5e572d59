/*
 * Checks the alarm store through AlarmClockOperate's singleton. Three alarms are saved out of
 * order, and loadAlarmClocks is expected to return them by time of day. Each is then switched on
 * or off by id, one is rewritten as a whole object, and all three are deleted. lateOnes keeps only
 * alarms from 21:00 onward, so alarms at other hours in the store do not change the compared
 * lists.
 */
package com.prinono.pyhstudent.activity.clockwakeset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The alarm store: loaded by time of day, switched or rewritten by id, deleted by id. */
@RunWith(RobolectricTestRunner.class)
public class AlarmClockOperateTest {

    /**
     * Fills hour, minute and switch, and asserts that the store accepted the alarm. The test later
     * calls getId on the returned object, so saving must give it its id.
     */
    private static AlarmClock save(int hour, int minute, boolean on) {
        AlarmClock alarmClock = new AlarmClock();
        alarmClock.setHour(hour);
        alarmClock.setMinute(minute);
        alarmClock.setOnOff(on);
        assertTrue(AlarmClockOperate.getInstance().saveAlarmClock(alarmClock));
        return alarmClock;
    }

    /** The stored alarms from 21:00, as "hh:mm on|off", in the order the store loads them. */
    private static List<String> lateOnes() {
        List<String> late = new ArrayList<>();
        for (AlarmClock a : AlarmClockOperate.getInstance().loadAlarmClocks()) {
            // Only hours from 21 are kept; the three alarms this test saves are at 21, 22 and 23.
            if (a.getHour() >= 21) {
                // MyUtil.formatTime pads to two digits; 23 and 5 come out as "23:05".
                late.add(MyUtil.formatTime(a.getHour(), a.getMinute()) + (a.isOnOff() ? " on" : " off"));
            }
        }
        return late;
    }

    @Test
    public void loadsByTimeAndUpdatesById() {
        // Saved as 23:05, 21:30, 22:00, but the first assertion expects 21:30, 22:00, 23:05.
        AlarmClock late = save(23, 5, true);
        AlarmClock early = save(21, 30, true);
        AlarmClock middle = save(22, 0, false);
        assertEquals("[21:30 on, 22:00 off, 23:05 on]", lateOnes().toString());

        // The two-argument update changes only the on/off switch of the alarm with that id.
        AlarmClockOperate.getInstance().updateAlarmClock(false, late.getId());
        AlarmClockOperate.getInstance().updateAlarmClock(true, middle.getId());
        assertEquals("[21:30 on, 22:00 on, 23:05 off]", lateOnes().toString());

        // The late object still holds on = true from when it was saved, although the store
        // switched it off. The result "21:00 on" shows that the one-argument update rewrites the
        // whole alarm, switch included. Moving it to 21:00 also makes it sort first.
        late.setHour(21);
        late.setMinute(0);
        AlarmClockOperate.getInstance().updateAlarmClock(late);
        assertEquals("[21:00 on, 21:30 on, 22:00 on]", lateOnes().toString());

        // Every alarm this test saved is deleted.
        AlarmClockOperate.getInstance().deleteAlarmClock(early);
        AlarmClockOperate.getInstance().deleteAlarmClock(middle);
        AlarmClockOperate.getInstance().deleteAlarmClock(late);
        // An empty list prints "[]", which has no colon.
        assertFalse(lateOnes().toString().contains(":"));
    }
}
