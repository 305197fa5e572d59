/*
 * Opens the feedback screen from the My tab of a logged-in number and submits it twice. The first
 * submit has nothing typed: a toast appears and the screen stays open. The second has text, and
 * the screen finishes.
 */
package com.prinono.pyhstudent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.prinono.pyhstudent.AppRun;
import com.prinono.pyhstudent.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Feedback from the My tab: the text goes to the server, the screen closes; an empty text is refused by the server. */
@RunWith(RobolectricTestRunner.class)
public class TutorActivityTest {

    @Test
    public void sendsFeedbackAndRefusesEmpty() throws Exception {
        MyInfoActivityTest.myTab("13800010031").findViewById(R.id.mytutor).performClick();
        Activity tutor = AppRun.show(MyInfoActivityTest.nextStarted(TutorActivity.class));

        tutor.findViewById(R.id.tutor_commit).performClick();
        assertTrue(AppRun.until(() -> "内容不能为空".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(tutor.isFinishing());

        ((EditText) tutor.findViewById(R.id.tutor_content)).setText("  希望增加饮食记录  ");
        tutor.findViewById(R.id.tutor_commit).performClick();
        assertTrue(AppRun.until(() -> tutor.isFinishing()));
        // This is read only after isFinishing turns true, so it is the toast from the accepted
        // submit.
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }
}
