/*
 * Reaches ClockActivity from the My tab's waketime entry and adds an alarm through its time
 * picker. It checks both the new list row and the alarm the shadow AlarmManager recorded.
 * Switching the row off should cancel that alarm and update the item's on/off state. at() finds an
 * alarm by its local hour and minute, so the test needs no exact trigger time in milliseconds.
 */
package com.prinono.pyhstudent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.prinono.pyhstudent.AppRun;
import com.prinono.pyhstudent.MainActivity;
import com.prinono.pyhstudent.R;
import com.prinono.pyhstudent.activity.clockwakeset.AlarmClock;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** Alarms from the My tab: add one (scheduled to ring NaozhongActivity), switch it off (cancelled, list reloaded). */
@RunWith(RobolectricTestRunner.class)
public class ClockActivityTest {
    private ActivityController<MainActivity> home;

    /** The main screen stops listening for app messages, as it does when left. */
    @After
    public void leaveMain() {
        if (home != null) {
            home.pause().stop();
        }
    }

    @Test
    public void addAnAlarmFromMyTabThenSwitchItOff() throws Exception {
        home = AppRun.main("13400000002");
        MainActivity main = home.get();
        main.findViewById(R.id.PercentRelativeLayout4).performClick();
        AppRun.until(() -> main.findViewById(R.id.waketime) != null);
        main.findViewById(R.id.waketime).performClick();
        Intent next = AppRun.nextStarted(ClockActivity.class);
        ClockActivity clock = (ClockActivity) AppRun.show(next);
        ListView list = (ListView) clock.findViewById(R.id.clock_list);
        // The count before adding, so the wait expects one more row however many alarms the
        // account already has.
        int before = list.getAdapter().getCount();

        clock.findViewById(R.id.clockadd_id).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Sets 00:05, which the first row is then expected to show.
        picker.updateTime(0, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.until(() -> list.getChildCount() == before + 1);
        assertEquals("00:05", ((TextView) list.getChildAt(0).findViewById(R.id.my_wake)).getText().toString());
        AlarmManager am = (AlarmManager) clock.getSystemService(Context.ALARM_SERVICE);
        // Looked up by time rather than by position, since other alarms may already be scheduled.
        ShadowAlarmManager.ScheduledAlarm alarm = at(am, 0, 5);
        assertEquals(NaozhongActivity.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        ((CompoundButton) list.getChildAt(0).findViewById(R.id.my_setbtn)).setChecked(false);
        // Waits until the adapter's first item reports the alarm as off.
        AppRun.until(() -> !((AlarmClock) list.getAdapter().getItem(0)).isOnOff());
        assertNull(at(am, 0, 5));
        assertFalse(((AlarmClock) list.getAdapter().getItem(0)).isOnOff());
    }

    /** The scheduled alarm that rings at hour:minute, or null. */
    public static ShadowAlarmManager.ScheduledAlarm at(AlarmManager am, int hour, int minute) {
        // getScheduledAlarms lists only alarms still scheduled, so once the alarm is cancelled no
        // entry matches and null is returned.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            // The trigger time is read in the default time zone and the date is ignored, so 00:05
            // today and 00:05 tomorrow both match. The first match found is returned.
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(alarm.triggerAtTime);
            if (c.get(Calendar.HOUR_OF_DAY) == hour && c.get(Calendar.MINUTE) == minute) {
                return alarm;
            }
        }
        return null;
    }
}
