/*
 * Builds the password registration screen directly against the local server, fills mobile,
 * password and SMS code, and submits. A listener on the ListenerManager singleton records what the
 * screen broadcasts on success. It is removed in finally so it cannot hear later tests. The second
 * test walks the local mobile check and the server's refusals: a mobile already registered, a
 * missing password and a wrong code.
 */
package com.prinono.pyhstudent.activity;

import static com.prinono.pyhstudent.activity.StudentLoginActivityTest.code;
import static com.prinono.pyhstudent.activity.StudentLoginActivityTest.toast;
import static com.prinono.pyhstudent.activity.StudentLoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import com.prinono.pyhstudent.AppRun;
import com.prinono.pyhstudent.R;
import com.prinono.pyhstudent.utils.ListenerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** Registering with a password (RegisteredActivity is started by the system only, so the test builds it). */
@RunWith(RobolectricTestRunner.class)
public class RegisteredActivityTest {

    /**
     * AppRun.server() is called before setup so the screen's requests have a server to reach as
     * soon as it starts.
     */
    private static RegisteredActivity screen() {
        AppRun.server();
        return Robolectric.buildActivity(RegisteredActivity.class).setup().get();
    }

    @Test
    public void registerHandsOnMobileAndPassword() throws Exception {
        // A one-slot array lets the anonymous listener store what it hears, since captured locals
        // must be effectively final.
        final String[] heard = new String[1];
        ListenerManager.IListener listener = new ListenerManager.IListener() {
            public void notifyAllActivity(String str) {
                heard[0] = str;
            }

            // The download overload is left empty; only the string notification is checked.
            public void notifyAllActivity(long id, long downloadId) {
            }
        };
        ListenerManager.getInstance().registerListtener(listener);
        try {
            RegisteredActivity register = screen();
            // The host's running task, with this screen in front (the broadcast reaches every open screen).
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = register.getComponentName();
            shadowOf((ActivityManager) register.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
            type(register, R.id.phone_zhuce, "13600000031");
            type(register, R.id.pwd_zhuce, "pw123456");
            type(register, R.id.phone_message, code(register, R.id.sendMessage, "13600000031"));
            register.findViewById(R.id.tongyi_id).performClick();
            assertTrue(toast("注册成功"));
            assertTrue(register.isFinishing());
            // The broadcast carries the mobile and the password joined by a vertical bar.
            assertEquals("13600000031|pw123456", heard[0]);
        } finally {
            ListenerManager.getInstance().unRegisterListener(listener);
        }
    }

    @Test
    public void mobileCheckAndTheServersRefusals() throws Exception {
        // Logging in with this mobile beforehand registers it, so the send-code button later
        // refuses it as already registered.
        AppRun.storedLogin("13600000032");
        RegisteredActivity register = screen();
        // A mobile starting with 2 fails the local check before any request, so the toast is
        // already the latest one and needs no wait.
        type(register, R.id.phone_zhuce, "23600000033");
        register.findViewById(R.id.sendMessage).performClick();
        assertEquals("您输入的手机号码不合法", ShadowToast.getTextOfLatestToast());

        type(register, R.id.phone_zhuce, "13600000032");
        register.findViewById(R.id.sendMessage).performClick();
        assertTrue(toast("该手机号已注册"));

        type(register, R.id.phone_zhuce, "13600000033");
        String code = code(register, R.id.sendMessage, "13600000033");
        type(register, R.id.phone_message, code);
        register.findViewById(R.id.tongyi_id).performClick();
        assertTrue(toast("请输入密码"));

        type(register, R.id.pwd_zhuce, "pw123456");
        type(register, R.id.phone_message, code.equals("000000") ? "111111" : "000000");
        register.findViewById(R.id.tongyi_id).performClick();
        assertTrue(toast("验证码错误"));
        assertFalse(register.isFinishing());
    }
}
