/*
 * Dialog-style screen that submits a walking step count to the health endpoint. In onCreate it
 * looks up the device step counter, logs every sensor, creates its own Volley queue and wires the
 * buttons. While the listener is registered, onSensorChanged keeps the latest counter reading. The
 * commit button sends the login token, sign, time and the step count typed into the field, and
 * handler_health shows the reply and closes the screen. onDestroy cancels this screen's requests
 * and unregisters the sensor listener.
 */
package com.prinono.pyhstudent.activity;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.prinono.pyhstudent.Parsepakage.ParseAddStep;
import com.prinono.pyhstudent.R;
import com.prinono.pyhstudent.utils.LoginUtil;
import com.prinono.pyhstudent.utils.RequestUtil;
import com.prinono.pyhstudent.utils.ToastUtils;
import com.prinono.pyhstudent.utils.UrlConfig;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.HashMap;
import java.util.List;

/**
 * Implements SensorEventListener so that the step counter can deliver readings to onSensorChanged.
 */
public class AddStepDialogActivity extends Activity implements SensorEventListener{
    private ImageView addstepdialogquit;
    private PercentRelativeLayout health_commit;
    private EditText inputstep_id;

    private String result_health;
    private Handler handler_health;

    private SensorManager sensorManager;
    private Sensor stepSensor;
    private String mStep = "";
    private int liveStep = 0;
    private float step = 0;

    RequestQueue mRequestQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_step_dialog);

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // getDefaultSensor returns null on devices without a step counter.
        stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        getSensorList();

        // On a fresh instance the field is null here, so each opening of this screen gets its own
        // queue, separate from the application-wide queue used by other screens.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(this);
        }
        addstepdialogquit = (ImageView) findViewById(R.id.addstepdialogquit_id);
        inputstep_id = (EditText) findViewById(R.id.inputstep_id);
        // step is a float, so a value such as 1234 would be shown as "1234.0".
        if (step!=0){
            mStep = String.valueOf(step);
            inputstep_id.setText(mStep);
        }

        health_commit = (PercentRelativeLayout) findViewById(R.id.health_commit);
        addstepdialogquit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Shows the server message and finishes regardless of status, so a failed submit also
        // closes the dialog.
        handler_health = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                result_health = (String) msg.obj;
                ParseAddStep pa = ParseAddStep.objectFromData(result_health);
                ToastUtils.makeToast(AddStepDialogActivity.this, pa.getMsg());
                finish();
            }
        };
        health_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path = UrlConfig.HEALTH;
                // token, sign and time come from LoginUtil at click time, so each submit carries
                // fresh values.
                String token = LoginUtil.gettoken(AddStepDialogActivity.this);
                String sign = LoginUtil.getsignutil(AddStepDialogActivity.this);
                String time = LoginUtil.gettime();
                // The value sent is the typed text, not the sensor reading in liveStep.
                String walk_step = inputstep_id.getText().toString().trim();
                HashMap<String,String> hs_health = new HashMap<>();
                hs_health.put("token",token);
                hs_health.put("sign",sign);
                hs_health.put("time",time);
                hs_health.put("walk_step",walk_step);
                RequestUtil.myRequest(mRequestQueue,path,AddStepDialogActivity.this,handler_health,hs_health);
            }
        });
    }


    /**
     * Diagnostic only: it logs each sensor's type, name, version, vendor, range, delay, power and
     * resolution, numbered from 1, and has no effect on what is submitted.
     */
    private void getSensorList() {
        List<Sensor> sensors = ((SensorManager) getSystemService(Context.SENSOR_SERVICE)).getSensorList(Sensor.TYPE_ALL);
        Log.i("step", sensors+"");
        StringBuilder strLog = new StringBuilder();
        int iIndex = 1;
        for (Sensor item : sensors) {
            strLog.append(iIndex + ".");
            strLog.append("\tSensor Type - " + item.getType() + "\r\n");
            strLog.append("\tSensor Name - " + item.getName() + "\r\n");
            strLog.append("\tSensor Version - " + item.getVersion() + "\r\n");
            strLog.append("\tSensor Vendor - " + item.getVendor() + "\r\n");
            strLog.append("\tMaximum Range - " + item.getMaximumRange() + "\r\n");
            strLog.append("\tMinimum Delay - " + item.getMinDelay() + "\r\n");
            strLog.append("\tPower - " + item.getPower() + "\r\n");
            strLog.append("\tResolution - " + item.getResolution() + "\r\n");
            strLog.append("\r\n");
            iIndex++;
        }
        Log.i("step",strLog.toString());
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume, at the SENSOR_DELAY_GAME rate.
        sensorManager.registerListener(this, stepSensor, SensorManager.SENSOR_DELAY_GAME);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests on this screen's own queue tagged with this activity, then stops sensor
        // updates.
        mRequestQueue.cancelAll(this);
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // For the step counter, values[0] is the float count since the last reboot; the cast to
        // int truncates it.
        liveStep = (int) event.values[0];
        Log.i("step",liveStep+"");
    }

    /**
     * Accuracy changes are ignored.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
