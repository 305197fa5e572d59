/*
 * Robolectric tests of the message centre, a PullToRefreshListView fed from the server in pages of
 * ten. One test opens it from the bell on the My tab, loads the second page, opens a message in
 * NewsItemActivity, and then checks that a resume reloads page one with the message marked read.
 * The other test deletes three messages by long press and checks the empty view, which appears
 * only after a reload. Both tests read the "news" preference: it is 12 after the first load, 11
 * after opening one message and 0 once all are deleted.
 */
package com.prinono.pyhstudent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prinono.pyhstudent.AppRun;
import com.prinono.pyhstudent.MainActivity;
import com.prinono.pyhstudent.R;
import com.prinono.pyhstudent.utils.SharePrefUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The message centre: pages of ten, a message read in detail, back to page one; deleting down to the empty state. */
@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

    @Test
    public void pagesAndDetailFromBell() throws Exception {
        MainActivity main = AppRun.main("13900010006").get();
        main.findViewById(R.id.PercentRelativeLayout4).performClick();
        assertTrue(AppRun.until(() -> main.findViewById(R.id.mybell) != null));
        main.findViewById(R.id.mybell).performClick();
        Intent next = AppRun.nextStarted(NewsActivity.class);
        // The screen is built through a controller so that the test can pause and resume it later.
        ActivityController<NewsActivity> news = Robolectric.buildActivity(NewsActivity.class, next).setup();
        PullToRefreshListView pull = (PullToRefreshListView) news.get().findViewById(R.id.lv_information);
        ListView list = pull.getRefreshableView();
        assertTrue(AppRun.until(() -> rows(list).getCount() == 10));
        // The stored value starts at 12 and changes as messages are read or deleted, as the checks
        // below show.
        assertEquals("12", SharePrefUtil.getString(news.get(), "news", ""));
        View first = rows(list).getView(0, null, list);
        assertEquals("通知九", ((TextView) first.findViewById(R.id.tv_titale)).getText().toString());
        assertEquals("2017-06-09 09:00", ((TextView) first.findViewById(R.id.tv_time)).getText().toString());

        list.setSelection(rows(list).getCount());
        // A condition that always holds lets queued work run once before the pull.
        AppRun.until(() -> true);
        AppRun.pull(pull, false);
        // With the list at its end, the pull loads the next page, growing it from 10 to 12 rows.
        assertTrue(AppRun.until(() -> rows(list).getCount() == 12));
        // Items are JSON strings, and index 11 is the last row of the second page.
        assertEquals("欢迎使用学员端", new JSONObject((String) rows(list).getItem(11)).getString("title"));

        // Position 0 is the list's header, so position 1 is the first message, 通知九.
        list.performItemClick(null, 1, 0);
        Intent open = AppRun.nextStarted();
        assertEquals(NewsItemActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("99", open.getStringExtra("id"));
        NewsItemActivity item = (NewsItemActivity) AppRun.show(open);
        assertTrue(AppRun.until(() -> "通知九".equals(((TextView) item.findViewById(R.id.xx_title)).getText().toString())));
        assertEquals("2017-06-09 09:00 活动通知", ((TextView) item.findViewById(R.id.xx_time)).getText().toString());
        // The message body is loaded as HTML data with a base URL, not as a page URL.
        assertEquals("<p>第九条个人通知</p>", shadowOf((android.webkit.WebView) item.findViewById(R.id.news_webview)).getLastLoadDataWithBaseURL().data);
        assertEquals("11", SharePrefUtil.getString(item, "news", ""));

        // 回到列表: 从第一页重新读取, 没有重复的行, 读过的已标记
        news.pause().resume();
        // Ten rows, not twenty, shows that the resume replaces the list rather than appending to
        // it.
        assertTrue(AppRun.until(() -> rows(list).getCount() == 10 && "1".equals(new JSONObject((String) rows(list).getItem(0)).getString("isread"))));
    }

    @Test
    public void deleteOnLongPressToEmpty() throws Exception {
        AppRun.server();
        AppRun.storedLogin("13900010007");
        ActivityController<NewsActivity> news = Robolectric.buildActivity(NewsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewsActivity.class)).setup();
        ListView list = ((PullToRefreshListView) news.get().findViewById(R.id.lv_information)).getRefreshableView();
        assertTrue(AppRun.until(() -> rows(list).getCount() == 3));
        // Position 1 is always the current first message, so each pass deletes one of the three,
        // leaving 2, then 1, then 0.
        for (int left = 2; left >= 0; left--) {
            list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            final int n = left;
            assertTrue(AppRun.until(() -> rows(list).getCount() == n));
        }
        // Deleting the last message does not show the empty view; only the reload below does.
        assertEquals(View.GONE, news.get().findViewById(R.id.nonews).getVisibility());
        news.pause().resume();
        assertTrue(AppRun.until(() -> news.get().findViewById(R.id.nonews).getVisibility() == View.VISIBLE));
        assertEquals("0", SharePrefUtil.getString(news.get(), "news", ""));
    }

    private static ListAdapter rows(ListView list) {
        // PullToRefreshListView wraps the data in a HeaderViewListAdapter, so the inner adapter
        // gives counts and items without the header.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }
}
