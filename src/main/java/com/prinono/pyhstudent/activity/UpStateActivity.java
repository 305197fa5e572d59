/*
 * Runs a measurement screen where weight and the values sent as bfp and fbn, plus blood sugar and
 * blood pressure, are picked on scrolling rulers or typed, and where a Bluetooth LE scale can fill
 * many of them in. onCreate builds the views and listeners, requests the last saved record for
 * handler_chushi, switches Bluetooth on and starts a scan once the stored age, height and gender
 * pass their checks. A found scale is connected and its data characteristic is read; the user's
 * gender, age and height are then written to a second characteristic, and each write result is
 * parsed into the m* strings that handler_UI shows and grades on the main thread. The rulers, the
 * text fields and text_w, text_r and text_z are kept in step by scroll listeners and text
 * watchers. Two buttons post either the three ruler values or the full set to the server, and the
 * lifecycle callbacks stop and resume the scan, sounds and link.
 */
package com.prinono.pyhstudent.activity;

import android.Manifest;
import android.arch.lifecycle.Lifecycle;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinono.pyhstudent.LitePalApplication;
import com.prinono.pyhstudent.Parsepakage.ParseUpState;
import com.prinono.pyhstudent.R;
import com.prinono.pyhstudent.uiutils.Scroller;
import com.prinono.pyhstudent.utils.BaseActivity;
import com.prinono.pyhstudent.utils.BitmapUtil;
import com.prinono.pyhstudent.utils.BluetoothLeClass;
import com.prinono.pyhstudent.utils.JSONUtils;
import com.prinono.pyhstudent.utils.LoginUtil;
import com.prinono.pyhstudent.utils.MyHorizontalScrollView;
import com.prinono.pyhstudent.utils.SharePrefUtil;
import com.prinono.pyhstudent.utils.StringUtil;
import com.prinono.pyhstudent.utils.ToastUtils;
import com.prinono.pyhstudent.utils.Utils;
import com.prinono.pyhstudent.utils.UrlConfig;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.zhy.android.percent.support.PercentRelativeLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields come in two groups: view and ruler state first, and scale and Bluetooth state further
 * down, next to the code that uses them.
 */
public class UpStateActivity extends BaseActivity {
    private ImageView xiantistatus_back;
    private TextView mystatus_commit;
    private EditText text_weight, text_ranzhi, text_zhifang, text_xuetang, text_xueyadi, text_xueyagao;
    private MyHorizontalScrollView tizhongscrollView, ranzhiscrollView, zhifangscrollView, xuetangscrollView, xueyadiscrollView, xueyagaoscrollView;
    private Scroller tizhongscroll, ranzhiscroll, zhifangscroll, xuetangscroll, xueyadiscroll, xueyagaoscroll;
    private TextView xuetang_t, xueyadi_t, xueyagao_t, jirou_t, kaluli_t, neizang_t, shuifen_t,
            zhifang_t, tizhong_t, bmi_t, guge_t, hello_name, fangke;
    private ImageView bmilow, ranzhilow, zhifanglow, tizhonglow, gugelow, shuifenlow, neizanglow, xuetanglow, xueyadilow, xueyagaolow, jiroulow, kalulilow;
    private PercentRelativeLayout bmi_lay, ranzhi_lay, zhifang_lay, tizhong_lay, guge_lay, shuifen_lay, neizang_lay, xuetang_lay, xueyadi_lay, xueyagao_lay, jirou_lay, kaluli_lay,
            bmi, ranzhi, zhifang, tizhong, guge, shuifen, neizang, xuetang, xueyadi, xueyagao, save, jirou, kaluli, connect, myp;
    /**
     * Starts at the weight ruler's start value; the weight scroll listener and the text_weight
     * watcher keep it equal to the weight shown, and the commit button sends it.
     */
    private float text_w = 30.0f;
    /**
     * Values sent by the commit button as bfp (text_z) and fbn (text_r); they stay 0 until a
     * ruler, a typed value or a scale reading sets them.
     */
    private float text_z, text_r;
    /**
     * Last weight, fbn and bfp from the server record; handler_UI later replaces www and fat with
     * scale values. An empty string here means no value to the commit button.
     */
    private String www = "", fire = "", fat = "";
    /**
     * One flag per collapsible panel: true means the next click on its header shows the panel,
     * false means it hides it.
     */
    private boolean bmiOnOf = true, ranzhiOnOf = true, zhifangOnOf = true, tizhongOnOf = true, shuifenOnOf = true, gugeOnOf = true,
            kaluliOnOf = true, jirouOnOf = true, neizangOnOf = true, xuetangOnOf = true, xueyadiOnOf = true, xueyagaoOnOf = true;
    private String result_xiantiStatus;
    private Handler handler_xiantiStatus;
    /**
     * Shared by every panel toggle in initListener; each click starts one of the two on the panel
     * being changed.
     */
    private Animation animationShow = null, animationHidden = null;
    /**
     * Handles the reply to the connect button's request. Only a status of "1" does anything: the
     * reply's phone and project_id are passed to LeaveMessageActivity as the extras "tel" and
     * "project_id". Any other status, or text that is not JSON, leaves the screen as it is.
     */
    private Handler handler_c = new Handler() {//判断是否加入项目
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (JSONUtils.getString(jsonObject, "status", "").equals("1")) {
                    String phone = JSONUtils.getString(jsonObject, "phone", "");
                    String project_id = JSONUtils.getString(jsonObject, "project_id", "");
                    Intent intent = new Intent(UpStateActivity.this, LeaveMessageActivity.class);
                    intent.putExtra("tel",phone);
                    intent.putExtra("project_id",project_id);
                    startActivity(intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Receives the reply to the save button's request. On status "1" the server's msg is toasted
     * and the screen closes; on any other status nothing is shown, and the entered values stay on
     * screen.
     */
    private Handler handler_celiang = new Handler() {//手动测量自定义提交
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            try {
                JSONObject jsonObject = new JSONObject(result);
                String status = JSONUtils.getString(jsonObject, "status", "");
                String message = JSONUtils.getString(jsonObject, "msg", "");
                if (status.equals("1")) {
                    ToastUtils.makeToast(UpStateActivity.this, message);
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Fills the weight, ranzhi and zhifang rulers from the record requested in onCreate. Unlike
     * handler_c it reads status with JSONObject.getString, so a reply without that key lands in
     * the JSONException branch and the rulers stay at their start positions.
     */
    private Handler handler_chushi = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String result = String.valueOf(msg.obj);
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getString("status").equals("1")) {
                    String data = jsonObject.getString("data");
                    // data is itself JSON object text; its weight, fbn and bfp entries become www,
                    // fire and fat, which the commit button later uses as fallbacks.
                    Map<String, String> map = JSONUtils.parseKeyAndValueToMap(data);
                    www = map.get("weight");
                    fire = map.get("fbn");
                    fat = map.get("bfp");
                    float w = Float.parseFloat(www);
                    // A record saved with a field left blank gives "" here; it counts as 0.
                    float r = isEmpty(fire) ? 0 : Float.parseFloat(fire);
                    float f = isEmpty(fat) ? 0 : Float.parseFloat(fat);
                    // The weight ruler uses 30 px per tenth above its start of 30.0: a weight of
                    // 65.5 gives (65.5 - 30) * 10 * 30 = 10650 px, and the scroll listener turns
                    // 10650 back into 10650 / 30 / 10 = 35.5 above 30, which is 65.5. A weight of
                    // "0" keeps the ruler at 0.
                    int wf = 0;
                    if (!www.equals("0")) {
                        wf = (int) ((w - 30.0) * 10 * 30);
                    }
                    // These two rulers start at 0, so nothing is subtracted: a value of 2.5
                    // scrolls to 2.5 * 300 = 750 px.
                    int rf = (int) (r * 10 * 30);
                    int ff = (int) (f * 10 * 30);
                    tizhongscrollView.scrollTo(wf, 0);
                    ranzhiscrollView.scrollTo(rf, 0);
                    zhifangscrollView.scrollTo(ff, 0);
                    // Setting the text runs the text_weight watcher, so text_w becomes the server
                    // weight, or 30.0 when the server sent "0".
                    if (www.equals("0")) {
                        text_weight.setText("30.0");
                    }else{
                        text_weight.setText(""+www);
                    }

                    // These setText calls run the watchers in textChanged, so text_r and text_z
                    // take the values when they fall within 0 to 10 and 0 to 50; an empty value is
                    // skipped by the watcher and leaves them at 0.
                    text_ranzhi.setText("" + fire);
                    text_zhifang.setText("" + fat);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    private CircleImageView celiangtou;
    /**
     * Runs on the main thread after the worker thread in initView has stored the blurred avatar in
     * bit, and puts it behind the header layout myp. View.setBackground exists only from API 16,
     * so on older systems the header keeps its own background.
     */
    private Handler handler_head = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                myp.setBackground(new BitmapDrawable(bit));
            }
        }
    };
    /**
     * Written by the avatar thread in initView and read by handler_head only after that thread has
     * sent its message.
     */
    private Bitmap bit;
    /**
     * Last weight and water noted by parsingData. They start as words that no number built by
     * hexToDecimal can equal, so the first reading that has a water value always counts as new.
     */
    private String indentyWeight = "weight";
    private String indentyWater = "water";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_up_state);
        // count caps handler_UI at three screen refreshes; it starts again from 0 each time the
        // activity is created.
        count = 0;
        // initView must run first, because the listeners, watchers and handlers set up next all
        // use the views it looks up, and the rulers need their widths before any scrollTo.
        initView();
        initListener();
        textChanged();
        // The receiver registered here is unregistered in onDestroy, so the two calls must stay
        // paired.
        makeFilter();
        animationShow = AnimationUtils.loadAnimation(this, R.anim.layoutshow_anim);
        animationHidden = AnimationUtils.loadAnimation(this, R.anim.layouthidden_anim);
        // Handles the reply to the commit button. ParseUpState parses the body, its msg is toasted
        // whatever the outcome, and status 1 closes the screen.
        handler_xiantiStatus = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                result_xiantiStatus = (String) msg.obj;
                ParseUpState pu = ParseUpState.objectFromData(result_xiantiStatus);
                ToastUtils.makeToast(UpStateActivity.this,pu.getMsg());
                if (pu.getStatus() == 1) {
                    finish();
                }
            }
        };
        // Requests the last saved record with an empty parameter map; handler_chushi is handed
        // over for the reply and reads msg.obj as JSON text.
        myRequest(LitePalApplication.getInstance().getRequestQueue(), UrlConfig.CHUSHI, this, handler_chushi, new HashMap<String, String>());
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // BluetoothManager.getAdapter returns null on a device without Bluetooth, and both
        // branches below check for that before using it.
        mBluetoothAdapter = bluetoothManager.getAdapter();
        // Bluetooth that is off is switched on here. The scan that openBluetooth starts while it is
        // still turning on finds nothing, so STATE_ON starts it again.
        if (mBluetoothAdapter != null && (mBluetoothAdapter.isEnabled() || mBluetoothAdapter.enable())) {
            String birthday = SharePrefUtil.getString(this, "birthday", "");
            if (!isEmpty(birthday)) {
                // Only an eight-digit birthday is used. Its first four digits are the birth year,
                // and the age is the current year minus that, so month and day play no part. Any
                // other form leaves mAge empty, which keeps the scan from starting further down.
                if (birthday.length() == 8 && StringUtil.isNumeric(birthday)) {
                    String ageYear = birthday.substring(0, 4);
                    String nowYear = currentDate("year");
                    mAge = String.valueOf(Integer.parseInt(nowYear) - Integer.parseInt(ageYear));
                }
            }
            mHeight = SharePrefUtil.getString(this, "height", "");
            // Stored sex "2" becomes gender code "1" and "1" becomes "0"; these are the codes that
            // the grading in handler_UI and the command written to the scale use. Any other stored
            // value leaves sex empty, so no scan starts.
            String storedSex = SharePrefUtil.getString(this, "sex", "");
            if (storedSex.equals("2")) {
                sex = "1";
            } else if (storedSex.equals("1")) {
                sex = "0";
            }
            mGender = sex;
            // A measurement sound left over is stopped and dropped, because handler_UI creates and
            // plays that sound only while mediaPlayer is null.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer = null;
            }
            // The scale command needs all three values as whole numbers, so the scan starts only
            // when each is present and passes its check. A failed check shows a toast and returns;
            // the rulers and manual saving still work.
            if (!isEmpty(mAge) && !isEmpty(mHeight) && !isEmpty(mGender)) {
                if (!StringUtil.isInteger(mAge)) {
                    ToastUtils.makeToast(this,"年龄应为整数");
                    return;
                }
                if (!StringUtil.isNumeric(mHeight)) {
                    ToastUtils.makeToast(this,"身高应为整数");
                    return;
                }
                // mScanning is false on a fresh activity; the check keeps a second scan from being
                // started over one already running.
                if (!mScanning) {
                    // All three sound players are cleared so that the connect, disconnect and
                    // measurement sounds can be created and played again, since each is created
                    // only while its field is null.
                    mediaPlayer = mediaPlayer_s = mediaPlayer_c = null;
                    openBluetooth();
                }
            }
        } else if (mBluetoothAdapter != null) {
            mBluetoothAdapter.enable();
        }
    }

    /**
     * Looks up every view, loads the avatar and sizes the rulers. Each ruler's width is its tick
     * span plus the value stored under "w" (0 when absent) plus a small margin.
     */
    private void initView() {
        int width = SharePrefUtil.getInt(UpStateActivity.this, "w", 0);
        tizhongscrollView = (MyHorizontalScrollView) findViewById(R.id.tizhongScrollView);
        ranzhiscrollView = (MyHorizontalScrollView) findViewById(R.id.ranzhiScrollView);
        zhifangscrollView = (MyHorizontalScrollView) findViewById(R.id.zhifangScrollView);
        xuetangscrollView = (MyHorizontalScrollView) findViewById(R.id.xuetangScrollView);
        xueyadiscrollView = (MyHorizontalScrollView) findViewById(R.id.xueyadiScrollView);
        xueyagaoscrollView = (MyHorizontalScrollView) findViewById(R.id.xueyagaoScrollView);
        text_weight = (EditText) findViewById(R.id.text_weight);
        text_ranzhi = (EditText) findViewById(R.id.text_ranzhi);
        text_zhifang = (EditText) findViewById(R.id.text_zhifang);
        text_xuetang = (EditText) findViewById(R.id.text_xuetang);
        text_xueyadi = (EditText) findViewById(R.id.text_xueyadi);
        text_xueyagao = (EditText) findViewById(R.id.text_xueyagao);
        mystatus_commit = (TextView) findViewById(R.id.mystatus_commit);
        xiantistatus_back = (ImageView) findViewById(R.id.xiantistatus_back);
        lanya = (ImageView) findViewById(R.id.lanya);
        lanyalianjie = (TextView) findViewById(R.id.lanyalianjie);
        text_bmi = (TextView) findViewById(R.id.text_bmi);
        text_guge = (TextView) findViewById(R.id.text_guge);
        text_neizang = (TextView) findViewById(R.id.text_neizang);
        text_shuifen = (TextView) findViewById(R.id.text_shuifen);
        text_jirou = (TextView) findViewById(R.id.text_jirou);
        text_kaluli = (TextView) findViewById(R.id.text_kaluli);
        bmi_t = (TextView) findViewById(R.id.bmi_t);
        guge_t = (TextView) findViewById(R.id.guge_t);
        shuifen_t = (TextView) findViewById(R.id.shuifen_t);
        jirou_t = (TextView) findViewById(R.id.jirou_t);
        kaluli_t = (TextView) findViewById(R.id.kaluli_t);
        neizang_t = (TextView) findViewById(R.id.neizang_t);
        zhifang_t = (TextView) findViewById(R.id.zhifang_t);
        tizhong_t = (TextView) findViewById(R.id.tizhong_t);
        xuetang_t = (TextView) findViewById(R.id.xuetang_t);
        xueyadi_t = (TextView) findViewById(R.id.xueyadi_t);
        xueyagao_t = (TextView) findViewById(R.id.xueyagao_t);
        save = (PercentRelativeLayout) findViewById(R.id.save);
        connect = (PercentRelativeLayout) findViewById(R.id.connect);
        myp = (PercentRelativeLayout) findViewById(R.id.myp);
        celiangtou = (CircleImageView)findViewById(R.id.celiangtou);
        hello_name = (TextView)findViewById(R.id.hello_name);
        fangke = (TextView)findViewById(R.id.fangke);
        final String head = SharePrefUtil.getString(UpStateActivity.this, "URL", "");
        final String name = SharePrefUtil.getString(UpStateActivity.this, "name", "");
        // With a stored avatar URL, Picasso shows it in celiangtou, and a second load on a worker
        // thread produces the blurred copy for the header. Picasso's get() blocks and must not run
        // on the main thread, which is why it runs on its own thread.
        if (!isEmpty(head)) {
            Picasso.with(UpStateActivity.this).load(head).into(celiangtou);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Both the memory and the network cache are bypassed, so this load
                        // downloads the image again before blurBitmap replaces bit with its
                        // blurred result.
                        bit = Picasso.with(UpStateActivity.this).load(head).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).get();
                        bit = BitmapUtil.blurBitmap(bit, UpStateActivity.this);
                        // An IOException skips this message, so the header keeps its layout
                        // background.
                        handler_head.sendEmptyMessage(0);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
        hello_name.setText("您好！" + name);
        xuetanglow = (ImageView) findViewById(R.id.xuetanglow);
        xuetang_lay = (PercentRelativeLayout) findViewById(R.id.xuetang_lay);
        xuetang = (PercentRelativeLayout) findViewById(R.id.xuetang);
        xueyadilow = (ImageView) findViewById(R.id.xueyadilow);
        xueyadi_lay = (PercentRelativeLayout) findViewById(R.id.xueyadi_lay);
        xueyadi = (PercentRelativeLayout) findViewById(R.id.xueyadi);
        xueyagaolow = (ImageView) findViewById(R.id.xueyagaolow);
        xueyagao_lay = (PercentRelativeLayout) findViewById(R.id.xueyagao_lay);
        xueyagao = (PercentRelativeLayout) findViewById(R.id.xueyagao);
        bmilow = (ImageView) findViewById(R.id.bmilow);
        bmi_lay = (PercentRelativeLayout) findViewById(R.id.bmi_lay);
        bmi = (PercentRelativeLayout) findViewById(R.id.bmi);
        ranzhilow = (ImageView) findViewById(R.id.ranzhilow);
        ranzhi_lay = (PercentRelativeLayout) findViewById(R.id.ranzhilv_lay);
        ranzhi = (PercentRelativeLayout) findViewById(R.id.ranzhi);
        tizhonglow = (ImageView) findViewById(R.id.tizhonglow);
        tizhong_lay = (PercentRelativeLayout) findViewById(R.id.tizhong_lay);
        tizhong = (PercentRelativeLayout) findViewById(R.id.tizhong);
        zhifanglow = (ImageView) findViewById(R.id.zhifanglow);
        zhifang_lay = (PercentRelativeLayout) findViewById(R.id.zhifang_lay);
        zhifang = (PercentRelativeLayout) findViewById(R.id.zhifang);
        gugelow = (ImageView) findViewById(R.id.gugelow);
        guge_lay = (PercentRelativeLayout) findViewById(R.id.guge_lay);
        guge = (PercentRelativeLayout) findViewById(R.id.guge);
        shuifenlow = (ImageView) findViewById(R.id.shuifenlow);
        shuifen_lay = (PercentRelativeLayout) findViewById(R.id.shuifen_lay);
        shuifen = (PercentRelativeLayout) findViewById(R.id.shuifen);
        neizanglow = (ImageView) findViewById(R.id.neizanglow);
        neizang_lay = (PercentRelativeLayout) findViewById(R.id.neizang_lay);
        neizang = (PercentRelativeLayout) findViewById(R.id.neizang);
        kalulilow = (ImageView) findViewById(R.id.kalulilow);
        kaluli_lay = (PercentRelativeLayout) findViewById(R.id.kaluli_lay);
        kaluli = (PercentRelativeLayout) findViewById(R.id.kaluli);
        jiroulow = (ImageView) findViewById(R.id.jiroulow);
        jirou_lay = (PercentRelativeLayout) findViewById(R.id.jirou_lay);
        jirou = (PercentRelativeLayout) findViewById(R.id.jirou);
        //---------------------------------------------------------
        ranzhiscroll = (Scroller) findViewById(R.id.ranzhiscorller);
        // 500 * 6 = 3000 px of ticks at 300 px per unit spans 0 to 10, the same upper bound that
        // the text_ranzhi watcher enforces.
        ViewGroup.LayoutParams lpr = ranzhiscroll.getLayoutParams();
        lpr.width = 500 * 6 + width + 5;
        ranzhiscroll.setLayoutParams(lpr);
        ranzhiscroll.setNum(0);
        //---------------------------------------------------------
        tizhongscroll = (Scroller) findViewById(R.id.tizhongscorller);
        ViewGroup.LayoutParams lpt = tizhongscroll.getLayoutParams();
        // 90000 px at 300 px per unit spans 300 units above the start of 30; setNum gets the same
        // 30 that the weight scroll listener adds back.
        lpt.width = 500 * 15 * 12 + width + 5;
        tizhongscroll.setLayoutParams(lpt);
        tizhongscroll.setNum(30);
        //---------------------------------------------------------
        zhifangscroll = (Scroller) findViewById(R.id.zhifangscorller);
        ViewGroup.LayoutParams lpz = zhifangscroll.getLayoutParams();
        // 15000 px at 300 px per unit spans 0 to 50, matching the cap in the text_zhifang watcher.
        lpz.width = 500 * 30 + width + 5;
        zhifangscroll.setLayoutParams(lpz);
        zhifangscroll.setNum(0);
        //---------------------------------------------------------
        xuetangscroll = (Scroller) findViewById(R.id.xuetangscorller);
        ViewGroup.LayoutParams lpxt = xuetangscroll.getLayoutParams();
        // 9000 px at 300 px per unit spans 0 to 30 for blood sugar, which has neither a text
        // watcher nor a cap.
        lpxt.width = 500 * 18 + width + 5;
        xuetangscroll.setLayoutParams(lpxt);
        xuetangscroll.setNum(0);
        //---------------------------------------------------------
        xueyadiscroll = (Scroller) findViewById(R.id.xueyadiscorller);
        ViewGroup.LayoutParams lpxyd = xueyadiscroll.getLayoutParams();
        // The blood-pressure rulers move in whole units of 30 px: 500 * 7 + 5 * 80 = 3900 px gives
        // 130 units above the start of 30, so readings up to 160. setType("1") is applied only to
        // these two rulers, the ones read as integers in initListener.
        lpxyd.width = 500 * 7 + width + 5 * 80;
        xueyadiscroll.setLayoutParams(lpxyd);
        xueyadiscroll.setType("1");
        xueyadiscroll.setNum(30);
        //---------------------------------------------------------
        xueyagaoscroll = (Scroller) findViewById(R.id.xueyagaoscorller);
        ViewGroup.LayoutParams lpxyg = xueyagaoscroll.getLayoutParams();
        // 4500 + 1200 = 5700 px gives 190 units of 30 px above the start of 60, so readings up to
        // 250.
        lpxyg.width = 500 * 9 + width + 5 * 240;
        xueyagaoscroll.setLayoutParams(lpxyg);
        xueyagaoscroll.setType("1");
        xueyagaoscroll.setNum(60);
    }

    /**
     * Connects each ruler to its text field, sets up the two submit buttons, the panel toggles and
     * the contact and visitor links.
     */
    private void initListener() {
        tizhongscrollView.setOnScrollChanged(new MyHorizontalScrollView.OnScrollChanged() {
            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {
                // l / 30 is integer division, so the value moves one tenth for every full 30 px: l
                // = 1234 gives 41, then 4.1, so the weight is 34.1. The setText also runs the
                // text_weight watcher, which stores the same number in text_w.
                float ft = l / 30 / 10.0f;
                text_weight.setText("" + (30.0f + ft));
                text_w = 30.0f + ft;
            }
        });
        ranzhiscrollView.setOnScrollChanged(new MyHorizontalScrollView.OnScrollChanged() {
            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {
                // Same mapping without an offset: l = 750 gives 25 tenths, shown as 2.5.
                float fr = l / 30 / 10.0f;
                text_ranzhi.setText("" + fr);
                text_r = 0.0f + fr;
            }
        });
        zhifangscrollView.setOnScrollChanged(new MyHorizontalScrollView.OnScrollChanged() {
            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {
                float fz = l / 30 / 10.0f;
                text_zhifang.setText("" + fz);
                text_z = 0.0f + fz;
            }
        });
        xuetangscrollView.setOnScrollChanged(new MyHorizontalScrollView.OnScrollChanged() {
            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {
                // Blood sugar is only written to its field; no field keeps it, so the save button
                // reads it back from text_xuetang.
                float ft = l / 30 / 10.0f;
                text_xuetang.setText("" + ft);
            }
        });
        xueyadiscrollView.setOnScrollChanged(new MyHorizontalScrollView.OnScrollChanged() {
            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {
                // Whole units here: l = 1234 gives 41 units, shown as 71.
                int ft = l / 30;
                text_xueyadi.setText("" + (ft + 30));
            }
        });
        xueyagaoscrollView.setOnScrollChanged(new MyHorizontalScrollView.OnScrollChanged() {
            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {
                // Same whole-unit mapping with a base of 60: l = 1234 gives 101.
                int ft = l / 30;
                text_xueyagao.setText("" + (ft + 60));
            }
        });
        xiantistatus_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mystatus_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends only weight, bfp and fbn with the record date. The reply is handled by
                // handler_xiantiStatus, which onCreate creates before any click can reach this
                // listener.
                String path = UrlConfig.XIANTI_STATUS;
                String record_date = LoginUtil.gettime();
                HashMap<String, String> hs_xiantiStatus = new HashMap<>();
                // 30.0 is the weight ruler's start value, so it is treated as "not chosen". The
                // fallback is the last server or scale weight, and then the text field. A blank
                // field leaves the value as it is.
                if (text_w == 30.0) {
                    if (!www.equals("") && !www.equals("0")) {
                        text_w = Float.parseFloat(www);
                    } else if (!isEmpty(text_weight.getText().toString().trim())) {
                        text_w = Float.parseFloat(text_weight.getText().toString().trim());
                    }
                }
                // For bfp the server value is used whenever it is present, even "0", unlike
                // weight, where "0" is skipped.
                if (text_z == 0.0) {
                    if (!fat.equals("")) {
                        text_z = Float.parseFloat(fat);
                    } else if (!isEmpty(text_zhifang.getText().toString().trim())) {
                        text_z = Float.parseFloat(text_zhifang.getText().toString().trim());
                    }
                }
                if (text_r == 0.0 || text_r == 0.0f) {
                    if (!fire.equals("")) {
                        text_r = Float.parseFloat(fire);
                    } else if (!isEmpty(text_ranzhi.getText().toString().trim())) {

                        text_r = Float.parseFloat(text_ranzhi.getText().toString().trim());
                    }
                }
                // Values go out as float text: 65.5f becomes "65.5". A weight that never left 30
                // and has no fallback goes out as "30.0".
                hs_xiantiStatus.put("weight", "" + text_w);
                hs_xiantiStatus.put("bfp", "" + text_z);
                hs_xiantiStatus.put("fbn", "" + text_r);
                hs_xiantiStatus.put("record_date", record_date);
                myRequest(LitePalApplication.getInstance().getRequestQueue(), path, UpStateActivity.this, handler_xiantiStatus, hs_xiantiStatus);
            }
        });
        // Each header toggles its detail panel. With the flag true, the click shows the panel with
        // animationShow and the up drawable; with it false, the panel hides with animationHidden
        // and the low drawable. Every metric below repeats this pattern with its own flag.
        bmi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bmiOnOf) {
                    bmi_lay.startAnimation(animationShow);
                    bmi_lay.setVisibility(View.VISIBLE);
                    bmilow.setImageDrawable(getResources().getDrawable(R.drawable.up));
                    bmiOnOf = false;
                } else if (!bmiOnOf) {
                    bmi_lay.startAnimation(animationHidden);
                    bmi_lay.setVisibility(View.GONE);
                    bmilow.setImageDrawable(getResources().getDrawable(R.drawable.low));
                    bmiOnOf = true;
                }
            }
        });
        ranzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ranzhiOnOf) {
                    ranzhi_lay.startAnimation(animationShow);
                    ranzhi_lay.setVisibility(View.VISIBLE);
                    ranzhilow.setImageDrawable(getResources().getDrawable(R.drawable.up));
                    ranzhiOnOf = false;
                } else if (!ranzhiOnOf) {
                    ranzhi_lay.startAnimation(animationHidden);
                    ranzhi_lay.setVisibility(View.GONE);
                    ranzhilow.setImageDrawable(getResources().getDrawable(R.drawable.low));
                    ranzhiOnOf = true;
                }
            }
        });
        tizhong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tizhongOnOf) {
                    tizhong_lay.startAnimation(animationShow);
                    tizhong_lay.setVisibility(View.VISIBLE);
                    tizhonglow.setImageDrawable(getResources().getDrawable(R.drawable.up));
                    tizhongOnOf = false;
                } else if (!tizhongOnOf) {
                    tizhong_lay.startAnimation(animationHidden);
                    tizhong_lay.setVisibility(View.GONE);
                    tizhonglow.setImageDrawable(getResources().getDrawable(R.drawable.low));
                    tizhongOnOf = true;
                }
            }
        });
        zhifang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (zhifangOnOf) {
                    zhifang_lay.startAnimation(animationShow);
                    zhifang_lay.setVisibility(View.VISIBLE);
                    zhifanglow.setImageDrawable(getResources().getDrawable(R.drawable.up));
                    zhifangOnOf = false;
                } else if (!zhifangOnOf) {
                    zhifang_lay.startAnimation(animationHidden);
                    zhifang_lay.setVisibility(View.GONE);
                    zhifanglow.setImageDrawable(getResources().getDrawable(R.drawable.low));
                    zhifangOnOf = true;
                }
            }
        });
        shuifen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shuifenOnOf) {
                    shuifen_lay.startAnimation(animationShow);
                    shuifen_lay.setVisibility(View.VISIBLE);
                    shuifenlow.setImageDrawable(getResources().getDrawable(R.drawable.up));
                    shuifenOnOf = false;
                } else if (!shuifenOnOf) {
                    shuifen_lay.startAnimation(animationHidden);
                    shuifen_lay.setVisibility(View.GONE);
                    shuifenlow.setImageDrawable(getResources().getDrawable(R.drawable.low));
                    shuifenOnOf = true;
                }
            }
        });
        guge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (gugeOnOf) {
                    guge_lay.startAnimation(animationShow);
                    guge_lay.setVisibility(View.VISIBLE);
                    gugelow.setImageDrawable(getResources().getDrawable(R.drawable.up));
                    gugeOnOf = false;
                } else if (!gugeOnOf) {
                    guge_lay.startAnimation(animationHidden);
                    guge_lay.setVisibility(View.GONE);
                    gugelow.setImageDrawable(getResources().getDrawable(R.drawable.low));
                    gugeOnOf = true;
                }
            }
        });
        neizang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (neizangOnOf) {
                    neizang_lay.startAnimation(animationShow);
                    neizang_lay.setVisibility(View.VISIBLE);
                    neizanglow.setImageDrawable(getResources().getDrawable(R.drawable.up));
                    neizangOnOf = false;
                } else if (!neizangOnOf) {
                    neizang_lay.startAnimation(animationHidden);
                    neizang_lay.setVisibility(View.GONE);
                    neizanglow.setImageDrawable(getResources().getDrawable(R.drawable.low));
                    neizangOnOf = true;
                }
            }
        });
        jirou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (jirouOnOf) {
                    jirou_lay.startAnimation(animationShow);
                    jirou_lay.setVisibility(View.VISIBLE);
                    jiroulow.setImageDrawable(getResources().getDrawable(R.drawable.up));
                    jirouOnOf = false;
                } else if (!jirouOnOf) {
                    jirou_lay.startAnimation(animationHidden);
                    jirou_lay.setVisibility(View.GONE);
                    jiroulow.setImageDrawable(getResources().getDrawable(R.drawable.low));
                    jirouOnOf = true;
                }
            }
        });
        kaluli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (kaluliOnOf) {
                    kaluli_lay.startAnimation(animationShow);
                    kaluli_lay.setVisibility(View.VISIBLE);
                    kalulilow.setImageDrawable(getResources().getDrawable(R.drawable.up));
                    kaluliOnOf = false;
                } else if (!kaluliOnOf) {
                    kaluli_lay.startAnimation(animationHidden);
                    kaluli_lay.setVisibility(View.GONE);
                    kalulilow.setImageDrawable(getResources().getDrawable(R.drawable.low));
                    kaluliOnOf = true;
                }
            }
        });
        xuetang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (xuetangOnOf) {
                    xuetang_lay.startAnimation(animationShow);
                    xuetang_lay.setVisibility(View.VISIBLE);
                    xuetanglow.setImageDrawable(getResources().getDrawable(R.drawable.up));
                    xuetangOnOf = false;
                } else if (!xuetangOnOf) {
                    xuetang_lay.startAnimation(animationHidden);
                    xuetang_lay.setVisibility(View.GONE);
                    xuetanglow.setImageDrawable(getResources().getDrawable(R.drawable.low));
                    xuetangOnOf = true;
                }
            }
        });
        xueyadi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (xueyadiOnOf) {
                    xueyadi_lay.startAnimation(animationShow);
                    xueyadi_lay.setVisibility(View.VISIBLE);
                    xueyadilow.setImageDrawable(getResources().getDrawable(R.drawable.up));
                    xueyadiOnOf = false;
                } else if (!xueyadiOnOf) {
                    xueyadi_lay.startAnimation(animationHidden);
                    xueyadi_lay.setVisibility(View.GONE);
                    xueyadilow.setImageDrawable(getResources().getDrawable(R.drawable.low));
                    xueyadiOnOf = true;
                }
            }
        });
        xueyagao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (xueyagaoOnOf) {
                    xueyagao_lay.startAnimation(animationShow);
                    xueyagao_lay.setVisibility(View.VISIBLE);
                    xueyagaolow.setImageDrawable(getResources().getDrawable(R.drawable.up));
                    xueyagaoOnOf = false;
                } else if (!xueyagaoOnOf) {
                    xueyagao_lay.startAnimation(animationHidden);
                    xueyagao_lay.setVisibility(View.GONE);
                    xueyagaolow.setImageDrawable(getResources().getDrawable(R.drawable.low));
                    xueyagaoOnOf = true;
                }
            }
        });
        // Taps for which isFastDoubleClick() returns true send nothing. The request carries no
        // parameters, and handler_c is passed along for its reply.
        connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isFastDoubleClick()) {
                    String path = UrlConfig.CONTACT;
                    HashMap<String, String> hs_th = new HashMap<>();
                    myRequest(LitePalApplication.getInstance().getRequestQueue(), path, UpStateActivity.this, handler_c, hs_th);
                }
            }
        });
        // Opens VisiteActivity with no extras; this screen stays underneath it.
        fangke.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(UpStateActivity.this,VisiteActivity.class);
                startActivity(intent);
            }
        });
        // Sends everything the screen holds: the ruler fields and blood sugar as shown, plus the
        // scale's bmi, bones, water, visceral_fat, calorie and muscle strings. The scale strings
        // are empty until parsingData has run, so a save made before a reading sends those keys
        // empty.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isFastDoubleClick()) {
                    String path = UrlConfig.CELIANG_SAVE;
                    HashMap<String, String> map = new HashMap<>();
                    // These are read from the text fields rather than from text_w, text_z and
                    // text_r, so whatever a field shows is what is saved, even a weight typed
                    // below 30.
                    map.put("weight", text_weight.getText().toString().trim());
                    map.put("bfp", text_zhifang.getText().toString().trim());
                    map.put("fbn", text_ranzhi.getText().toString().trim());
                    map.put("bmi", mBmi);
                    map.put("bones", mBone);
                    map.put("water", mWater);
                    map.put("visceral_fat", mEntails);
                    map.put("calorie", mKaka);
                    map.put("muscle", mChicken);
                    map.put("blood_sugar", text_xuetang.getText().toString().trim());
                    // A reading at or below the ruler start (60 upper, 30 lower) is sent as "0".
                    // This keeps an untouched ruler from being recorded as a measurement. A
                    // cleared field is sent as "0" too.
                    String gaoya = text_xueyagao.getText().toString().trim();
                    if (isEmpty(gaoya) || Float.parseFloat(gaoya) <= 60) {
                        gaoya = "0";
                    }
                    String diya = text_xueyadi.getText().toString().trim();
                    if (isEmpty(diya) || Float.parseFloat(diya) <= 30) {
                        diya = "0";
                    }
                    map.put("blood_pressure_high", gaoya);
                    map.put("blood_pressure_low", diya);
                    myRequest(LitePalApplication.getInstance().getRequestQueue(), path, UpStateActivity.this, handler_celiang, map);
                }
            }
        });
    }

    /**
     * Keeps text_w, text_r and text_z in step with typing. Each watcher accepts the range of its
     * ruler, ignores values below it and replaces a value above it with the cap.
     */
    private void textChanged() {
        text_weight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Float.parseFloat accepts only complete numbers, so partial input such as "." or
                // "-" is passed over until it becomes one.
                String w = String.valueOf(charSequence);
                if (!isEmpty(w)) {
                    float ww;
                    try {
                        ww = Float.parseFloat(w);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    // Values under 30 are ignored, so typing 65 passes through 6 without changing
                    // text_w, and then 65 is taken. Above 300 the field is rewritten to 300.0;
                    // that setText runs this watcher again, which now takes the first branch, so
                    // there is no loop.
                    if (ww >= 30 && ww <= 300) {
                        text_w = ww;
                    } else if (ww > 300) {
                        text_w = 300;
                        text_weight.setText("300.0");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        text_ranzhi.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String r = String.valueOf(charSequence);
                if (!isEmpty(r)) {
                    float rr;
                    try {
                        rr = Float.parseFloat(r);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    // Range 0 to 10: typing 12 turns into 10.0 through the same rewrite and
                    // recheck. A negative number parses but matches neither branch, so it is
                    // ignored.
                    if (rr >= 0 && rr <= 10) {
                        text_r = rr;
                    } else if (rr > 10) {
                        text_r = 10;
                        text_ranzhi.setText("10.0");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        text_zhifang.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String z = String.valueOf(charSequence);
                if (!isEmpty(z)) {
                    float zz;
                    try {
                        zz = Float.parseFloat(z);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    // Range 0 to 50, handled the same way: 60 turns into 50.0.
                    if (zz >= 0 && zz <= 50) {
                        text_z = zz;
                    } else if (zz > 50) {
                        text_z = 50;
                        text_zhifang.setText("50.0");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    //身体秤
    private ImageView lanya;
    /**
     * Status image and text for the scale link, and the fields that show the scale's BMI, bone,
     * visceral fat, water, muscle and calorie strings.
     */
    private TextView lanyalianjie, text_bmi, text_guge, text_neizang, text_shuifen, text_jirou, text_kaluli;
    private BluetoothAdapter mBluetoothAdapter;
    private static final int REQUEST_ENABLE_BT = 1;
    /**
     * Length of one scan in milliseconds; scanLeDevice posts its stop this far ahead, so a scan
     * lasts 10 seconds unless the scale is found first.
     */
    private static final long SCAN_PERIOD = 10000;
    /**
     * Request code for the location prompt, matched again in onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_COARSE_LOCATION = 1111111111;

    /**
     * Creates the BLE helper, registers the two listeners that carry the GATT steps after a
     * connection, and starts a scan. The listeners are set before scanLeDevice so they are in
     * place when a connection made from that scan discovers services.
     */
    private void openBluetooth() {
        // A device without FEATURE_BLUETOOTH_LE gets a toast saying so and finish() is called.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
            finish();
        }
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, R.string.error_bluetooth_not_supported,
                    Toast.LENGTH_SHORT).show();
            finish();
        } else {
            mBluetoothAdapter.enable();
            // mBLE becomes non-null only here, and only after onCreate's checks on age, height and
            // gender passed. onRestart, the permission result and the STATE_ON broadcast all test
            // mBLE before scanning, so none of them scans before those checks.
            mBLE = new BluetoothLeClass(this,mHandler);
            // A failed initialize() is logged under the bluetooth tag and the screen is finished.
            if (!mBLE.initialize()) {
                Log.e(TAG, "Unable to initialize Bluetooth");
                finish();
            }
            // On API 23 and later, BLE scan results require location permission. The request is
            // made here, but the scan below starts without waiting for the answer, so
            // onRequestPermissionsResult starts it again once it is granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST_COARSE_LOCATION);
                }
            }
            // Service discovery leads to displayGattServices, and read and write results go to
            // mOnDataAvailable.
            mBLE.setOnServiceDiscoverListener(mOnServiceDiscover);
            mBLE.setOnDataAvailableListener(mOnDataAvailable);
            scanLeDevice(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A scan started without the permission receives nothing even once it is granted.
        if (requestCode == PERMISSION_REQUEST_COARSE_LOCATION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && mBLE != null) {
            // The running scan is stopped first, then a new one starts with its own 10 second
            // limit.
            scanLeDevice(false);
            scanLeDevice(true);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back on screen: the scan that onStop stopped starts again.
        if (mBLE != null) {
            scanLeDevice(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping sounds, the scan and the scale link when the screen is no longer visible keeps
        // Bluetooth callbacks from arriving while the activity is in the background.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        if (mediaPlayer_s != null) {
            mediaPlayer_s.stop();
        }
        if (mediaPlayer_c != null) {
            mediaPlayer_c.stop();
        }
        if (mBLE != null){
            // The scan is stopped before the disconnect so that the scan callback cannot connect
            // again right after it.
            scanLeDevice(false);
            mBLE.disconnect();
        }
    }

    /**
     * Releases the link, the receiver and pending requests. mBLE is set to null, so any later mBLE
     * check treats the helper as gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        if (mediaPlayer_s != null) {
            mediaPlayer_s.stop();
        }
        if (mediaPlayer_c != null) {
            mediaPlayer_c.stop();
        }
        if(mBLE != null){
            mBLE.disconnect();
            mBLE = null;
        }
        // Matches the three registrations made by makeFilter in onCreate.
        unregisterReceiver(mReceiver);
        // cancelAll(this) cancels the shared queue's requests tagged with this activity, so their
        // replies do not arrive at the handlers of a destroyed screen.
        LitePalApplication.getInstance().getRequestQueue().cancelAll(this);
    }

    /**
     * Latest scale values as display text, written by parsingData and read by handler_UI and the
     * save button. An empty string means the scale sent no value for that field.
     */
    private String mWeight = "", mFat = "", mWater = "", mBone = "", mBmi = "", mEntails = "", mKaka = "", mChicken = "";
    private BluetoothLeClass mBLE;
    private static final String TAG = "bluetooth";
    /**
     * Characteristic whose descriptors are set for notification and which is read 500 ms after
     * discovery; the read result starts the exchange in onCharacteristicRead.
     */
    private static final String UUID_KEY_DATA = "1a2ea400-75b9-11e2-be05-0002a5d5c51b";
    /**
     * Called through BluetoothLeClass once services are found; it passes the helper's service list
     * to displayGattServices.
     */
    private BluetoothLeClass.OnServiceDiscoverListener mOnServiceDiscover = new BluetoothLeClass.OnServiceDiscoverListener() {

        @Override
        public void onServiceDiscover(BluetoothGatt gatt) {
            Log.w(TAG, "onServiceDiscover");
            displayGattServices(mBLE.getSupportedGattServices());
            Log.e("bluetooth", "found");
        }

    };
    /**
     * True from the start of a scan until it is stopped, whether by the timer or by a direct call.
     */
    private boolean mScanning = false;
    /**
     * Runs the scan timer and the delayed read and is passed to BluetoothLeClass; parsingData also
     * posts message 999 on it.
     */
    private Handler mHandler = new Handler();
    /**
     * Gender code, age and height for the scale command, filled in onCreate from shared
     * preferences.
     */
    private String sex = "";
    private String mGender = "", mAge = "", mHeight = "";
    private int count;
    /**
     * Plays the measurement sound; it is created only while this field is null.
     */
    private MediaPlayer mediaPlayer = null;
    /**
     * Runs on the main thread each time parsingData posts its empty message, at most three times
     * per activity. It plays the measurement sound, copies the m* strings into the views and picks
     * a label and colour for each metric from the thresholds below. A metric whose string is empty
     * keeps its previous label.
     */
    private Handler handler_UI = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The connect sound is stopped so that it does not overlap the measurement sound.
            if(mediaPlayer_s != null){
                mediaPlayer_s.stop();
            }
            if(mediaPlayer==null){
                mediaPlayer = MediaPlayer.create(UpStateActivity.this,R.raw.cheng);
                mediaPlayer.setLooping(false);
                mediaPlayer.start();
            }
            // Writing text_weight and text_zhifang runs their watchers, so text_w and text_z
            // follow the scale when the values are in range.
            text_weight.setText(mWeight);
            text_zhifang.setText(mFat);
            text_guge.setText(mBone);
            text_bmi.setText(mBmi);
            text_neizang.setText(mEntails);
            text_shuifen.setText(mWater);
            text_kaluli.setText(mKaka);
            text_jirou.setText(mChicken);

            // Bands: below 18.5, 18.5 to 23.9, 24.0 to 28.0, above 28 up to 32, and 32 or more.
            // Scale values have one decimal, so nothing falls between 23.9 and 24.0, and 32.0
            // takes the fourth band because that branch is tested first.
            if (!isEmpty(mBmi)) {
                double bmi = Double.parseDouble(mBmi);
                if (bmi >= 0 && bmi < 18.5) {
                    bmi_t.setText("过低");
                    bmi_t.setBackgroundColor(getResources().getColor(R.color.zhibiaohuang));
                } else if (bmi >= 18.5 && bmi <= 23.9) {
                    bmi_t.setText("标准");
                    bmi_t.setBackgroundColor(getResources().getColor(R.color.zhibiaolv));
                } else if (bmi >= 24.0 && bmi <= 28.0) {
                    bmi_t.setText("超重");
                    bmi_t.setBackgroundColor(getResources().getColor(R.color.zhibiaocheng));
                } else if (bmi > 28.0 && bmi <= 32.0) {
                    bmi_t.setText("肥胖");
                    bmi_t.setBackgroundColor(getResources().getColor(R.color.zhibiaohong));
                } else if (bmi >= 32.0) {
                    bmi_t.setText("超胖");
                    bmi_t.setBackgroundColor(getResources().getColor(R.color.zhibiaoshen));
                }
            }
            // Gender code "0" uses 23 and 29 as band edges and code "1" uses 27 and 32, so a
            // reading of 25 gets the middle label for "0" and the first for "1". Any other code,
            // or 100 and above, leaves the label as it was.
            if (!isEmpty(mFat)) {
                text_zhifang.setText(mFat);
                double zhifang = Double.parseDouble(mFat);
                if (mGender.equals("0")) {
                    if (zhifang >= 0 && zhifang < 23) {
                        zhifang_t.setText("标准");
                        zhifang_t.setBackgroundColor(getResources().getColor(R.color.zhibiaolv));
                    } else if (zhifang >= 23 && zhifang < 29) {
                        zhifang_t.setText("轻度");
                        zhifang_t.setBackgroundColor(getResources().getColor(R.color.zhibiaohuang));
                    } else if (zhifang >= 29 && zhifang < 100) {
                        zhifang_t.setText("肥胖");
                        zhifang_t.setBackgroundColor(getResources().getColor(R.color.zhibiaohong));
                    }
                } else if (mGender.equals("1")) {
                    if (zhifang >= 0 && zhifang < 27) {
                        zhifang_t.setText("标准");
                        zhifang_t.setBackgroundColor(getResources().getColor(R.color.zhibiaolv));
                    } else if (zhifang >= 27 && zhifang < 32) {
                        zhifang_t.setText("轻度");
                        zhifang_t.setBackgroundColor(getResources().getColor(R.color.zhibiaohuang));
                    } else if (zhifang >= 32 && zhifang < 100) {
                        zhifang_t.setText("肥胖");
                        zhifang_t.setBackgroundColor(getResources().getColor(R.color.zhibiaohong));
                    }
                }
            }
            // Bone limits depend on gender code and age: for "0", 2.4 up to age 55, 2.8 up to 75
            // and 3.1 above; for "1", 1.7 up to 40, 2.1 up to 60 and 2.4 above. A value at or
            // above the limit gets the zhibiaolv colour.
            if (!isEmpty(mBone)) {
                double guge = Double.parseDouble(mBone);
                // mAge passed StringUtil.isInteger in onCreate before any scan could start, so the
                // value parsed here has been checked.
                int age = Integer.parseInt(mAge);
                if (mGender.equals("0")) {
                    if (age <= 55) {
                        if (guge < 2.4) {
                            guge_t.setText("偏低");
                            guge_t.setBackgroundColor(getResources().getColor(R.color.zhibiaohuang));
                        } else if (guge >= 2.4) {
                            guge_t.setText("良好");
                            guge_t.setBackgroundColor(getResources().getColor(R.color.zhibiaolv));
                        }
                    } else if (age > 55 && age <= 75) {
                        if (guge < 2.8) {
                            guge_t.setText("偏低");
                            guge_t.setBackgroundColor(getResources().getColor(R.color.zhibiaohuang));
                        } else if (guge >= 2.8) {
                            guge_t.setText("良好");
                            guge_t.setBackgroundColor(getResources().getColor(R.color.zhibiaolv));
                        }
                    } else if (age > 75) {
                        if (guge < 3.1) {
                            guge_t.setText("偏低");
                            guge_t.setBackgroundColor(getResources().getColor(R.color.zhibiaohuang));
                        } else if (guge >= 3.1) {
                            guge_t.setText("良好");
                            guge_t.setBackgroundColor(getResources().getColor(R.color.zhibiaolv));
                        }
                    }
                } else if (mGender.equals("1")) {
                    if (age <= 40) {
                        if (guge < 1.7) {
                            guge_t.setText("偏低");
                            guge_t.setBackgroundColor(getResources().getColor(R.color.zhibiaohuang));
                        } else if (guge >= 1.7) {
                            guge_t.setText("良好");
                            guge_t.setBackgroundColor(getResources().getColor(R.color.zhibiaolv));
                        }
                    } else if (age > 40 && age <= 60) {
                        if (guge < 2.1) {
                            guge_t.setText("偏低");
                            guge_t.setBackgroundColor(getResources().getColor(R.color.zhibiaohuang));
                        } else if (guge >= 2.1) {
                            guge_t.setText("良好");
                            guge_t.setBackgroundColor(getResources().getColor(R.color.zhibiaolv));
                        }
                    } else if (age > 60) {
                        if (guge < 2.4) {
                            guge_t.setText("偏低");
                            guge_t.setBackgroundColor(getResources().getColor(R.color.zhibiaohuang));
                        } else if (guge >= 2.4) {
                            guge_t.setText("良好");
                            guge_t.setBackgroundColor(getResources().getColor(R.color.zhibiaolv));
                        }
                    }
                }

            }

            // The tizhong label reuses the BMI bands rather than the weight itself; its last band
            // tests > 32, which grades the same because 32.0 is caught one branch earlier.
            if (!isEmpty(mBmi)) {
                text_weight.setText(mWeight);
                double bmi = Double.parseDouble(mBmi);
                if (bmi >= 0 && bmi < 18.5) {
                    tizhong_t.setText("过低");
                    tizhong_t.setBackgroundColor(getResources().getColor(R.color.zhibiaohuang));
                } else if (bmi >= 18.5 && bmi <= 23.9) {
                    tizhong_t.setText("标准");
                    tizhong_t.setBackgroundColor(getResources().getColor(R.color.zhibiaolv));
                } else if (bmi >= 24.0 && bmi <= 28.0) {
                    tizhong_t.setText("超重");
                    tizhong_t.setBackgroundColor(getResources().getColor(R.color.zhibiaocheng));
                } else if (bmi > 28.0 && bmi <= 32.0) {
                    tizhong_t.setText("肥胖");
                    tizhong_t.setBackgroundColor(getResources().getColor(R.color.zhibiaohong));
                } else if (bmi > 32.0) {
                    tizhong_t.setText("超胖");
                    tizhong_t.setBackgroundColor(getResources().getColor(R.color.zhibiaoshen));
                }
            }
            // The visceral value is a whole number from one byte: up to 10, then 11 to 14, then
            // above 14.
            if (!isEmpty(mEntails)) {
                double neizang = Double.parseDouble(mEntails);
                if (neizang <= 10.0) {
                    neizang_t.setText("标准");
                    neizang_t.setBackgroundColor(getResources().getColor(R.color.zhibiaolv));
                } else if (neizang > 10.0 && neizang <= 14.0) {
                    neizang_t.setText("偏高");
                    neizang_t.setBackgroundColor(getResources().getColor(R.color.zhibiaocheng));
                } else if (neizang > 14.0) {
                    neizang_t.setText("过高");
                    neizang_t.setBackgroundColor(getResources().getColor(R.color.zhibiaohong));
                }
            }

            // Water bands by gender code: "0" splits under 53, 53 to 67 and above 67 up to 100;
            // "1" splits under 47, 47 to 52 and above 52 up to 100. The two upper bands share the
            // zhibiaolv colour and differ only in text.
            if (!isEmpty(mWater)) {
                double shuifen = Double.parseDouble(mWater);
                Log.i("shui", shuifen + "");
                int age = Integer.parseInt(mAge);
                if (mGender.equals("0")) {
                    if (shuifen < 53) {
                        shuifen_t.setText("不足");
                        shuifen_t.setBackgroundColor(getResources().getColor(R.color.zhibiaohuang));
                    } else if (shuifen >= 53 && shuifen <= 67) {
                        shuifen_t.setText("正常");
                        shuifen_t.setBackgroundColor(getResources().getColor(R.color.zhibiaolv));
                    } else if (shuifen > 67 && shuifen <= 100) {
                        shuifen_t.setText("良好");
                        shuifen_t.setBackgroundColor(getResources().getColor(R.color.zhibiaolv));
                    }
                } else if (mGender.equals("1")) {
                    if (shuifen < 47) {
                        shuifen_t.setText("不足");
                        shuifen_t.setBackgroundColor(getResources().getColor(R.color.zhibiaohuang));
                    } else if (shuifen >= 47 && shuifen <= 52) {
                        shuifen_t.setText("正常");
                        shuifen_t.setBackgroundColor(getResources().getColor(R.color.zhibiaolv));
                    } else if (shuifen > 52 && shuifen <= 100) {
                        shuifen_t.setText("良好");
                        shuifen_t.setBackgroundColor(getResources().getColor(R.color.zhibiaolv));
                    }
                }
            }
            // Calorie limits come from gender code and age band, from 12-14 up to 70 and over; an
            // age under 12 gets no label. At age 25, for example, code "0" needs 1550 and code "1"
            // needs 1210.
            if (!isEmpty(mKaka)) {
                double kaluli = Double.parseDouble(mKaka);
                int age = Integer.parseInt(mAge);
                if (mGender.equals("0")) {
                    if (age >= 12 && age <= 14) {
                        if (kaluli < 1480) {
                            kaluli_t.setText("偏低");
                            kaluli_t.setBackgroundColor(getResources().getColor(R.color.zhibiaohuang));
                        } else if (kaluli >= 1480) {
                            kaluli_t.setText("达标");
                            kaluli_t.setBackgroundColor(getResources().getColor(R.color.zhibiaolv));
                        }
                    } else if (age >= 15 && age <= 17) {
                        if (kaluli < 1610) {
                            kaluli_t.setText("偏低");
                            kaluli_t.setBackgroundColor(getResources().getColor(R.color.zhibiaohuang));
                        } else if (kaluli >= 1610) {
                            kaluli_t.setText("达标");
                            kaluli_t.setBackgroundColor(getResources().getColor(R.color.zhibiaolv));
                        }
                    } else if (age >= 18 && age <= 29) {
                        if (kaluli < 1550) {
                            kaluli_t.setText("偏低");
                            kaluli_t.setBackgroundColor(getResources().getColor(R.color.zhibiaohuang));
                        } else if (kaluli >= 1550) {
                            kaluli_t.setText("达标");
                            kaluli_t.setBackgroundColor(getResources().getColor(R.color.zhibiaolv));
                        }
                    } else if (age >= 30 && age <= 49) {
                        if (kaluli < 1500) {
                            kaluli_t.setText("偏低");
                            kaluli_t.setBackgroundColor(getResources().getColor(R.color.zhibiaohuang));
                        } else if (kaluli >= 1500) {
                            kaluli_t.setText("达标");
                            kaluli_t.setBackgroundColor(getResources().getColor(R.color.zhibiaolv));
                        }
                    } else if (age >= 50 && age <= 69) {
                        if (kaluli < 1350) {
                            kaluli_t.setText("偏低");
                            kaluli_t.setBackgroundColor(getResources().getColor(R.color.zhibiaohuang));
                        } else if (kaluli >= 1350) {
                            kaluli_t.setText("达标");
                            kaluli_t.setBackgroundColor(getResources().getColor(R.color.zhibiaolv));
                        }
                    } else if (age >= 70) {
                        if (kaluli < 1220) {
                            kaluli_t.setText("偏低");
                            kaluli_t.setBackgroundColor(getResources().getColor(R.color.zhibiaohuang));
                        } else if (kaluli >= 1220) {
                            kaluli_t.setText("达标");
                            kaluli_t.setBackgroundColor(getResources().getColor(R.color.zhibiaolv));
                        }
                    }
                } else if (mGender.equals("1")) {
                    if (age >= 12 && age <= 14) {
                        if (kaluli < 1340) {
                            kaluli_t.setText("偏低");
                            kaluli_t.setBackgroundColor(getResources().getColor(R.color.zhibiaohuang));
                        } else if (kaluli >= 1340) {
                            kaluli_t.setText("达标");
                            kaluli_t.setBackgroundColor(getResources().getColor(R.color.zhibiaolv));
                        }
                    } else if (age >= 15 && age <= 17) {
                        if (kaluli < 1300) {
                            kaluli_t.setText("偏低");
                            kaluli_t.setBackgroundColor(getResources().getColor(R.color.zhibiaohuang));
                        } else if (kaluli >= 1300) {
                            kaluli_t.setText("达标");
                            kaluli_t.setBackgroundColor(getResources().getColor(R.color.zhibiaolv));
                        }
                    } else if (age >= 18 && age <= 29) {
                        if (kaluli < 1210) {
                            kaluli_t.setText("偏低");
                            kaluli_t.setBackgroundColor(getResources().getColor(R.color.zhibiaohuang));
                        } else if (kaluli >= 1210) {
                            kaluli_t.setText("达标");
                            kaluli_t.setBackgroundColor(getResources().getColor(R.color.zhibiaolv));
                        }
                    } else if (age >= 30 && age <= 49) {
                        if (kaluli < 1170) {
                            kaluli_t.setText("偏低");
                            kaluli_t.setBackgroundColor(getResources().getColor(R.color.zhibiaohuang));
                        } else if (kaluli >= 1170) {
                            kaluli_t.setText("达标");
                            kaluli_t.setBackgroundColor(getResources().getColor(R.color.zhibiaolv));
                        }
                    } else if (age >= 50 && age <= 69) {
                        if (kaluli < 1110) {
                            kaluli_t.setText("偏低");
                            kaluli_t.setBackgroundColor(getResources().getColor(R.color.zhibiaohuang));
                        } else if (kaluli >= 1110) {
                            kaluli_t.setText("达标");
                            kaluli_t.setBackgroundColor(getResources().getColor(R.color.zhibiaolv));
                        }
                    } else if (age >= 70) {
                        if (kaluli < 1010) {
                            kaluli_t.setText("偏低");
                            kaluli_t.setBackgroundColor(getResources().getColor(R.color.zhibiaohuang));
                        } else if (kaluli >= 1010) {
                            kaluli_t.setText("达标");
                            kaluli_t.setBackgroundColor(getResources().getColor(R.color.zhibiaolv));
                        }
                    }
                }
            }
            // Muscle bands split at 30 and 35 for gender code "0" and at 25 and 27 for code "1".
            if (!isEmpty(mChicken)) {
                double jirou = Double.parseDouble(mChicken);
                if (mGender.equals("0")) {
                    if (jirou < 30.0) {
                        jirou_t.setText("低");
                        jirou_t.setBackgroundColor(getResources().getColor(R.color.zhibiaohuang));
                    } else if (jirou >= 30 && jirou < 35) {
                        jirou_t.setText("标准");
                        jirou_t.setBackgroundColor(getResources().getColor(R.color.zhibiaolv));
                    } else if (jirou >= 35) {
                        jirou_t.setText("良好");
                        jirou_t.setBackgroundColor(getResources().getColor(R.color.zhibiaolv));
                    }
                } else if (mGender.equals("1")) {
                    if (jirou < 25) {
                        jirou_t.setText("低");
                        jirou_t.setBackgroundColor(getResources().getColor(R.color.zhibiaohuang));
                    } else if (jirou >= 25 && jirou < 27) {
                        jirou_t.setText("标准");
                        jirou_t.setBackgroundColor(getResources().getColor(R.color.zhibiaolv));
                    } else if (jirou >= 27) {
                        jirou_t.setText("良好");
                        jirou_t.setBackgroundColor(getResources().getColor(R.color.zhibiaolv));
                    }
                }
            }

            // The scale values replace the server's so that the commit button falls back to them;
            // parsingData yields nothing for fire, so it keeps the server value.
            www = mWeight;
            fat = mFat;
            // The rulers move with the same 30 px per tenth mapping as in handler_chushi: 67.5
            // goes to (67.5 - 30) * 300 = 11250 px.
            if (!isEmpty(www)) {
                float w = Float.parseFloat(www);
                int wf = 0;
                if (!www.equals("0")) {
                    wf = (int) ((w - 30.0) * 10 * 30);
                }
                tizhongscrollView.scrollTo(wf, 0);
            }
            if (!isEmpty(fat)) {
                float f = Float.parseFloat(fat);
                int ff = (int) (f * 10 * 30);
                zhifangscrollView.scrollTo(ff, 0);
            }
        }
    };
    /**
     * Receives GATT read and write results from BluetoothLeClass. A read result starts the
     * exchange by writing the user command, and each write result is parsed as a measurement and
     * followed by the command again.
     */
    private BluetoothLeClass.OnDataAvailableListener mOnDataAvailable = new BluetoothLeClass.OnDataAvailableListener() {

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic, int status) {
            Log.w(TAG, "onServiceDiscover");
            // The status only decides whether the read value is logged; the service walk and the
            // command write below run either way.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.e("bluetooth",
                        "onCharRead " + gatt.getDevice().getName() + " read " + characteristic
                                .getUuid().toString() + " -> " + Utils.bytesToHexString(characteristic.getValue()));
            }
            // The whole service tree is walked and logged again, and the command characteristic is
            // found by comparing UUID text.
            for (BluetoothGattService gattService : gatt.getServices()) {
                int type = gattService.getType();
                Log.e("bluetooth", "-->service type:" + Utils.getServiceType(type));
                Log.e("bluetooth", "-->includedServices size:" + gattService.getIncludedServices().size());
                Log.e("bluetooth", "-->service uuid:" + gattService.getUuid());
                List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
                for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                    Log.e("bluetooth", "---->char uuid:" + gattCharacteristic.getUuid());
                    int permission = gattCharacteristic.getPermissions();
                    Log.e("bluetooth", "---->char permission:" + Utils.getCharPermission(permission));
                    int property = gattCharacteristic.getProperties();
                    Log.e("bluetooth", "---->char property:" + Utils.getCharPropertie(property));
                    byte[] data = gattCharacteristic.getValue();
                    if (data != null && data.length > 0) {
                        Log.e("bluetooth", "---->char value:" + Utils.bytesToHexString(data));
                    }
                    // Only this characteristic gets the command, with notification switched on for
                    // it first.
                    if (gattCharacteristic.getUuid().toString().equals("29f11080-75b9-11e2-8bf6-0002a5d5c51b")) {
                        mBLE.setCharacteristicNotification(gattCharacteristic, true);
                        // Each value is written as one byte in hex: age 25 becomes "19", height
                        // 170 becomes "aa" and gender 1 becomes "1", padded to "01", so submit is
                        // "0119aa" and bytes holds 0x01, 0x19, 0xaa. Each value must lie in 0 to
                        // 255, because a larger one gives three hex digits and shifts the bytes.
                        String age = Integer.toHexString(Integer.parseInt(mAge));
                        String height = Integer.toHexString(Integer.parseInt(mHeight));
                        String gender = Integer.toHexString(Integer.parseInt(mGender));
                        if (age.length() < 2) {
                            age = "0" + age;
                        }
                        if (gender.length() < 2) {
                            gender = "0" + gender;
                        }
                        if (height.length() < 2) {
                            height = "0" + height;
                        }
                        String submit = gender + age + height;
                        byte[] bytes = Utils.hexStringToBytes(submit);
                        // command 0x10 0x01 followed by the user's gender, age and height
                        byte[] xx = {0x10, 0x01, bytes[0], bytes[1], bytes[2]};
                        Log.e("bluetooth", "转换是C:" + Utils.bytesToHexString(xx));
                        // Every descriptor of the characteristic gets the notification-enable
                        // value and is handed to mBLE.gattDescriptor before the command is
                        // written.
                        List<BluetoothGattDescriptor> gattDescriptors = gattCharacteristic.getDescriptors();
                        for (BluetoothGattDescriptor gattDescriptor : gattDescriptors) {
                            Log.e("bluetooth", "-------->desc uuid:" + gattDescriptor.getUuid());
                            int descPermission = gattDescriptor.getPermissions();
                            gattDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                            mBLE.gattDescriptor(gattDescriptor);
                            Log.e("bluetooth", "-------->desc permission:" + Utils.getDescPermission(descPermission));
                            byte[] desData = gattDescriptor.getValue();
                            if (desData != null && desData.length > 0) {
                                Log.e("bluetooth", "-------->desc value:" + Utils.bytesToHexString(desData));
                            }
                        }
                        // The five-byte command becomes the characteristic value and is written;
                        // the outcome arrives in onCharacteristicWrite.
                        gattCharacteristic.setValue(xx);
                        mBLE.writeCharacteristic(gattCharacteristic);
                    }
                }
            }
        }

        // the scale reports each measurement as a hex field at a fixed offset
        private void parsingData(String data) {
            // Offsets count hex characters, two per byte: weight is characters 8 to 11, which is
            // bytes 4 and 5, and bmi ends at character 38. The value must be at least 19 bytes
            // long, or substring throws.
            mWeight = hexToDecimal(data.substring(8, 12), true);
            mFat = hexToDecimal(data.substring(12, 16), true);
            mWater = hexToDecimal(data.substring(16, 20), true);
            mBone = hexToDecimal(data.substring(20, 24), true);
            mChicken = hexToDecimal(data.substring(24, 28), true);
            // Visceral fat comes from a single byte and calorie from two bytes, both kept as whole
            // numbers.
            mEntails = hexToDecimal(data.substring(28, 30), false);
            mKaka = hexToDecimal(data.substring(30, 34), false);
            mBmi = hexToDecimal(data.substring(34, 38), true);
            // Only the first three readings refresh the screen; later ones still update the m*
            // fields that the save button sends.
            if(count<3){
                handler_UI.sendEmptyMessage(0);
                count++;
                Log.i("weight",mWeight);
            }

            // The message goes out only when both weight and water differ from the last ones noted
            // and water is present; the pair is then updated, so an identical reading sends
            // nothing.
            if (!mWeight.equals(indentyWeight) && !mWater.equals(indentyWater) && mWater.length() != 0) {
                indentyWater = mWater;
                indentyWeight = mWeight;
                Message msg = Message.obtain();
                msg.what = 999;
                mHandler.sendMessage(msg);
            }

        }

        // This converts one hex field to display text. When tenths is true the raw number is in
        // tenths: "02a3" is 675, which becomes "67.5". An all-ff field means the scale has no
        // value yet and becomes an empty string, and every later check treats that as "not
        // measured".
        private String hexToDecimal(String substring, boolean tenths) {
            String result;
            if (substring.equals("ffff") || substring.equals("ff")) {
                result = "";
            } else {
                // Four hex digits give 0 to 65535, so with tenths the largest value is 6553.5. The
                // result is Java's float text, such as "67.5" or "12.0".
                int num = Integer.parseInt(substring, 16);
                float value;
                if (tenths) {
                    value = num / (float) 10.0;
                } else {
                    value = num;
                }
                result = "" + value;
            }
            return result;
        }

        // Parses the characteristic's current value, then finds the command characteristic again
        // and writes the command once more, so each write result leads to the next request.
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            Log.e("bluetooth", "onCharWrite " + gatt.getDevice().getName() + " write " + characteristic
                    .getUuid().toString() + " -> 结果是："
                    + Utils.bytesToHexString(characteristic.getValue()));
            // The whole value is turned into hex text for parsingData to cut into fields.
            parsingData(Utils.bytesToHexString(characteristic.getValue()));

            for (BluetoothGattService gattService : gatt.getServices()) {
                int type = gattService.getType();
                Log.e("bluetooth", "-->service type:" + Utils.getServiceType(type));
                Log.e("bluetooth", "-->includedServices size:" + gattService.getIncludedServices().size());
                Log.e("bluetooth", "-->service uuid:" + gattService.getUuid());

                List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
                for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                    Log.e("bluetooth", "---->char uuid:" + gattCharacteristic.getUuid());
                    int permission = gattCharacteristic.getPermissions();
                    Log.e("bluetooth", "---->char permission:" + Utils.getCharPermission(permission));
                    int property = gattCharacteristic.getProperties();
                    Log.e("bluetooth", "---->char property:" + Utils.getCharPropertie(property));
                    byte[] data = gattCharacteristic.getValue();
                    if (data != null && data.length > 0) {
                        Log.e("bluetooth", "---->char value:" + Utils.bytesToHexString(data));
                    }
                    if (gattCharacteristic.getUuid().toString().equals("29f11080-75b9-11e2-8bf6-0002a5d5c51b")) {
                        String age = Integer.toHexString(Integer.parseInt(mAge));
                        String height = Integer.toHexString(Integer.parseInt(mHeight));
                        String gender = Integer.toHexString(Integer.parseInt(mGender));
                        if (age.length() < 2) {
                            age = "0" + age;
                        }
                        if (gender.length() < 2) {
                            gender = "0" + gender;
                        }
                        if (height.length() < 2) {
                            height = "0" + height;
                        }
                        String submit = gender + age + height;
                        byte[] bytes = Utils.hexStringToBytes(submit);
                        byte[] xx = {0x10, 0x01, bytes[0], bytes[1], bytes[2]};
                        Log.e("bluetooth", "转换是C:" + Utils.bytesToHexString(xx));
                        // xx is built with five bytes, so its hex form is expected to be ten
                        // characters; otherwise a toast is shown and the method returns without
                        // writing.
                        if (!isEmpty(Utils.bytesToHexString(xx)) && Utils.bytesToHexString(xx).length() == 10) {
                            List<BluetoothGattDescriptor> gattDescriptors = gattCharacteristic.getDescriptors();
                            for (BluetoothGattDescriptor gattDescriptor : gattDescriptors) {
                                Log.e("bluetooth", "-------->desc uuid:" + gattDescriptor.getUuid());
                                int descPermission = gattDescriptor.getPermissions();
                                gattDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                mBLE.gattDescriptor(gattDescriptor);
                                Log.e("bluetooth", "-------->desc permission:" + Utils.getDescPermission(descPermission));
                                byte[] desData = gattDescriptor.getValue();
                                if (desData != null && desData.length > 0) {
                                    Log.e("bluetooth", "-------->desc value:" + Utils.bytesToHexString(desData));
                                }
                            }
                            // Here notification is enabled after the descriptors, the reverse of
                            // the order in onCharacteristicRead, and then the command is written
                            // again.
                            mBLE.setCharacteristicNotification(gattCharacteristic, true);
                            gattCharacteristic.setValue(xx);
                            mBLE.writeCharacteristic(gattCharacteristic);
                        } else {
                            ToastUtils.makeToast(UpStateActivity.this,"蓝牙数据错误...");
                            return;
                        }
                    }
                }
            }
        }

    };

    /**
     * Called for each advertisement seen during a scan. The name check and the connect are moved
     * to the main thread with runOnUiThread.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback =
            new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Devices without a name are skipped; the first device whose name
                            // equals the string tested here stops the scan and is connected by its
                            // address.
                            if (device.getName() != null && device.getName().equals
                                    ("VScale")) {
                                mBluetoothAdapter.stopLeScan(mLeScanCallback);
                                RemoteDeviceAddress = device.getAddress();
                                if (!isEmpty(RemoteDeviceAddress)) {
                                    mBLE.connect(RemoteDeviceAddress);
                                }
                            }
                        }
                    });
                }
            };
    /**
     * Address of the last matching device found; set only in the scan callback.
     */
    private String RemoteDeviceAddress;

    /**
     * Starts or stops the LE scan with mLeScanCallback. Starting also posts a stop on mHandler
     * SCAN_PERIOD later, so a scan that finds nothing ends by itself after 10 seconds.
     */
    private void scanLeDevice(final boolean enable) {
        if (enable) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mScanning = false;
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                    invalidateOptionsMenu();
                }
            }, SCAN_PERIOD);
            // mScanning is set before startLeScan, and the delayed task clears it when the time
            // runs out.
            mScanning = true;
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        } else {
            mScanning = false;
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }

        // invalidateOptionsMenu asks the system to rebuild the options menu after each change of
        // scan state.
        invalidateOptionsMenu();
    }

    /**
     * Walks every service and characteristic, logging type, permissions and properties, and
     * prepares the data characteristic: its descriptors get the notification-enable value,
     * notification is turned on and a read is scheduled.
     */
    private void displayGattServices(List<BluetoothGattService> gattServices) {
        Log.w(TAG, "displayGattServices");
        // A null list ends the method at once.
        if (gattServices == null)
            return;

        for (BluetoothGattService gattService : gattServices) {
            int type = gattService.getType();
            Log.e("bluetooth", "-->service type:" + Utils.getServiceType(type));
            Log.e("bluetooth", "-->includedServices size:" + gattService.getIncludedServices().size());
            Log.e("bluetooth", "-->service uuid:" + gattService.getUuid());

            List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
            for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                Log.e("bluetooth", "---->char uuid:" + gattCharacteristic.getUuid());
                int permission = gattCharacteristic.getPermissions();
                Log.e("bluetooth", "---->char permission:" + Utils.getCharPermission(permission));
                int property = gattCharacteristic.getProperties();
                Log.e("bluetooth", "---->char property:" + Utils.getCharPropertie(property));
                byte[] data = gattCharacteristic.getValue();
                if (data != null && data.length > 0) {
                    Log.e("bluetooth", "---->char value:" + Utils.bytesToHexString(data));
                }
                if (gattCharacteristic.getUuid().toString().equals(UUID_KEY_DATA)) {
                    List<BluetoothGattDescriptor> gattDescriptors = gattCharacteristic.getDescriptors();
                    for (BluetoothGattDescriptor gattDescriptor : gattDescriptors) {
                        Log.e("bluetooth", "-------->desc uuid:" + gattDescriptor.getUuid());
                        int descPermission = gattDescriptor.getPermissions();
                        gattDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        mBLE.gattDescriptor(gattDescriptor);
                        Log.e("bluetooth", "-------->desc permission:" + Utils.getDescPermission(descPermission));
                        byte[] desData = gattDescriptor.getValue();
                        if (desData != null && desData.length > 0) {
                            Log.e("bluetooth", "-------->desc value:" + Utils.bytesToHexString(desData));
                        }
                    }

                    mBLE.setCharacteristicNotification(gattCharacteristic, true);

                    // The read is posted 500 ms after the descriptor writes and notification setup
                    // instead of running at once; its result arrives in onCharacteristicRead.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mBLE.readCharacteristic(gattCharacteristic);
                        }
                    }, 500);

                }
            }
        }

    }

    /**
     * Registers mReceiver for adapter state changes and for link connect and disconnect
     * broadcasts. The one receiver is registered three times, one filter each, and the single
     * unregisterReceiver in onDestroy removes all three.
     */
    private void makeFilter() {
        IntentFilter stateChangeFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        IntentFilter connectedFilter = new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED);
        IntentFilter disConnectedFilter = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        registerReceiver(mReceiver, stateChangeFilter);
        registerReceiver(mReceiver, connectedFilter);
        registerReceiver(mReceiver, disConnectedFilter);
    }

    /**
     * Keeps the Bluetooth icon and status text current and plays the connect and disconnect
     * sounds.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {

                // ERROR is the fallback when the extra is missing; it matches no case, so nothing
                // happens.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.ERROR);
                switch (state) {
                    // With Bluetooth switched off, the fail icon is shown along with a prompt to
                    // turn it on.
                    case BluetoothAdapter.STATE_OFF:
                        Log.d("aaa", "STATE_OFF 手机蓝牙关闭");
                        lanya.setImageDrawable(getResources().getDrawable(R.drawable.airdorp_fail));
                        lanyalianjie.setText("您未开启蓝牙");
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        Log.d("aaa", "STATE_TURNING_OFF 手机蓝牙正在关闭");
                        break;
                    case BluetoothAdapter.STATE_ON:
                        Log.d("aaa", "STATE_ON 手机蓝牙开启");
                        // A scan begun while Bluetooth was still turning on did not start, so it
                        // starts here. A stopped screen leaves the scale alone.
                        if (mBLE != null && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                            scanLeDevice(true);
                        }
                        lanyalianjie.setText("体脂秤未连接");
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        Log.d("aaa", "STATE_TURNING_ON 手机蓝牙正在开启");
                        break;
                }
            }

            if (intent.getAction().equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice
                        .EXTRA_DEVICE);
                String name = device.getName();
                Log.i("aaa", "device name: " + name);
                int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
                switch (state) {
                    case BluetoothDevice.BOND_BONDED:
                        Log.i("aaa", "BOND_BONDED 配对成功");
                        break;
                    case BluetoothDevice.BOND_BONDING:
                        Log.i("aaa", "BOND_BONDING 正在配对");
                        break;
                    case BluetoothDevice.BOND_NONE:
                        Log.i("aaa", "BOND_NONE 删除配对");
                        break;
                }
            }
            // The broadcast is not checked against the scale's address, so a link to any device
            // counts here.
            if(intent.getAction().equals(BluetoothDevice.ACTION_ACL_CONNECTED)){
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice
                        .EXTRA_DEVICE);
                String name = device.getName();
                Log.i("aaa", name + " ACTION_ACL_CONNECTED");
                lanya.setImageDrawable(getResources().getDrawable(R.drawable.airdorp));
                lanyalianjie.setText("体脂秤连接成功");
                // isConnect follows the link state from these two broadcasts.
                isConnect = true;
                // The success sound is created only while mediaPlayer_s is null, and the field is
                // kept afterwards, so it plays once until onCreate clears the players.
                if (mediaPlayer_s == null) {
                    mediaPlayer_s = MediaPlayer.create(UpStateActivity.this,R.raw.sucess);
                    mediaPlayer_s.setLooping(false);
                    mediaPlayer_s.start();
                }
            } else if(intent.getAction().equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)){
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice
                        .EXTRA_DEVICE);
                String name = device.getName();
                Log.i("aaa", name + " ACTION_ACL_DISCONNECTED");
                lanya.setImageDrawable(getResources().getDrawable(R.drawable.airdorp_fail));
                lanyalianjie.setText("体脂秤未连接");
                isConnect = false;
                // The disconnect sound follows the same rule and plays once until onCreate clears
                // the players.
                if (mediaPlayer_c == null) {
                    mediaPlayer_c = MediaPlayer.create(UpStateActivity.this,R.raw.cut);
                    mediaPlayer_c.setLooping(false);
                    mediaPlayer_c.start();
                }
            }
        }

    };
    private MediaPlayer mediaPlayer_s = null;
    private boolean isConnect = false;
    private MediaPlayer mediaPlayer_c = null;
    /**
     * Expects a JSON reply with status and msg; on status "1" it toasts msg and closes the screen.
     * getString throws when either key is missing, which lands in the catch.
     */
    private Handler handler_commit = new Handler() {//自定义测量数据提交
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            try {
                JSONObject jsonObject = new JSONObject(result);
                String status = jsonObject.getString("status");
                String message = jsonObject.getString("msg");
                if (status.equals("1")) {
                    ToastUtils.makeToast(UpStateActivity.this, message);
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };


}
