/*
 * Robolectric test of the connectivity receiver declared in the manifest. It sets the shadow
 * ConnectivityManager's active network to none and then to connected Wi-Fi, sends
 * CONNECTIVITY_ACTION after each change, and checks the toast that each broadcast produces.
 */
package com.prinono.pyhstudent.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The manifest's receiver toasts each connectivity change: lost, then back. */
@RunWith(RobolectricTestRunner.class)
public class NetworkReciverTest {

    @Test
    public void toastsWhenTheNetworkGoesAndComes() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the shadow reports that no connection exists.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Receivers run on the main looper, so the toast exists only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("网络已断开", ShadowToast.getTextOfLatestToast());

        // A connected Wi-Fi network, marked available, makes the second broadcast report a
        // connection.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("网络已连接", ShadowToast.getTextOfLatestToast());
    }
}
