/*
 * Opens AttendanceActivity for a fresh account and follows one sign-in. The streak and score texts
 * start at zero. A tap on the sign button raises them to one day and five points and fills the
 * first weekly slot with today's month and day. A second tap is refused, and the streak stays as
 * it was.
 */
package com.prinono.pyhstudent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.prinono.pyhstudent.AppRun;
import com.prinono.pyhstudent.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Daily sign-in: the week's slots, streak and score from the record; signing today refreshes them; twice is refused. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceActivityTest {

    @Test
    public void signTodayRefreshesSlotsAndASecondSignIsRefused() throws Exception {
        AppRun.server();
        AppRun.storedLogin("13400000001");
        AttendanceActivity screen = (AttendanceActivity) AppRun.show(
                new Intent(RuntimeEnvironment.getApplication(), AttendanceActivity.class));
        TextView streak = (TextView) screen.findViewById(R.id.lx_tx);
        TextView score = (TextView) screen.findViewById(R.id.scroe);
        // Waits for the first record load before the score text is read.
        assertTrue(AppRun.until(() -> streak.getText().toString().equals("已经连续签到0天")));
        assertEquals("我的积分:0", score.getText().toString());

        screen.findViewById(R.id.attendancebutton_id).performClick();
        assertTrue(AppRun.until(() -> streak.getText().toString().equals("已经连续签到1天")));
        assertEquals("签到成功，积分+5", ShadowToast.getTextOfLatestToast());
        assertEquals("我的积分:5", score.getText().toString());
        // Formatted with the default locale, so 7 March gives "03-07". The first slot holds today
        // and the second stays empty.
        assertEquals(new SimpleDateFormat("MM-dd").format(new Date()),
                ((TextView) screen.findViewById(R.id.qdtx1)).getText().toString());
        assertEquals("", ((TextView) screen.findViewById(R.id.qdtx2)).getText().toString());

        screen.findViewById(R.id.attendancebutton_id).performClick();
        assertTrue(AppRun.until(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast())));
        // The refusal leaves the streak unchanged.
        assertEquals("已经连续签到1天", streak.getText().toString());
    }
}
