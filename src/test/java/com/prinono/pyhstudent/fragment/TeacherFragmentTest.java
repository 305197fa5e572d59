/*
 * Tests the coach tab. Each test opens MainActivity for a mobile through AppRun.main and clicks
 * PercentRelativeLayout3 to show the coach list, then reads the ListView inside the
 * PullToRefreshListView. That adapter always counts two rows beyond the coaches, and the coaches
 * start at position 1. The first test checks the coach order and sort letters, jumps to a letter
 * with the side bar, and checks that a tap opens either the confirm screen or the details screen.
 * The second checks an account with no coaches: only the two extra rows, and no toast.
 */
package com.prinono.pyhstudent.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prinono.pyhstudent.AppRun;
import com.prinono.pyhstudent.MainActivity;
import com.prinono.pyhstudent.R;
import com.prinono.pyhstudent.activity.StudentConfirmActivity;
import com.prinono.pyhstudent.activity.TutorDetailsActivity;
import com.prinono.pyhstudent.contact.MyCantactModel;
import com.prinono.pyhstudent.contact.SideBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The coach tab: coaches with pinyin sort letters, the letter bar, and where a tap leads. */
@RunWith(RobolectricTestRunner.class)
public class TeacherFragmentTest {

    private MainActivity coaches(String mobile) throws Exception {
        MainActivity main = AppRun.main(mobile).get();
        main.findViewById(R.id.PercentRelativeLayout3).performClick();
        AppRun.until(() -> true);
        return main;
    }

    /**
     * The pull-to-refresh wrapper holds a plain ListView; the adapter positions below refer to
     * that inner list.
     */
    private static ListView list(MainActivity main) {
        return ((PullToRefreshListView) main.findViewById(R.id.country_lvcountry)).getRefreshableView();
    }

    @Test
    public void coachListSortLettersSideBarAndTaps() throws Exception {
        MainActivity main = coaches("13700000002");
        final ListView list = list(main);
        // Four coaches plus the two extra rows.
        assertTrue(AppRun.until(() -> list.getAdapter().getCount() == 4 + 2));

        // 按拼音排好的顺序; 首字母: 汉字取拼音首字母大写, 英文取首字母大写, 其他为 #
        String[] names = {"李娜", "3号教练", "Tom", "王丽"};
        String[] letters = {"L", "#", "T", "W"};
        for (int i = 0; i < names.length; i++) {
            // Coaches start at adapter position 1, so the i-th name is read at i + 1.
            MyCantactModel coach = (MyCantactModel) list.getAdapter().getItem(i + 1);
            assertEquals(names[i], coach.getName());
            assertEquals(letters[i], coach.getSortLetters());
        }

        // 右侧字母条选 T: 列表跳到 Tom
        SideBar bar = (SideBar) main.findViewById(R.id.sidrbar);
        // The vertical centre of slot 20 out of 27 equal slots on the bar, a spot the test expects
        // to belong to T.
        float y = (20 + 0.5f) * bar.getHeight() / 27;
        long t = SystemClock.uptimeMillis();
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        // Touching the bar shows the chosen letter in the dialog view, and the list selection
        // moves to the first coach under T.
        assertEquals("T", ((TextView) main.findViewById(R.id.dialog)).getText().toString());
        assertEquals("Tom", ((MyCantactModel) list.getAdapter().getItem(list.getSelectedItemPosition())).getName());

        // 待确认的导师去确认页, 其他去导师详情
        list.performItemClick(null, 1, 0);
        Intent confirm = AppRun.nextStarted();
        assertEquals(StudentConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("3", confirm.getStringExtra("coach_id"));
        // Position 4 is 王丽, who opens TutorDetailsActivity with her id, name and head path.
        list.performItemClick(null, 4, 0);
        Intent details = AppRun.nextStarted();
        assertEquals(TutorDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("1", details.getStringExtra("coach_id"));
        assertEquals("王丽", details.getStringExtra("name"));
        assertEquals("Uploads/coach/1.png", details.getStringExtra("head"));
    }

    @Test
    public void noCoachesShowsEmptyListWithoutToast() throws Exception {
        MainActivity main = coaches("13700000001");
        // An empty list gives no condition to poll for, so the test waits a fixed 1.5 s for
        // loading to finish.
        final long settle = System.currentTimeMillis() + 1500;
        AppRun.until(() -> System.currentTimeMillis() > settle);
        // Only the two extra rows remain, and no toast has been shown.
        assertEquals(2, list(main).getAdapter().getCount());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
