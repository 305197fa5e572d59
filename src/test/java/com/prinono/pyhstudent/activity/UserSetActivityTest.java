/*
 * Logs a student out from the settings screen reached through the My tab. It then checks the
 * stored login state, the next screen, and that the server refuses the old token. The token and
 * salt are read before logout so the test can put them back afterwards and sign a call with them.
 */
package com.prinono.pyhstudent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.prinono.pyhstudent.AppRun;
import com.prinono.pyhstudent.R;
import com.prinono.pyhstudent.utils.LoginUtil;
import com.prinono.pyhstudent.utils.SharePrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Log out from the My tab's settings: the server ends the token, the stored login is cleared, the login screen opens. */
@RunWith(RobolectricTestRunner.class)
public class UserSetActivityTest {

    @Test
    public void logsOutAndServerEndsToken() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        MyInfoActivityTest.myTab("13800010011").findViewById(R.id.myinfo_set_id).performClick();
        Activity set = AppRun.show(MyInfoActivityTest.nextStarted(UserSetActivity.class));
        // Captured while still logged in, so the same credentials can be restored after logout.
        String token = LoginUtil.gettoken(app), salt = SharePrefUtil.getString(app, "salt", "");

        set.findViewById(R.id.quit_id).performClick();
        assertTrue(AppRun.until(() -> set.isFinishing()));
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        assertFalse(LoginUtil.getlogin(app));
        // Logout also empties the stored citys value.
        assertEquals("", SharePrefUtil.getString(app, "citys", ""));
        assertEquals(StudentLoginActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());

        // the old token no longer signs a call
        SharePrefUtil.saveString(app, "token", token);
        SharePrefUtil.saveString(app, "salt", salt);
        assertTrue(AppRun.signedPost("Api/MemberUser/information").contains("\"status\":401"));
    }
}
