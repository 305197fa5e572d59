/*
 * Robolectric tests of StepService, run with shadowed sensors. walk() sends one reading to every
 * registered listener and returns the "steps" preference the service writes. With a step counter
 * present, readings are counted from the day's first reading, a drop in value is taken as a reboot
 * that keeps the total, and a changed "step_day" starts a new day. With only a step detector, each
 * event adds one step.
 */
package com.prinono.pyhstudent.stepcount;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.prinono.pyhstudent.utils.SharePrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** Today's steps from the step counter: counted from the day's first reading, kept over a reboot, new on a new day. */
@RunWith(RobolectricTestRunner.class)
public class StepServiceTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);

    /**
     * Sends one event with a single value to all listeners, then returns the stored step count as
     * a string, or "" if none is stored yet.
     */
    private String walk(Sensor sensor, float value) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{value}).build());
        return SharePrefUtil.getString(app, "steps", "");
    }

    @Test
    public void countsTodayFromTheCounterOverARebootAndANewDay() {
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sensors).addSensor(counter);
        StepService service = Robolectric.buildService(StepService.class).create().get();
        int[] refreshed = {0};
        // Counts the service's refresh callbacks. The last assertion expects one for each reading
        // sent.
        service.registerCallback(() -> refreshed[0]++);
        // The first reading of the day, 5000, becomes the base, so today's count is 0.
        assertEquals("0", walk(counter, 5000));
        // 5250 - 5000 = 250 steps.
        assertEquals("250", walk(counter, 5250));
        // 40 is below the last reading, so it counts as a restarted counter. The 250 already
        // counted is kept, and 40 becomes the new base.
        assertEquals("250", walk(counter, 40));
        // 250 + (60 - 40) = 270.
        assertEquals("270", walk(counter, 60));
        // Setting a stored day that is not today makes the next reading start a new day from its
        // own value.
        SharePrefUtil.saveString(app, "step_day", "2000-1-1");
        assertEquals("0", walk(counter, 90));
        // Five readings were sent (5000, 5250, 40, 60, 90), which gives five refreshes.
        assertEquals(5, refreshed[0]);
    }

    @Test
    public void withoutACounterEachDetectedStepCounts() {
        // No step counter is added, only the detector, so the service must fall back to counting
        // detector events.
        Sensor detector = ShadowSensor.newInstance(Sensor.TYPE_STEP_DETECTOR);
        shadowOf(sensors).addSensor(detector);
        Robolectric.buildService(StepService.class).create();
        // Each detector event adds one step whatever its value: 1, then 2.
        assertEquals("1", walk(detector, 1));
        assertEquals("2", walk(detector, 1));
    }
}
