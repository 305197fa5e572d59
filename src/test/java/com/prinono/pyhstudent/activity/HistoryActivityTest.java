/*
 * Covers HistoryActivity opened from MainActivity's right button after two records are posted
 * through the signed API. The record helper posts one measurement, curve reads the chart's values
 * by reflection, and cell renders one table row from the adapter. longPress opens the delete
 * confirmation and checks its message. One test walks through the tiles, each tab's curve, the
 * table, and deleting until the table is empty.
 */
package com.prinono.pyhstudent.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.prinono.pyhstudent.AppRun;
import com.prinono.pyhstudent.MainActivity;
import com.prinono.pyhstudent.R;
import com.prinono.pyhstudent.utils.SharePrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;

/** History from the home tab: the last record's tiles, the curve of each tab, the table, deleting a row. */
@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {
    /**
     * The application context is used to read member_id, which MainActivity stores once its load
     * is done.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * record_date is sent in seconds, matching the values built from currentTimeMillis / 1000 in
     * the test.
     */
    private static void record(long time, String weight, String fbn, String bfp, String muscle) throws Exception {
        AppRun.signedPost("Api/MemberRecord/addRecord", "record_date", String.valueOf(time), "weight", weight, "fbn", fbn,
                "bfp", bfp, "muscle", muscle);
    }

    private static String[] curve(HistoryActivity history) {
        // The chart keeps its values in a field named "text", read here by reflection as strings
        // in chart order.
        return ReflectionHelpers.getField(history.findViewById(R.id.his_bz), "text");
    }

    private static String cell(ListView table, int row, int id) {
        // A fresh row view from the adapter is used rather than an on-screen child, so a row can
        // be read before the list has laid out.
        return ((TextView) table.getAdapter().getView(row, null, table).findViewById(id)).getText().toString();
    }

    private static AlertDialog longPress(ListView table, int row) {
        // The long-click listener is called directly with the row as both position and id. The
        // newest alert dialog must then be the delete confirmation.
        table.getOnItemLongClickListener().onItemLongClick(table, table.getAdapter().getView(row, null, table), row, row);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否删除此条记录", shadowOf(confirm).getMessage().toString());
        return confirm;
    }

    @Test
    public void showsEachTabAndDeletesRowsAfterConfirming() throws Exception {
        AppRun.server();
        AppRun.stepService();
        AppRun.storedLogin("13500000020");
        // Times are in seconds, and one day is 86400 s. The records are dated two days and one day
        // before now.
        long now = System.currentTimeMillis() / 1000, day = 86400;
        record(now - 2 * day, "66.0", "5.0", "25.0", "30.0");
        record(now - day, "65.0", "6.0", "24.0", "31.0");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The test waits for member_id to be stored, then idles the main looper for one second so
        // pending work finishes before the history button is tapped.
        assertTrue(AppRun.until(() -> !SharePrefUtil.getString(app, "member_id", "").isEmpty()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.findViewById(R.id.right).performClick();
        Intent next = AppRun.nextStarted();
        assertEquals(HistoryActivity.class.getName(), next.getComponent().getClassName());
        HistoryActivity history = (HistoryActivity) AppRun.show(next);

        // 体重一栏: 最后一次记录, 起始日期, 体重曲线, 最新的记录在表格最上面
        assertTrue(UpStateActivityTest.shows(history, R.id.main_his_tizhong_t, "65.0kg"));
        assertEquals("6.0", UpStateActivityTest.text(history, R.id.main_his_ranzhilv_t));
        assertEquals("24.0%", UpStateActivityTest.text(history, R.id.main_his_zhifanglv_t));
        // The start date is the oldest record's day, formatted as yyyy-MM-dd in the default time
        // zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date((now - 2 * day) * 1000)),
                UpStateActivityTest.text(history, R.id.his_date_fr));
        // The curve runs oldest first (66.0, then 65.0), while the table puts the newest row at
        // index 0.
        assertArrayEquals(new String[]{"66.0", "65.0"}, curve(history));
        ListView table = (ListView) history.findViewById(R.id.his_table);
        assertEquals(2, table.getAdapter().getCount());
        assertEquals("65.0", cell(table, 0, R.id.xt_tz));
        assertEquals("6.0", cell(table, 0, R.id.xt_rzl));

        // 燃脂率一栏和脂肪率一栏的曲线
        history.findViewById(R.id.history1).performClick();
        assertTrue(AppRun.until(() -> Arrays.equals(new String[]{"5.0", "6.0"}, curve(history))));
        history.findViewById(R.id.history3).performClick();
        assertTrue(AppRun.until(() -> Arrays.equals(new String[]{"25.0", "24.0"}, curve(history))));

        // 长按一行: 取消不删; 确定删掉并重新加载
        longPress(table, 0).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The condition is true at once. It only makes AppRun.until run its wait a single time
        // before the count is checked after cancelling.
        AppRun.until(() -> true);
        assertEquals(2, table.getAdapter().getCount());
        longPress(table, 0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRun.until(() -> table.getAdapter().getCount() == 1));
        assertEquals("66.0", cell(table, 0, R.id.xt_tz));
        // 删掉最后一条: 表格空了
        longPress(table, 0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRun.until(() -> table.getAdapter().getCount() == 0));
        // After the last delete, one second of idling lets the list lay out, so no child rows may
        // remain.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, table.getChildCount());
    }
}
