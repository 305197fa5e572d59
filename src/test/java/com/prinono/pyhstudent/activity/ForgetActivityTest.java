/*
 * Walks the forgot-password screen reached from the login screen's link: a code is requested for a
 * phone number, then the code, a new password and its repeat are submitted. forgetScreen opens the
 * screen from loginScreen(), and fill types the three fields. StudentLoginActivityTest.code taps
 * the send button and supplies the code for the given phone. Each test stores a login for a known
 * account, then clears SharePrefUtil before opening the login screen.
 */
package com.prinono.pyhstudent.activity;

import static com.prinono.pyhstudent.activity.StudentLoginActivityTest.code;
import static com.prinono.pyhstudent.activity.StudentLoginActivityTest.loginScreen;
import static com.prinono.pyhstudent.activity.StudentLoginActivityTest.toast;
import static com.prinono.pyhstudent.activity.StudentLoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.prinono.pyhstudent.AppRun;
import com.prinono.pyhstudent.R;
import com.prinono.pyhstudent.utils.SharePrefUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Resetting the password from the login screen's "forgot password". */
@RunWith(RobolectricTestRunner.class)
public class ForgetActivityTest {

    private static Activity forgetScreen() throws Exception {
        loginScreen().findViewById(R.id.forgetpassword_id).performClick();
        return AppRun.show(AppRun.nextStarted());
    }

    /**
     * Each call overwrites all three fields, so a later call fully replaces the earlier input.
     */
    private static void fill(Activity forget, String code, String password, String repeat) {
        type(forget, R.id.findyanzhengma_id, code);
        type(forget, R.id.findnewpassword_id, password);
        type(forget, R.id.repeatpassword_id, repeat);
    }

    @Test
    public void resetPasswordIsKeptByTheServer() throws Exception {
        AppRun.storedLogin("13600000021");
        SharePrefUtil.clear(RuntimeEnvironment.getApplication());
        Activity forget = forgetScreen();
        type(forget, R.id.findphonenum_id, "13600000021");
        fill(forget, code(forget, R.id.findfasongyanzhengma1_id, "13600000021"), "newpass1", "newpass1");
        forget.findViewById(R.id.findpasswordcommit_id).performClick();
        assertTrue(toast("密码重置成功"));
        assertTrue(forget.isFinishing());

        // The login is stored again because the preferences were cleared. The two pwd_edit calls
        // then prove the server now holds newpass1: "other" is rejected as the wrong old password,
        // and newpass1 is accepted with status 1.
        AppRun.storedLogin("13600000021");
        assertEquals("原密码错误", new JSONObject(AppRun.signedPost("Api/MemberUser/pwd_edit.html",
                "old_pwd", "other", "new_pwd", "x")).getString("msg"));
        assertEquals(1, new JSONObject(AppRun.signedPost("Api/MemberUser/pwd_edit.html",
                "old_pwd", "newpass1", "new_pwd", "newpass2")).getInt("status"));
    }

    @Test
    public void repeatMustMatchAndTheServerRefusalsShow() throws Exception {
        AppRun.storedLogin("13600000022");
        SharePrefUtil.clear(RuntimeEnvironment.getApplication());
        Activity forget = forgetScreen();

        type(forget, R.id.findphonenum_id, "13600000023");
        forget.findViewById(R.id.findfasongyanzhengma1_id).performClick();
        assertTrue(toast("该手机号未注册"));
        // No code may be issued for an unregistered phone, so the server has nothing recorded for
        // it.
        assertNull(AppRun.server().lastCode("13600000023"));

        type(forget, R.id.findphonenum_id, "13600000022");
        String code = code(forget, R.id.findfasongyanzhengma1_id, "13600000022");
        fill(forget, code, "newpass1", "newpass2");
        forget.findViewById(R.id.findpasswordcommit_id).performClick();
        // The latest toast is read at once, without AppRun.until, so the mismatch must be reported
        // right on the click.
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());

        // This picks a six-digit code that is sure to differ from the real one: 111111 if the real
        // code is 000000, otherwise 000000.
        fill(forget, code.equals("000000") ? "111111" : "000000", "newpass1", "newpass1");
        forget.findViewById(R.id.findpasswordcommit_id).performClick();
        assertTrue(toast("验证码错误"));
        // A wrong code keeps the screen open, unlike the successful reset, which finishes it.
        assertFalse(forget.isFinishing());
    }
}
