package com.prinono.pyhstudent;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.prinono.pyhstudent.activity.PyhStudentApplication;

/**
 * The registered Application. Keeps PyhStudentApplication's start-up (Fresco) and holds the one
 * Volley queue that the screens share through getInstance().getRequestQueue().
 */
public class LitePalApplication extends PyhStudentApplication {
    private static LitePalApplication instance;
    private RequestQueue mRequestQueue;

    public static LitePalApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    // The queue is made on first use and kept for the life of the process.
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }
}
