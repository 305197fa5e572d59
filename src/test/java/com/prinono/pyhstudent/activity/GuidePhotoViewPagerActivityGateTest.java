/*
 * Checks how the launcher GuidePhotoViewPagerActivity reacts to the test ApiServer's config keys
 * android_switch, android_version, android_app_url and android_must. Depending on them, it closes
 * with a toast, offers an optional update, forces one, or routes to MainActivity or
 * StudentLoginActivity. launch builds the launcher. offer clears ShadowDialog, launches and waits
 * for a dialog, which message then reads. Each test that changes config puts the default values
 * back in a finally block, so later tests see the usual setup.
 */
package com.prinono.pyhstudent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.prinono.pyhstudent.AppRun;
import com.prinono.pyhstudent.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import apiserver.ApiServer;

/** The launcher's gates on the server config: kill switch, optional and forced update, the route by login. */
@RunWith(RobolectricTestRunner.class)
public class GuidePhotoViewPagerActivityGateTest {

    private static Activity launch() {
        return Robolectric.buildActivity(GuidePhotoViewPagerActivity.class).setup().get();
    }

    /** Launches and waits for the dialog the launcher shows. */
    private static Dialog offer() {
        // Without this reset, a dialog left from an earlier launch could be returned instead of
        // the new one.
        ShadowDialog.reset();
        launch();
        // The result of until is ignored: if no dialog appears, the latest dialog stays null and
        // the caller fails on it.
        AppRun.until(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog dialog) {
        // android.R.id.message is the view that holds an AlertDialog's message text.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void loggedInLaunchOpensMain() throws Exception {
        AppRun.server();
        // With a stored login, the launcher skips the login screen and starts MainActivity.
        AppRun.storedLogin("13600000001");
        launch();
        assertEquals(MainActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
    }

    @Test
    public void killSwitchClosesWithTheNotice() {
        ApiServer server = AppRun.server();
        // With android_switch at "0", the launcher must finish, show the maintenance toast and
        // start nothing.
        server.config("android_switch", "0");
        try {
            final Activity launcher = launch();
            assertTrue(AppRun.until(new Callable<Boolean>() {
                public Boolean call() {
                    return launcher.isFinishing();
                }
            }));
            assertEquals("系统维护中，请稍后再试", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        } finally {
            server.config("android_switch", "1");
        }
    }

    @Test
    public void optionalUpdateDownloadsOrIsCancelledOnce() {
        ApiServer server = AppRun.server();
        server.config("android_version", "9.9");
        // The file the server serves at android_app_url: here an image, not this app's package.
        server.config("android_app_url", "{base}Statics/images/guide1.png");
        // Write permission is granted up front so that OK goes straight into the download.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        try {
            // OK downloads android_app_url: the progress shows, and a file that is not this app is not installed.
            Dialog offer = offer();
            assertEquals("发现新版本，请更新后使用", message(offer));
            ((AlertDialog) offer).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(AppRun.until(new Callable<Boolean>() {
                public Boolean call() {
                    return "下载失败,请手动下载...".equals(ShadowToast.getTextOfLatestToast());
                }
            }));
            // After the failure toast, the latest alert dialog is still the progress dialog with
            // the download title, and no installer activity is started.
            assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
            assertEquals("正在下载请耐心等待...", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

            // Cancel goes on to the login screen.
            offer = offer();
            ((AlertDialog) offer).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            assertEquals(StudentLoginActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());

            // Once cancelled, later starts show no offer and still route on.
            ShadowDialog.reset();
            launch();
            assertEquals(StudentLoginActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
            assertNull(ShadowDialog.getLatestDialog());
        } finally {
            // These are the values restored for later tests.
            server.config("android_version", "1.0");
            server.config("android_app_url", "{base}Uploads/app/pyhstudent.apk");
        }
    }

    @Test
    public void forcedUpdateOffersNoWayOn() {
        ApiServer server = AppRun.server();
        // config returns the server, so settings can be chained.
        server.config("android_version", "9.9").config("android_must", "1");
        try {
            Dialog forced = offer();
            assertEquals("发现新版本，请更新后使用", message(forced));
            // The forced offer hides its negative button. Back on the dialog leaves it showing,
            // and no activity starts.
            assertFalse(((AlertDialog) forced).getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
            forced.onBackPressed();
            assertTrue(forced.isShowing());
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        } finally {
            server.config("android_version", "1.0").config("android_must", "0");
        }
    }
}
