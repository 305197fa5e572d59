/*
 * Seeds two weight records for a stored login and asks the server for that member's ranking. It
 * then reaches the comparison screen through the main screen's my tab. The circle view's percent
 * field, read by reflection, must climb to that ranking and stay there.
 */
package com.prinono.pyhstudent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.prinono.pyhstudent.AppRun;
import com.prinono.pyhstudent.MainActivity;
import com.prinono.pyhstudent.R;
import com.prinono.pyhstudent.utils.SharePrefUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The ranking from the my tab: the circle fills step by step up to the user's ranking. */
@RunWith(RobolectricTestRunner.class)
public class PopulationComparisonActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Reads the field named percent on the circle view by reflection, taken as the value the
     * circle is currently filled to.
     */
    private static int percent(PopulationComparisonActivity compare) {
        return ReflectionHelpers.getField(compare.findViewById(R.id.circleshow), "percent");
    }

    @Test
    public void fillsTheCircleToTheRanking() throws Exception {
        AppRun.server();
        AppRun.stepService();
        AppRun.storedLogin("13500000030");
        // 三天减了 4 公斤
        long now = System.currentTimeMillis() / 1000;
        // Record dates are Unix seconds: now minus three days, then now minus one day, at 86400
        // seconds a day, with 70.0 then 66.0 as the weights.
        AppRun.signedPost("Api/MemberRecord/addRecord", "record_date", String.valueOf(now - 86400 * 3), "weight", "70.0");
        AppRun.signedPost("Api/MemberRecord/addRecord", "record_date", String.valueOf(now - 86400), "weight", "66.0");
        int ranking = new JSONObject(AppRun.signedPost("Api/MemberXianti/ranking", "ranking_type", "1")).getInt("ranking");
        assertTrue(ranking > 0);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The test waits until member_id is stored, then idles the main looper for a second, so
        // the main screen's startup work is done before the tab is tapped.
        assertTrue(AppRun.until(() -> !SharePrefUtil.getString(app, "member_id", "").isEmpty()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.findViewById(R.id.PercentRelativeLayout4).performClick();
        AppRun.until(() -> true);
        main.findViewById(R.id.checkpeple).performClick();
        Intent next = AppRun.nextStarted();
        assertEquals(PopulationComparisonActivity.class.getName(), next.getComponent().getClassName());
        PopulationComparisonActivity compare = (PopulationComparisonActivity) AppRun.show(next);

        // 圆环从 1 一格格填到名次, 停在那里
        assertTrue(AppRun.until(() -> percent(compare) == ranking));
        // until() returns as soon as the value matches once, so a second read 200 ms later catches
        // a fill that runs past the ranking.
        Thread.sleep(200);
        assertEquals(ranking, percent(compare));
    }
}
