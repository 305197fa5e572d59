/*
 * Shows today's step count, which lives as a string under "steps" in the "relevant_data"
 * preferences. onCreate starts StepService, and each onResume clears the count on a new day and
 * binds to the service. Once connected, the service receives mUiCallback, whose updateUi posts
 * message 1 so the count is read again from preferences. onPause removes the callback and unbinds.
 */
package com.prinono.pyhstudent.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.prinono.pyhstudent.R;
import com.prinono.pyhstudent.stepcount.StepCount;
import com.prinono.pyhstudent.stepcount.StepService;
import com.prinono.pyhstudent.stepcount.UpdateUiCallBack;
import com.prinono.pyhstudent.utils.BaseActivity;
import com.prinono.pyhstudent.utils.SharePrefUtil;

public class StepActivity extends BaseActivity {

    private TextView bushu,ee;
    private boolean mIsRunning;// 计步服务是否已启动
    private StepService mService;// Service
    /**
     * Writes to the same "relevant_data" file that mySharedPreferences reads.
     */
    private SharedPreferences.Editor mEdit;// 往SharedPreferences文件保存记录
    private SharedPreferences mySharedPreferences;
    /**
     * Local step entity; this screen only sets it to zero when the day changes.
     */
    private StepCount mStepCount;// 每天步数封装实体类


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.step_layout);


        bushu = (TextView) findViewById(R.id.bushu);
        ee = (TextView) findViewById(R.id.ee);
        mySharedPreferences = getSharedPreferences("relevant_data", MODE_PRIVATE);
        mEdit = mySharedPreferences.edit();
        mStepCount = new StepCount();

        //开启服务
        startStepService();
    }

    /**
     * Created while the activity is constructed on the main thread, so a message from updateUi is
     * handled there whichever thread sends it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    //接收最近的步数进行显示
                    bushu.setText(mySharedPreferences.getString("steps", "0"));
                    break;
            }
        }
    };

    private UpdateUiCallBack mUiCallback = new UpdateUiCallBack() {
        @Override
        public void updateUi() {
            Message message = mHandler.obtainMessage();
            message.what = 1;
            mHandler.sendMessage(message);
        }
    };
    /**
     * 绑定服务的Connection回调函数
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder must be a StepBinder; the callback is registered on every connection,
            // since onPause removes it.
            mService = ((StepService.StepBinder) service).getService();
            mService.registerCallback(mUiCallback);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected void onResume() {
        super.onResume();

        // 日期变化时清零步数
        if (!currentDate("day").equals(SharePrefUtil.getString(this, "today", "")) || !currentDate("month").equals(SharePrefUtil.getString(this, "month", ""))) {
            mStepCount.setSteps(0);
            mEdit.putString("steps", "" + 0);
            // commit writes at once, so the bushu.setText below already reads "0".
            mEdit.commit();
            SharePrefUtil.saveString(this, "today", currentDate("day"));
            SharePrefUtil.saveString(this, "month", currentDate("month"));

        }

        bushu.setText(mySharedPreferences.getString("steps", "0"));

        // mIsRunning is set in startStepService during onCreate, so in practice every onResume
        // binds.
        if (mIsRunning) {
            bindStepService();
        }
    }


    @Override
    protected void onPause() {
        // 服务不再回调这个页面; onResume 重新绑定时再登记
        if (mService != null) {
            // Passing null clears the callback before the unbind, so the service stops posting to
            // this page.
            mService.registerCallback(null);
        }
        // Each pause unbinds the connection bound in the matching onResume.
        unbindStepService();
        super.onPause();
    }

    /**
     * 绑定计步服务
     */
    private void bindStepService() {
        Intent intent = new Intent(this, StepService.class);
        // BIND_AUTO_CREATE creates the service if it is not already running.
        bindService(intent, mConnection, BIND_AUTO_CREATE);
    }

    /**
     * 解绑计步服务
     */
    private void unbindStepService() {
        unbindService(mConnection);
    }

    /**
     * 开启计步服务
     */
    private void startStepService() {
        mIsRunning = true;
        Intent intent = new Intent(this, StepService.class);
        // Starts the service on its own, so it keeps running while the activity is unbound between
        // onPause and onResume.
        startService(intent);
    }

    /**
     * 停止计步服务
     */
    private void stopStepService() {
        mIsRunning = false;
        // The stop request is sent only after a connection has set mService.
        if (mService != null) {
            Intent intent = new Intent(this, StepService.class);
            stopService(intent);
        }
    }

}
