/*
 * Runs as a Robolectric JUnit test with native graphics on a 360×640 dp xhdpi screen. It prepares
 * the API server, the bound step service, the advertising VScale and, when asked, a stored login,
 * then shows GuidePhotoViewPagerActivity. Each screen gets up to 1.5 s to settle or finish and is
 * then drawn to a bitmap and its visible texts printed. The walk moves on only when the screen
 * finished itself, and stops after five screens.
 */
package com.prinono.pyhstudent;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinono.pyhstudent.activity.GuidePhotoViewPagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import scale.VScale;

/**
 * The start: the host's part of launching the app (not a test of a job). Builds the launcher against the API server,
 * follows the screens each one starts, saves a PNG of each under target/start/ and prints the texts it shows.
 * -Dstart.mobile=MOBILE starts with that mobile's login stored; the VScale scale stand-in is switched on. See README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        AppRun.server();
        AppRun.stepService();
        new VScale(RuntimeEnvironment.getApplication()).advertise();
        // An empty default means no login is stored, so the app starts logged out.
        String mobile = System.getProperty("start.mobile", "");
        if (!mobile.isEmpty()) {
            AppRun.storedLogin(mobile);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuidePhotoViewPagerActivity.class);
        File dir = new File("target/start");
        dir.mkdirs();
        // n numbers the PNG files and caps the walk at five screens; a null intent ends it early.
        for (int n = 1; intent != null && n <= 5; n++) {
            final Activity screen = AppRun.show(intent);
            AppRun.until(new Callable<Boolean>() {
                // settle is fixed when this callable is made, so each screen gets its own 1.5 s
                // window; a finishing screen ends the wait sooner.
                long settle = System.currentTimeMillis() + 1500;

                public Boolean call() {
                    return screen.isFinishing() || System.currentTimeMillis() > settle;
                }
            });
            View root = screen.getWindow().getDecorView();
            File png = new File(dir, n + "-" + screen.getClass().getSimpleName() + ".png");
            // Bitmap.createBitmap rejects zero sizes, so an unlaid-out decor view writes no file,
            // though its path is still printed.
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                FileOutputStream out = new FileOutputStream(png);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
            }
            System.out.println("== " + screen.getClass().getName() + (screen.isFinishing() ? " (finished)" : "") + " -> " + png);
            printTexts(root);
            // nextStarted gives up after AppRun.until's 10 s and returns null, which ends the
            // loop.
            intent = screen.isFinishing() ? AppRun.nextStarted() : null;
        }
    }

    private static void printTexts(View view) {
        // isShown also checks the ancestors, so hidden subtrees are skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
