/*
 * Robolectric tests of the profile screen reached from the main screen's My tab, run against
 * AppRun.server(), each with its own mobile number. openProfile opens the screen and waits for the
 * server's profile. The tests then drive rows, dialogs and child input screens. Results of child
 * screens are not routed back automatically, so input and receiveResult hand them over. Saves are
 * checked by the toast and by reopening the profile, so each value must come back from the server.
 * Separate tests cover the order of empty-field checks, the gallery-crop-upload path for the
 * avatar, and WeChat and QQ binding, including a WeChat account already used by another user.
 */
package com.prinono.pyhstudent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.prinono.pyhstudent.AppRun;
import com.prinono.pyhstudent.MainActivity;
import com.prinono.pyhstudent.R;
import com.prinono.pyhstudent.utils.SharePrefUtil;
import com.prinono.pyhstudent.utils.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.time.Duration;

/** My profile from the My tab: view, edit each field, save, reload; the checks the form rests on. */
@RunWith(RobolectricTestRunner.class)
public class MyInfoActivityTest {

    /** Main screen with the login stored, on its My tab. */
    static Activity myTab(String mobile) throws Exception {
        // Server, stored login, config and step service are all prepared before MainActivity is
        // created, so its start-up reads them.
        AppRun.server();
        AppRun.storedLogin(mobile);
        AppRun.storedConfig();
        AppRun.stepService();
        Activity main = AppRun.show(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Clicking this layout switches to the My tab. The myinfo row being shown is taken as the
        // sign that the switch has finished.
        main.findViewById(R.id.PercentRelativeLayout4).performClick();
        // The wait's result is not asserted here, so a tab that never shows fails later at the
        // caller's click.
        AppRun.until(() -> main.findViewById(R.id.myinfo) != null && main.findViewById(R.id.myinfo).isShown());
        return main;
    }

    /** The next started screen of this type, passing over others the main screen starts. */
    static Intent nextStarted(Class<?> type) {
        Intent next = AppRun.nextStarted();
        // Started intents of other types are dropped, so they are no longer available to later
        // nextStarted calls. Every intent passed over must name a component, because
        // getComponent() is null for an implicit intent. The loop has no limit of its own.
        while (!next.getComponent().getClassName().equals(type.getName())) {
            next = AppRun.nextStarted();
        }
        return next;
    }

    /** My tab, "my info": the profile screen with the server's profile loaded. */
    static MyInfoActivity openProfile(String mobile) throws Exception {
        myTab(mobile).findViewById(R.id.myinfo).performClick();
        MyInfoActivity info = (MyInfoActivity) AppRun.show(nextStarted(MyInfoActivity.class));
        // The phone field matching the mobile number is the sign that the server's profile has
        // reached the screen.
        assertTrue(AppRun.until(() -> text(info, R.id.myphone).equals(mobile)));
        return info;
    }

    /** A profile filled in before (as the save on this screen does), on the server under the stored login. */
    static void filledProfile() throws Exception {
        // The birthday is posted in the compact yyyyMMdd form, while the screen shows it as
        // yyyy-MM-dd.
        assertTrue(AppRun.signedPost("Api/MemberUser/information_edit", "name", "赵六", "sex", "1",
                "birthday", "19900506", "height", "170", "city_id", "1").contains("\"status\":1"));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the input screen a row starts for result, types into it, commits, and hands its result back. */
    static void input(Activity from, int row, int field, int commit, String value) throws Exception {
        // The row starts the input screen for result. Its intent is kept so that the result can be
        // matched to this request.
        from.findViewById(row).performClick();
        Intent request = AppRun.nextStarted();
        Activity input = AppRun.show(request);
        ((EditText) input.findViewById(field)).setText(value);
        input.findViewById(commit).performClick();
        // Asserting that the input screen is finishing makes a rejected value fail here, instead
        // of later at save.
        assertTrue(input.isFinishing());
        // Robolectric does not pass the result from one activity to another, so the code, Intent
        // and extras of the input screen are delivered to the caller by hand.
        shadowOf(from).receiveResult(request, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
    }

    /**
     * Depth-first, pre-order search that checks the root itself first. It returns the first view
     * of the type, or null if none is found; a view that is not a ViewGroup ends the loop at once.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void editsEachFieldSavesAndReloads() throws Exception {
        MyInfoActivity info = openProfile("13800010001");
        View save = info.findViewById(R.id.savedata_id);
        // The save button is hidden until a field changes.
        assertFalse(save.isShown());

        // 生日 alone shows the save button
        info.findViewById(R.id.myinfo_birthday_id).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // DatePicker months start at zero, so month 4 is May and the row reads 1990-05-06.
        find(picker.getWindow().getDecorView(), DatePicker.class).updateDate(1990, 4, 6);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1990-05-06", text(info, R.id.myinfobirthday_textview_id));
        assertTrue(save.isShown());

        input(info, R.id.myinfo_phonenum_id, R.id.inputmessage_id, R.id.commitpnlayout_id, "张小明");
        input(info, R.id.myinfoqianming_id, R.id.inputqianming_id, R.id.commitqmlayout_id, "每天进步一点");
        info.findViewById(R.id.myinfo_sex_id).performClick();
        // The sex dialog is a support-library AlertDialog, which
        // ShadowAlertDialog.getLatestAlertDialog does not return, so it is fetched as the latest
        // Dialog of any kind.
        android.support.v7.app.AlertDialog sex = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 is saved as sex "2", as the check after the save shows.
        sex.getListView().performItemClick(null, 1, 1);
        info.findViewById(R.id.myinfo_citys_id).performClick();
        AlertDialog cities = ShadowAlertDialog.getLatestAlertDialog();
        WheelView wheel = find(cities.getWindow().getDecorView(), WheelView.class);
        // Idling lays out the wheel's rows so that the row height read next is not zero.
        shadowOf(Looper.getMainLooper()).idle();
        // The wheel is scrolled down by two row heights, and the city picked this way is asserted
        // as 广州 after the dialog is confirmed.
        wheel.scrollTo(0, 2 * ((ViewGroup) wheel.getChildAt(0)).getChildAt(0).getHeight());
        // The 200 ms idle gives the wheel's scroll handling time to run before the positive button
        // reads the selection.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        cities.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) info.findViewById(R.id.my_height)).setText("168");
        assertEquals("广州", text(info, R.id.myinfo_city_textview_id));

        save.performClick();
        // The screen finishes only after the server answers the save.
        assertTrue(AppRun.until(() -> info.isFinishing()));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("2", SharePrefUtil.getString(info, "sex", ""));
        // 资料原本不全，保存后进主页
        assertEquals(MainActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());

        // Reopening loads everything from the server again, so each value below proves that it was
        // stored.
        MyInfoActivity again = openProfile("13800010001");
        assertEquals("张小明", text(again, R.id.myinfophonenumtextview_id));
        assertEquals("每天进步一点", text(again, R.id.myinfodisplayqianmingtext_id));
        assertEquals("1990-05-06", text(again, R.id.myinfobirthday_textview_id));
        assertEquals("广州", text(again, R.id.myinfo_city_textview_id));
        assertEquals("168", text(again, R.id.my_height));
        // After a fresh load nothing has changed yet, so save is hidden again.
        assertFalse(again.findViewById(R.id.savedata_id).isShown());
    }

    @Test
    public void refusesEmptyFields() throws Exception {
        MyInfoActivity info = openProfile("13800010002");
        View save = info.findViewById(R.id.savedata_id);
        EditText height = info.findViewById(R.id.my_height);
        height.setText("170");
        // Any edit shows the save button, even height alone.
        assertTrue(save.isShown());
        save.performClick();
        // Save checks the fields in a fixed order: name, sex, birthday, height, city. Each step
        // below fills one field and expects the message for the next one.
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());

        // 空名字不回传, 退出也不清掉已有的名字
        info.findViewById(R.id.myinfo_phonenum_id).performClick();
        Intent request = AppRun.nextStarted();
        Activity name = AppRun.show(request);
        name.findViewById(R.id.commitpnlayout_id).performClick();
        assertEquals("名字不能为空!", ShadowToast.getTextOfLatestToast());
        // An empty name is refused on the input screen itself, which stays open.
        assertFalse(name.isFinishing());
        name.findViewById(R.id.leavemessagequit_id).performClick();
        // Quitting gives RESULT_CANCELED and is not fed back, so the profile keeps whatever name
        // it had.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(name).getResultCode());
        input(info, R.id.myinfo_phonenum_id, R.id.inputmessage_id, R.id.commitpnlayout_id, "李四");
        save.performClick();
        assertEquals("性别不能为空", ShadowToast.getTextOfLatestToast());

        info.findViewById(R.id.myinfo_sex_id).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        save.performClick();
        assertEquals("生日不能为空", ShadowToast.getTextOfLatestToast());

        info.findViewById(R.id.myinfo_birthday_id).performClick();
        // Confirming the picker without changing it is enough to fill the birthday.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Emptying height again makes height the failing check, even though it was filled before.
        height.setText("");
        save.performClick();
        assertEquals("身高不能为空", ShadowToast.getTextOfLatestToast());
        height.setText("170");
        save.performClick();
        assertEquals("城市不能为空", ShadowToast.getTextOfLatestToast());

        info.findViewById(R.id.myinfoqianming_id).performClick();
        Activity sign = AppRun.show(AppRun.nextStarted());
        ((EditText) sign.findViewById(R.id.inputqianming_id)).setText("   ");
        sign.findViewById(R.id.commitqmlayout_id).performClick();
        assertEquals("签名不能为空！", ShadowToast.getTextOfLatestToast());
        assertFalse(sign.isFinishing());
    }

    @Test
    public void changesAvatarFromGallery() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        File photo = new File(pictures, "me.png");
        FileOutputStream out = new FileOutputStream(photo);
        // A 300x300 PNG in the public Pictures folder is used as the photo picked from the
        // gallery.
        Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        AppRun.server();
        AppRun.storedLogin("13800010003");
        // The profile is filled first, so the avatar is the only change that the save carries.
        filledProfile();
        MyInfoActivity info = openProfile("13800010003");

        // 相册: 选中图片 -> 裁剪 -> 上传 -> 保存
        info.findViewById(R.id.myinfotitleicon_id).performClick();
        // The title icon opens a popup window, and its gallery entry starts the pick.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popbyxiangce_id).performClick();
        Intent gallery = AppRun.nextStarted();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The picked file is handed back as a file URI, which leads the screen to start a crop.
        shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = AppRun.nextStarted();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop is played by hand: the picked file is decoded and scaled to the outputX and
        // outputY that the crop intent asks for.
        Bitmap cropped = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(crop.getData().getPath()),
                crop.getIntExtra("outputX", 0), crop.getIntExtra("outputY", 0), true);
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        // Upload happens when the crop result arrives, before save, and it shows the save button.
        assertTrue(AppRun.until(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(info.findViewById(R.id.savedata_id).isShown());

        info.findViewById(R.id.savedata_id).performClick();
        assertTrue(AppRun.until(() -> info.isFinishing()));
        String head = SharePrefUtil.getString(info, "URL", "");
        // The stored head URL is passed as the assert message, so a failure prints it.
        assertTrue(head, head.contains("/Uploads/4/"));
        // ARGB_8888 uses 4 bytes per pixel, so 100 × 100 × 4 = 40000 bytes means the uploaded
        // image is 100x100 pixels.
        assertEquals(100 * 100 * 4, BitmapFactory.decodeStream(new URL(head).openStream()).getByteCount());
    }

    @Test
    public void bindsWechatAndQqAndUnbinds() throws Exception {
        MyInfoActivity info = openProfile("13800010004");
        View wechat = info.findViewById(R.id.goto_bind), qq = info.findViewById(R.id.qq_bind);
        // The bound markers stay hidden until a bind succeeds.
        assertFalse(wechat.isShown());
        info.findViewById(R.id.bind_weixin).performClick();
        assertTrue(AppRun.until(() -> wechat.isShown()));
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        info.findViewById(R.id.bind_qq).performClick();
        assertTrue(AppRun.until(() -> qq.isShown()));

        // With WeChat already bound, the same button opens the unbind screen instead of binding
        // again.
        info.findViewById(R.id.bind_weixin).performClick();
        Intent request = AppRun.nextStarted();
        UnbindActivity unbind = (UnbindActivity) AppRun.show(request);
        assertEquals("您的账户已绑定过微信,是否解绑?", text(unbind, R.id.my_thrid));
        unbind.findViewById(R.id.unbind_sure).performClick();
        assertTrue(AppRun.until(() -> unbind.isFinishing()));
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        // The profile updates only once the unbind result is handed back. QQ staying shown proves
        // that only WeChat was unbound.
        shadowOf(info).receiveResult(request, shadowOf(unbind).getResultCode(), shadowOf(unbind).getResultIntent());
        assertTrue(AppRun.until(() -> !wechat.isShown()));
        assertTrue(qq.isShown());
    }

    @Test
    public void refusesWechatBoundToAnotherAccount() throws Exception {
        MyInfoActivity first = openProfile("13800010005");
        first.findViewById(R.id.bind_weixin).performClick();
        // The first account must finish its bind before the second one tries.
        assertTrue(AppRun.until(() -> first.findViewById(R.id.goto_bind).isShown()));

        MyInfoActivity second = openProfile("13800010006");
        second.findViewById(R.id.bind_weixin).performClick();
        assertTrue(AppRun.until(() -> "该账号已被其他用户绑定".equals(ShadowToast.getTextOfLatestToast())));
        // The refused bind leaves the second account's WeChat marker hidden.
        assertFalse(second.findViewById(R.id.goto_bind).isShown());
    }
}
