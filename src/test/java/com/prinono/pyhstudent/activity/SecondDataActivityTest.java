/*
 * Registers a member through the SMS endpoints with a company invitation code. It stores the
 * returned token and salt with the login flag, as a login would, then opens the second profile
 * setup step with only a name and an empty head image. Submitting with nothing chosen must save
 * default values and forward to the web page for company 1. The server's profile view is read back
 * to check what was stored.
 */
package com.prinono.pyhstudent.activity;

import static com.prinono.pyhstudent.activity.StudentLoginActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.prinono.pyhstudent.AppRun;
import com.prinono.pyhstudent.R;
import com.prinono.pyhstudent.utils.LoginUtil;
import com.prinono.pyhstudent.utils.SharePrefUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Profile setup step 2: what is saved when nothing is picked, and a company member's next screen. */
@RunWith(RobolectricTestRunner.class)
public class SecondDataActivityTest {

    @Test
    public void defaultsAreSavedAndACompanyMemberGoesToTheCompanyPage() throws Exception {
        AppRun.server();
        // Registered with the company's invitation code.
        AppRun.post("Api/Sms/sms_verify", "mobile", "13600000061", "user_type", "2", "sms_type", "8");
        JSONObject login = new JSONObject(AppRun.post("Api/MemberLogin/loginCheckcode", "mobile", "13600000061",
                "sms_code", AppRun.server().lastCode("13600000061"), "invitation_code", "HEALTH2017"));
        Context app = RuntimeEnvironment.getApplication();
        // Token, salt and the login flag together give the screen the state a login leaves behind.
        SharePrefUtil.saveString(app, "token", login.getString("token"));
        SharePrefUtil.saveString(app, "salt", login.getString("salt"));
        LoginUtil.setlogin(app, true);

        Intent intent = new Intent(app, SecondDataActivity.class).putExtra("name", "王芳").putExtra("head", "");
        SecondDataActivity second = Robolectric.buildActivity(SecondDataActivity.class, intent).setup().get();
        second.findViewById(R.id.hit).performClick();
        assertTrue(toast("保存成功"));
        Intent next = AppRun.nextStarted();
        assertEquals(NewWebActivity.class.getName(), next.getComponent().getClassName());
        // company_id 1 is the company the invitation code above belongs to, as the login test also
        // checks.
        assertEquals("1", next.getStringExtra("company_id"));

        // Nothing was picked, so the stored values are the screen's defaults: sex 1, height 120,
        // birthday 19400101.
        JSONObject view = new JSONObject(AppRun.signedPost("Api/MemberUser/information")).getJSONObject("view");
        assertEquals("王芳", view.getString("name"));
        assertEquals("1", view.getString("sex"));
        assertEquals("120", view.getString("height"));
        assertEquals("19400101", view.getString("birthday"));
    }
}
