/*
 * Runs the launcher against the local API server with no stored login and expects it to go through
 * the config check and start StudentLoginActivity.
 */
package com.prinono.pyhstudent.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.prinono.pyhstudent.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher asks the server's config and, logged out, opens the login screen. */
@RunWith(RobolectricTestRunner.class)
public class GuidePhotoViewPagerActivityTest {

    /**
     * Without AppRun.storedLogin, the route taken is the logged-out one.
     */
    @Test
    public void launcherReachesLoginThroughConfig() {
        AppRun.server();
        Robolectric.buildActivity(GuidePhotoViewPagerActivity.class).setup();
        Intent next = AppRun.nextStarted();
        assertEquals(StudentLoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
