/*
 * Each test starts the loopback API server, binds StepService, stores an SMS login for a test
 * mobile and builds MainActivity. It then drives clicks, key events and lifecycle calls and checks
 * prefs, dialogs, toasts and started intents. AppRun.until runs the main looper while the network
 * replies arrive. The version test sets server config keys and puts them back in a finally block,
 * so the other tests see the usual values.
 */
package com.prinono.pyhstudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.prinono.pyhstudent.activity.GuidePhotoViewPagerActivity;
import com.prinono.pyhstudent.activity.StudentLoginActivity;
import com.prinono.pyhstudent.fragment.HomeFragment;
import com.prinono.pyhstudent.fragment.TeacherFragment;
import com.prinono.pyhstudent.fragment.TypeFragment;
import com.prinono.pyhstudent.fragment.UserFragment;
import com.prinono.pyhstudent.utils.LoginUtil;
import com.prinono.pyhstudent.utils.SharePrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen: start with a stored login, the four tabs, back twice, the config/version gate, recreation, the reminder. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The application context, used for every pref read and write.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Same steps as AppRun.main: server, step service, stored login, then the fully set-up main
     * screen.
     */
    private ActivityController<MainActivity> main(String mobile) throws Exception {
        AppRun.server();
        AppRun.stepService();
        AppRun.storedLogin(mobile);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * The resource id the view's background was inflated from, so tab icons can be compared by
     * drawable.
     */
    private static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void startRefreshesProfileShowsBadgeSwitchesTabsAndExitsOnBackTwice() throws Exception {
        AppRun.server();
        AppRun.stepService();
        AppRun.storedLogin("13700000002");
        // The profile is changed on the server before launch, so seeing these name and signature
        // values proves the refresh pulled fresh data.
        AppRun.signedPost("Api/MemberUser/information_edit", "name", "赵敏", "profile", "每天进步一点");
        Robolectric.buildActivity(GuidePhotoViewPagerActivity.class).setup();
        // The guide screen, with a login stored, starts the main screen; nextStarted waits for
        // that intent and show builds it as the system would.
        final MainActivity main = (MainActivity) AppRun.show(AppRun.nextStarted());

        // 资料刷新写入 prefs, 首页随后拉取概况; 计划 tab 的角标是待确认计划数
        assertTrue(AppRun.until(() -> ((TextView) main.findViewById(R.id.xinxingming)).getText().toString().equals("赵敏")
                && main.findViewById(R.id.type_prompt).getVisibility() == View.VISIBLE));
        // Read after the wait, so these prefs reflect the finished refresh.
        assertEquals("71", SharePrefUtil.getString(app, "project_id", ""));
        assertEquals("赵敏", SharePrefUtil.getString(app, "myname", ""));
        assertEquals("每天进步一点", SharePrefUtil.getString(app, "mysign", ""));

        // Four parallel arrays in click order: the tab, its icon, the icon's selected drawable and
        // the fragment that should show; home comes last, so the loop ends where the screen began.
        int[] tabs = {R.id.PercentRelativeLayout2, R.id.PercentRelativeLayout3, R.id.PercentRelativeLayout4, R.id.PercentRelativeLayout1};
        int[] icons = {R.id.main_type_id, R.id.main_zhizhi_id, R.id.main_user_id, R.id.main_home_button_id};
        int[] selected = {R.drawable.selecttab3, R.drawable.selecttab2, R.drawable.selecttab4, R.drawable.selecttab1};
        Class<?>[] shown = {TypeFragment.class, TeacherFragment.class, UserFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // A condition that is already true idles the main looper once, running the fragment
            // transaction the click queued.
            AppRun.until(() -> true);
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                // Only the expected fragment is visible; every other added fragment must be
                // hidden.
                assertEquals(fragment.getClass() == shown[i], fragment.isVisible());
            }
            assertEquals(selected[i], background(main.findViewById(icons[i])));
            // The type icon is selected only on the first pass and shows its plain drawable after
            // any other tab is chosen.
            assertEquals(i == 0 ? R.drawable.selecttab3 : R.drawable.tab3, background(main.findViewById(R.id.main_type_id)));
        }

        // The first back press only shows the toast; the second, right after it, finishes the
        // screen.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void newerVersionGatesTheProfileRefresh() throws Exception {
        // With server version 99.0 the app shows its update dialog, as the next assertions check.
        AppRun.server().config("android_version", "99.0").config("android_msg", "请更新到99.0");
        try {
            // 可选更新: 弹窗时不刷新资料; 取消后即刷新资料, 下次回到前台不再弹窗, 照常刷新资料
            ActivityController<MainActivity> main = main("13700000001");
            assertTrue(AppRun.until(() -> ShadowDialog.getLatestDialog() != null));
            final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("请更新到99.0", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            // An empty member_id shows the profile refresh has not run while the dialog is open.
            assertEquals("", SharePrefUtil.getString(app, "member_id", ""));
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            assertTrue(AppRun.until(() -> SharePrefUtil.getInt(app, "update", 0) == 1032));
            assertTrue(AppRun.until(() -> !SharePrefUtil.getString(app, "member_id", "").isEmpty()));
            // Clearing member_id makes the next refresh visible when it writes the pref again.
            SharePrefUtil.saveString(app, "member_id", "");
            main.pause().resume();
            assertTrue(AppRun.until(() -> !SharePrefUtil.getString(app, "member_id", "").isEmpty()));
            // The latest dialog is still the old one, so the resume showed no new prompt.
            assertSame(dialog, ShadowDialog.getLatestDialog());

            // 强制更新: 只有确定, 不刷新资料
            AppRun.server().config("android_must", "1");
            // Cleared again; under a forced update it must stay empty because no refresh runs.
            SharePrefUtil.saveString(app, "member_id", "");
            main.pause().resume();
            // Waits for a new dialog object, distinct from the optional one.
            assertTrue(AppRun.until(() -> ShadowDialog.getLatestDialog() != dialog));
            AlertDialog forced = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(forced.isShowing());
            // The forced dialog hides its cancel button, leaving only the confirm button.
            assertEquals(View.GONE, forced.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
            assertEquals("", SharePrefUtil.getString(app, "member_id", ""));
        } finally {
            // Restores the config even when an assertion fails.
            AppRun.server().config("android_version", "1.0").config("android_must", "0").config("android_msg", "发现新版本，请更新后使用");
        }
    }

    @Test
    public void recreatedAfterVisitingTheTabsStartsAgainOnHome() throws Exception {
        // 旋转屏幕: 系统重建主界面, 不恢复旧的 tab, 照常从首页开始
        ActivityController<MainActivity> main = main("13700000001");
        // Opens the tab that showed UserFragment in the first test before the rebuild.
        main.get().findViewById(R.id.PercentRelativeLayout4).performClick();
        AppRun.until(() -> true);
        // recreate destroys and rebuilds the activity as a rotation would.
        main.recreate();
        AppRun.until(() -> true);
        assertEquals(1, main.get().getSupportFragmentManager().getFragments().size());
        assertTrue(main.get().getSupportFragmentManager().getFragments().get(0) instanceof HomeFragment);
    }

    @Test
    public void notificationReminderAtMostEveryTwelveHours() throws Exception {
        // Notifications off is what makes the app show its reminder dialog.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        ActivityController<MainActivity> main = main("13700000001");
        Dialog reminder = ShadowDialog.getLatestDialog();
        assertTrue(reminder.isShowing());
        assertEquals("提醒", ((TextView) reminder.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        ((AlertDialog) reminder).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button opens the system settings screen.
        assertEquals(Settings.ACTION_SETTINGS, AppRun.nextStarted().getAction());

        main.pause().resume();
        // An immediate resume shows no new reminder.
        assertSame(reminder, ShadowDialog.getLatestDialog());
        // Moving the stored "ms" time 13 hours back puts the last reminder over twelve hours ago,
        // so the next resume shows another.
        SharePrefUtil.saveLong(app, "ms", System.currentTimeMillis() - 13 * 3600 * 1000L);
        main.pause().resume();
        assertNotSame(reminder, ShadowDialog.getLatestDialog());
    }

    @Test
    public void refusedLoginClearsPrefsAndOpensLogin() throws Exception {
        AppRun.server();
        AppRun.stepService();
        AppRun.storedLogin("13700000001");
        // A token the server refuses, to make the start-up login check fail.
        SharePrefUtil.saveString(app, "token", "expired");
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent next = AppRun.nextStarted();
        assertEquals(StudentLoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(LoginUtil.getlogin(app));
        // A null default reads back null, so the token was removed, not just emptied.
        assertNull(SharePrefUtil.getString(app, "token", null));
    }
}
