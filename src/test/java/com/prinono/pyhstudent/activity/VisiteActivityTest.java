/*
 * Follows a guest measurement that starts on the body-data screen. The guest form refuses a blank
 * height, then opens the guest result screen. That screen connects to the VScale, writes the
 * guest's profile, shows the reading and shares it. The body-data screen is stopped before the
 * scale first advertises, and the guest screen must still connect afterwards. type fills the
 * form's name, height and age fields; sounds only makes media playable, without tracking it.
 */
package com.prinono.pyhstudent.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prinono.pyhstudent.AppRun;
import com.prinono.pyhstudent.MainActivity;
import com.prinono.pyhstudent.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import scale.VScale;

/** A guest measured on the user's phone: from the body-data screen, the guest's details, the scale, sharing the result. */
@RunWith(RobolectricTestRunner.class)
public class VisiteActivityTest {
    /**
     * Application context for the VScale.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void sounds() {
        // 手机能播放应用的提示音
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    /**
     * Values are set exactly as given, with no trimming, so blank or spaced input reaches the form
     * unchanged.
     */
    private static void type(VisiteActivity visite, String name, String height, String age) {
        ((TextView) visite.findViewById(R.id.in_name)).setText(name);
        ((TextView) visite.findViewById(R.id.in_height)).setText(height);
        ((TextView) visite.findViewById(R.id.in_age)).setText(age);
    }

    @Test
    public void measuresAGuestAndSharesTheResult() throws Exception {
        VScale scale = new VScale(app);
        // 用户有资料, 允许了定位: 录入页一打开就搜体脂秤
        MainActivity main = UpStateActivityTest.main("13500000040", "name", "李雷", "sex", "1", "birthday", "19900101", "height", "170");
        // Granted directly on the application shadow before the body-data screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.findViewById(R.id.xinshangcheng).performClick();
        // Built through a controller so it can be paused and stopped later while the guest screens
        // are in front.
        ActivityController<UpStateActivity> up = Robolectric.buildActivity(UpStateActivity.class, AppRun.nextStarted()).setup();
        up.get().findViewById(R.id.fangke).performClick();
        Intent next = AppRun.nextStarted();
        assertEquals(VisiteActivity.class.getName(), next.getComponent().getClassName());
        VisiteActivity visite = (VisiteActivity) AppRun.show(next);
        // 录入页被盖住, 停下; 这时体脂秤醒了, 不该被录入页连走
        up.pause().stop();
        scale.advertise();
        // One second of looper time passes while the body-data screen is stopped and the scale is
        // advertising.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // 身高只有空格: 不往下走
        type(visite, "韩梅梅", " ", "45");
        visite.findViewById(R.id.test).performClick();
        assertEquals("姓名，身高，年龄不能为空", ShadowToast.getTextOfLatestToast());
        // No activity start is pending after the refused tap.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        type(visite, "韩梅梅", "160", "45");
        // nv_icon is tapped before submitting; the profile written to the scale below reflects
        // that choice.
        visite.findViewById(R.id.nv_icon).performClick();
        visite.findViewById(R.id.test).performClick();
        next = AppRun.nextStarted();
        assertEquals(VisiteUpdateActivity.class.getName(), next.getComponent().getClassName());
        VisiteUpdateActivity guest = (VisiteUpdateActivity) AppRun.show(next);
        // The guest's name reaches the result screen in its greeting.
        assertEquals("您好！韩梅梅", UpStateActivityTest.text(guest, R.id.hello_name));

        scale.advertise();
        assertTrue(UpStateActivityTest.shows(guest, R.id.lanyalianjie, "体脂秤连接成功"));
        // 连上后隔 500 ms 读一次, 再写入身份: 女 -> 01, 45 岁, 160 cm
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The profile is written after a delay, so the test waits until the scale holds one.
        assertTrue(AppRun.until(() -> scale.profile() != null));
        assertArrayEquals(new byte[]{0x10, 0x01, 0x01, 45, (byte) 160}, scale.profile());
        // Same argument order as the body-data test; here 62.0 as weight and 24.2 as BMI are
        // checked on the result screen.
        scale.measure(62.0, 28.0, 50.0, 2.3, 26.0, 12, 1200, 24.2);
        // The weight text is awaited before the other labels of the same reading are read.
        assertTrue(UpStateActivityTest.shows(guest, R.id.text_tizhong, "62.0"));
        assertEquals("24.2", UpStateActivityTest.text(guest, R.id.text_bmi));
        assertEquals("超重", UpStateActivityTest.text(guest, R.id.bmi_t));
        assertEquals("轻度", UpStateActivityTest.text(guest, R.id.zhifang_t));
        assertEquals("偏高", UpStateActivityTest.text(guest, R.id.neizang_t));

        // 分享结果页到朋友圈
        guest.findViewById(R.id.fangkefenxiang).performClick();
        // The share sheet is the application's latest popup window.
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        sheet.getContentView().findViewById(R.id.wechatquan).performClick();
        // Tapping wechatquan closes the sheet before the share toast appears.
        assertFalse(sheet.isShowing());
        assertTrue(AppRun.until(() -> "已成功分享到朋友圈".equals(ShadowToast.getTextOfLatestToast())));
    }
}
