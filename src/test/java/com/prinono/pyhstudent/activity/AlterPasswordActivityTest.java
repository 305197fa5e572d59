/*
 * Tests the change-password screen against the test server. change opens AlterPasswordActivity,
 * fills the old and new password fields, submits, and waits for a toast other than the one shown
 * before. The tests chain calls on one account, so each successful change's new password becomes
 * the next call's old one. On a fresh account the first change succeeds with an empty old
 * password.
 */
package com.prinono.pyhstudent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.prinono.pyhstudent.AppRun;
import com.prinono.pyhstudent.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Change password (a screen the system starts): old and new password to the server; its refusals shown. */
@RunWith(RobolectricTestRunner.class)
public class AlterPasswordActivityTest {

    static Activity change(String oldPwd, String newPwd) throws Exception {
        Activity screen = AppRun.show(new Intent(RuntimeEnvironment.getApplication(), AlterPasswordActivity.class));
        ((EditText) screen.findViewById(R.id.inputyuanmm_id)).setText(oldPwd);
        ((EditText) screen.findViewById(R.id.xiugaiinputnewpassword_id)).setText(newPwd);
        // Remembered so the wait below ends only once the latest toast is no longer this one and
        // is not null.
        String before = ShadowToast.getTextOfLatestToast();
        screen.findViewById(R.id.changepwdcommit_id).performClick();
        // The result of the wait is ignored here; callers check the toast and whether the screen
        // is finishing.
        AppRun.until(() -> ShadowToast.getTextOfLatestToast() != before && ShadowToast.getTextOfLatestToast() != null);
        return screen;
    }

    @Test
    public void changesPasswordTwice() throws Exception {
        AppRun.server();
        AppRun.storedLogin("13800010021");
        assertTrue(change("", "abc123").isFinishing());
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // the new password is the one the server now checks
        assertTrue(change("abc123", "xyz789").isFinishing());
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showsServerRefusals() throws Exception {
        AppRun.server();
        AppRun.storedLogin("13800010022");
        // Sets a known password first, so the next call's wrong old password really differs from
        // it.
        change("", "abc123");
        Activity wrong = change("abc000", "xyz789");
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(wrong.isFinishing());
        // The old password is correct here and the new one is empty.
        Activity empty = change("abc123", "");
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
        assertFalse(empty.isFinishing());
    }
}
