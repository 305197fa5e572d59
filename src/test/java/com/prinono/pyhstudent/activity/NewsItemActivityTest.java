/*
 * Opens a pushed-message screen for a message id the local server does not know, with a stored
 * login. The screen must start the message list and finish. The test then waits a second of
 * wall-clock time before counting toasts, so the refusal is proven to appear exactly once.
 */
package com.prinono.pyhstudent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.prinono.pyhstudent.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A pushed message that is gone: one request, the server's refusal shown once, back to the message centre. */
@RunWith(RobolectricTestRunner.class)
public class NewsItemActivityTest {

    @Test
    public void missingMessageRefusedOnceAndBackToList() throws Exception {
        AppRun.server();
        AppRun.storedLogin("13900010007");
        NewsItemActivity item = (NewsItemActivity) AppRun.show(
                new Intent(RuntimeEnvironment.getApplication(), NewsItemActivity.class).putExtra("mid", "9999"));
        Intent back = AppRun.nextStarted();
        assertEquals(NewsActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(item.isFinishing());
        // The wait runs by wall clock rather than for a condition, so a duplicate request answered
        // late would still add a second toast before the count is read.
        long settle = System.currentTimeMillis() + 1000;
        AppRun.until(() -> System.currentTimeMillis() > settle);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("消息不存在", ShadowToast.getTextOfLatestToast());
    }
}
