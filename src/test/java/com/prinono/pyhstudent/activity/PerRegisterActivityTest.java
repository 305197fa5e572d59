/*
 * Drives third-party sign-in from the login screen, reusing the login test's helpers to type,
 * request SMS codes and wait for toasts. A WeChat or QQ tap with no bound account starts the
 * phone-binding screen, tagged with the platform in its "plat" extra. The codes typed are read
 * back from the local server through AppRun.server(). One test binds a phone and then logs in
 * again through the bound path. One walks the local checks and the server's refusals, including a
 * reply that is not JSON. One shows that a blocked account is sent to the warning screen.
 */
package com.prinono.pyhstudent.activity;

import static com.prinono.pyhstudent.activity.StudentLoginActivityTest.code;
import static com.prinono.pyhstudent.activity.StudentLoginActivityTest.loginScreen;
import static com.prinono.pyhstudent.activity.StudentLoginActivityTest.opened;
import static com.prinono.pyhstudent.activity.StudentLoginActivityTest.toast;
import static com.prinono.pyhstudent.activity.StudentLoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.prinono.pyhstudent.AppRun;
import com.prinono.pyhstudent.MainActivity;
import com.prinono.pyhstudent.R;
import com.prinono.pyhstudent.utils.LoginUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** WeChat / QQ login through the ShareSDK stand-in, and the phone binding of a new third-party account. */
@RunWith(RobolectricTestRunner.class)
public class PerRegisterActivityTest {

    @Test
    public void wechatSignupBindsAMobileThenLogsInDirectly() throws Exception {
        loginScreen().findViewById(R.id.weixin_login).performClick();
        Intent unbound = AppRun.nextStarted();
        assertEquals(PerRegisterActivity.class.getName(), unbound.getComponent().getClassName());
        assertEquals("wx", unbound.getStringExtra("plat"));
        PerRegisterActivity signup = (PerRegisterActivity) AppRun.show(unbound);
        // code() clicks the send button and returns the code the server recorded for that mobile,
        // so the code typed here is the valid one.
        type(signup, R.id.phone_zhuce, "13600000011");
        type(signup, R.id.phone_message, code(signup, R.id.sendMessage, "13600000011"));
        signup.findViewById(R.id.tongyi_id).performClick();
        assertEquals(MainActivity.class.getName(), opened());

        // Next time the same WeChat user is bound: login_third and the chain, to profile setup (no name yet).
        LoginUtil.setlogin(RuntimeEnvironment.getApplication(), false);
        loginScreen().findViewById(R.id.weixin_login).performClick();
        assertEquals(FirstDataActivity.class.getName(), opened());
        assertTrue(LoginUtil.getlogin(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void signupChecksMobileAndCodeAndShowsTheRefusal() throws Exception {
        loginScreen().findViewById(R.id.qq_login).performClick();
        Intent unbound = AppRun.nextStarted();
        assertEquals("qq", unbound.getStringExtra("plat"));
        PerRegisterActivity signup = (PerRegisterActivity) AppRun.show(unbound);

        // A nine-digit mobile fails the local check, so no SMS request goes out and the server has
        // no code for it.
        type(signup, R.id.phone_zhuce, "136000000");
        signup.findViewById(R.id.sendMessage).performClick();
        assertNull(AppRun.server().lastCode("136000000"));
        signup.findViewById(R.id.tongyi_id).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

        type(signup, R.id.phone_zhuce, "13600000012");
        signup.findViewById(R.id.tongyi_id).performClick();
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());

        String code = code(signup, R.id.sendMessage, "13600000012");
        // Picks whichever of two six-digit strings differs from the real code, so the wrong-code
        // path is hit whatever code the server generated.
        type(signup, R.id.phone_message, code.equals("000000") ? "111111" : "000000");
        signup.findViewById(R.id.tongyi_id).performClick();
        assertTrue(toast("验证码错误"));
        // isClick true with the progress dialog closed means the submit button works again after
        // the refusal.
        assertTrue(signup.isClick);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(LoginUtil.getlogin(RuntimeEnvironment.getApplication()));

        // The server answers an error page instead of JSON: the progress closes and the user may send again.
        AppRun.server().config("error_page", "Api/Member/login_third_pre");
        // The finally block resets error_page so the error-page setting does not outlive this
        // test.
        try {
            signup.findViewById(R.id.tongyi_id).performClick();
            assertTrue(toast("数据解析失败"));
            assertTrue(signup.isClick);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            AppRun.server().config("error_page", "");
        }
    }

    @Test
    public void blockedWechatAccountShowsTheServersWarning() throws Exception {
        // The WeChat user signed in on this device is one the server has blocked.
        RuntimeEnvironment.getApplication().getSharedPreferences("sharesdk_standin_Wechat", 0).edit()
                .putString("userid", "WX13600000090").putString("token", "t").putString("unionid", "u").commit();
        StudentLoginActivity login = loginScreen();
        login.findViewById(R.id.weixin_login).performClick();
        Intent warning = AppRun.nextStarted();
        assertEquals(WarnningActivity.class.getName(), warning.getComponent().getClassName());
        // The login screen finishes as it forwards to the warning, and the warning screen shows
        // the text carried in the started intent.
        assertTrue(login.isFinishing());
        TextView text = (TextView) AppRun.show(warning).findViewById(R.id.msg_out);
        assertEquals("该微信账号存在异常，已被限制登录，请联系客服", text.getText().toString());
    }
}
