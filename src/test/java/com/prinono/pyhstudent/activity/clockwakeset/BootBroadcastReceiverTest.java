/*
 * Simulates a device boot with one alarm switched on at 5:40 and one left switched off at 5:50.
 * The boot broadcast is delivered, the service it starts is checked to be DaemonService, and that
 * service is run with the captured intent. AlarmManager is then expected to hold the 5:40 alarm
 * and not the 5:50 one. Both alarms are deleted in a finally block, so the store is cleared even
 * when an assertion fails.
 */
package com.prinono.pyhstudent.activity.clockwakeset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.prinono.pyhstudent.activity.ClockActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** After a boot the receiver starts DaemonService, which schedules the switched-on alarms only. */
@RunWith(RobolectricTestRunner.class)
public class BootBroadcastReceiverTest {

    @Test
    public void bootSchedulesTheSwitchedOnAlarms() {
        // setOnOff is never called on off, so it keeps its default switch, which this test expects
        // not to be scheduled.
        AlarmClock on = new AlarmClock(), off = new AlarmClock();
        on.setHour(5);
        on.setMinute(40);
        on.setOnOff(true);
        off.setHour(5);
        off.setMinute(50);
        AlarmClockOperate.getInstance().saveAlarmClock(on);
        AlarmClockOperate.getInstance().saveAlarmClock(off);
        try {
            Application app = RuntimeEnvironment.getApplication();
            app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
            // Runs the main looper so the boot receiver handles the broadcast and starts the
            // service.
            shadowOf(Looper.getMainLooper()).idle();
            // Robolectric only records a started service; this takes the intent the receiver used.
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(DaemonService.class.getName(), started.getComponent().getClassName());
            // The service is built and run by hand with the captured intent: create, then
            // startCommand with flags 0 and start id 1.
            Robolectric.buildService(DaemonService.class, started).create().startCommand(0, 1);

            AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
            // ClockActivityTest.at is expected to find an alarm at 5:40 and none at 5:50.
            assertNotNull(ClockActivityTest.at(am, 5, 40));
            assertNull(ClockActivityTest.at(am, 5, 50));
        } finally {
            // Deleting both alarms here keeps them out of later tests that share the store.
            AlarmClockOperate.getInstance().deleteAlarmClock(on);
            AlarmClockOperate.getInstance().deleteAlarmClock(off);
        }
    }
}
