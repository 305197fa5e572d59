/*
 * Drives VisiteUpdateActivity under Robolectric against a VScale. Tests call advertise to make the
 * scale seen, profile to check what identity the screen wrote to it, and measure to send a
 * reading. The guest helper opens the screen with the intent extras, lets the main looper run a
 * second so the connection and the delayed read and identity write happen, then waits for a
 * profile on the scale. Measuring tests poll the weight field first, because the frame reaches the
 * screen asynchronously, and only then read the other fields. The tests cover missing fields, a
 * full frame, a phone without Bluetooth, switching Bluetooth on and granting location, stopping
 * and restarting, and the evaluation bands by sex and age.
 */
package com.prinono.pyhstudent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.prinono.pyhstudent.AppRun;
import com.prinono.pyhstudent.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import scale.VScale;

/** The guest screen's rules: the scale frame read field by field, and the evaluation bands by sex and age. */
@RunWith(RobolectricTestRunner.class)
public class VisiteUpdateActivityTest {
    /**
     * Application context that each test uses to build intents, create the VScale and reach system
     * services.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test and gives every media source a 500 ms duration with no preparation
     * delay, so prompt sounds the screen plays can be prepared under Robolectric.
     */
    @Before
    public void sounds() {
        // 手机能播放应用的提示音
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    /** The guest screen as VisiteActivity opens it. */
    private ActivityController<VisiteUpdateActivity> open(String sex, String age) {
        // Height is fixed at 170 in every test. Sex "1" is used for the man and "2" for the woman
        // in bandsFollowSexAndAge, and age is passed as a string.
        Intent intent = new Intent(app, VisiteUpdateActivity.class).putExtra("name", "访客")
                .putExtra("height", "170").putExtra("age", age).putExtra("sex", sex);
        // setup() takes the activity through create, start and resume, so the screen's Bluetooth
        // work begins before this returns.
        return Robolectric.buildActivity(VisiteUpdateActivity.class, intent).setup();
    }

    /** The guest screen, connected to the scale. */
    private ActivityController<VisiteUpdateActivity> guest(VScale scale, String sex, String age) {
        ActivityController<VisiteUpdateActivity> guest = open(sex, age);
        // The scale advertises only after the screen is open, so the screen's scan is the one that
        // finds it.
        scale.advertise();
        // 连上后隔 500 ms 读一次, 再写入身份
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The identity may be written off the main looper, so this polls until the scale holds a
        // profile. If none appears, the failure shows here rather than in a later assertion.
        assertTrue(AppRun.until(() -> scale.profile() != null));
        return guest;
    }

    /**
     * Reads a view's current text through UpStateActivityTest.text, passing the activity this
     * controller holds.
     */
    private static String text(ActivityController<VisiteUpdateActivity> guest, int id) {
        return UpStateActivityTest.text(guest.get(), id);
    }

    @Test
    public void readsTheFrameFieldByField() throws Exception {
        // A fresh VScale per test, so profile() starts null.
        VScale scale = new VScale(app);
        ActivityController<VisiteUpdateActivity> guest = guest(scale, "1", "30");
        // 只量出体重: 其余字段 FFFF/FF, 显示为空, 评价不动
        scale.measure(70.4, Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN);
        // Waiting for "70.4" proves the frame arrived, so the empty-field checks that follow are
        // not racing it.
        assertTrue(UpStateActivityTest.shows(guest.get(), R.id.text_tizhong, "70.4"));
        // The evaluation labels (bmi_t, tizhong_t, neizang_t) are expected to stay empty as well,
        // because no BMI or visceral value was given.
        for (int id : new int[]{R.id.text_zhifang, R.id.text_shuifen, R.id.text_guge, R.id.text_jirou, R.id.text_neizang,
                R.id.text_kaluli, R.id.text_bmi, R.id.bmi_t, R.id.tizhong_t, R.id.neizang_t}) {
            assertEquals("", text(guest, id));
        }
        // 完整的一帧: 两字节的除以 10, 内脏脂肪和卡路里原样
        scale.measure(70.5, 18.3, 58.6, 3.1, 36.2, 7, 1720, 24.4);
        // Weight changing from 70.4 to 70.5 is the sign that the second frame has been applied.
        assertTrue(UpStateActivityTest.shows(guest.get(), R.id.text_tizhong, "70.5"));
        assertEquals("18.3", text(guest, R.id.text_zhifang));
        assertEquals("58.6", text(guest, R.id.text_shuifen));
        assertEquals("3.1", text(guest, R.id.text_guge));
        assertEquals("36.2", text(guest, R.id.text_jirou));
        // Visceral fat 7 and calories 1720 are shown in double form, as "7.0" and "1720.0", not as
        // integers.
        assertEquals("7.0", text(guest, R.id.text_neizang));
        assertEquals("1720.0", text(guest, R.id.text_kaluli));
        assertEquals("24.4", text(guest, R.id.text_bmi));
        // With BMI 24.4, both the BMI label and the weight label read 超重.
        assertEquals("超重", text(guest, R.id.bmi_t));
        assertEquals("超重", text(guest, R.id.tizhong_t));
    }

    @Test
    public void opensOnAPhoneWithoutBluetooth() {
        // With Bluetooth unsupported, the screen must still open and show the greeting built from
        // the "name" extra.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        assertEquals("您好！访客", text(open("1", "30"), R.id.hello_name));
    }

    @Test
    public void scansOnceBluetoothIsOnAndLocationAllowed() throws Exception {
        VScale scale = new VScale(app);
        // The adapter the screen will use, reached the same way an app does, through
        // BluetoothManager.
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // Bluetooth is off before the screen opens, so the screen takes the path that switches it
        // on.
        shadowOf(adapter).setEnabled(false);
        ActivityController<VisiteUpdateActivity> guest = open("1", "30");
        // 蓝牙关着: 页面把它打开; 第一次搜索时还没允许定位, 什么也收不到, 10 秒后停下
        assertTrue(adapter.isEnabled());
        // 系统随后广播蓝牙已开
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        // Ten seconds lets the first scan, run without location permission, time out and stop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The screen asked for location; the last request gives its code and permissions.
        ShadowActivity.PermissionsRequest asked = shadowOf(guest.get()).getLastRequestedPermission();
        // Granting in the shadow application makes later permission checks pass. Robolectric does
        // not deliver the callback itself, so the next line calls it by hand with a granted
        // result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        guest.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // The scale advertises only after the grant, so only the new scan can find it.
        scale.advertise();
        // 体脂秤连接成功 in lanyalianjie confirms the connection.
        assertTrue(UpStateActivityTest.shows(guest.get(), R.id.lanyalianjie, "体脂秤连接成功"));
    }

    @Test
    public void leavesTheScaleWhileStoppedAndFindsItWhenBack() throws Exception {
        VScale scale = new VScale(app);
        ActivityController<VisiteUpdateActivity> guest = open("1", "30");
        // 分享到别的应用, 页面停下; 这时体脂秤醒了
        guest.pause().stop();
        // A full second of advertising while stopped still leaves profile null, showing the
        // stopped screen does not connect.
        scale.advertise();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(scale.profile());
        // 回来: 搜到体脂秤, 接着量
        guest.restart().resume();
        scale.advertise();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A profile and then a shown weight prove the screen reconnected and still handles frames.
        assertTrue(AppRun.until(() -> scale.profile() != null));
        scale.measure(70.5, 18.3, 58.6, 3.1, 36.2, 7, 1720, 24.4);
        assertTrue(UpStateActivityTest.shows(guest.get(), R.id.text_tizhong, "70.5"));
    }

    @Test
    public void bandsFollowSexAndAge() throws Exception {
        VScale scale = new VScale(app);
        // The five labels whose bands depend on sex and age; labels is filled for the man, then
        // reused for the woman.
        int[] ids = {R.id.zhifang_t, R.id.shuifen_t, R.id.guge_t, R.id.jirou_t, R.id.kaluli_t};
        String[] labels = new String[ids.length];

        // 同一组数: 60 岁的男性
        ActivityController<VisiteUpdateActivity> man = guest(scale, "1", "60");
        // The same reading is sent to both guests, so any difference in the labels comes from sex
        // and age alone.
        scale.measure(60.0, 26.0, 52.0, 2.3, 28.0, 9, 1300, 22.0);
        assertTrue(UpStateActivityTest.shows(man.get(), R.id.text_tizhong, "60.0"));
        for (int i = 0; i < ids.length; i++) {
            labels[i] = text(man, ids[i]);
        }
        // BMI 22.0 and visceral fat 9 read 标准 for the 60-year-old man.
        assertEquals("标准", text(man, R.id.bmi_t));
        assertEquals("标准", text(man, R.id.neizang_t));
        // 脂肪 23-29 轻度, 水分 <53 不足, 骨骼 56-75 岁 <2.8 偏低, 肌肉 <30 低, 卡路里 50-69 岁 <1350 偏低
        assertEquals("轻度,不足,偏低,低,偏低", String.join(",", labels));
        // The man's screen is fully destroyed before the woman's screen is opened against the same
        // VScale.
        man.pause().stop().destroy();

        // 45 岁的女性
        ActivityController<VisiteUpdateActivity> woman = guest(scale, "2", "45");
        // Same numbers as for the man.
        scale.measure(60.0, 26.0, 52.0, 2.3, 28.0, 9, 1300, 22.0);
        assertTrue(UpStateActivityTest.shows(woman.get(), R.id.text_tizhong, "60.0"));
        for (int i = 0; i < ids.length; i++) {
            labels[i] = text(woman, ids[i]);
        }
        // 脂肪 <27 标准, 水分 47-52 正常, 骨骼 41-60 岁 >=2.1 良好, 肌肉 27-30 偏高, 卡路里 30-49 岁 >=1170 达标
        assertEquals("标准,正常,良好,偏高,达标", String.join(",", labels));
    }
}
