/*
 * Robolectric test of the withdraw flow started at the wallet screen. One card is stored on the
 * server, the card list is opened from withdraw details, and the card is picked. The picked card's
 * result is handed back to withdraw details, whose button then shows the bank and the last digits.
 * The all-records link is checked to open TixianitemDetalisActivity, and its back button finishes
 * that screen.
 */
package com.prinono.pyhstudent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.prinono.pyhstudent.AppRun;
import com.prinono.pyhstudent.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Wallet (a screen the system starts) -> withdraw details -> pick a bank card -> "bank 尾号 xxx"; the all-records screen. */
@RunWith(RobolectricTestRunner.class)
public class MywalletActivityTest {

    @Test
    public void picksCardForWithdrawAndOpensRecords() throws Exception {
        AppRun.server();
        AppRun.storedLogin("13800010041");
        assertTrue(AppRun.signedPost("Api/MemberCash/bankcardAdd", "card_name", "钱七", "card_cat", "2",
                "card_number", "6217000010001234567", "card_bank", "城南支行").contains("\"status\":1"));
        // The wallet is shown straight from an Intent, with no main screen in front of it.
        Activity wallet = AppRun.show(new Intent(RuntimeEnvironment.getApplication(), MywalletActivity.class));
        wallet.findViewById(R.id.my_tixian).performClick();
        Activity details = AppRun.show(AppRun.nextStarted());

        details.findViewById(R.id.changebank).performClick();
        Intent request = AppRun.nextStarted();
        Activity banks = AppRun.show(request);
        ListView list = banks.findViewById(R.id.mybank_list);
        // The list is ready once its adapter holds the one card stored above.
        assertTrue(AppRun.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        // A plain item click picks the card and finishes the list screen.
        list.performItemClick(null, 0, 0);
        assertTrue(banks.isFinishing());
        // Robolectric does not route results between activities, so the list's result is delivered
        // to withdraw details by hand.
        shadowOf(details).receiveResult(request, shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
        // The card number 6217000010001234567 ends in 567, which is the tail shown after the bank
        // name.
        assertEquals("中国建设银行 尾号 567", ((TextView) details.findViewById(R.id.changebank)).getText().toString());

        details.findViewById(R.id.tixianall).performClick();
        Activity records = AppRun.show(AppRun.nextStarted());
        assertEquals(TixianitemDetalisActivity.class, records.getClass());
        records.findViewById(R.id.mywalletback_id).performClick();
        assertTrue(records.isFinishing());
    }
}
