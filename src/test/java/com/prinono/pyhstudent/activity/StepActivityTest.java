/*
 * Registers a step-counter sensor with Robolectric's SensorManager shadow and starts the step
 * service. It seeds preferences with an old count under a day marker that is not today, then opens
 * the step screen. The screen must first show 0, then the rise between two counter readings.
 */
package com.prinono.pyhstudent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;

import com.prinono.pyhstudent.AppRun;
import com.prinono.pyhstudent.R;
import com.prinono.pyhstudent.utils.SharePrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** Today's steps (started by the system): yesterday's count is reset, then the service's count shows as it walks. */
@RunWith(RobolectricTestRunner.class)
public class StepActivityTest {

    @Test
    public void resetsOnANewDayThenShowsTheCountedSteps() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sensors).addSensor(counter);
        AppRun.stepService();
        SharePrefUtil.saveString(app, "steps", "800");
        // A today value of 0 is not the current day, so opening the screen takes the new-day path
        // and clears the stored 800.
        SharePrefUtil.saveString(app, "today", "0");
        StepActivity screen = (StepActivity) AppRun.show(new Intent(app, StepActivity.class));
        TextView bushu = (TextView) screen.findViewById(R.id.bushu);
        assertEquals("0", bushu.getText().toString());

        // A step counter reports a running total since boot, so the screen shows the rise after
        // the first reading: 3120 - 3000 = 120.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[]{3000}).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[]{3120}).build());
        assertTrue(AppRun.until(() -> bushu.getText().toString().equals("120")));
    }
}
