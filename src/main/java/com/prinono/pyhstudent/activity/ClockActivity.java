/*
 * Lists the stored alarms and schedules them. Adding one saves it and posts an
 * AlarmClockUpdateEvent through the Otto bus. onAlarmClockUpdate receives that event and calls
 * loadClocks, which re-reads every row, schedules or cancels each one by its switch, and hands the
 * list to the adapter. Registration on the bus must stay in place from onCreate to onDestroy, or
 * updates stop refreshing the screen.
 */
package com.prinono.pyhstudent.activity;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.prinono.pyhstudent.R;
import com.prinono.pyhstudent.activity.clockwakeset.AlarmClock;
import com.prinono.pyhstudent.activity.clockwakeset.AlarmClockOperate;
import com.prinono.pyhstudent.activity.clockwakeset.AlarmClockUpdateEvent;
import com.prinono.pyhstudent.activity.clockwakeset.MyUtil;
import com.prinono.pyhstudent.activity.clockwakeset.OttoAppConfig;
import com.prinono.pyhstudent.adapter.ClockAdapter;
import com.prinono.pyhstudent.utils.BaseActivity;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 闹钟: the stored alarms with their switches; "添加" adds one at a picked time, switched on.
 * Every change comes back as an AlarmClockUpdateEvent, which reloads the list and (re)schedules.
 */
public class ClockActivity extends BaseActivity {

    private ImageView clockback_id;
    private TextView clockadd_id;
    private ListView clock_list;
    private ClockAdapter clockAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clock);
        clockback_id = (ImageView) findViewById(R.id.clockback_id);
        clockadd_id = (TextView) findViewById(R.id.clockadd_id);
        clock_list = (ListView) findViewById(R.id.clock_list);
        // Starts empty; the loadClocks call at the end of onCreate fills it.
        clockAdapter = new ClockAdapter(this, new ArrayList<AlarmClock>());
        clock_list.setAdapter(clockAdapter);
        clockback_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        clockadd_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                // The picker opens at the current hour and minute in 24-hour form. The alarm it
                // creates has only hour, minute and the switch set; its other fields keep their
                // defaults.
                new TimePickerDialog(ClockActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        AlarmClock alarmClock = new AlarmClock();
                        alarmClock.setHour(hourOfDay);
                        alarmClock.setMinute(minute);
                        alarmClock.setOnOff(true);
                        AlarmClockOperate.getInstance().saveAlarmClock(alarmClock);
                        // Nothing is refreshed here directly. The screen updates only when this
                        // event comes back to onAlarmClockUpdate.
                        OttoAppConfig.getInstance().post(new AlarmClockUpdateEvent());
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
            }
        });
        // Registers before the first load, so an event posted later in the screen's life also
        // reloads it.
        OttoAppConfig.getInstance().register(this);
        loadClocks();
    }

    /**
     * The bus finds this method by its annotation, so it must stay public. Every update event,
     * from any sender, triggers a full reload.
     */
    @Subscribe
    public void onAlarmClockUpdate(AlarmClockUpdateEvent event) {
        loadClocks();
    }

    // 开着的闹钟排上, 关着的取消
    private void loadClocks() {
        List<AlarmClock> list = AlarmClockOperate.getInstance().loadAlarmClocks();
        for (AlarmClock alarmClock : list) {
            if (alarmClock.isOnOff()) {
                MyUtil.startAlarmClock(this, alarmClock);
            } else {
                // Cancels by the row id, which is the same id the alarm was scheduled under.
                MyUtil.cancelAlarmClock(this, alarmClock.getId());
            }
        }
        clockAdapter.SetClock(list);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, so no event reaches a destroyed screen.
        OttoAppConfig.getInstance().unregister(this);
        super.onDestroy();
    }
}
