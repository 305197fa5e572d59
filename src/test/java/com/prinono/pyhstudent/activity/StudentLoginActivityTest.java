/*
 * Covers SMS-code login and code registration on the login screen the launcher opens. It also
 * holds static helpers that the other screen tests import to reach that screen, fill fields, fetch
 * the SMS code from the local server and wait for toasts or started screens. The tests check the
 * code button's countdown and the settings a login stores, and a retry after a bad mobile and a
 * wrong code. They also check the agreement and invitation rules on registration, and that the
 * screen's background thread ends when the screen is destroyed.
 */
package com.prinono.pyhstudent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.prinono.pyhstudent.AppRun;
import com.prinono.pyhstudent.MainActivity;
import com.prinono.pyhstudent.R;
import com.prinono.pyhstudent.utils.LoginUtil;
import com.prinono.pyhstudent.utils.SharePrefUtil;
import com.prinono.pyhstudent.utils.UrlConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

/** Logging in and registering with an SMS code on the login screen the launcher opens. */
@RunWith(RobolectricTestRunner.class)
public class StudentLoginActivityTest {

    /** The app's start, logged out: the launcher opens the login screen. */
    static StudentLoginActivity loginScreen() throws Exception {
        // Starting the server first gives every screen on the launcher path somewhere to send
        // requests.
        AppRun.server();
        // The guide screen, set up while logged out, starts the login screen; show() then brings
        // up that started intent.
        Robolectric.buildActivity(GuidePhotoViewPagerActivity.class).setup();
        return (StudentLoginActivity) AppRun.show(AppRun.nextStarted());
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Clicks the code button and waits for the server's SMS to that mobile. */
    static String code(Activity screen, int button, final String mobile) {
        screen.findViewById(button).performClick();
        // Waits until the server records a code for this exact mobile, so a code sent to another
        // mobile is not returned.
        AppRun.until(new Callable<Boolean>() {
            public Boolean call() {
                return AppRun.server().lastCode(mobile) != null;
            }
        });
        return AppRun.server().lastCode(mobile);
    }

    /** Waits for a toast with this text (replies may come in any order, so not only the latest). */
    static boolean toast(final String text) {
        // showedToast searches every toast shown so far, so an earlier matching toast also
        // satisfies the wait.
        return AppRun.until(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    /**
     * Gives the class name of the next activity the app started, the way these tests check where a
     * step led.
     */
    static String opened() {
        return AppRun.nextStarted().getComponent().getClassName();
    }

    @Test
    public void smsLoginStoresConfigAndOpensProfileSetup() throws Exception {
        StudentLoginActivity login = loginScreen();
        login.findViewById(R.id.shouji_login).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.phonedenglu).getVisibility());
        type(login, R.id.phone_login, "13600000001");
        String code = code(login, R.id.sendMessagePhone, "13600000001");
        TextView button = (TextView) login.findViewById(R.id.sendMessagePhone);
        // Right after a send the button counts down from 60 seconds and stays disabled, so a
        // second request cannot be made at once.
        assertEquals("60秒后重新获取", button.getText().toString());
        assertFalse(button.isEnabled());
        type(login, R.id.pwd_login, code);
        login.findViewById(R.id.loginbutton_id).performClick();
        assertEquals(FirstDataActivity.class.getName(), opened());
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(LoginUtil.getlogin(app));
        // A login also stores the configuration the server returns: five cities with the first
        // one's name checked, five banks, the invite text and a non-empty invite code.
        assertEquals(5, SharePrefUtil.getlistMap(app, "citys").size());
        assertEquals("北京", SharePrefUtil.getlistMap(app, "citys").get(0).get("name"));
        assertEquals(5, SharePrefUtil.getlistString(app, "banks").size());
        assertEquals("我在用学员端管理体重，一起来吧！", SharePrefUtil.getString(app, "Invite_alert_student", ""));
        assertFalse(SharePrefUtil.getString(app, "invite_code", "").isEmpty());
    }

    @Test
    public void backgroundsStopCyclingWithTheScreen() throws Exception {
        AppRun.server();
        // Threads alive before setup are recorded, so only a thread started by the login screen is
        // picked up.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<StudentLoginActivity> login = Robolectric.buildActivity(StudentLoginActivity.class).setup();
        Thread[] cycling = new Thread[1];
        assertTrue(AppRun.until(() -> {
            for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
                // A stack frame from an inner class of StudentLoginActivity marks the thread as
                // one of the screen's own.
                if (!before.contains(t.getKey()) && Arrays.toString(t.getValue()).contains(StudentLoginActivity.class.getName() + "$")) {
                    cycling[0] = t.getKey();
                }
            }
            return cycling[0] != null;
        }));
        // Destroying the screen must end that thread; the wait fails if it keeps running.
        login.pause().stop().destroy();
        assertTrue(AppRun.until(() -> !cycling[0].isAlive()));
    }

    @Test
    public void badMobileAndRefusedCodeLetTheUserRetry() throws Exception {
        // An account that already has a name goes straight to the main screen.
        AppRun.storedLogin("13600000002");
        // Naming the account on the server, then clearing local preferences, makes the next login
        // a returning named user with nothing stored locally.
        AppRun.signedPost("Api/MemberUser/information_edit", "name", "李雷");
        SharePrefUtil.clear(RuntimeEnvironment.getApplication());
        StudentLoginActivity login = loginScreen();
        login.findViewById(R.id.shouji_login).performClick();

        // Ten digits fail the local check, so the toast shows at once and no code is recorded.
        type(login, R.id.phone_login, "1360000000");
        login.findViewById(R.id.sendMessagePhone).performClick();
        assertEquals("您输入的手机号码不合法", ShadowToast.getTextOfLatestToast());
        assertNull(AppRun.server().lastCode("1360000000"));

        type(login, R.id.phone_login, "13600000002");
        String code = code(login, R.id.sendMessagePhone, "13600000002");
        type(login, R.id.pwd_login, code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.loginbutton_id).performClick();
        // The progress dialog is up while the login request is out and is closed once the
        // wrong-code reply arrives.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(toast("验证码错误"));
        assertTrue(login.isClick);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        Thread.sleep(600);
        type(login, R.id.pwd_login, code);
        login.findViewById(R.id.loginbutton_id).performClick();
        assertEquals(MainActivity.class.getName(), opened());
        // The name set on the server earlier is stored in preferences by the login.
        assertEquals("李雷", SharePrefUtil.getString(RuntimeEnvironment.getApplication(), "myname", ""));
    }

    @Test
    public void registerWithCodeAndCompanyInvitation() throws Exception {
        StudentLoginActivity login = loginScreen();
        login.findViewById(R.id.newuser_id).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.zhucedenglu).getVisibility());
        // Registration starts with the agreement unticked; this single click of xuanze ticks it.
        login.findViewById(R.id.xuanze).performClick();
        type(login, R.id.phone_zhuce, "13600000003");
        type(login, R.id.phone_message, code(login, R.id.sendMessage, "13600000003"));
        // A known invitation code ties the new member to a company, checked below as company_id 1.
        type(login, R.id.yaoqing, "HEALTH2017");
        login.findViewById(R.id.tongyi_id).performClick();
        assertEquals(FirstDataActivity.class.getName(), opened());
        assertTrue(LoginUtil.getlogin(RuntimeEnvironment.getApplication()));
        assertEquals("1", new JSONObject(AppRun.signedPost("Api/MemberUser/information"))
                .getJSONObject("view").getString("company_id"));
    }

    @Test
    public void registrationNeedsTheAgreementAndAKnownInvitation() throws Exception {
        StudentLoginActivity login = loginScreen();
        login.findViewById(R.id.newuser_id).performClick();

        // Opening the agreement page does not tick the box, as the refusal further down shows.
        login.findViewById(R.id.yuedu).performClick();
        Activity agreement = AppRun.show(AppRun.nextStarted());
        WebView page = (WebView) agreement.findViewById(R.id.xieyi_webview);
        // The web view loads the agreement path under UrlConfig.YUMING, and the server serves a
        // page with the agreement title there.
        assertEquals(UrlConfig.YUMING + "H5/Agreement/agreement", shadowOf(page).getLastLoadedUrl());
        assertTrue(AppRun.post("H5/Agreement/agreement").contains("用户注册协议"));

        type(login, R.id.phone_zhuce, "13600000004");
        type(login, R.id.phone_message, code(login, R.id.sendMessage, "13600000004"));
        login.findViewById(R.id.tongyi_id).performClick();
        assertEquals("请先确认阅读协议", ShadowToast.getTextOfLatestToast());
        // Two clicks tick the box and untick it again, so the same refusal repeats.
        login.findViewById(R.id.xuanze).performClick();
        login.findViewById(R.id.xuanze).performClick();
        login.findViewById(R.id.tongyi_id).performClick();
        assertEquals("请先确认阅读协议", ShadowToast.getTextOfLatestToast());

        // A third click leaves it ticked, so the submit now reaches the server, which rejects the
        // unknown invitation code.
        login.findViewById(R.id.xuanze).performClick();
        type(login, R.id.yaoqing, "NOSUCHCODE");
        login.findViewById(R.id.tongyi_id).performClick();
        assertTrue(toast("邀请码不存在"));
        // After that refusal the progress dialog is closed and no login flag is stored.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(LoginUtil.getlogin(RuntimeEnvironment.getApplication()));
    }
}
