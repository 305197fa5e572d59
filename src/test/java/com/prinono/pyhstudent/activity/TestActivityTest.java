/*
 * Runs the guide screen under Robolectric after AppRun.server. One test checks the pages and the
 * "i/N" counter. The other records the threads alive before setup, builds the screen, and keeps
 * only the new ones as its request threads. It then destroys the screen and expects every one of
 * them to end.
 */
package com.prinono.pyhstudent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.prinono.pyhstudent.AppRun;
import com.prinono.pyhstudent.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** Guide images (started by the system): the config's guide images in the pager, with the "i/N" counter as it turns. */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    @Test
    public void guideImagesFromConfigWithCounter() throws Exception {
        AppRun.server();
        TestActivity guide = (TestActivity) AppRun.show(new Intent(RuntimeEnvironment.getApplication(), TestActivity.class));
        ViewPager pager = (ViewPager) guide.findViewById(R.id.pager);
        TextView counter = (TextView) guide.findViewById(R.id.photoviewpagernum_id);
        // Both a page view and the "1/3" text must appear; the counter reads page index plus one
        // over the adapter count.
        assertTrue(AppRun.until(() -> pager.getChildCount() > 0 && "1/3".equals(counter.getText().toString())));
        assertEquals(3, pager.getAdapter().getCount());

        // Index 2 is the third page, so the counter should read 3/3; passing false jumps there
        // without a smooth scroll.
        pager.setCurrentItem(2, false);
        // The wait's result is ignored here; the assertEquals below repeats the check, so a
        // failure reports the counter's actual text.
        AppRun.until(() -> "3/3".equals(counter.getText().toString()));
        assertEquals("3/3", counter.getText().toString());
    }

    @Test
    public void leavingStopsTheScreensRequestThreads() {
        AppRun.server();
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<TestActivity> guide = Robolectric.buildActivity(TestActivity.class).setup();
        List<Thread> queue = new ArrayList<>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Only threads created during setup whose class is in the Volley package count as the
            // screen's request threads.
            if (!before.contains(t) && t.getClass().getName().startsWith("com.android.volley.")) {
                queue.add(t);
            }
        }
        assertFalse(queue.isEmpty());
        guide.pause().stop().destroy();
        assertTrue(AppRun.until(() -> queue.stream().noneMatch(Thread::isAlive)));
    }
}
