/*
 * Robolectric tests of the "my" tab in MainActivity. mine() prepares an account: it starts the
 * server and step service, stores a login, edits the profile through the API and saves the invite
 * code. It then builds MainActivity and opens the tab. headerAndEntries checks the header, that
 * each entry starts its paired screen, the wallet's two cases and the sign entry's tab switch. It
 * also checks that every entry leads to the login screen once logged out.
 * invitePopupShowsCodeAndShares opens the invite popup once per share target and checks the code,
 * that the popup closes, and the toast.
 */
package com.prinono.pyhstudent.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prinono.pyhstudent.AppRun;
import com.prinono.pyhstudent.MainActivity;
import com.prinono.pyhstudent.R;
import com.prinono.pyhstudent.activity.BindMobileActivity;
import com.prinono.pyhstudent.activity.BuyActivity;
import com.prinono.pyhstudent.activity.ClockActivity;
import com.prinono.pyhstudent.activity.MyInfoActivity;
import com.prinono.pyhstudent.activity.NewsActivity;
import com.prinono.pyhstudent.activity.PopulationComparisonActivity;
import com.prinono.pyhstudent.activity.QrCodeActivity;
import com.prinono.pyhstudent.activity.StudentLoginActivity;
import com.prinono.pyhstudent.activity.TutorActivity;
import com.prinono.pyhstudent.activity.UserSetActivity;
import com.prinono.pyhstudent.utils.LoginUtil;
import com.prinono.pyhstudent.utils.SharePrefUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The my tab: header from the stored profile, each entry's screen (or login), the invite popup and sharing. */
@RunWith(RobolectricTestRunner.class)
public class UserFragmentTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * entries and screens are paired by index, but entries holds one more id. mywallet has no
     * fixed screen, because where it goes depends on the stored mobile. It is checked on its own
     * and joins the others only in the logged-out loop.
     */
    private final int[] entries = {R.id.mybell, R.id.myinfo_set_id, R.id.myinfo, R.id.myfavorable, R.id.waketime,
            R.id.checkpeple, R.id.mycode, R.id.mytutor, R.id.mywallet};
    private final Class<?>[] screens = {NewsActivity.class, UserSetActivity.class, MyInfoActivity.class, BuyActivity.class,
            ClockActivity.class, PopulationComparisonActivity.class, QrCodeActivity.class, TutorActivity.class};

    /**
     * The order matters. The profile is edited on the server before MainActivity is built, so the
     * header loads the new name and signature. The wait on "myname" makes sure the profile has
     * reached preferences before the tab is opened.
     */
    private MainActivity mine(String mobile) throws Exception {
        AppRun.server();
        AppRun.stepService();
        AppRun.storedLogin(mobile);
        AppRun.signedPost("Api/MemberUser/information_edit", "name", "钱多多", "profile", "坚持就是胜利");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(AppRun.until(() -> "钱多多".equals(SharePrefUtil.getString(app, "myname", ""))));
        // 登录页登录后存下邀请码 (AppRun.storedLogin 不存), 这里照样存
        SharePrefUtil.saveString(app, "invite_code", inviteCode());
        main.findViewById(R.id.PercentRelativeLayout4).performClick();
        AppRun.until(() -> true);
        return main;
    }

    /**
     * Reads view.invite_code from the signed information call. The popup test compares it with
     * what the popup shows.
     */
    private static String inviteCode() throws Exception {
        return new JSONObject(AppRun.signedPost("Api/MemberUser/information")).getJSONObject("view").getString("invite_code");
    }

    /**
     * Clicks one entry and returns the class name of the next intent started, so the order of
     * clicks and reads must stay one to one.
     */
    private static String started(MainActivity main, int entry) {
        main.findViewById(entry).performClick();
        return AppRun.nextStarted().getComponent().getClassName();
    }

    @Test
    public void headerAndEntries() throws Exception {
        MainActivity main = mine("13700000006");
        assertEquals("钱多多", ((TextView) main.findViewById(R.id.username_id)).getText().toString());
        assertEquals("坚持就是胜利", ((TextView) main.findViewById(R.id.userqianming_id)).getText().toString());
        // 消息中心有未读: 铃铛为 bell
        assertEquals(R.drawable.bell, shadowOf(((ImageView) main.findViewById(R.id.message_rm)).getDrawable()).getCreatedFromResId());

        // Only the first screens.length entries are checked here, which leaves out mywallet.
        for (int i = 0; i < screens.length; i++) {
            assertEquals(screens[i].getName(), started(main, entries[i]));
        }
        // With a mobile already stored, the wallet entry shows a toast and starts nothing.
        main.findViewById(R.id.mywallet).performClick();
        assertEquals("您已绑定手机号", ShadowToast.getTextOfLatestToast());
        // A stored mobile of "0" counts as not bound, so the same entry now starts
        // BindMobileActivity.
        SharePrefUtil.saveString(app, "mobile", "0");
        assertEquals(BindMobileActivity.class.getName(), started(main, R.id.mywallet));
        // The sign entry switches tabs instead of starting a screen. After it, only the
        // TypeFragment may be visible among the fragments held.
        main.findViewById(R.id.mysign).performClick();
        AppRun.until(() -> true);
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            assertEquals(fragment instanceof TypeFragment, fragment.isVisible());
        }

        // 未登录时每一项都去登录页
        LoginUtil.setlogin(app, false);
        // Once logged out, every entry sends the user to the login screen, mywallet included.
        for (int entry : entries) {
            assertEquals(StudentLoginActivity.class.getName(), started(main, entry));
        }
        assertEquals(StudentLoginActivity.class.getName(), started(main, R.id.mysign));
    }

    @Test
    public void invitePopupShowsCodeAndShares() throws Exception {
        // A second account, so this test's server state stays apart from the first test's.
        MainActivity main = mine("13700000008");
        // shares and toasts are paired by index: each share button must end in its own toast.
        int[] shares = {R.id.wechatquan, R.id.qq, R.id.xinl};
        String[] toasts = {"已成功分享到朋友圈", "成功分享到QQ好友", "分享成功"};
        // The popup is opened again on each pass, because a share click closes it.
        for (int i = 0; i < shares.length; i++) {
            main.findViewById(R.id.myfriend).performClick();
            final PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            assertEquals(inviteCode(), ((TextView) popup.getContentView().findViewById(R.id.invite_code)).getText().toString());
            popup.getContentView().findViewById(shares[i]).performClick();
            assertTrue(!popup.isShowing());
            // The loop value is copied to a final local so the lambda can read it.
            final String toast = toasts[i];
            assertTrue(AppRun.until(() -> toast.equals(ShadowToast.getTextOfLatestToast())));
        }
    }
}
