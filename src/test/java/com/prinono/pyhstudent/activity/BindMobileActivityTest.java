/*
 * Tests BindMobileActivity, reached from the My tab's wallet entry. familyMemberLogin builds an
 * account without a phone: it adds a family member on the server and stores that member's token
 * and salt. clickWallet builds the main screen and clicks the wallet once a stored mobile appears.
 * An account that already has a phone gets a toast there instead of the bind screen. The code and
 * type helpers request an SMS code and fill fields, and mobile() reads the bound number back from
 * the server.
 */
package com.prinono.pyhstudent.activity;

import static com.prinono.pyhstudent.activity.StudentLoginActivityTest.code;
import static com.prinono.pyhstudent.activity.StudentLoginActivityTest.toast;
import static com.prinono.pyhstudent.activity.StudentLoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.prinono.pyhstudent.AppRun;
import com.prinono.pyhstudent.MainActivity;
import com.prinono.pyhstudent.R;
import com.prinono.pyhstudent.utils.SharePrefUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Binding a phone number from the My tab, for an account without one (a family member). */
@RunWith(RobolectricTestRunner.class)
public class BindMobileActivityTest {

    /** Logs in the main account, adds a family member on the server and switches the stored login to it. */
    private static void familyMemberLogin(String mainMobile) throws Exception {
        // The main account's login must be stored first, because the addParents and parents calls
        // are signed with it.
        AppRun.storedLogin(mainMobile);
        AppRun.signedPost("Api/MemberCrm/addParents", "name", "小明", "sex", "1", "city_id", "", "birthday", "20100101",
                "profile", "", "head", "", "height", "130");
        JSONArray family = new JSONObject(AppRun.signedPost("Api/MemberCrm/parents")).getJSONArray("list");
        // The last entry in the list is taken as the member just added.
        String member = family.getJSONObject(family.length() - 1).getString("member_id");
        JSONObject change = new JSONObject(AppRun.signedPost("Api/MemberCrm/ChangeCrm", "member_id", member));
        // Overwriting the stored token and salt makes later signed requests act as the member, and
        // mobile() relies on this.
        SharePrefUtil.saveString(RuntimeEnvironment.getApplication(), "token", change.getString("token"));
        SharePrefUtil.saveString(RuntimeEnvironment.getApplication(), "salt", change.getString("salt"));
    }

    /** The main screen's My tab, its wallet entry clicked. */
    private static void clickWallet() {
        AppRun.stepService();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.PercentRelativeLayout4).performClick();
        // After the profile refresh has stored the account's mobile.
        AppRun.until(() -> main.findViewById(R.id.mywallet) != null && SharePrefUtil.getString(main, "mobile", null) != null);
        // For an account that already has a phone, this click gives a toast instead of starting
        // the bind screen.
        main.findViewById(R.id.mywallet).performClick();
    }

    /**
     * Returns an empty string for an account with no phone, as the refusal test asserts.
     */
    private static String mobile() throws Exception {
        return new JSONObject(AppRun.signedPost("Api/MemberUser/information")).getJSONObject("view").getString("mobile");
    }

    @Test
    public void familyMemberBindsAMobileFromTheMyTab() throws Exception {
        AppRun.server();
        familyMemberLogin("13600000041");
        clickWallet();
        Intent next = AppRun.nextStarted(BindMobileActivity.class);
        Activity bind = AppRun.show(next);
        type(bind, R.id.phone_bind, "13600000042");
        type(bind, R.id.bind_message, code(bind, R.id.sendMessage, "13600000042"));
        bind.findViewById(R.id.tongyi_id).performClick();
        assertTrue(toast("绑定成功"));
        assertTrue(bind.isFinishing());
        assertEquals("13600000042", mobile());
    }

    @Test
    public void boundUserIsToldAndTheServersRefusalsShow() throws Exception {
        AppRun.server();
        AppRun.storedLogin("13600000043");
        clickWallet();
        assertTrue(toast("您已绑定手机号"));

        // The family member is added under the same main mobile, so trying to bind that mobile is
        // refused as already bound.
        familyMemberLogin("13600000043");
        // Built directly rather than through the wallet entry.
        Activity bind = Robolectric.buildActivity(BindMobileActivity.class).setup().get();
        type(bind, R.id.phone_bind, "13600000043");
        type(bind, R.id.bind_message, code(bind, R.id.sendMessage, "13600000043"));
        bind.findViewById(R.id.tongyi_id).performClick();
        assertTrue(toast("该手机号已被绑定"));

        type(bind, R.id.phone_bind, "13600000044");
        String code = code(bind, R.id.sendMessage, "13600000044");
        // Picks a code that is sure to differ from the real one: "111111" when the real code is
        // "000000", otherwise "000000".
        type(bind, R.id.bind_message, code.equals("000000") ? "111111" : "000000");
        bind.findViewById(R.id.tongyi_id).performClick();
        assertTrue(toast("验证码错误"));
        assertFalse(bind.isFinishing());
        // After both refusals the member still has no phone.
        assertEquals("", mobile());
    }
}
