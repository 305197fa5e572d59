/*
 * Shows a toast on connectivity broadcasts: "disconnected" when there is no active network, and
 * "connected" when the active network is available.
 */
package com.prinono.pyhstudent.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.prinono.pyhstudent.utils.ToastUtils;

public class NetworkReciver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo=cm.getActiveNetworkInfo();
        if (activeNetInfo == null){
            ToastUtils.makeToast(context,"网络已断开");
        } else if (activeNetInfo.isAvailable()){
            ToastUtils.makeToast(context,"网络已连接");
        }
    }
}
