/*
 * Exercises the body-data screen opened from three home-tab entries, together with a VScale. It
 * covers starting values from the last saved record, commit and save, input clamping, the rulers,
 * Bluetooth scanning and reconnection, and the link to the coach's message screen. Each test first
 * calls main, which logs in its own number, optionally posts a profile, and waits for the home tab
 * to store member_id. open then taps an entry and shows the started screen. The media player hooks
 * set in sounds let played report, in creation order, which sounds the screen started.
 */
package com.prinono.pyhstudent.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinono.pyhstudent.AppRun;
import com.prinono.pyhstudent.MainActivity;
import com.prinono.pyhstudent.R;
import com.prinono.pyhstudent.utils.SharePrefUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import scale.VScale;

/** Body data from the home tab: the fields from the last record, commit and save; the rulers; the scale; contact the coach. */
@RunWith(RobolectricTestRunner.class)
public class UpStateActivityTest {
    /**
     * Application context used to build VScale instances.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Shadows of every MediaPlayer created during the test, in creation order; filled by the
     * create listener.
     */
    private final List<ShadowMediaPlayer> sounds = new ArrayList<>();

    @Before
    public void sounds() {
        // 手机的声音: 应用的提示音都能播放, 记下放了哪些
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
    }

    /**
     * Also used by VisiteActivityTest; reads a TextView's current text as a string.
     */
    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Returns AppRun.until's verdict on whether the view's text equals value; VisiteActivityTest
     * uses it too.
     */
    static boolean shows(final Activity screen, final int id, final String value) {
        return AppRun.until(new Callable<Boolean>() {
            public Boolean call() {
                return text(screen, id).equals(value);
            }
        });
    }

    private List<Integer> played() {
        List<Integer> played = new ArrayList<>();
        for (ShadowMediaPlayer sound : sounds) {
            // Players still in PREPARED are skipped; each other player is listed by its source
            // resource id.
            if (sound.getState() != ShadowMediaPlayer.State.PREPARED) {
                played.add(sound.getSourceResId());
            }
        }
        return played;
    }

    /**
     * profile holds alternating field names and values for information_edit, for example name, 李雷,
     * sex, 1. With none given, no profile call is made.
     */
    static MainActivity main(String mobile, String... profile) throws Exception {
        AppRun.server();
        AppRun.stepService();
        AppRun.storedLogin(mobile);
        if (profile.length > 0) {
            AppRun.signedPost("Api/MemberUser/information_edit", profile);
        }
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 首页拉取资料存进 prefs
        assertTrue(AppRun.until(() -> !SharePrefUtil.getString(RuntimeEnvironment.getApplication(), "member_id", "").isEmpty()));
        return main;
    }

    private UpStateActivity open(MainActivity main, int entry) throws Exception {
        // Runs one second of main-looper time first, so work the home tab posted with delays up to
        // that long has run before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.findViewById(entry).performClick();
        Intent next = AppRun.nextStarted();
        // Whatever entry id is passed in, it must start UpStateActivity, which is checked before
        // the screen is shown.
        assertEquals(UpStateActivity.class.getName(), next.getComponent().getClassName());
        return (UpStateActivity) AppRun.show(next);
    }

    @Test
    public void commitsBodyDataAndStartsFromTheLastRecord() throws Exception {
        MainActivity main = main("13500000001");
        UpStateActivity up = open(main, R.id.xinshangcheng);
        // 还没有记录: 体重停在刻度起点
        assertTrue(shows(up, R.id.text_weight, "30.0"));
        ((TextView) up.findViewById(R.id.text_weight)).setText("65.5");
        ((TextView) up.findViewById(R.id.text_ranzhi)).setText("5.2");
        ((TextView) up.findViewById(R.id.text_zhifang)).setText("24.5");
        up.findViewById(R.id.mystatus_commit).performClick();
        assertTrue(AppRun.until(up::isFinishing));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        // Reopened through a different entry, the fields now come from the record just committed.
        up = open(main, R.id.add_myxiantiStatus);
        assertTrue(shows(up, R.id.text_weight, "65.5"));
        assertEquals("5.2", text(up, R.id.text_ranzhi));
        assertEquals("24.5", text(up, R.id.text_zhifang));
    }

    @Test
    public void clampsTypedValuesAndShowsTheRefusal() throws Exception {
        MainActivity main = main("13500000002");
        UpStateActivity up = open(main, R.id.xinshangcheng);
        assertTrue(shows(up, R.id.text_weight, "30.0"));
        // 体重填 0: 服务器拒绝, 页面不关
        ((TextView) up.findViewById(R.id.text_weight)).setText("0");
        up.findViewById(R.id.mystatus_commit).performClick();
        assertTrue(AppRun.until(() -> "请输入正确的体重".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(up.isFinishing());
        // 刚打了个小数点或负号: 还不是数, 先不管
        ((TextView) up.findViewById(R.id.text_weight)).setText(".");
        ((TextView) up.findViewById(R.id.text_ranzhi)).setText("-");
        ((TextView) up.findViewById(R.id.text_zhifang)).setText(".");
        // 超出范围的输入改成上限
        ((TextView) up.findViewById(R.id.text_weight)).setText("350");
        ((TextView) up.findViewById(R.id.text_ranzhi)).setText("12");
        ((TextView) up.findViewById(R.id.text_zhifang)).setText("60");
        // Over-range input is replaced by the maximum, written with one decimal: 350 gives 300.0,
        // 12 gives 10.0, 60 gives 50.0.
        assertEquals("300.0", text(up, R.id.text_weight));
        assertEquals("10.0", text(up, R.id.text_ranzhi));
        assertEquals("50.0", text(up, R.id.text_zhifang));
    }

    @Test
    public void measuresWithTheScaleAndSavesItsValues() throws Exception {
        VScale scale = new VScale(app);
        MainActivity main = main("13500000003", "name", "李雷", "sex", "1", "birthday", "19900101", "height", "170");
        UpStateActivity up = open(main, R.id.home_upstate_id);
        assertTrue(shows(up, R.id.text_weight, "30.0"));

        // The scale starts advertising; one second of looper time lets the screen find it and
        // connect.
        scale.advertise();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shows(up, R.id.lanyalianjie, "体脂秤连接成功"));
        // Age is the current calendar year minus 1990, so the expected profile follows the clock.
        int age = Calendar.getInstance().get(Calendar.YEAR) - 1990;
        // 男 -> 00, 年龄, 身高 170 cm
        assertArrayEquals(new byte[]{0x10, 0x01, 0x00, (byte) age, (byte) 170}, scale.profile());

        // Of these values, the checks below tie 65.5 to weight, 20.1 to fat, 55.0 to water and
        // 22.7 to BMI, and 2.9 and 8 to the saved bones and visceral_fat.
        scale.measure(65.5, 20.1, 55.0, 2.9, 32.0, 8, 1600, 22.7);
        // Waits on the BMI text before reading the other fields of the same reading.
        assertTrue(shows(up, R.id.text_bmi, "22.7"));
        assertEquals("65.5", text(up, R.id.text_weight));
        assertEquals("20.1", text(up, R.id.text_zhifang));
        assertEquals("55.0", text(up, R.id.text_shuifen));
        assertEquals("标准", text(up, R.id.bmi_t));
        assertEquals("标准", text(up, R.id.tizhong_t));
        assertEquals("标准", text(up, R.id.zhifang_t));
        assertEquals("良好", text(up, R.id.guge_t));
        assertEquals("正常", text(up, R.id.shuifen_t));
        assertEquals("标准", text(up, R.id.neizang_t));
        assertEquals("达标", text(up, R.id.kaluli_t));
        assertEquals("标准", text(up, R.id.jirou_t));

        scale.off();
        assertTrue(shows(up, R.id.lanyalianjie, "体脂秤未连接"));
        // Exactly these three sounds were started, in this order.
        assertEquals(Arrays.asList(R.raw.sucess, R.raw.cheng, R.raw.cut), played());

        // 低压一栏清空了
        ((TextView) up.findViewById(R.id.text_xueyadi)).setText("");
        up.findViewById(R.id.save).performClick();
        assertTrue(AppRun.until(up::isFinishing));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Reads the first record of page 1 of the type 1 history, through a signed call made with
        // the same login.
        JSONObject saved = new JSONObject(AppRun.signedPost("Api/MemberCrm/history", "p", "1", "type", "1", "s_stage", "0"))
                .getJSONArray("data").getJSONObject(0);
        assertEquals("22.7", saved.getString("bmi"));
        assertEquals("2.9", saved.getString("bones"));
        // visceral_fat was given to the scale as 8 and comes back as 8.0.
        assertEquals("8.0", saved.getString("visceral_fat"));
        // 没动过的和清空的血压都记为 0
        assertEquals("0", saved.getString("blood_pressure_high"));
        assertEquals("0", saved.getString("blood_pressure_low"));
    }

    @Test
    public void startsFromARecordWithABlankFatAndCommitsItBlank() throws Exception {
        MainActivity main = main("13500000050");
        // 上次保存时脂肪率一栏是空的
        AppRun.signedPost("Api/MemberRecord/addRecord", "weight", "65.5", "bfp", "", "fbn", "5.2");
        UpStateActivity up = open(main, R.id.xinshangcheng);
        assertTrue(shows(up, R.id.text_weight, "65.5"));
        // The blank fat field stays blank rather than showing a number, and committing it blank is
        // accepted.
        assertEquals("", text(up, R.id.text_zhifang));
        up.findViewById(R.id.mystatus_commit).performClick();
        assertTrue(AppRun.until(up::isFinishing));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scansOnceBluetoothIsOnAndLocationAllowedAndAgainWhenBack() throws Exception {
        VScale scale = new VScale(app);
        MainActivity main = main("13500000051", "name", "李雷", "sex", "1", "birthday", "19900101", "height", "170");
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // Bluetooth is off before the screen starts, so turning it on is left to the screen.
        shadowOf(adapter).setEnabled(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.findViewById(R.id.home_upstate_id).performClick();
        ActivityController<UpStateActivity> up = Robolectric.buildActivity(UpStateActivity.class, AppRun.nextStarted()).setup();
        // 蓝牙关着: 页面把它打开; 第一次搜索时还没允许定位, 什么也收不到, 10 秒后停下
        assertTrue(adapter.isEnabled());
        // Ten seconds of looper time let the first scan run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The screen's last permission request is granted, and its result is delivered directly
        // with that request's own code and permissions.
        ShadowActivity.PermissionsRequest asked = shadowOf(up.get()).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        up.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        scale.advertise();
        assertTrue(shows(up.get(), R.id.lanyalianjie, "体脂秤连接成功"));

        // 离开页面断开体脂秤, 回来再连上
        up.pause().stop();
        assertTrue(shows(up.get(), R.id.lanyalianjie, "体脂秤未连接"));
        // After restart and resume the screen must scan again, so the scale advertises anew to be
        // found.
        up.restart().resume();
        scale.advertise();
        assertTrue(shows(up.get(), R.id.lanyalianjie, "体脂秤连接成功"));
    }

    @Test
    public void rulersOpenFromTheirRowsAndReadTheValueUnderThePointer() throws Exception {
        MainActivity main = main("13500000011");
        UpStateActivity up = open(main, R.id.xinshangcheng);
        assertTrue(shows(up, R.id.text_weight, "30.0"));
        // 点一行: 刻度尺展开, 箭头朝上; 再点收起
        int[] rows = {R.id.tizhong, R.id.ranzhi, R.id.zhifang, R.id.xuetang, R.id.xueyadi, R.id.xueyagao};
        // Each of the six rows is tapped once; only the low-pressure row is checked afterwards.
        for (int row : rows) {
            up.findViewById(row).performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, up.findViewById(R.id.xueyadi_lay).getVisibility());
        assertEquals(R.drawable.up, shadowOf(((ImageView) up.findViewById(R.id.xueyadilow)).getDrawable()).getCreatedFromResId());

        // 一格 30 像素: 血糖一格 0.1, 血压一格 1 (低压从 30 起, 高压从 60 起)
        up.findViewById(R.id.xuetangScrollView).scrollTo(1650, 0);
        up.findViewById(R.id.xueyadiScrollView).scrollTo(1500, 0);
        up.findViewById(R.id.xueyagaoScrollView).scrollTo(1800, 0);
        assertEquals("5.5", text(up, R.id.text_xuetang));
        assertEquals("80", text(up, R.id.text_xueyadi));
        assertEquals("120", text(up, R.id.text_xueyagao));
        // 拖到尽头: 燃脂 10, 脂肪率 50, 体重的尺子长出 300 的部分改成上限
        up.findViewById(R.id.ranzhiScrollView).scrollTo(Integer.MAX_VALUE, 0);
        up.findViewById(R.id.zhifangScrollView).scrollTo(Integer.MAX_VALUE, 0);
        up.findViewById(R.id.tizhongScrollView).scrollTo(Integer.MAX_VALUE, 0);
        assertEquals("10.0", text(up, R.id.text_ranzhi));
        assertEquals("50.0", text(up, R.id.text_zhifang));
        assertEquals("300.0", text(up, R.id.text_weight));

        // A second tap on the same row collapses it and puts back the low arrow drawable.
        up.findViewById(R.id.xueyadi).performClick();
        assertEquals(View.GONE, up.findViewById(R.id.xueyadi_lay).getVisibility());
        assertEquals(R.drawable.low, shadowOf(((ImageView) up.findViewById(R.id.xueyadilow)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void contactsTheCoachOfTheCurrentProject() throws Exception {
        // 13500000010 在王丽 (13900000001) 的 101 号计划里
        MainActivity main = main("13500000010");
        UpStateActivity up = open(main, R.id.xinshangcheng);
        // The connect control starts LeaveMessageActivity with the coach's phone as tel and the
        // plan number as project_id.
        up.findViewById(R.id.connect).performClick();
        Intent next = AppRun.nextStarted();
        assertEquals(LeaveMessageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13900000001", next.getStringExtra("tel"));
        assertEquals("101", next.getStringExtra("project_id"));

        LeaveMessageActivity leave = (LeaveMessageActivity) AppRun.show(next);
        ((TextView) leave.findViewById(R.id.inputmessage_id)).setText("教练好，今天的体重记好了");
        leave.findViewById(R.id.commit_liuyan).performClick();
        assertTrue(AppRun.until(leave::isFinishing));
        // The message is found through the chat detail call for coach_id 1, made with the
        // student's signed login.
        assertTrue(AppRun.signedPost("Api/MemberChat/chatDetail", "coach_id", "1").contains("教练好，今天的体重记好了"));
    }
}
