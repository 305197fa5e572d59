/*
 * Robolectric test of an alarm that rings. An alarm clock is scheduled through MyUtil, the shadow
 * AlarmManager fires it, and the NaozhongActivity it starts is built by hand. Threads that tick
 * the clock face are counted before and after, so that the face is seen to start and stop. The
 * media player, read through reflection, is checked to loop while ringing, to stop when the dialog
 * is closed, and to be released when the activity is destroyed.
 */
package com.prinono.pyhstudent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.ViewGroup;

import com.prinono.pyhstudent.AppRun;
import com.prinono.pyhstudent.MainActivity;
import com.prinono.pyhstudent.R;
import com.prinono.pyhstudent.activity.clockwakeset.AlarmClock;
import com.prinono.pyhstudent.activity.clockwakeset.MyUtil;
import com.prinono.pyhstudent.utils.CustomView4;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

/** A due alarm rings in NaozhongActivity with its clock face; "关闭闹铃" stops the ring and opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class NaozhongActivityTest {

    @Test
    public void dueAlarmRingsUntilClosedThenMainOpens() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // ShadowMediaPlayer can prepare only data sources it knows, so the raw ring resource is
        // registered with a 3000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.eat),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        AlarmClock alarmClock = new AlarmClock();
        alarmClock.setHour(6);
        alarmClock.setMinute(15);
        MyUtil.startAlarmClock(app, alarmClock);
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // ClockActivityTest.at picks the scheduled 6:15 alarm out of the AlarmManager so that
        // firing it starts the ring screen.
        shadowOf(am).fireAlarm(ClockActivityTest.at(am, 6, 15));
        // The count is taken as a baseline, because tick threads from other faces may still be
        // running.
        long clocks = ticking();
        ActivityController<NaozhongActivity> shown = Robolectric.buildActivity(NaozhongActivity.class, AppRun.nextStarted()).setup();
        NaozhongActivity ring = shown.get();
        // 表盘 1.1 秒后开始走
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // Exactly one new tick thread must appear for this screen's face.
        assertTrue(AppRun.until(() -> ticking() == clocks + 1));

        // The player is a private field and is read by reflection.
        MediaPlayer player = ReflectionHelpers.getField(ring, "mediaPlayer");
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        Object face = ((ViewGroup) ring.findViewById(R.id.naozhong_click)).getChildAt(0);
        assertEquals(Color.parseColor("#4CAF50"), (int) ReflectionHelpers.getField(face, "bordColor"));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("该吃饭了", shadowOf(dialog).getMessage().toString());
        // The positive button's click handler runs after the idle that follows.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.isPlaying());
        assertEquals(MainActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
        assertTrue(ring.isFinishing());
        // 页面销毁: 铃声的播放器释放, 表盘不再走
        shown.destroy();
        // END is the MediaPlayer state after release(), so destroy has released the player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        // The count falls back to the baseline, so the face's tick thread has ended.
        assertTrue(AppRun.until(() -> ticking() == clocks));
        // 布局不给边框色时, 数字用默认的红色, 不是透明
        assertEquals(Color.parseColor("#FF0000"), (int) ReflectionHelpers.getField(new CustomView4(ring), "bordColor"));
    }

    /** The threads now running a clock face's tick loop. */
    private static long ticking() {
        // Matching on the name prefix also counts frames from CustomView4's nested and anonymous
        // classes.
        return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().startsWith(CustomView4.class.getName()))).count();
    }
}
