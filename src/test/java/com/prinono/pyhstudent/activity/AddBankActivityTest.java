/*
 * Drives the add-card screen end to end under Robolectric. openAdd sets up the test server and a
 * stored login, then opens the card list and clicks its add button to reach AddBankActivity. Each
 * text field is filled through its own input screen, and pickBank chooses a bank type from a wheel
 * inside a dialog. One test saves a full card and checks the row the reloaded card list shows. The
 * other walks each input screen's empty-input refusal, then a card number that is too short, then
 * a missing bank choice.
 */
package com.prinono.pyhstudent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.prinono.pyhstudent.AppRun;
import com.prinono.pyhstudent.R;
import com.prinono.pyhstudent.utils.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Add a bank card from the card list: holder, number, bank type, branch, each from its input; the checks it rests on. */
@RunWith(RobolectricTestRunner.class)
public class AddBankActivityTest {

    /**
     * The server, stored login and stored config are set up before the card list opens. Each test
     * passes its own mobile, so the one-card count asserted later does not depend on the other
     * test's cards.
     */
    static AddBankActivity openAdd(String mobile) throws Exception {
        AppRun.server();
        AppRun.storedLogin(mobile);
        AppRun.storedConfig();
        Activity banks = MyBankActivityTest.openCards(0);
        banks.findViewById(R.id.mybankadd_commit).performClick();
        // Shows whatever the add button's click started; the cast fails if that click started a
        // different screen.
        return (AddBankActivity) AppRun.show(AppRun.nextStarted());
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if no view
     * has that id.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Picks the bank at this place on the wheel of stored bank types. */
    static void pickBank(Activity add, int index) {
        add.findViewById(R.id.add_bankname).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        WheelView wheel = MyInfoActivityTest.find(dialog.getWindow().getDecorView(), WheelView.class);
        // Idles before measuring so layout has run and a row has a real height; with a zero height
        // the offset below would be 0 and every index would pick the first bank.
        shadowOf(Looper.getMainLooper()).idle();
        // The offset is index times the height of one row, a row being a child of the wheel's
        // first child. For example, index 4 with 40 px rows scrolls 160 px, which lands on the
        // fifth bank.
        wheel.scrollTo(0, index * ((ViewGroup) wheel.getChildAt(0)).getChildAt(0).getHeight());
        // The 200 ms lets the wheel settle on that row before the positive button reads the
        // choice.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the dialog's choice reach the add screen before the caller reads its fields.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addsCardAndListsIt() throws Exception {
        AddBankActivity add = openAdd("13800010061");
        MyInfoActivityTest.input(add, R.id.add_name, R.id.name_input, R.id.name_commit, "周九");
        MyInfoActivityTest.input(add, R.id.add_banknum, R.id.banknumber_input, R.id.banknumber_commit, "6214830000004321");
        // Index 4 is the fifth stored bank type, the one whose name the assertions below expect.
        pickBank(add, 4);
        MyInfoActivityTest.input(add, R.id.open_bank, R.id.openbank_input, R.id.openbank_commit, "西湖支行");
        assertEquals("周九", text(add, R.id.my_name));
        assertEquals("招商银行", text(add, R.id.mybank_name));
        assertEquals("西湖支行", text(add, R.id.openbank_name));

        add.findViewById(R.id.addbankcard_commit).performClick();
        // The success toast comes before the card list is started, so the list is shown only after
        // it.
        assertTrue(AppRun.until(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast())));
        Activity banks = AppRun.show(AppRun.nextStarted());
        ListView list = banks.findViewById(R.id.mybank_list);
        // The adapter is set only after the list has loaded from the server. The account is new,
        // so exactly one card is expected.
        assertTrue(AppRun.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("招商银行", text(banks, R.id.text_bank));
        assertEquals("周九", text(banks, R.id.text_name));
        // The card number is masked, and only its last three digits stay readable.
        assertEquals("**** **** **** **** 321", text(banks, R.id.text_banknum));
    }

    @Test
    public void refusesEmptyInputsShortNumberAndNoBank() throws Exception {
        AddBankActivity add = openAdd("13800010062");
        // Each row holds the field that opens an input screen, that screen's commit button and its
        // quit button.
        int[][] inputs = {{R.id.add_name, R.id.name_commit, R.id.inputname_quit},
                {R.id.add_banknum, R.id.banknumber_commit, R.id.banknumber_quit},
                {R.id.open_bank, R.id.openbank_commit, R.id.openbank_quit}};
        // Matched to inputs by index; the branch screen shows the same message as the name screen.
        String[] refusals = {"名字不能为空!", "银行卡号不能为空！", "名字不能为空!"};
        for (int i = 0; i < inputs.length; i++) {
            add.findViewById(inputs[i][0]).performClick();
            Activity input = AppRun.show(AppRun.nextStarted());
            input.findViewById(inputs[i][1]).performClick();
            assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
            // A refusal leaves the input screen open.
            assertFalse(input.isFinishing());
            input.findViewById(inputs[i][2]).performClick();
            // Quitting returns RESULT_CANCELED, so the field on the add screen stays empty.
            assertEquals(Activity.RESULT_CANCELED, shadowOf(input).getResultCode());
        }

        MyInfoActivityTest.input(add, R.id.add_name, R.id.name_input, R.id.name_commit, "吴十");
        // 14 digits, one short of the 15-digit minimum the next toast states.
        MyInfoActivityTest.input(add, R.id.add_banknum, R.id.banknumber_input, R.id.banknumber_commit, "62148300000043");
        add.findViewById(R.id.addbankcard_commit).performClick();
        assertEquals("银行卡号不能小于15位", ShadowToast.getTextOfLatestToast());

        // Exactly 15 digits passes the length check. No bank has been picked, so the refusal that
        // follows is about the bank.
        MyInfoActivityTest.input(add, R.id.add_banknum, R.id.banknumber_input, R.id.banknumber_commit, "621483000000432");
        add.findViewById(R.id.addbankcard_commit).performClick();
        assertTrue(AppRun.until(() -> "请选择银行".equals(ShadowToast.getTextOfLatestToast())));
    }
}
