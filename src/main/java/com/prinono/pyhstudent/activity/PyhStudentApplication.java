/*
 * Application subclass that initializes Fresco once, when the app process starts.
 */
package com.prinono.pyhstudent.activity;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

public class PyhStudentApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        //把Fresco初始化
        Fresco.initialize(getApplicationContext());
    }
}
