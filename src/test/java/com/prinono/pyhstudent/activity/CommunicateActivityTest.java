/*
 * Tests CommunicateActivity. The first test logs in through the main screen, waits for the stored
 * coach id and opens chat from the home tab. It checks a first page of ten rows rendered by kind,
 * pulls twice for an older page and then the last-page toast, and sends a text. The second test
 * opens chat directly with a coach_id extra and writes a small png to the public pictures folder
 * for the image selector. It then sends blank text, sends one picked photo, feeds back an empty
 * path, and follows the call and SMS dialogs.
 */
package com.prinono.pyhstudent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prinono.pyhstudent.AppRun;
import com.prinono.pyhstudent.MainActivity;
import com.prinono.pyhstudent.R;
import com.prinono.pyhstudent.utils.SharePrefUtil;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

/** Chat with the coach: pages of text, image, menu and comparison rows; older pages on pull; text and photo sent; call and SMS. */
@RunWith(RobolectricTestRunner.class)
public class CommunicateActivityTest {

    @Test
    public void chatFromHomeTab() throws Exception {
        MainActivity main = AppRun.main("13900010004").get();
        // The home tab's chat button is clicked only once the coach id is stored.
        assertTrue(AppRun.until(() -> "92".equals(SharePrefUtil.getString(main, "coach_id", ""))));
        main.findViewById(R.id.middle).performClick();
        Intent next = AppRun.nextStarted(CommunicateActivity.class);
        CommunicateActivity chat = (CommunicateActivity) AppRun.show(next);
        PullToRefreshListView pull = (PullToRefreshListView) chat.findViewById(R.id.liaotian_list);
        ListView list = pull.getRefreshableView();
        // Ten rows make up the first page.
        assertTrue(AppRun.until(() -> rows(list).getCount() == 10));
        assertEquals("先说说你的作息", row(list, 0).getString("message"));

        // 每种行: 导师文字在左, 学员文字在右, 图片, 食谱 10 行, 体测对比 今日/昨日/对比
        assertEquals("早餐：燕麦牛奶", text(render(list, 2), R.id.content_list1));
        // A recipe row has ten text lines; the first and the tenth are checked.
        assertEquals("饮水：2000毫升", text(render(list, 2), R.id.content_list10));
        // An image from the coach shows only on the left side.
        assertEquals(View.VISIBLE, render(list, 4).findViewById(R.id.imgleft).getVisibility());
        assertEquals(View.GONE, render(list, 4).findViewById(R.id.imgright).getVisibility());
        assertEquals(View.VISIBLE, render(list, 5).findViewById(R.id.textright).getVisibility());
        assertEquals("收到", text(render(list, 5), R.id.text_chatcontentright));
        View compare = render(list, 6);
        // A comparison row shows today, yesterday and the difference: 62.0 − 62.5 = −0.5.
        assertEquals("62.0", text(compare, R.id.tzh));
        assertEquals("62.5", text(compare, R.id.tzq));
        assertEquals("-0.5", text(compare, R.id.dbtz));
        assertEquals("118/78", text(compare, R.id.xyh));
        assertEquals("明天加一组深蹲", text(render(list, 9), R.id.text_chatcontentleft));

        // Scrolls to the top before pulling from the start; the wait with a condition that holds
        // at once lets queued main-looper work run.
        list.setSelection(0);
        AppRun.until(() -> true);
        AppRun.pull(pull, true);
        // 12 is the ten rows plus two older ones added at the front, so index 0 is now the
        // earliest message.
        assertTrue(AppRun.until(() -> rows(list).getCount() == 12));
        assertEquals("你好，我是孙悦，你的健身教练", row(list, 0).getString("message"));
        list.setSelection(0);
        AppRun.until(() -> true);
        AppRun.pull(pull, true);
        // The second pull finds nothing older, and the app reports this with the toast text
        // exactly as it shows it.
        assertTrue(AppRun.until(() -> "已经是最有一页".equals(ShadowToast.getTextOfLatestToast())));

        ((EditText) chat.findViewById(R.id.com_imput)).setText("今天跑了5公里");
        chat.findViewById(R.id.commit).performClick();
        // After sending, the list holds ten rows again with the new message last.
        assertTrue(AppRun.until(() -> rows(list).getCount() == 10 && "今天跑了5公里".equals(row(list, 9).getString("message"))));
        // The input is cleared after a send.
        assertEquals("", ((EditText) chat.findViewById(R.id.com_imput)).getText().toString());
    }

    @Test
    public void photoCallSmsAndBlankText() throws Exception {
        AppRun.server();
        AppRun.storedLogin("13900010009");
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // A 40×30 RGB png, so the selector has an image to return.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", new File(pictures, "run.png"));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CommunicateActivity.class).putExtra("coach_id", "92");
        CommunicateActivity chat = (CommunicateActivity) AppRun.show(open);
        ListView list = ((PullToRefreshListView) chat.findViewById(R.id.liaotian_list)).getRefreshableView();

        // 空白不发送: 服务器会答"内容不能为空"
        ((EditText) chat.findViewById(R.id.com_imput)).setText("   ");
        // No assertion here; a later line checks that the empty-content toast never appeared.
        chat.findViewById(R.id.commit).performClick();

        chat.findViewById(R.id.com_add).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.fanction).getVisibility());
        chat.findViewById(R.id.shangchuan).performClick();
        Intent pick = AppRun.nextStarted();
        assertEquals(ImagesSelectorActivity.class.getName(), pick.getComponent().getClassName());
        // The selector is asked for at most one image.
        assertEquals(1, pick.getIntExtra("selector_max_image_number", 0));
        // The gallery is only created, and its result code and intent are passed back to the chat
        // unchanged.
        ImagesSelectorActivity gallery = Robolectric.buildActivity(ImagesSelectorActivity.class, pick).create().get();
        shadowOf(chat).receiveResult(pick, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        // The single row is the photo just sent.
        assertTrue(AppRun.until(() -> rows(list).getCount() == 1));
        assertEquals(View.VISIBLE, render(list, 0).findViewById(R.id.imgright).getVisibility());
        assertFalse(ShadowToast.showedToast("内容不能为空"));
        // 选图只回一个空路径: 不上传
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selector_results", new ArrayList<>(Arrays.asList(""))));
        // With only an empty path returned, nothing is uploaded: the wait is for the dialog to
        // close, and the row count stays at 1.
        assertTrue(AppRun.until(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertEquals(1, rows(list).getCount());

        chat.findViewById(R.id.dadianhua).performClick();
        AlertDialog call = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("13900010092", shadowOf(call).getMessage().toString());
        // The negative button is the one that starts the dial intent here.
        call.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Intent dial = AppRun.nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900010092", dial.getDataString());
        chat.findViewById(R.id.faduanxin).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Intent sms = AppRun.nextStarted();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13900010092", sms.getDataString());
    }

    /**
     * PullToRefreshListView adds a header, so the list's adapter wraps the chat adapter.
     * Unwrapping keeps index 0 on the first message.
     */
    private static ListAdapter rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static JSONObject row(ListView list, int i) throws Exception {
        // Each row item is a JSON string and is parsed afresh on every call.
        return new JSONObject((String) rows(list).getItem(i));
    }

    /** The row as the list would show it. */
    private static View render(ListView list, int i) {
        // Passing a null convertView builds a new row view on each call.
        return rows(list).getView(i, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
