/*
 * Robolectric tests of the plan tab inside MainActivity, with lists filled from a server through
 * AppRun. plans() opens the tab for one account and returns the list inside the pull-to-refresh
 * view. Each test then waits with AppRun.until for the adapter to fill before it clicks rows,
 * pulls down or reads a toast. The adapter counts two positions beyond the projects, and the
 * projects sit at positions 1 to n. So an account with four projects shows a count of 6, and one
 * with none shows 2.
 */
package com.prinono.pyhstudent.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prinono.pyhstudent.AppRun;
import com.prinono.pyhstudent.MainActivity;
import com.prinono.pyhstudent.Parsepakage.ParseXTPL;
import com.prinono.pyhstudent.R;
import com.prinono.pyhstudent.activity.StudentConfirmActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The plan tab: the project list; a project waiting for the student's yes opens the confirm screen. */
@RunWith(RobolectricTestRunner.class)
public class TypeFragmentTest {

    private ListView plans(String mobile) throws Exception {
        MainActivity main = AppRun.main(mobile).get();
        main.findViewById(R.id.PercentRelativeLayout2).performClick();
        AppRun.until(() -> true);
        // getRefreshableView gives the inner ListView, which holds the adapter and takes the item
        // clicks. The pull gesture is sent to its parent instead.
        return ((PullToRefreshListView) main.findViewById(R.id.xianti_projectlist)).getRefreshableView();
    }

    @Test
    public void unconfirmedProjectOpensConfirmScreen() throws Exception {
        final ListView list = plans("13700000002");
        // This account holds four projects, so the count is 4 plus the two extra positions.
        // Waiting on the count keeps the rows from being read before the server answers.
        assertTrue(AppRun.until(() -> list.getAdapter().getCount() == 4 + 2));
        int waiting = -1;
        // Positions 1 to 4 cover only the projects. The project with status "0" is remembered and
        // not clicked, and each of the others is clicked. None of those clicks may start a screen,
        // which the assertion after the loop checks. If no project had status "0", waiting would
        // stay -1.
        for (int i = 1; i <= 4; i++) {
            if (((ParseXTPL.DataBean) list.getAdapter().getItem(i)).getStatus().equals("0")) {
                waiting = i;
            } else {
                list.performItemClick(null, i, 0);
            }
        }
        // 进行中的计划点了不跳转
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Only now is the waiting project clicked, so the started intent found next can only come
        // from this click.
        list.performItemClick(null, waiting, 0);
        Intent confirm = AppRun.nextStarted();
        assertEquals(StudentConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        // The intent carries the coach id as a string extra. The confirm screen needs it, and the
        // API call in the next test sends it too.
        assertEquals("3", confirm.getStringExtra("coach_id"));
        // The confirm screen is started from the captured intent, and its text is loaded later,
        // hence the wait on the next line.
        final Activity screen = AppRun.show(confirm);
        assertTrue(AppRun.until(() -> ((TextView) screen.findViewById(R.id.sqbd)).getText().toString().equals("导师 : 李娜 正在申请绑定")));
    }

    @Test
    public void confirmedProjectShowsItsDatesAfterPullDown() throws Exception {
        // 待确认的计划没有起止日期; 同意绑定后下拉刷新, 同一行显示起止日期
        final ListView list = plans("13800000002");
        // Here one project means a count of 3. Child count 3 also waits until the rows are laid
        // out, so getChildAt(1) is the project's row.
        assertTrue(AppRun.until(() -> list.getAdapter().getCount() == 3 && list.getChildCount() == 3));
        // The row view is kept so a later check can prove the refresh rebinds this same view, not
        // a new one.
        final View row = list.getChildAt(1);
        assertEquals(View.INVISIBLE, row.findViewById(R.id.xt_start).getVisibility());
        // The binding is confirmed straight through the signed API (coach 3, confirm 1), not
        // through the UI. Only the pull-down should then bring the new state in.
        AppRun.signedPost("Api/MemberProject/projectConfirm", "coach_id", "3", "confirm", "1");
        AppRun.pull((View) list.getParent(), true);
        // A start_date of "0" marks a project with no dates yet. The wait ends once the refreshed
        // item has a real start date.
        assertTrue(AppRun.until(() -> !"0".equals(((ParseXTPL.DataBean) list.getAdapter().getItem(1)).getStart_date())));
        // The same view object must still sit at position 1 and show a non-empty start date. That
        // shows the adapter rebound the existing row after the refresh.
        assertTrue(AppRun.until(() -> list.getChildAt(1) == row && !((TextView) row.findViewById(R.id.xt_start)).getText().toString().isEmpty()));
        assertEquals(View.VISIBLE, row.findViewById(R.id.xt_start).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.xt_stop).getVisibility());
    }

    @Test
    public void noProjectsShowsServerMessage() throws Exception {
        // This account has no projects.
        ListView list = plans("13700000001");
        assertTrue(AppRun.until(() -> "暂无计划".equals(ShadowToast.getTextOfLatestToast())));
        // With no projects, the adapter keeps only the two extra positions, so the count is 2.
        assertEquals(2, list.getAdapter().getCount());
    }
}
