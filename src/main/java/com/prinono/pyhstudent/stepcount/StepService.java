/*
 * Listens to a step sensor from onCreate until onDestroy; each event recomputes today's count from
 * stored values. All state lives in SharePrefUtil as strings under step_day, step_base and steps,
 * so a recreated service continues the count. A client binds, gets the service from StepBinder and
 * calls registerCallback. START_STICKY asks the system to recreate the service after it is killed.
 */
package com.prinono.pyhstudent.stepcount;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.IBinder;

import com.prinono.pyhstudent.utils.SharePrefUtil;

import java.util.Calendar;

/**
 * 计步服务: counts today's steps from the step sensor and keeps them under "steps" (a String)
 * through SharePrefUtil, then tells the registered screen to refresh.
 */
public class StepService extends Service implements SensorEventListener {

    private SensorManager mSensorManager;
    private UpdateUiCallBack mCallback;
    private final StepBinder mBinder = new StepBinder();

    public class StepBinder extends Binder {
        public StepService getService() {
            return StepService.this;
        }
    }

    public void registerCallback(UpdateUiCallBack callback) {
        mCallback = callback;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // 优先用计步传感器(开机以来的总步数), 没有时用步行检测传感器(每步一次)
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        // If neither sensor exists, nothing is registered and the stored count never changes.
        if (sensor == null) {
            sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
        }
        if (sensor != null) {
            mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        mSensorManager.unregisterListener(this);
        super.onDestroy();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        Calendar calendar = Calendar.getInstance();
        String day = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
        // The day is stored on every event, so only the first event of a new day sees newDay as
        // true.
        boolean newDay = !day.equals(SharePrefUtil.getString(this, "step_day", ""));
        SharePrefUtil.saveString(this, "step_day", day);
        int steps;
        if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
            // 今天的步数 = 当前总步数 - 今天第一次读到的总步数
            int total = (int) event.values[0];
            // For example, the first reading today, 5000, becomes the base; a later reading of
            // 5230 gives 230 steps.
            int base = newDay ? total : Integer.parseInt(SharePrefUtil.getString(this, "step_base", "0"));
            // For example, with base 5000, 230 steps stored and a reading of 40 after a reboot,
            // the base becomes -190. The count stays 230 and then rises by one with each later
            // step.
            if (total < base) {
                // The sensor starts again from 0 after a reboot: keep the steps already counted.
                base = total - Integer.parseInt(SharePrefUtil.getString(this, "steps", "0"));
            }
            SharePrefUtil.saveString(this, "step_base", "" + base);
            steps = total - base;
        } else {
            // The step detector fires once per step, so each event adds one to the stored count;
            // on a new day the count restarts at 1.
            steps = (newDay ? 0 : Integer.parseInt(SharePrefUtil.getString(this, "steps", "0"))) + 1;
        }
        SharePrefUtil.saveString(this, "steps", "" + steps);
        if (mCallback != null) {
            mCallback.updateUi();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
