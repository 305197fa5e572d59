/*
 * Drives the two profile screens shown after a first login against the local API server:
 * FirstDataActivity takes a gallery picture and a name and passes them to SecondDataActivity as
 * the extras "name" and "head". SecondDataActivity then adds sex, height and birthday, saves them
 * and opens MainActivity. Each test first calls AppRun.server() and AppRun.storedLogin with its
 * own phone number, so the screens run as a logged-in member. The first test ends by reading the
 * profile back from the server. The others cover a broken or refused avatar upload, a blank name
 * and the back key.
 */
package com.prinono.pyhstudent.activity;

import static com.prinono.pyhstudent.activity.StudentLoginActivityTest.opened;
import static com.prinono.pyhstudent.activity.StudentLoginActivityTest.toast;
import static com.prinono.pyhstudent.activity.StudentLoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.prinono.pyhstudent.AppRun;
import com.prinono.pyhstudent.MainActivity;
import com.prinono.pyhstudent.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Profile setup after the first login: name and avatar, then sex, height and birthday, saved on the server. */
@RunWith(RobolectricTestRunner.class)
public class FirstDataActivityTest {

    @Test
    public void avatarUploadNameThenSexHeightBirthdaySaved() throws Exception {
        AppRun.server();
        AppRun.storedLogin("13600000051");
        // The device's gallery holds one picture.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The public pictures folder may not exist in a fresh test environment, and
        // FileOutputStream throws if the parent folder is missing.
        pictures.mkdirs();
        Bitmap picture = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(new File(pictures, "me.png"));
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        FirstDataActivity first = Robolectric.buildActivity(FirstDataActivity.class).setup().get();
        // The avatar tap starts a picker intent, which is run with AppRun.show. The picker
        // activity's result code and intent are then handed back to FirstDataActivity through
        // receiveResult, as the system would return them.
        first.findViewById(R.id.data_head).performClick();
        Intent pick = AppRun.nextStarted();
        Activity gallery = AppRun.show(pick);
        shadowOf(first).receiveResult(pick, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        // The head URL checked further down comes from this upload, so the success toast must come
        // before the name is typed and the next screen is opened.
        assertTrue(toast("上传成功"));
        // The name is typed with spaces on both sides, and the "name" extra asserted below has
        // none, so the screen trims it before passing it on.
        type(first, R.id.data_name, " 韩梅梅 ");
        first.findViewById(R.id.next).performClick();
        Intent next = AppRun.nextStarted();
        assertEquals(SecondDataActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("韩梅梅", next.getStringExtra("name"));
        String head = next.getStringExtra("head");
        // The prefix includes the running server's port, so the URL must be built from the server
        // the app talked to, not from a fixed host.
        assertTrue(head, head.startsWith("http://127.0.0.1:" + AppRun.server().port() + "/Uploads/4/"));

        SecondDataActivity second = (SecondDataActivity) AppRun.show(next);
        // This click is the only sex input in the test, and the profile read back at the end
        // expects sex "2".
        second.findViewById(R.id.nv_icon).performClick();
        ((HorizontalScrollView) second.findViewById(R.id.shengaoScrollView)).scrollTo(1350, 0);
        // Scrolling the height ruler to x = 1350 must read 165. If the ruler's scale or starting
        // value changes, this pair of numbers changes with it.
        assertEquals("165", ((TextView) second.findViewById(R.id.text_shengao)).getText().toString());
        second.findViewById(R.id.dateselec).performClick();
        // The date dialog is accepted without changes. The year label only updates later, hence
        // the wait. Together with the saved birthday 20000101, this pins the picker's default to
        // 2000-01-01.
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final TextView year = (TextView) second.findViewById(R.id.second_nian);
        assertTrue(AppRun.until(() -> "2000年".equals(year.getText().toString())));
        second.findViewById(R.id.hit).performClick();
        assertTrue(toast("保存成功"));
        assertEquals(MainActivity.class.getName(), opened());

        // A signed request made as the same login reads the stored profile, so the assertions
        // check what the server kept, not what the screens show.
        JSONObject view = new JSONObject(AppRun.signedPost("Api/MemberUser/information")).getJSONObject("view");
        assertEquals("韩梅梅", view.getString("name"));
        assertEquals("2", view.getString("sex"));
        assertEquals("165", view.getString("height"));
        assertEquals("20000101", view.getString("birthday"));
        assertEquals(head, view.getString("head"));
    }

    /**
     * Native graphics mode decodes bitmaps for real, so the text bytes in broken.jpg fail to
     * decode as they would on a device.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void unreadablePictureOrRefusedUploadSetsNoAvatar() throws Exception {
        AppRun.server();
        AppRun.storedLogin("13600000053");
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(pictures, "broken.jpg"));
        out.write("not a picture".getBytes("UTF-8"));
        out.close();
        FirstDataActivity first = Robolectric.buildActivity(FirstDataActivity.class).setup().get();
        first.findViewById(R.id.data_head).performClick();
        Intent pick = AppRun.nextStarted();
        Activity gallery = AppRun.show(pick);
        shadowOf(first).receiveResult(pick, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        // For an unreadable file, the test only requires that the latest dialog closes rather than
        // staying open.
        assertTrue(AppRun.until(() -> !ShadowDialog.getLatestDialog().isShowing()));

        // A good picture, but the login has ended on the server: its refusal is no success.
        Bitmap picture = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        File me = new File(pictures, "me.png");
        out = new FileOutputStream(me);
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Dating me.png one minute ahead makes it newer than broken.jpg in the same folder.
        me.setLastModified(System.currentTimeMillis() + 60000);
        // This ends the session on the server while the app still holds its stored login, so the
        // next upload is refused.
        AppRun.signedPost("Api/MemberUser/login_out");
        first.findViewById(R.id.data_head).performClick();
        pick = AppRun.nextStarted();
        gallery = AppRun.show(pick);
        shadowOf(first).receiveResult(pick, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        assertTrue(toast("上传失败"));
        // The refusal must not also produce a success toast.
        assertFalse(ShadowToast.showedToast("上传成功"));
    }

    @Test
    public void nameIsRequiredAndBackIsSwallowed() throws Exception {
        AppRun.server();
        AppRun.storedLogin("13600000052");
        FirstDataActivity first = Robolectric.buildActivity(FirstDataActivity.class).setup().get();
        // A name made only of spaces counts as empty: it shows the error toast and starts no
        // activity.
        type(first, R.id.data_name, "   ");
        first.findViewById(R.id.next).performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // onKeyDown is called directly with a back key-down. The screen must answer with a toast
        // and stay open rather than finish.
        first.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("请先完善个人资料", ShadowToast.getTextOfLatestToast());
        assertFalse(first.isFinishing());
    }
}
