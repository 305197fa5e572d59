/*
 * Walks from the home screen's coach tab into one coach's details. It checks the figures,
 * signature, head image and photo grid, then taps the title's like control twice. The coach list
 * is the PullToRefreshListView's inner ListView. Tapping row 1 must start the details screen with
 * coach_id 91, and that same intent is then shown. The text helper reads any TextView on the
 * details screen as a string.
 */
package com.prinono.pyhstudent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prinono.pyhstudent.AppRun;
import com.prinono.pyhstudent.MainActivity;
import com.prinono.pyhstudent.R;
import com.prinono.pyhstudent.adapter.MyGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Coach tab -> a bound coach's details: figures, signature, head, photo grid; a like counts once. */
@RunWith(RobolectricTestRunner.class)
public class TutorDetailsActivityTest {

    @Test
    public void coachDetailsAndLikeFromCoachTab() throws Exception {
        MainActivity main = AppRun.main("13900010001").get();
        main.findViewById(R.id.PercentRelativeLayout3).performClick();
        assertTrue(AppRun.until(() -> main.findViewById(R.id.country_lvcountry) != null));
        ListView coaches = ((PullToRefreshListView) main.findViewById(R.id.country_lvcountry)).getRefreshableView();
        // The list is used only once its adapter reports three entries, so the tap below hits
        // loaded data.
        assertTrue(AppRun.until(() -> coaches.getAdapter().getCount() == 3));
        coaches.performItemClick(null, 1, 1);
        Intent next = AppRun.nextStarted(TutorDetailsActivity.class);
        assertEquals("91", next.getStringExtra("coach_id"));
        TutorDetailsActivity details = (TutorDetailsActivity) AppRun.show(next);
        TextView zan = (TextView) details.findViewById(R.id.zan);
        MyGridView grid = (MyGridView) details.findViewById(R.id.tutorgridview_id);
        // Waits until the photo count label and the grid's adapter both show three photos before
        // any other field is read.
        assertTrue(AppRun.until(() -> "3照片".equals(text(details, R.id.photos)) && grid.getAdapter().getCount() == 3));
        assertEquals("赵敏", text(details, R.id.tutor_data_tutorname_id));
        assertEquals("营养师，擅长饮食调理", text(details, R.id.tutor_data_tutorqianming_id));
        assertEquals("5", zan.getText().toString());
        assertEquals("1个", text(details, R.id.tutor_data_doingxueyuannum_id));
        assertEquals("0个", text(details, R.id.tutor_data_chenggongfuwuxueyuannum_id));
        assertEquals("1", text(details, R.id.tutor_data_tutorleijixueyuannum_id));
        assertTrue(AppRun.until(() -> ((ImageView) details.findViewById(R.id.tutordatails_touxiangicon_id)).getDrawable() != null));

        // The first tap raises the zan count from 5 to 6, and the popularity field shows the same
        // 6. The second tap only toasts and leaves 6.
        details.findViewById(R.id.titledianzan_id).performClick();
        assertTrue(AppRun.until(() -> "6".equals(zan.getText().toString())));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        assertEquals("6", text(details, R.id.tutor_data_tutorrenqinum_id));
        details.findViewById(R.id.titledianzan_id).performClick();
        // The wait is on the toast, not the count, because the count must stay unchanged.
        assertTrue(AppRun.until(() -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("6", zan.getText().toString());
    }

    private static String text(TutorDetailsActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
