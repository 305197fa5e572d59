/*
 * Opens the main screen for a logged-in account and taps the home tab's left button to reach
 * AddStepDialogActivity. It then submits two step counts. A non-numeric count is refused and the
 * dialog stays open, while a numeric one closes it. The health record, fetched straight from the
 * server, then holds that count. After each test, leaveMain pauses and stops the main screen.
 */
package com.prinono.pyhstudent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.prinono.pyhstudent.AppRun;
import com.prinono.pyhstudent.MainActivity;
import com.prinono.pyhstudent.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Steps by hand from the home tab: a bad count is refused by the server, a good one is stored for today. */
@RunWith(RobolectricTestRunner.class)
public class AddStepDialogActivityTest {
    private ActivityController<MainActivity> home;

    /** The main screen stops listening for app messages, as it does when left. */
    @After
    public void leaveMain() {
        if (home != null) {
            home.pause().stop();
        }
    }

    @Test
    public void addStepsFromHomeTab() throws Exception {
        home = AppRun.main("13400000003");
        MainActivity main = home.get();
        main.findViewById(R.id.left).performClick();
        Intent next = AppRun.nextStarted(AddStepDialogActivity.class);
        AddStepDialogActivity add = (AddStepDialogActivity) AppRun.show(next);
        EditText input = (EditText) add.findViewById(R.id.inputstep_id);

        input.setText("12a");
        add.findViewById(R.id.health_commit).performClick();
        assertTrue(AppRun.until(() -> "请输入正确的步数".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(add.isFinishing());

        input.setText("6000");
        add.findViewById(R.id.health_commit).performClick();
        // The dialog finishing is the success signal; the toast is checked only after it.
        assertTrue(AppRun.until(add::isFinishing));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        JSONObject record = new JSONObject(AppRun.signedPost("Api/MemberUser/health_record"));
        // The entry at index 6, the seventh in the returned list, is the one read as today's
        // count.
        assertEquals("6000", record.getJSONArray("list").getJSONObject(6).getString("walk_step"));
    }
}
