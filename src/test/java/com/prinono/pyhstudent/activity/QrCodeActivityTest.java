/*
 * Opens the QR code screen from the home screen's plus popup and waits until its image holds a
 * bitmap. ZXing decodes that bitmap, and the text must equal the member's add-project link, built
 * from the local server's port and the member id the server reports. It then checks that the My
 * tab's code entry starts the same screen. The home field keeps the main screen's controller, so
 * the After method can pause and stop it whatever the test outcome.
 */
package com.prinono.pyhstudent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.prinono.pyhstudent.AppRun;
import com.prinono.pyhstudent.MainActivity;
import com.prinono.pyhstudent.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

/** My QR code from the home "+" menu and the My tab: the server's url for this member, drawn as a QR code. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeActivityTest {
    private ActivityController<MainActivity> home;

    /** The main screen stops listening for app messages, as it does when left. */
    @After
    public void leaveMain() {
        // The null check covers a test that failed before AppRun.main returned.
        if (home != null) {
            home.pause().stop();
        }
    }

    @Test
    public void myQrCodeFromHomeMenuAndMyTab() throws Exception {
        home = AppRun.main("13400000004");
        MainActivity main = home.get();
        main.findViewById(R.id.jihao).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.cmx_toolbar_menu_feedback).performClick();
        QrCodeActivity qr = (QrCodeActivity) AppRun.show(AppRun.nextStarted(QrCodeActivity.class));
        ImageView code = (ImageView) qr.findViewById(R.id.qrcode_im);
        assertTrue(AppRun.until(() -> code.getDrawable() instanceof BitmapDrawable));

        Bitmap bitmap = ((BitmapDrawable) code.getDrawable()).getBitmap();
        // RGBLuminanceSource takes packed ARGB ints row after row, so getPixels copies the whole
        // bitmap with the width as the stride.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        String memberId = new JSONObject(AppRun.signedPost("Api/MemberUser/information")).getJSONObject("view").getString("member_id");
        // The expected text pins the loopback host, the server's port and this member's id, so a
        // link for another host or member fails.
        assertEquals("http://127.0.0.1:" + AppRun.server().port() + "/H5/Project/add?member_id=" + memberId, text);

        main.findViewById(R.id.PercentRelativeLayout4).performClick();
        // The My tab's views appear only after the click, so mycode is clicked once it exists.
        AppRun.until(() -> main.findViewById(R.id.mycode) != null);
        main.findViewById(R.id.mycode).performClick();
        assertEquals(QrCodeActivity.class.getName(), AppRun.nextStarted(QrCodeActivity.class).getComponent().getClassName());
    }
}
