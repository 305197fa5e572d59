/*
 * Opens a coach's details screen straight from an intent carrying coach_id, head and name,
 * skipping the coach list. It then taps the second grid photo to open the album. It checks that
 * the pager starts at that photo and that the counter follows page changes. The report control
 * opens a dialog whose positive button is pressed once with no text and once with a description.
 * loaded decides when the pager's pages show their images.
 */
package com.prinono.pyhstudent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinono.pyhstudent.AppRun;
import com.prinono.pyhstudent.R;
import com.prinono.pyhstudent.adapter.MyGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The details grid -> the album at the tapped photo: the page loads img_url, the counter follows; a report needs a description. */
@RunWith(RobolectricTestRunner.class)
public class TutorPhotoViewPagerActivityTest {

    @Test
    public void albumAndReportFromDetailsGrid() throws Exception {
        AppRun.server();
        AppRun.storedLogin("13900010001");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TutorDetailsActivity.class)
                .putExtra("coach_id", "91").putExtra("head", "Uploads/coach/91.png").putExtra("name", "赵敏");
        TutorDetailsActivity details = (TutorDetailsActivity) AppRun.show(open);
        MyGridView grid = (MyGridView) details.findViewById(R.id.tutorgridview_id);
        assertTrue(AppRun.until(() -> grid.getAdapter().getCount() == 3));
        // Grid position 1 is the second photo: the album opens at pager index 1, which the counter
        // shows as 2/3.
        grid.performItemClick(null, 1, 1);
        TutorPhotoViewPagerActivity album = (TutorPhotoViewPagerActivity) AppRun.show(AppRun.nextStarted());
        TextView counter = (TextView) album.findViewById(R.id.photoviewpagernum_id);
        ViewPager pager = (ViewPager) album.findViewById(R.id.pager);
        assertEquals("2/3", counter.getText().toString());
        assertEquals(1, pager.getCurrentItem());
        assertTrue(AppRun.until(() -> loaded(pager)));
        // The counter is asserted right after the page change, with no wait in between.
        pager.setCurrentItem(2);
        assertEquals("3/3", counter.getText().toString());

        album.findViewById(R.id.jubao).performClick();
        AlertDialog report = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Pressing the positive button with the description left empty only brings a toast.
        report.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRun.until(() -> "请填写举报内容".equals(ShadowToast.getTextOfLatestToast())));
        album.findViewById(R.id.jubao).performClick();
        // The dialog is fetched again after the second tap, so the text goes into the one now
        // showing.
        report = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) report.findViewById(R.id.request_content)).setText("与健身无关的广告");
        report.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRun.until(() -> "举报成功，我们会尽快处理".equals(ShadowToast.getTextOfLatestToast())));
    }

    /** Every page the pager made shows its picture. */
    private static boolean loaded(ViewPager pager) {
        // Every child is cast to ImageView, so a page of any other type would throw here.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (((ImageView) pager.getChildAt(i)).getDrawable() == null) {
                return false;
            }
        }
        // An empty pager counts as not loaded, so the wait goes on until at least one page exists.
        return pager.getChildCount() > 0;
    }
}
