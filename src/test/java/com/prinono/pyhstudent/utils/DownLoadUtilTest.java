/*
 * Robolectric test of the self-update path. The server's version is raised so
 * GuidePhotoViewPagerActivity offers an update. Accepting it must download android_app_url to a
 * fixed file, close the progress dialog and start the package installer on that file. A second
 * download, whose package carries a different signature from the installed app, must delete the
 * file, show a failure toast and start nothing. The server's version is restored in finally,
 * whatever the outcome.
 */
package com.prinono.pyhstudent.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;

import com.prinono.pyhstudent.AppRun;
import com.prinono.pyhstudent.activity.GuidePhotoViewPagerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import apiserver.ApiServer;

/**
 * Self-update: the update dialog downloads android_app_url and hands this app's package to the installer, the progress
 * dialog closed; a package signed by someone else is deleted and not installed.
 */
@RunWith(RobolectricTestRunner.class)
public class DownLoadUtilTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The fixed path under external storage that the download is expected to write and the install
     * intent to point at.
     */
    private final File apk = new File(Environment.getExternalStorageDirectory(), "Download/pyhStudent/pyhstudent.apk");

    /** The host's package parser: the downloaded file is this app's package, signed with the given key. */
    private void archiveSignedBy(String key) {
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = new Signature[]{new Signature(key)};
        // Registered for the apk path, so parsing that file returns this info, with this app's
        // package name and the given signature.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);
    }

    @Test
    public void updateDialogDownloadsAndInstallsOnlyThisAppsPackage() throws Exception {
        ApiServer server = AppRun.server();
        // The current config is read before any change. It supplies the download URL and the
        // version that finally puts back.
        JSONObject version = new JSONObject(AppRun.post("Api/index/config")).getJSONObject("version");
        // A version above the current one, so the launcher sees an update.
        server.config("android_version", "9.9");
        try {
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // The installed app's signature is set to the same key as the first archive, so that
            // download counts as this app's own package.
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                    new Signature[]{new Signature("0a0b")};
            archiveSignedBy("0a0b");
            GuidePhotoViewPagerActivity launcher = Robolectric.buildActivity(GuidePhotoViewPagerActivity.class).setup().get();
            assertTrue(AppRun.until(() -> ShadowDialog.getLatestDialog() != null));
            ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

            // The positive button's download ends in a view intent for the saved file, with the
            // package-archive type the installer opens.
            Intent install = AppRun.nextStarted();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals(Uri.fromFile(apk), install.getData());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertTrue(apk.length() > 0);
            AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("正在下载请耐心等待...", shadowOf(progress).getTitle().toString());
            // The progress dialog was the latest alert dialog shown, and it must be closed by the
            // time the installer starts.
            assertFalse(progress.isShowing());

            // Only the signature changes, the package name stays the same, so the signature alone
            // must stop this install.
            archiveSignedBy("0c0d");
            // Calls the download directly on the launcher, without the dialog, to reach the
            // signature check.
            DownLoadUtil.download(launcher, version.getString("android_app_url"));
            // The rejected file is deleted. The wait covers the download finishing asynchronously.
            assertTrue(AppRun.until(() -> !apk.exists()));
            assertEquals("下载失败,请手动下载...", ShadowToast.getTextOfLatestToast());
            // No installer intent is queued after the rejected download.
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            // Restores the server's version even if an assertion failed, so later tests see the
            // original config.
            server.config("android_version", version.getString("android_version"));
        }
    }
}
