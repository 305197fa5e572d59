/*
 * Exercises InspectLeaveMsgActivity, the board of messages between a member and coach_id. The
 * first test opens it from MainActivity for coach 93, checks the three seeded rows (newest first),
 * writes a text through LeaveMessageActivity and deletes it. The second opens it directly and
 * uploads a photo through the popup, gallery pick and crop. The third loads a longer board for
 * coach 92. render builds a row view from the adapter and text reads one TextView in it. Several
 * steps wait with AppRun.until because lists and images load after the screen is shown.
 */
package com.prinono.pyhstudent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.ref.WeakReference;

/** The coach's message board: menu, text and image rows; a private message, a photo upload, deleting an own row. */
@RunWith(RobolectricTestRunner.class)
public class InspectLeaveMsgActivityTest {

    @Test
    public void boardPrivateMessageAndDeleteFromHomeTab() throws Exception {
        MainActivity main = AppRun.main("13900010005").get();
        // The home button only makes sense once coach_id is stored, and the board receives the
        // coach through the started intent.
        assertTrue(AppRun.until(() -> "93".equals(SharePrefUtil.getString(main, "coach_id", ""))));
        main.findViewById(R.id.home_addshopcar_id).performClick();
        Intent next = AppRun.nextStarted(InspectLeaveMsgActivity.class);
        // The board is built from the intent MainActivity started, so its extras reach the board
        // unchanged.
        ActivityController<InspectLeaveMsgActivity> board = Robolectric.buildActivity(InspectLeaveMsgActivity.class, next).setup();
        ListView list = (ListView) board.get().findViewById(R.id.inspect_list);
        assertTrue(AppRun.until(() -> list.getAdapter().getCount() == 3));
        // 最新在前: 图片, 文字, 食谱
        assertTrue(AppRun.until(() -> ((ImageView) render(list, 0).findViewById(R.id.img_msg)).getDrawable() != null));
        assertEquals("本周目标：减重1公斤", text(render(list, 1), R.id.tt_sign2));
        assertEquals("周航", text(render(list, 1), R.id.tt_name2));
        assertEquals("早餐：豆浆", text(render(list, 2), R.id.edit_content_list1));
        assertEquals("饮水：1800毫升", text(render(list, 2), R.id.edit_content_list10));

        // inspect_sign opens a choice dialog. Its negative button leads to writing a text in
        // LeaveMessageActivity, and the positive button opens the photo popup used in the next
        // test.
        board.get().findViewById(R.id.inspect_sign).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Intent write = AppRun.nextStarted();
        assertEquals(LeaveMessageActivity.class.getName(), write.getComponent().getClassName());
        assertEquals("93", write.getStringExtra("coach_id"));
        LeaveMessageActivity leave = (LeaveMessageActivity) AppRun.show(write);
        ((EditText) leave.findViewById(R.id.inputmessage_id)).setText("这周晚饭吃什么好？");
        // The counter is the typed length over the limit: the question is 9 characters, so it
        // reads 9/140.
        assertEquals("9/140", text(leave.findViewById(android.R.id.content), R.id.messagelengh_id));
        leave.findViewById(R.id.commit_liuyan).performClick();
        assertTrue(AppRun.until(leave::isFinishing));
        // Pausing and resuming reloads the list, and the new message appears at index 0, making 4
        // rows.
        board.pause().resume();
        assertTrue(AppRun.until(() -> list.getAdapter().getCount() == 4));
        assertEquals("这周晚饭吃什么好？", text(render(list, 0), R.id.tt_sign2));

        // 长按别人的行无反应, 长按自己的行确认后删除
        AlertDialog last = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // A null view is passed, so the listener must decide from the position alone.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        assertSame(last, ShadowAlertDialog.getLatestDialog());
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRun.until(() -> list.getAdapter().getCount() == 3));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void photoUploadThroughPopupGalleryAndCrop() throws Exception {
        AppRun.server();
        AppRun.storedLogin("13900010010");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), InspectLeaveMsgActivity.class).putExtra("coach_id", "93");
        InspectLeaveMsgActivity board = (InspectLeaveMsgActivity) AppRun.show(open);
        ListView list = (ListView) board.findViewById(R.id.inspect_list);

        board.findViewById(R.id.inspect_sign).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRun.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // 弹窗挂在本页的窗口上
        View parent = ReflectionHelpers.<WeakReference<View>>getField(popup, "mParentRootView").get();
        assertSame(board.getWindow().getDecorView(), parent);
        assertNotNull(parent.getWindowToken());
        popup.getContentView().findViewById(R.id.popbyxiangce_id).performClick();
        assertFalse(popup.isShowing());

        ShadowActivity.IntentForResult pick = shadowOf(board).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // -1 is Activity.RESULT_OK. The picked image's URI must then be passed on unchanged as the
        // crop intent's data.
        shadowOf(board).receiveResult(pick.intent, -1, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = shadowOf(board).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals("content://media/external/images/media/7", crop.intent.getDataString());
        // The crop result returns a 300×300 bitmap in the "data" extra, and that bitmap is what
        // gets uploaded.
        shadowOf(board).receiveResult(crop.intent, -1, new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
        assertTrue(AppRun.until(() -> list.getAdapter().getCount() == 1));
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        // Adapter items are JSON strings. The uploaded row must carry "2" in both post_type and
        // from_type.
        JSONObject mine = new JSONObject((String) list.getAdapter().getItem(0));
        assertEquals("2", mine.getString("post_type"));
        assertEquals("2", mine.getString("from_type"));

        // 删掉唯一的一条, 列表变空
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRun.until(() -> list.getAdapter().getCount() == 0));
    }

    @Test
    public void boardOfAChatWithComparisonsShowsItsMessages() throws Exception {
        AppRun.server();
        AppRun.storedLogin("13900010004");
        InspectLeaveMsgActivity board = (InspectLeaveMsgActivity) AppRun.show(
                new Intent(RuntimeEnvironment.getApplication(), InspectLeaveMsgActivity.class).putExtra("coach_id", "92"));
        ListView list = (ListView) board.findViewById(R.id.inspect_list);
        // This board holds at least 11 rows, and every one must render. The last row, the oldest,
        // is the coach's greeting.
        assertTrue(AppRun.until(() -> list.getAdapter().getCount() >= 11));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            assertNotNull(render(list, i));
        }
        assertEquals("你好，我是孙悦，你的健身教练", text(render(list, list.getAdapter().getCount() - 1), R.id.tt_sign2));
    }

    private static View render(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
