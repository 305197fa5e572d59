/*
 * Robolectric test of the company activity page shown after a member who logged in with an
 * invitation code finishes the second profile step. After SMS verification and code login, the
 * submit on SecondDataActivity must start NewWebActivity with company_id 1 and a URL built from
 * the mobile number. The page is fetched from the test server, and the JavaScript bridge is called
 * directly. Both the bridge toast and confirming the refusal dialog start MainActivity.
 */
package com.prinono.pyhstudent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.prinono.pyhstudent.AppRun;
import com.prinono.pyhstudent.MainActivity;
import com.prinono.pyhstudent.R;
import com.prinono.pyhstudent.utils.UrlConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A company member finishing the profile gets the company's activity page: the JavaScript toast and the refusal both lead home. */
@RunWith(RobolectricTestRunner.class)
public class NewWebActivityTest {

    @Test
    public void companyPageAfterProfile() throws Exception {
        AppRun.server();
        AppRun.post("Api/Sms/sms_verify", "mobile", "13900010008", "user_type", "2", "sms_type", "8");
        // The login uses the code that the test server recorded for this number, along with an
        // invitation code.
        AppRun.post("Api/MemberLogin/loginCheckcode", "mobile", "13900010008",
                "sms_code", AppRun.server().lastCode("13900010008"), "invitation_code", "HEALTH2017");
        AppRun.storedLogin("13900010008");
        // The name and an empty head are passed as extras in place of an earlier screen.
        SecondDataActivity profile = (SecondDataActivity) AppRun.show(new Intent(RuntimeEnvironment.getApplication(),
                SecondDataActivity.class).putExtra("name", "林晓").putExtra("head", ""));
        profile.findViewById(R.id.hit).performClick();
        // Started screens of other types ahead of NewWebActivity are passed over.
        Intent next = AppRun.nextStarted(NewWebActivity.class);
        assertEquals("1", next.getStringExtra("company_id"));
        NewWebActivity page = (NewWebActivity) AppRun.show(next);
        WebView web = (WebView) page.findViewById(R.id.news_webview);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(UrlConfig.YUMING + "huodong/?mobile=13900010008&company_id=1", url);
        // The page is fetched through the test server by its path relative to UrlConfig.YUMING, to
        // check what it would show and that it calls myObj.showToast.
        String html = AppRun.post(url.substring(UrlConfig.YUMING.length()));
        assertTrue(html.contains("企业员工纤体挑战赛") && html.contains("手机号: 13900010008") && html.contains("myObj.showToast('报名成功')"));

        ((NewWebActivity.JavaScriptinterface) shadowOf(web).getJavascriptInterface("myObj")).showToast("报名成功");
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());

        // onKeyDown returning true means the back key is consumed, and the screen does not finish.
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(page.isFinishing());
        page.findViewById(R.id.news_back).performClick();
        AlertDialog refuse = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("您是否残忍拒绝", shadowOf(refuse).getTitle().toString());
        // The positive button accepts the refusal, leaving for MainActivity and finishing the
        // page.
        refuse.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(MainActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }
}
