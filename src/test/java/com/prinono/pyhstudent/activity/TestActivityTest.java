package com.prinono.pyhstudent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.prinono.pyhstudent.AppRun;
import com.prinono.pyhstudent.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Guide images (started by the system): the config's guide images in the pager, with the "i/N" counter as it turns. */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    @Test
    public void guideImagesFromConfigWithCounter() throws Exception {
        AppRun.server();
        TestActivity guide = (TestActivity) AppRun.show(new Intent(RuntimeEnvironment.getApplication(), TestActivity.class));
        ViewPager pager = (ViewPager) guide.findViewById(R.id.pager);
        TextView counter = (TextView) guide.findViewById(R.id.photoviewpagernum_id);
        assertTrue(AppRun.until(() -> pager.getChildCount() > 0 && "1/3".equals(counter.getText().toString())));
        assertEquals(3, pager.getAdapter().getCount());

        pager.setCurrentItem(2, false);
        AppRun.until(() -> "3/3".equals(counter.getText().toString()));
        assertEquals("3/3", counter.getText().toString());
    }
}
