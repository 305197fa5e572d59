/*
 * Exercises the home tab of MainActivity. main() starts the AppRun server and step service, stores
 * a login for the given mobile, and optionally sets the name through the signed API before the
 * activity is built, so the first load sees that data. The three-argument text polls because home
 * data arrives asynchronously; the two-argument text reads the current text at once. started
 * clicks a view and returns the class of the next started activity. popupList waits for a new
 * family popup and keeps it in a one-element array, so the next call can tell a fresh popup from
 * the old one. row finds a member by name among the popup's JSON rows.
 */
package com.prinono.pyhstudent.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.prinono.pyhstudent.AppRun;
import com.prinono.pyhstudent.MainActivity;
import com.prinono.pyhstudent.R;
import com.prinono.pyhstudent.activity.AddStepDialogActivity;
import com.prinono.pyhstudent.activity.CommunicateActivity;
import com.prinono.pyhstudent.activity.HistoryActivity;
import com.prinono.pyhstudent.activity.InspectLeaveMsgActivity;
import com.prinono.pyhstudent.activity.MultiActivity;
import com.prinono.pyhstudent.activity.QrCodeActivity;
import com.prinono.pyhstudent.activity.UpStateActivity;
import com.prinono.pyhstudent.utils.SharePrefUtil;
import com.zxing.activity.CaptureActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

/** The home tab: summary, plan and step records, pull to refresh, steps, shortcuts, family members, scan and menu. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * Application context used to read and write SharePrefUtil values and reach system services.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * The order matters: the server and login must exist before the signed post, and the name is
     * set before the activity is built so the home tab loads it. A null name leaves the account's
     * existing name.
     */
    private MainActivity main(String mobile, String name) throws Exception {
        AppRun.server();
        AppRun.stepService();
        AppRun.storedLogin(mobile);
        if (name != null) {
            AppRun.signedPost("Api/MemberUser/information_edit", "name", name);
        }
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Polls with AppRun.until until the view shows exactly the given text.
     */
    private static boolean text(final Activity screen, final int id, final String text) {
        return AppRun.until(() -> ((TextView) screen.findViewById(id)).getText().toString().equals(text));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the view, then reads the component class of the next activity started.
     */
    private static String started(View entry) {
        entry.performClick();
        return AppRun.nextStarted().getComponent().getClassName();
    }

    /** The family popup shown after the one in window[0], kept in window[0]; its member list. */
    private static ListView popupList(final PopupWindow[] window) {
        // A popup counts only if it is not the one already kept in window[0] and is showing, so a
        // reopened popup is not mistaken for the previous one.
        AppRun.until(() -> {
            PopupWindow latest = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return latest != null && latest != window[0] && latest.isShowing();
        });
        window[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return (ListView) window[0].getContentView().findViewById(R.id.other_list);
    }

    /**
     * Each adapter item is a JSON string. The method returns the index of the first row whose
     * "name" matches, or -1 when none does; switchAndDeleteFamilyMembers relies on -1 after a
     * delete.
     */
    private static int row(ListView list, String name) throws Exception {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (new JSONObject((String) list.getAdapter().getItem(i)).getString("name").equals(name)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void summaryRecordsStepsAndPullToRefresh() throws Exception {
        // The server must run before the login and the record are posted below.
        AppRun.server();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // A step detector is added before MainActivity is built, so the step service can find it
        // and register for its events.
        Sensor detector = ShadowSensor.newInstance(Sensor.TYPE_STEP_DETECTOR);
        shadowOf(sensors).addSensor(detector);
        AppRun.storedLogin("13700000003");
        // The first record, weight 62, becomes the starting point, so the home tab reads 已减重0.0kg.
        AppRun.signedPost("Api/MemberRecord/addRecord", "weight", "62", "bfp", "30", "fbn", "5");
        MainActivity main = main("13700000003", "孙丽");

        // The first check polls for the data to load; the checks after it read at once.
        assertTrue(text(main, R.id.home_wanchengjindu, "已完成0%"));
        assertTrue(text(main, R.id.xinxingming, "孙丽"));
        assertEquals("62", text(main, R.id.xintizhong));
        assertEquals("30%", text(main, R.id.xintizhi));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.msg_prompt).getVisibility());
        assertTrue(text(main, R.id.home_numday_id, "第3天，已减重0.0kg"));
        assertEquals("62kg", text(main, R.id.main_home_tizhong_t));
        assertEquals("今天的训练完成了吗？", text(main, R.id.home_daoshidehua_id));
        assertEquals("0", text(main, R.id.home_yesterdaytext_id));
        assertEquals("55kg", text(main, R.id.home_mubiaotizhongnum_id));

        // 计步传感器走一步, 圆环上的步数跟着变
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(detector, new float[]{1}).setTimestamp(1).build());
        assertTrue(text(main, R.id.bushu, "1"));

        // 新的测量记录, 下拉刷新后首页概况和计划进度更新
        AppRun.signedPost("Api/MemberRecord/addRecord", "weight", "61", "bfp", "29", "fbn", "5");
        View pull = main.findViewById(R.id.refush_view);
        // Down, a move from y 10 to y 600, and up on refush_view make a pull-down gesture that
        // triggers a refresh.
        long t = SystemClock.uptimeMillis();
        pull.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pull.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 600, 0));
        pull.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 600, 0));
        assertTrue(text(main, R.id.xintizhong, "61"));
        assertTrue(text(main, R.id.home_numday_id, "第3天，已减重1.0kg"));
        // 1 kg lost from 62 toward the 55 kg goal is 1 of 7 kg, about 14%. Both the text and the
        // progress bar are expected to show 14.
        assertTrue(text(main, R.id.home_wanchengjindu, "已完成14%"));
        assertEquals(14, ((ProgressBar) main.findViewById(R.id.home_jindutiao_id)).getProgress());
    }

    @Test
    public void shortcutsOpenTheirScreens() throws Exception {
        MainActivity main = main("13700000003", null);
        // Waits until the login has stored coach_id "2", since the chat shortcut passes it on.
        assertTrue(AppRun.until(() -> "2".equals(SharePrefUtil.getString(app, "coach_id", ""))));
        // entries and screens are parallel arrays: the view at each index must open the screen at
        // the same index.
        int[] entries = {R.id.xinshangcheng, R.id.home_upstate_id, R.id.add_myxiantiStatus, R.id.left, R.id.home_addbushu_id,
                R.id.right, R.id.history_record, R.id.home_addshopcar_id};
        Class<?>[] screens = {UpStateActivity.class, UpStateActivity.class, UpStateActivity.class, AddStepDialogActivity.class,
                AddStepDialogActivity.class, HistoryActivity.class, HistoryActivity.class, InspectLeaveMsgActivity.class};
        for (int i = 0; i < entries.length; i++) {
            assertEquals(screens[i].getName(), started(main.findViewById(entries[i])));
        }
        // The middle shortcut opens the chat and must pass the stored coach id.
        main.findViewById(R.id.middle).performClick();
        Intent chat = AppRun.nextStarted();
        assertEquals(CommunicateActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("2", chat.getStringExtra("coach_id"));
    }

    @Test
    public void addFamilyMemberThroughMultiActivity() throws Exception {
        MainActivity main = main("13700000004", "周杰");
        // Waits until the login has stored pid "0" before opening the family popup.
        assertTrue(AppRun.until(() -> "0".equals(SharePrefUtil.getString(app, "pid", ""))));
        // One-element holder that popupList fills with the popup it found.
        PopupWindow[] window = new PopupWindow[1];
        main.findViewById(R.id.others).performClick();
        popupList(window);
        View add = window[0].getContentView().findViewById(R.id.add_other);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        // The intent the add button started is brought up as an activity, so the test can drive
        // the MultiActivity form.
        final Activity multi = AppRun.show(AppRun.nextStarted());
        assertEquals(MultiActivity.class, multi.getClass());

        // 生日、身高、姓名依次必填
        multi.findViewById(R.id.multi_next).performClick();
        assertEquals("请输入生日", ShadowToast.getTextOfLatestToast());
        multi.findViewById(R.id.birth_hit).performClick();
        // Accepting the date picker without changing it gives 2000-01-01.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(text(multi, R.id.multi_brith, "2000-01-01"));
        multi.findViewById(R.id.multi_next).performClick();
        assertEquals("请输入身高", ShadowToast.getTextOfLatestToast());
        ((EditText) multi.findViewById(R.id.multi_heigh)).setText("120");
        multi.findViewById(R.id.multi_next).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) multi.findViewById(R.id.multi_name)).setText("周小杰");

        // 头像: 图库里最新的照片, 压缩后上传; 登录失效时服务器不收, 报上传失败
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // mkdirs makes sure the Pictures directory exists before the image is written.
        pictures.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(pictures, "avatar.png"));
        Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The real token is kept, then replaced with "expired" so the first upload is refused.
        String token = SharePrefUtil.getString(app, "token", "");
        SharePrefUtil.saveString(app, "token", "expired");
        // The first pass runs with the expired token and expects 上传失败. The token is restored at
        // the end of each pass, so the second pass expects 上传成功.
        for (final String toast : new String[]{"上传失败", "上传成功"}) {
            multi.findViewById(R.id.multi_head).performClick();
            Intent pick = AppRun.nextStarted();
            Activity gallery = AppRun.show(pick);
            // The gallery screen's result is handed back to MultiActivity as if it returned from
            // the pick.
            shadowOf(multi).receiveResult(pick, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
            assertTrue(AppRun.until(() -> toast.equals(ShadowToast.getTextOfLatestToast())));
            SharePrefUtil.saveString(app, "token", token);
        }

        // With birthday, height, name and avatar set, next submits the form; the screen finishes
        // and shows 添加成功.
        multi.findViewById(R.id.multi_next).performClick();
        assertTrue(AppRun.until(multi::isFinishing));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        // The server's member list is read back; the test expects the new member at index 1.
        JSONArray list = new JSONObject(AppRun.signedPost("Api/MemberCrm/parents")).getJSONArray("list");
        JSONObject added = list.getJSONObject(1);
        assertEquals("周小杰", added.getString("name"));
        assertTrue(added.getString("head").contains("/Uploads/4/"));
    }

    @Test
    public void switchAndDeleteFamilyMembers() throws Exception {
        AppRun.server();
        AppRun.storedLogin("13700000007");
        // Two members are added through the API before MainActivity is built, so the popup lists
        // three people.
        AppRun.signedPost("Api/MemberCrm/addParents", "name", "大宝", "birthday", "20100101", "height", "130");
        AppRun.signedPost("Api/MemberCrm/addParents", "name", "二宝", "birthday", "20120101", "height", "110");
        final MainActivity main = main("13700000007", "吴刚");
        // "切换"广播到 MainActivity 时它查看前台任务: 像系统那样给出前台的 MainActivity
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, MainActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        // Waits until the account name is stored.
        assertTrue(AppRun.until(() -> "吴刚".equals(SharePrefUtil.getString(app, "myname", ""))));
        // Opening the tab at PercentRelativeLayout4 and returning to PercentRelativeLayout1 lays
        // out the header that holds username_id.
        main.findViewById(R.id.PercentRelativeLayout4).performClick();
        main.findViewById(R.id.PercentRelativeLayout1).performClick();
        assertTrue(text(main, R.id.username_id, "吴刚"));

        // 切换到大宝: 新的 token, 资料、首页和"我的"页头都换成大宝
        String token = SharePrefUtil.getString(app, "token", "");
        PopupWindow[] window = new PopupWindow[1];
        main.findViewById(R.id.others).performClick();
        ListView list = popupList(window);
        // Three rows: the account itself, 大宝 and 二宝.
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(null, row(list, "大宝"), 0);
        assertTrue(text(main, R.id.xinxingming, "大宝"));
        assertEquals("大宝", text(main, R.id.username_id));
        assertEquals("切换成功", ShadowToast.getTextOfLatestToast());
        // Switching must store a different token; the birthday stored is 大宝's 20100101.
        assertFalse(token.equals(SharePrefUtil.getString(app, "token", "")));
        assertEquals("20100101", SharePrefUtil.getString(app, "birthday", ""));

        // 长按自己不删; 长按主账号, 服务器拒绝; 长按二宝, 确认后删除, 列表重新拉取
        main.findViewById(R.id.others).performClick();
        list = popupList(window);
        // The dialog shown before the long press. If it is still the latest afterwards,
        // long-pressing the current member (大宝) opened no dialog.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        list.getOnItemLongClickListener().onItemLongClick(list, null, row(list, "大宝"), 0);
        assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
        // Long-pressing the main account, 吴刚, does ask for confirmation, but after confirming, the
        // server refuses with 不能删除该成员.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row(list, "吴刚"), 0);
        assertEquals("删除该家庭成员", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRun.until(() -> "不能删除该成员".equals(ShadowToast.getTextOfLatestToast())));

        main.findViewById(R.id.others).performClick();
        list = popupList(window);
        list.getOnItemLongClickListener().onItemLongClick(list, null, row(list, "二宝"), 0);
        // Confirming the delete is followed by a new popup with the refreshed list, which
        // popupList waits for.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        list = popupList(window);
        // Two rows are left, and row returns -1 for 二宝.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(-1, row(list, "二宝"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scanWithoutBirthdayOrCoachAndPlusMenu() throws Exception {
        // 新用户: 没有生日, 没有导师(导师头像为空)
        MainActivity main = main("13700000005", null);
        // A new user has no plan (暂无计划) and 0% body fat.
        assertTrue(text(main, R.id.home_wanchengjindu, "暂无计划"));
        assertTrue(text(main, R.id.xintizhi, "0%"));

        // The plus button opens a popup menu. Its first item opens QrCodeActivity; the menu is
        // opened again before its second item opens CaptureActivity.
        main.findViewById(R.id.jihao).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        assertEquals(QrCodeActivity.class.getName(), started(menu.getContentView().findViewById(R.id.cmx_toolbar_menu_feedback)));
        main.findViewById(R.id.jihao).performClick();
        assertEquals(CaptureActivity.class.getName(), started(menu.getContentView().findViewById(R.id.cmx_toolbar_menu_turn_off)));

        // 体脂秤上的二维码: 设备地址
        BitMatrix qr = new QRCodeWriter().encode(System.getProperty("pyhstudent.api") + "device/D001", BarcodeFormat.QR_CODE, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // The QR matrix is copied into the bitmap pixel by pixel, black for set and white for
        // clear.
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                bitmap.setPixel(x, y, qr.get(x, y) ? 0xff000000 : 0xffffffff);
            }
        }
        // The image is saved in the public Pictures directory as scale.png.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(pictures, "scale.png"));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        main.findViewById(R.id.home_scanner).performClick();
        Intent scan = AppRun.nextStarted();
        // The started scan intent is brought up as an activity, and that screen is expected to
        // finish with RESULT_OK.
        Activity camera = AppRun.show(scan);
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        // The scan result is handed back to MainActivity, which is expected to toast the scale
        // number, 1.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        assertTrue(AppRun.until(() -> "扫码成功，请站上体脂秤1号".equals(ShadowToast.getTextOfLatestToast())));
    }
}
