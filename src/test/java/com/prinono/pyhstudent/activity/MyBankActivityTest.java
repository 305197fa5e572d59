/*
 * Robolectric test of the bank-card list that the withdraw-details screen opens through its
 * change-bank row. openCards builds that path and waits for the server's cards to load. The test
 * adds two cards with signed posts, checks the first row's bank name and masked number, and holds
 * a long press on that row. It then confirms the dialog and checks that the list shrinks and that
 * a fresh load shows only the other card.
 */
package com.prinono.pyhstudent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import com.prinono.pyhstudent.AppRun;
import com.prinono.pyhstudent.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Bank cards picked from the withdraw screen: the list; a long press asks and deletes, without also picking the card. */
@RunWith(RobolectricTestRunner.class)
public class MyBankActivityTest {

    /** The card list as the withdraw screen opens it, loaded from the server (an empty list sets no adapter). */
    static Activity openCards(int count) throws Exception {
        // Opening withdraw details first means the card list is started from the change-bank
        // click, the same way the app starts it.
        Activity details = AppRun.show(new Intent(RuntimeEnvironment.getApplication(), TixianDetailsActivity.class));
        details.findViewById(R.id.changebank).performClick();
        Activity banks = AppRun.show(AppRun.nextStarted());
        ListView list = banks.findViewById(R.id.mybank_list);
        // When count is 0 the wait is skipped, so the returned screen may still be loading.
        assertTrue(count == 0 || AppRun.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == count));
        return banks;
    }

    @Test
    public void listsAndDeletesOnLongPress() throws Exception {
        AppRun.server();
        AppRun.storedLogin("13800010051");
        // Both cards are stored on the server before the list opens, so the first load shows
        // exactly two rows, with the card ending 111 first.
        for (String number : new String[]{"6222020000000000111", "6225880000000000222"}) {
            assertTrue(AppRun.signedPost("Api/MemberCash/bankcardAdd", "card_name", "孙八", "card_cat", "1",
                    "card_number", number, "card_bank", "").contains("\"status\":1"));
        }
        Activity banks = openCards(2);
        ListView list = banks.findViewById(R.id.mybank_list);
        // Idling lets the list lay out its rows; without it getChildAt(0) can be null.
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(0);
        assertEquals("中国工商银行", ((TextView) row.findViewById(R.id.text_bank)).getText().toString());
        // Only the last three digits of the card number are shown, after the mask.
        assertEquals("**** **** **** **** 111", ((TextView) row.findViewById(R.id.text_banknum)).getText().toString());

        // the finger held on the first card, then lifted
        float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Idling for twice the long-press timeout lets the pending long-press callback run before
        // the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() * 2L));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Picking a card finishes this screen, so a screen that is still open shows that the long
        // press did not also count as a pick.
        assertFalse(banks.isFinishing());

        // The positive button of the confirm dialog sends the delete.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRun.until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast())));
        // The adapter in the open screen drops from 2 to 1 without a reload.
        assertEquals(1, list.getAdapter().getCount());
        // A second openCards(1) loads from the server again, which proves the delete persisted;
        // the row left is the card ending 222.
        assertEquals("**** **** **** **** 222", ((TextView) openCards(1).findViewById(R.id.mybank_list)
                .findViewById(R.id.text_banknum)).getText().toString());
    }
}
