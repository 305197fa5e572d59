/*
 * Opens the main screen, switches to the My tab and clicks its myfavorable entry to start
 * BuyActivity. It then compares the WebView's loaded url with the buy path built from the member
 * id the server reports. The same path with pay=1 added, posted directly, answers with an unpaid
 * status. leaveMain stops the main screen afterwards.
 */
package com.prinono.pyhstudent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.prinono.pyhstudent.AppRun;
import com.prinono.pyhstudent.MainActivity;
import com.prinono.pyhstudent.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The trial / purchase page from the My tab: the server's buy url in the WebView; the page answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class BuyActivityTest {
    private ActivityController<MainActivity> home;

    /** The main screen stops listening for app messages, as it does when left. */
    @After
    public void leaveMain() {
        if (home != null) {
            home.pause().stop();
        }
    }

    @Test
    public void purchasePageFromMyTabShowsUnpaid() throws Exception {
        home = AppRun.main("13400000005");
        MainActivity main = home.get();
        main.findViewById(R.id.PercentRelativeLayout4).performClick();
        // The My tab's views exist only after the tab has loaded; waiting keeps findViewById from
        // returning null.
        AppRun.until(() -> main.findViewById(R.id.myfavorable) != null);
        main.findViewById(R.id.myfavorable).performClick();
        Intent next = AppRun.nextStarted(BuyActivity.class);
        BuyActivity buy = (BuyActivity) AppRun.show(next);
        WebView page = (WebView) buy.findViewById(R.id.buy_webview);
        assertTrue(AppRun.until(() -> shadowOf(page).getLastLoadedUrl() != null));

        String memberId = new JSONObject(AppRun.signedPost("Api/MemberUser/information")).getJSONObject("view").getString("member_id");
        String path = "H5/Buy/buy?member_id=" + memberId;
        assertEquals("http://127.0.0.1:" + AppRun.server().port() + "/" + path, shadowOf(page).getLastLoadedUrl());
        // Uses "&" because the path already carries a query string.
        assertTrue(AppRun.post(path + "&pay=1").contains("支付状态: 未支付"));
    }
}
