/*
 * Logs a member in on the main screen, opens a tab and waits for its pull-to-refresh list to hold
 * three entries. Tapping the first data row opens the binding confirmation screen. Accepting from
 * the coach tab finishes the screen and the server's coach list shows the change. Declining from
 * the plan tab finishes it too. Reopening the same intent then shows the no-pending-request
 * refusal, shows it again on a tap, and does not finish.
 */
package com.prinono.pyhstudent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prinono.pyhstudent.AppRun;
import com.prinono.pyhstudent.MainActivity;
import com.prinono.pyhstudent.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A coach asking to be bound: accepted from the coach tab, declined from the plan tab; a second answer is refused. */
@RunWith(RobolectricTestRunner.class)
public class StudentConfirmActivityTest {

    @Test
    public void acceptFromCoachTab() throws Exception {
        StudentConfirmActivity confirm = open("13900010002", R.id.PercentRelativeLayout3, R.id.country_lvcountry);
        assertTrue(AppRun.until(() -> "导师 : 赵敏 正在申请绑定".equals(text(confirm, R.id.sqbd))));
        assertEquals("电话 : 13900010091", text(confirm, R.id.tea_tel));
        confirm.findViewById(R.id.agree_commit).performClick();
        assertTrue(AppRun.until(confirm::isFinishing));
        assertEquals("已同意赵敏的绑定申请", ShadowToast.getTextOfLatestToast());
        // The coach list read from the server shows the acceptance was stored, not only toasted.
        JSONObject coach = new JSONObject(AppRun.signedPost("Api/MemberCoach/coachList")).getJSONArray("data").getJSONObject(0);
        assertEquals("0", coach.getString("is_queren"));
    }

    @Test
    public void declineFromPlanTabThenRefused() throws Exception {
        StudentConfirmActivity confirm = open("13900010003", R.id.PercentRelativeLayout2, R.id.xianti_projectlist);
        assertTrue(AppRun.until(() -> "导师 : 孙悦 正在申请绑定".equals(text(confirm, R.id.sqbd))));
        confirm.findViewById(R.id.unagree).performClick();
        assertTrue(AppRun.until(confirm::isFinishing));
        assertEquals("已拒绝孙悦的绑定申请", ShadowToast.getTextOfLatestToast());

        StudentConfirmActivity again = (StudentConfirmActivity) AppRun.show(confirm.getIntent());
        assertTrue(AppRun.until(() -> "没有待确认的绑定申请".equals(ShadowToast.getTextOfLatestToast())));
        // Counting toasts first lets the wait detect a new toast with the same text, which
        // checking the latest text alone could not tell apart.
        int toasts = ShadowToast.shownToastCount();
        again.findViewById(R.id.agree_commit).performClick();
        assertTrue(AppRun.until(() -> ShadowToast.shownToastCount() == toasts + 1));
        assertEquals("没有待确认的绑定申请", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
        // After declining, the server's plan list for this member is empty.
        assertEquals("暂无计划", new JSONObject(AppRun.signedPost("Api/MemberProject/projectList")).getString("msg"));
    }

    /** Main screen with the mobile's login, the tab, the first row of its list. */
    private static StudentConfirmActivity open(String mobile, int tab, int list) throws Exception {
        MainActivity main = AppRun.main(mobile).get();
        main.findViewById(tab).performClick();
        assertTrue(AppRun.until(() -> main.findViewById(list) != null));
        ListView rows = ((PullToRefreshListView) main.findViewById(list)).getRefreshableView();
        assertTrue(AppRun.until(() -> rows.getAdapter().getCount() == 3));
        // With three adapter entries, position 1 is taken as the first data row after the list's
        // header entry at 0.
        rows.performItemClick(null, 1, 1);
        Intent next = AppRun.nextStarted(StudentConfirmActivity.class);
        return (StudentConfirmActivity) AppRun.show(next);
    }

    private static String text(StudentConfirmActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
