/*
 * Shows the signed-in user's profile, lets the user edit it, and also manages the avatar and the
 * WeChat or QQ account binding. initData requests the profile and handler_data fills the views,
 * caches values in SharePrefUtil and hides the save button. Each edit (sex, city, birthday,
 * height, signature, phone) shows the save button again. The save click posts the fields to
 * handler_save, which on success refetches into handler_data2; that handler re-caches the profile
 * and finishes the screen. The avatar path runs camera or gallery, then crop, saveCropPic, and an
 * upload in xutilsupfile that fills myhead for the next save; binding runs wxlog, authorize,
 * handler, a BIND request and handler_bind.
 */
package com.prinono.pyhstudent.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.prinono.pyhstudent.LitePalApplication;
import com.prinono.pyhstudent.MainActivity;
import com.prinono.pyhstudent.Parsepakage.ParsePersonalData;
import com.prinono.pyhstudent.R;
import com.prinono.pyhstudent.utils.BaseActivity;
import com.prinono.pyhstudent.utils.BitmapUtil;
import com.prinono.pyhstudent.utils.JSONUtils;
import com.prinono.pyhstudent.utils.LoginUtil;
import com.prinono.pyhstudent.utils.ProgressBarUtil;
import com.prinono.pyhstudent.utils.SharePrefUtil;
import com.prinono.pyhstudent.utils.StringUtil;
import com.prinono.pyhstudent.utils.ToastUtils;
import com.prinono.pyhstudent.utils.VersionManagementUtil;
import com.prinono.pyhstudent.utils.WheelView;
import com.prinono.pyhstudent.utils.widget.CustomDatePicker;
import com.prinono.pyhstudent.utils.UrlConfig;
import com.squareup.picasso.Picasso;
import com.zhy.android.percent.support.PercentRelativeLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的信息里面的个人信息页面
 */
public class MyInfoActivity extends BaseActivity {
    /**
     * Receives the raw JSON string of the save request; on success it starts a second profile
     * fetch that ends this screen.
     */
    private Handler handler_save;
    private ImageView myinfoback;
    /**
     * Receives the first profile fetch made by initData; it is also the target of reloads after
     * binding or unbinding.
     */
    private Handler handler_data;
    private PercentRelativeLayout myinfo_phonenum;
    /**
     * Built once when the activity object is constructed, so every crop in one visit overwrites
     * the same timestamped PNG in the external storage root.
     */
    private File tempFile = new File(Environment.getExternalStorageDirectory(), getPhotoFileName());
    private String result_save;
    private String result_data;
    private String birthday;
    private PercentRelativeLayout bind_qq;
    private PercentRelativeLayout bind_weixin;
    private TextView goto_bind;
    private TextView qq_bind;
    private PercentRelativeLayout myinfotitleicon;
    private PercentRelativeLayout myinfoqianming;
    /**
     * Request codes for startActivityForResult; onActivityResult switches on them, so they must
     * stay distinct from QIANMING, SET_PHONENUM, REQUEST_CODE and 982.
     */
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    /**
     * Message codes for handler, sent from the ShareSDK listener in authorize; they are not
     * request codes.
     */
    private static final int MSG_AUTH_CANCEL = -2;
    private static final int MSG_AUTH_COMPLETE = 1;
    private static final int MSG_AUTH_ERROR = -1;
    private static final int PHOTO_PICK = 8;
    private static final int PHOTO_CUT = 117;
    private PercentRelativeLayout myinfo_birthday;
    private ArrayList<String> list_city;
    private ImageView firsticonimage, thisiconimage;
    private PercentRelativeLayout myinfo_citys;
    private PercentRelativeLayout myinfo_sex;
    public static final int QIANMING = 2;
    public static final int SET_PHONENUM = 6;
    private CustomDatePicker customDatePicker1;
    /**
     * Paths of the compressed copies written by the REQUEST_CODE background task; it is cleared
     * before each run, and its first entry is shown and uploaded.
     */
    private ArrayList<String> photo = new ArrayList<>();
    /**
     * Receives the same paths as photo, but nothing clears it, so it keeps growing across
     * selections.
     */
    private List<String> list_path = new ArrayList<>();
    private static final int REQUEST_CODE = 795;
    private TextView myinfobirthday_textview;
    private TextView myinfo_city_textview, myinfodisplayqianmingtext, myinfophonenumtextview,
            myphone;
    private CircleImageView myinfotitleimageview;
    private Uri tempUri;
    private List<Map<String, String>> cityslist;
    /**
     * "1" means male and "2" means female, matching both the sex dialog and the icon choice in
     * handler_data.
     */
    private String sexid = "";//本页面性别的标志
    /**
     * Resolved from the displayed city name only when save is clicked; if no name matches, it
     * keeps the id an earlier save resolved.
     */
    private String cityid;//本页面城市的标志
    private TextView myinfoversion_textview_id;
    private String city;//city
    /**
     * Stays empty until an upload succeeds; whatever it holds is sent as "head" by the save click.
     */
    private String myhead = "";//本页面头像的标志
    private TextView savedata;
    /**
     * Name of the first cached city, used when the city dialog is confirmed without any wheel
     * selection being reported.
     */
    private String first;
    private EditText my_height;
    private String sex_name;
    /**
     * Set to "wx" or "qq" by the bind clicks and read later by authorize's onComplete and by
     * handler as the "plat" parameter.
     */
    private String p="";
    /**
     * Becomes "1" when the loaded profile lacks a name, sex, height or birthday; nothing resets
     * it, and it makes handler_data2 open the next screen after a successful save.
     */
    private String type = "";
    /**
     * Tap guards for the bind rows: a click works only while the guard is 0 and sets it to 1.
     * onResume, an auth error or cancel, a missing client and a bind response each set it back to
     * 0.
     */
    private int hit_qq;
    private int hit_wx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);
        // Must run before wxlog calls ShareSDK.getPlatform.
        ShareSDK.initSDK(this);
        hit_qq=0;
        hit_wx=0;
        cityslist = SharePrefUtil.getlistMap(this, "citys");
        initview();
        mlog(cityslist);
        first = cityslist.get(0).get("name");
        // Hidden until an edit happens; handler_data hides it again after filling the views.
        savedata.setVisibility(View.INVISIBLE);
        // Created in onCreate on the main thread, so it handles myRequest's results on that
        // thread; msg.obj is expected to be the response string.
        handler_save = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                result_save = (String) msg.obj;
                try {
                    JSONObject jsonObject = new JSONObject(result_save);
                    String status = JSONUtils.getString(jsonObject, "status", "");
                    // Only status "1" counts as success. Any other status shows nothing and leaves
                    // the screen open.
                    if (status.equals("1")) {
                        String msg1 = JSONUtils.getString(jsonObject, "msg", "");
                        ToastUtils.makeToast(MyInfoActivity.this, msg1);
                        String path = UrlConfig.PersonalData;
                        HashMap<String, String> hs_data_again = new HashMap<>();
                        // Refetches with an empty parameter map; handler_data2 then caches the
                        // saved values and finishes the activity.
                        myRequest(LitePalApplication.getInstance().getRequestQueue(), path, MyInfoActivity.this, handler_data2, hs_data_again);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        };
        handler_data = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                result_data = (String) msg.obj;
                // Parses the JSON into ParsePersonalData; pv holds the profile fields read below.
                ParsePersonalData ps = ParsePersonalData.objectFromData(result_data);
                ParsePersonalData.ViewBean pv = ps.getView();
                // "1" means the account is already bound: its label is shown, and a later click on
                // the row opens UnbindActivity. "0" makes the click start authorization.
                open_id_wechat=String.valueOf(pv.getOpen_id_wechat());
                open_id_qq=String.valueOf(pv.getOpen_id_qq());
                if (open_id_wechat.equals("1")){
                    goto_bind.setVisibility(View.VISIBLE);
                }else{
                    goto_bind.setVisibility(View.INVISIBLE);
                }
                if (open_id_qq.equals("1")){
                    qq_bind.setVisibility(View.VISIBLE);
                }else{
                    qq_bind.setVisibility(View.INVISIBLE);
                }
                String qianming = pv.getProfile();
                // getName goes into mobile and is shown in myinfophonenumtextview, the field the
                // save click sends as name. The real phone from getMobile only reaches myphone.
                String mobile = pv.getName();
                String tel = pv.getMobile();
                String URL = ps.getView().getHead();
                birthday = pv.getBirthday();
                String money = pv.getMoney();
                String height = pv.getHeight();
                my_height.setText(height);
                // Needed because setText on my_height fires its TextWatcher, which makes the save
                // button visible even though nothing was edited.
                savedata.setVisibility(View.INVISIBLE);
                sexid = pv.getSex();
                sex_name = pv.getSex();
                myphone.setText(tel);
                // A birthday of "0" counts as missing, just like an empty one.
                if (isEmpty(mobile) || isEmpty(sexid) || isEmpty(height) || isEmpty(birthday) || birthday.equals("0")) {
                    type = "1";
                }
                SharePrefUtil.saveString(MyInfoActivity.this, "myname", mobile);
                SharePrefUtil.saveString(MyInfoActivity.this, "mysign", qianming);
                // The save click reads the birthday from this preference rather than from the text
                // view, and the date picker overwrites it.
                SharePrefUtil.saveString(MyInfoActivity.this, "birthday", birthday);
                SharePrefUtil.saveString(MyInfoActivity.this, "URL", URL);
                SharePrefUtil.saveString(MyInfoActivity.this, "money", money);
                // Compares the numeric city id as a string against each cached id; the last match
                // wins. With no match, city keeps its previous value, which is null on the first
                // load.
                for (int i = 0; i < cityslist.size(); i++) {
                    if (("" + pv.getCity_id()).equals(cityslist.get(i).get("id"))) {
                        city = cityslist.get(i).get("name");
                    }
                }
                // Any sex value other than "1" or "2" leaves the icon as it was.
                if (sex_name.equals("2")) {
                    thisiconimage.setImageDrawable(getResources().getDrawable(R.drawable.female_2x));
                } else if (sex_name.equals("1")) {
                    thisiconimage.setImageDrawable(getResources().getDrawable(R.drawable.male_2x));
                }
                myinfophonenumtextview.setText(mobile);
                // Reformats only an 8-digit numeric string; "20000101" is split into 2000, 01 and
                // 01 and shown as "2000-01-01". Any other value leaves the text view unchanged.
                if (!isEmpty(birthday) && birthday.length() == 8 && StringUtil.isNumeric(birthday)) {
                    String nian = birthday.substring(0, 4);
                    String yue = birthday.substring(4, 6);
                    String ri = birthday.substring(6);
                    myinfobirthday_textview.setText(nian + "-" + yue + "-" + ri);
                }
                myinfo_city_textview.setText(city);
                myinfodisplayqianmingtext.setText(qianming);
                disappearProgress();
            }
        };
        initlistener();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears both guards so that returning from an authorization app or from UnbindActivity
        // allows another tap.
        hit_qq=0;
        hit_wx=0;
    }

    private void initlistener() {
        savedata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Gathers the current values: the name from the view filled by handler_data or
                // SET_PHONENUM, and the birthday from preferences, where either the server load or
                // the picker last wrote it.
                String name = myinfophonenumtextview.getText().toString().trim();
                String qm = myinfodisplayqianmingtext.getText().toString().trim();
                String birday = SharePrefUtil.getString(MyInfoActivity.this, "birthday", "");
                String city1 = myinfo_city_textview.getText().toString().trim();
                String height = my_height.getText().toString().trim();
                // Maps the displayed name back to its id; the loop variable p shadows the field p
                // only inside this loop.
                for (int p = 0; p < cityslist.size(); p++) {
                    if (city1.equals(cityslist.get(p).get("name"))) {
                        cityid = cityslist.get(p).get("id");
                    }
                }
                // Turns null into "" so the check below treats a never-resolved id the same as an
                // empty one.
                if (cityid == null) {
                    cityid = "";
                }
                // Fields are checked in the order name, sex, birthday, height, city; the first
                // empty one shows its toast and nothing is sent. Signature and head may be empty.
                if (!name.equals("") && name != null) {
                    if (sexid != null && !sexid.equals("")) {
                        if (birday != null && !birday.equals("")) {
                            if (height != null && !height.equals("")) {
                                if (cityid != null && !cityid.equals("")) {
                                    String path = UrlConfig.ChangePersonalData;
                                    HashMap<String, String> hs_save = new HashMap<>();
                                    hs_save.put("name", name);
                                    hs_save.put("sex", sexid);
                                    hs_save.put("city_id", cityid);
                                    hs_save.put("birthday", birday);
                                    hs_save.put("profile", qm);
                                    hs_save.put("head", myhead);
                                    hs_save.put("height", height);
                                    // The response goes to handler_save. The button is hidden at
                                    // once, so the user cannot send a second request before the
                                    // reply arrives.
                                    myRequest(LitePalApplication.getInstance().getRequestQueue(), path, MyInfoActivity.this, handler_save, hs_save);
                                    savedata.setVisibility(View.INVISIBLE);
                                } else {
                                    ToastUtils.makeToast(MyInfoActivity.this, "城市不能为空");
                                }
                            } else {
                                ToastUtils.makeToast(MyInfoActivity.this, "身高不能为空");
                            }
                        } else {
                            ToastUtils.makeToast(MyInfoActivity.this, "生日不能为空");
                        }
                    } else {
                        ToastUtils.makeToast(MyInfoActivity.this, "性别不能为空");
                    }
                } else {
                    ToastUtils.makeToast(MyInfoActivity.this, "姓名不能为空");
                }
            }
        });
        // Only changes local state and the icon: item 0 sets sexid "1" and item 1 sets "2". The
        // server sees the change only when save is pressed.
        myinfo_sex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MyInfoActivity.this);
                builder.setTitle("请选择性别：");
                //    指定下拉列表的显示数据
                final String[] cities = {"男", "女"};
                //    设置一个下拉的列表选择项
                builder.setItems(cities, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                sexid = "1";
                                thisiconimage.setImageDrawable(getResources().getDrawable(R.drawable.male_2x));
                                savedata.setVisibility(View.VISIBLE);
                                break;
                            case 1:
                                sexid = "2";
                                thisiconimage.setImageDrawable(getResources().getDrawable(R.drawable.female_2x));
                                savedata.setVisibility(View.VISIBLE);
                                break;
                        }
                    }
                });
                builder.show();
            }
        });
        myinfo_birthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker is rebuilt on every click so that its range follows the current year.
                initDatePicker();
                // Preselects the birthday from the last server load, not a date picked earlier in
                // this visit, because the picker's handler writes only the preference and the text
                // view.
                if (!isEmpty(birthday) && birthday.length() == 8 && StringUtil.isNumeric(birthday)) {
                    String nian = birthday.substring(0, 4);
                    String yue = birthday.substring(4, 6);
                    String ri = birthday.substring(6);
                    customDatePicker1.show(nian + "-" + yue + "-" + ri);
                } else {
                    customDatePicker1.show("2000-01-01");
                }
            }
        });
        myinfo_phonenum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent leavemessage = new Intent(MyInfoActivity.this, InputPhoneNumActivity.class);
                // InputPhoneNumActivity returns the new value under the extra "phone"; the
                // SET_PHONENUM branch of onActivityResult handles it.
                startActivityForResult(leavemessage, SET_PHONENUM);
            }
        });
        //个性签名
        myinfoqianming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent setqianming = new Intent(MyInfoActivity.this, ChangeQianmingActivity.class);
                // ChangeQianmingActivity returns the text under the extra "qm"; the QIANMING
                // branch of onActivityResult handles it.
                startActivityForResult(setqianming, QIANMING);
            }
        });
        //头像
        myinfotitleicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopwindow(v);
            }
        });
        //城市
        myinfo_citys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wheel list is rebuilt from cityslist on each open and cleared again after
                // confirm. Offset 1 and selection 0 start the wheel on the first city.
                View outerView = LayoutInflater.from(MyInfoActivity.this).inflate(R.layout.wheel_view, null);
                WheelView wv = (WheelView) outerView.findViewById(R.id.wheel_view_wv);
                list_city = new ArrayList<>();
                for (int i = 0; i < cityslist.size(); i++) {
                    list_city.add(cityslist.get(i).get("name"));
                }
                wv.setOffset(1);
                wv.setItems(list_city);
                wv.setSeletion(0);
                // A one-element array, because the anonymous listener can only write through an
                // effectively final reference; it stays null unless the wheel reports a selection.
                final String[] item1 = new String[1];
                wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                    @Override
                    public void onSelected(int selectedIndex, String item) {
                        item1[0] = item;
                    }
                });
                new android.app.AlertDialog.Builder(MyInfoActivity.this)
                        .setTitle("选择地区")
                        .setView(outerView)
                        .setCancelable(false)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                list_city.clear();
                                myinfo_city_textview.setText(item1[0]);
                                // setText(null) leaves the view empty, so a confirm with no
                                // reported selection falls back to the first city.
                                if (myinfo_city_textview.getText().toString().equals("") || myinfo_city_textview.getText().toString() == null) {
                                    myinfo_city_textview.setText(first);
                                }
                                savedata.setVisibility(View.VISIBLE);
                            }
                        })
                        .show();
            }
        });
        myinfoback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        bind_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard stays 1 until onResume or an auth or bind result resets it, so a
                // double tap cannot start two flows.
                if (hit_wx==0){
                    hit_wx=1;
                    p="wx";
                    // While open_id_wechat is still "" before the first load, neither branch runs.
                    if (open_id_wechat.equals("0")){
                        wxlog(p);
                    }else if (open_id_wechat.equals("1")){
                        Intent intent=new Intent(MyInfoActivity.this,UnbindActivity.class);
                        intent.putExtra("thirdType",p);
                        // Request 982 comes back with result 983 from UnbindActivity, and
                        // onActivityResult then reloads the profile.
                        startActivityForResult(intent,982);
                    }
                }
            }
        });
        bind_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the WeChat row, using open_id_qq and the value "qq".
                if (hit_qq==0){
                    hit_qq=1;
                    p="qq";
                    if (open_id_qq.equals("0")){
                        wxlog(p);
                    }else if (open_id_qq.equals("1")){
                        Intent intent=new Intent(MyInfoActivity.this,UnbindActivity.class);
                        intent.putExtra("thirdType",p);
                        startActivityForResult(intent,982);
                    }
                }
            }
        });

        // Any change shows the save button, including the programmatic setText in handler_data,
        // which is why that handler hides the button again.
        my_height.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                savedata.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initview() {
        my_height = (EditText) findViewById(R.id.my_height);
        myinfotitleimageview = (CircleImageView) findViewById(R.id.myinfotitleimageview_id);
        savedata = (TextView) findViewById(R.id.savedata_id);
        myinfo_city_textview = (TextView) findViewById(R.id.myinfo_city_textview_id);
        thisiconimage = (ImageView) findViewById(R.id.thisiconimage_id);
        firsticonimage = (ImageView) findViewById(R.id.firsticonimage_id);
        myinfophonenumtextview = (TextView) findViewById(R.id.myinfophonenumtextview_id);
        myinfo_birthday = (PercentRelativeLayout) findViewById(R.id.myinfo_birthday_id);
        myinfotitleicon = (PercentRelativeLayout) findViewById(R.id.myinfotitleicon_id);
        myinfoqianming = (PercentRelativeLayout) findViewById(R.id.myinfoqianming_id);
        myinfo_sex = (PercentRelativeLayout) findViewById(R.id.myinfo_sex_id);
        myinfo_citys = (PercentRelativeLayout) findViewById(R.id.myinfo_citys_id);
        myinfoback = (ImageView) findViewById(R.id.myinfoback_id);
        myinfo_phonenum = (PercentRelativeLayout) findViewById(R.id.myinfo_phonenum_id);
        bind_weixin = (PercentRelativeLayout) findViewById(R.id.bind_weixin);
        bind_qq = (PercentRelativeLayout) findViewById(R.id.bind_qq);
        myinfodisplayqianmingtext = (TextView) findViewById(R.id.myinfodisplayqianmingtext_id);
        myinfobirthday_textview = (TextView) findViewById(R.id.myinfobirthday_textview_id);
        myinfoversion_textview_id = (TextView) findViewById(R.id.myinfoversion_textview_id);
        goto_bind = (TextView) findViewById(R.id.goto_bind);
        qq_bind = (TextView) findViewById(R.id.qq_bind);
        myphone = (TextView) findViewById(R.id.myphone);
        // Shows the app version from VersionManagementUtil.
        myinfoversion_textview_id.setText(VersionManagementUtil.getVersion(this));
        // The avatar is loaded only here, from the URL cached by an earlier load, so the image
        // does not change when handler_data stores a new URL.
        String URL = SharePrefUtil.getString(this, "URL", "");
        Picasso.with(this).load(URL).into(myinfotitleimageview);
    }

    /**
     * Filled by authorize's onComplete and then copied into the map it sends to handler.
     */
    private String access_token="";//授权成功后获取的token

    private String unionid="";
    private String openid="";
    /**
     * Set by handler_data to "0" or "1"; the bind clicks act only on those two values.
     */
    private String open_id_wechat="";
    private String open_id_qq="";
    /**
     * Fetches the profile with an empty parameter map; the reply is handled by handler_data. It
     * runs at startup, after a bind response and after UnbindActivity returns 983.
     */
    private void initData() {
        String path = UrlConfig.PersonalData;
        HashMap<String, String> hs_data = new HashMap<>();
        myRequest(LitePalApplication.getInstance().getRequestQueue(), path, this, handler_data, hs_data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        switch (requestCode) {
            // The camera wrote its image to tempUri, the Uri set just before launch in
            // showPopwindow, so that file is cropped.
            case CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    startPhotoZoom(tempUri, 750);
                }
                break;

            case PHOTO_PICK:
                // For PHOTO_PICK and PHOTO_CUT only data is checked, not resultCode.
                if (data != null) {
                    startPhotoZoom(data.getData(), 750);
                }
                break;

            case PHOTO_CUT:
                if (data != null) {
                    // The crop returns the bitmap inside the Intent extras because startPhotoZoom
                    // sets "return-data".
                    setPicToView(data);
                }
                break;
            case QIANMING:
                if (data != null) {
                    savedata.setVisibility(View.VISIBLE);
                    // Both results only update the view and show save; nothing is sent until the
                    // save click.
                    String qm = data.getExtras().getString("qm");
                    myinfodisplayqianmingtext.setText(qm);
                }
                break;
            case SET_PHONENUM:
                if (data != null) {
                    savedata.setVisibility(View.VISIBLE);
                    String phonenum = data.getExtras().getString("phone");
                    myinfophonenumtextview.setText(phonenum);
                }
                break;
            case REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // The selector's paths arrive under "selector_results"; they are compressed
                    // off the main thread, with a progress dialog shown around the work.
                    final ArrayList<String> Results = data.getStringArrayListExtra("selector_results");
                    assert Results != null;
                    photo.clear();
                    new AsyncTask<Object, Void, Object>() {
                        @Override
                        protected void onPreExecute() {
                            ProgressBarUtil.showProgressDialog(
                                    MyInfoActivity.this, "正在加载图片...");
                            super.onPreExecute();
                        }

                        @Override
                        protected Object doInBackground(Object... params) {
                            for (int i = 0; i < Results.size(); i++) {
                                // Removes empty entries; i-- makes the loop look again at the
                                // element that shifted into slot i.
                                if (Results.get(i).equals("")) {
                                    Results.remove(i--);
                                } else {
                                    Random random = new Random();
                                    String imgPath = Results.get(i);
                                    // Inserts a random int before the extension: for "/sd/pic.jpg"
                                    // and a random value of 42, the copy goes to "/sd/pic42.jpg".
                                    String newPath = imgPath.split("[.]")[0] +
                                            random.nextInt() + "." + imgPath.split("[.]")[1];
                                    File file = new File(imgPath);
                                    int lenth = (int) file.length();
                                    Bitmap newBitmap = BitmapUtil.comp(BitmapFactory.decodeFile(Results.get(i)), 750f, 1000f, 100, lenth);
                                    photo.add(newPath);
                                    BitmapUtil.saveBitmapFile(newBitmap, newPath);
                                    list_path.add(newPath);
                                }
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Object result) {
                            ProgressBarUtil.dismissProgressDialog();
                            // Only the first compressed image is shown and uploaded, even if
                            // several were selected.
                            if (photo.size() > 0) {
                                myinfotitleimageview.setImageURI(Uri.parse(photo.get(0)));
                                File file = new File(photo.get(0));
                                xutilsupfile(file);
                            }
                            super.onPostExecute(result);
                        }
                    }.execute();


                }
                break;
            case 982:
                // 983 is the result UnbindActivity returns when the profile should be reloaded.
                if (resultCode==983){
                    initData();
                }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the avatar source menu at the bottom and dims the activity window to alpha 0.7. Every
     * option dismisses the popup, and the dismiss listener restores alpha to 1.
     */
    private void showPopwindow(View view1) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.upphotopopwindow, null);
        final PopupWindow window = new PopupWindow(view,
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(Color.WHITE);
        window.setBackgroundDrawable(dw);
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        window.showAtLocation((View) view1.findViewById(R.id.myinfotitleicon_id),
                Gravity.BOTTOM, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        PercentRelativeLayout poppaizhao = (PercentRelativeLayout) view.findViewById(R.id.poppaizhao_id);
        poppaizhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Fixes the capture target so the CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE branch can
                // find the photo through tempUri; the intent returns no data for it.
                tempUri = Uri.fromFile(new File(Environment
                        .getExternalStorageDirectory(), "image.jpg"));
                intent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
                startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
                window.dismiss();
            }
        });
        PercentRelativeLayout popxiangce = (PercentRelativeLayout) view.findViewById(R.id.popbyxiangce_id);
        popxiangce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen image's Uri comes back in the result Intent and is handled by the
                // PHOTO_PICK branch.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, PHOTO_PICK);
                window.dismiss();
            }
        });

        PercentRelativeLayout quit = (PercentRelativeLayout) view.findViewById(R.id.photoquit_id);
        quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });

    }

    /**
     * Called by the tempFile initializer; the quoted part is a literal, so the name is "PNG_",
     * then date and time digits, then ".png".
     */
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("'PNG'_yyyyMMdd_HHmmss");
        return sdf.format(date) + ".png";
    }

    /**
     * Starts a crop with a 1:1 aspect at 100 by 100 pixels; the size argument is not read.
     */
    private void startPhotoZoom(Uri uri, int size) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.setDataAndType(uri, "image/*");// uri是已经选择的图片Uri
        intent.putExtra("crop", true);
        intent.putExtra("aspectX", 1);// aspectX aspectY 是宽高的比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 100);// outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputY", 100);
        // Makes the crop put the bitmap in the result's "data" extra, which setPicToView reads.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_CUT);
    }

    /**
     * Encodes the bitmap as PNG in memory, writes it to tempFile, shows it and uploads that file.
     * If writing throws, the stack trace is printed and the upload does not happen; the finally
     * block closes both streams.
     */
    private void saveCropPic(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        FileOutputStream fis = null;
        try {
            fis = new FileOutputStream(tempFile);
            fis.write(baos.toByteArray());
            fis.flush();
            myinfotitleimageview.setImageBitmap(bm);
            // 上传头像到服务器
            xutilsupfile(tempFile);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.close();
                }

                if (fis != null) {
                    fis.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing when the crop result has no extras.
     */
    private void setPicToView(Intent picdata) {
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            Bitmap bm = extras.getParcelable("data");
            myinfotitleimageview.setImageBitmap(bm);
            saveCropPic(bm);
        }
    }

    /**
     * Uploads a file as a multipart POST with the token, sign and time from LoginUtil plus type
     * "4", using a 10000 ms timeout. On success the first entry of the "photo" JSON array becomes
     * myhead.
     */
    private void xutilsupfile(File file) {
        String time=LoginUtil.gettime();
        String token=LoginUtil.gettoken(this);
        String sign=LoginUtil.getsignutil(this);
        String path = UrlConfig.ADD_PHOTO;
        HttpUtils httpUtils = new HttpUtils(10000);
        RequestParams params = new RequestParams();
        params.addBodyParameter("token",token );
        params.addBodyParameter("sign",sign);
        params.addBodyParameter("time",time);
        params.addBodyParameter("img",file);
        params.addBodyParameter("type","4");

        httpUtils.send(HttpRequest.HttpMethod.POST, path, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String msg) {
                ToastUtils.makeToast(MyInfoActivity.this, "上传失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Map map = JSONUtils.parseKeyAndValueToMap(result);
                // Shows save because the new head reaches the profile only when the user saves.
                savedata.setVisibility(View.VISIBLE);
                try {
                    JSONArray js = new JSONArray(map.get("photo").toString());
                    myhead = js.get(0).toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ToastUtils.makeToast(MyInfoActivity.this, "上传成功");
            }

        });
    }

    //这个函数返回日期相关的数据
    @Override
    public String currentDate(String type) {
        String days = null;
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        switch (type) {
            case "year":
                days = String.valueOf(year);
                break;
            case "month":
                days = String.valueOf(month);
                break;
            case "day":
                days = String.valueOf(day);
                break;
            default:
                days = year + "-" + month + "-" + day;
                break;
        }
        return days;
    }

    /**
     * Runs the bind step on the thread that created the activity. The auth map from authorize gets
     * "plat" and "os" added and is posted to UrlConfig.BIND, whose reply goes to handler_bind.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_AUTH_COMPLETE:
                    Object[] objs = (Object[]) msg.obj;
                    String platformName = (String) objs[0];
                    // 授权结果中的 access_token、openid、unionid 直接作为绑定参数
                    HashMap<String, String> res = (HashMap<String, String>) objs[1];

                    res.put("plat", p);
                    res.put("os", "android");

                    String path = UrlConfig.BIND;

                    myRequest(LitePalApplication.getInstance().getRequestQueue(), path, MyInfoActivity.this, handler_bind, res);
                    break;
                case MSG_AUTH_ERROR:
                    // Error and cancel both reset the guards so that either row can be tapped
                    // again.
                    Toast.makeText(MyInfoActivity.this, "绑定失败", Toast.LENGTH_SHORT)
                            .show();
                    hit_qq=0;
                    hit_wx=0;
                    break;
                case MSG_AUTH_CANCEL:
                    Toast.makeText(MyInfoActivity.this, "取消绑定", Toast.LENGTH_SHORT)
                            .show();
                    hit_qq=0;
                    hit_wx=0;
                    break;
            }
        }
    };
    /**
     * Shows the server's msg whatever the status, reloads the profile to refresh the bound labels,
     * and resets the tap guards.
     */
    private Handler handler_bind = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = String.valueOf(msg.obj);
            try {
                JSONObject jsonObject = new JSONObject(result);
                String status = JSONUtils.getString(jsonObject, "status", "");
                String message = JSONUtils.getString(jsonObject, "msg", "");
                ToastUtils.makeToast(MyInfoActivity.this, message);
                initData();
                hit_qq=0;
                hit_wx=0;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Handles the refetch after a successful save: it caches more keys than handler_data, then
     * always finishes this screen.
     */
    private Handler handler_data2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            result_data = (String) msg.obj;
            ParsePersonalData ps = ParsePersonalData.objectFromData(result_data);
            ParsePersonalData.ViewBean pv = ps.getView();
            String qianming = pv.getProfile();
            String mobile = pv.getName();
            String tel = pv.getMobile();
            String URL = ps.getView().getHead();
            String name = pv.getName();
            String sex = pv.getSex();
            String height = pv.getHeight();
            birthday = pv.getBirthday();
            String money = pv.getMoney();
            String company_id = pv.getCompany_id();
            // company_id must parse as an int, or parseInt throws here before anything is cached.
            int company = Integer.parseInt(company_id);
            sex_name = pv.getSex();
            SharePrefUtil.saveString(MyInfoActivity.this, "myname", mobile);
            SharePrefUtil.saveString(MyInfoActivity.this, "mysign", qianming);
            SharePrefUtil.saveString(MyInfoActivity.this, "birthday", birthday);
            SharePrefUtil.saveString(MyInfoActivity.this, "URL", URL);
            SharePrefUtil.saveString(MyInfoActivity.this, "money", money);
            SharePrefUtil.saveString(MyInfoActivity.this, "mobile", tel);
            SharePrefUtil.saveString(MyInfoActivity.this, "name", name);
            SharePrefUtil.saveString(MyInfoActivity.this, "sex", sex);
            SharePrefUtil.saveString(MyInfoActivity.this, "height", height);
            // Only when the loaded profile was incomplete does it open a next screen:
            // NewWebActivity with the company id when the id is positive, otherwise MainActivity.
            if (type.equals("1")) {
                if (company > 0) {
                    Intent intent = new Intent(MyInfoActivity.this, NewWebActivity.class);
                    intent.putExtra("company_id", company_id);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(MyInfoActivity.this, MainActivity.class);
                    startActivity(intent);
                }
            }
            finish();
        }

    };
    /**
     * Limits the picker to dates from 100 years ago to 5 years ago, on today's month and day. With
     * current year Y, the range runs from Y-100 to Y-5.
     */
    private void initDatePicker() {
        String startyear = String.valueOf(Integer.parseInt(currentDate("year")) - 100);
        String stopyear = String.valueOf(Integer.parseInt(currentDate("year")) - 5);
        String month = currentDate("month");
        String day = currentDate("day");
        customDatePicker1 = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                // The picker reports "yyyy-MM-dd HH:mm". The date part is shown, and its digits
                // are stored compact: "2000-01-01 00:00" becomes "20000101".
                String date = time.split(" ")[0];
                myinfobirthday_textview.setText(date);
                SharePrefUtil.saveString(MyInfoActivity.this, "birthday", date.split("[-]")[0] + date.split("[-]")[1] + date.split("[-]")[2]);
                savedata.setVisibility(View.VISIBLE);
            }
        }, startyear + "-" + month + "-" + day + " 00:00", stopyear + "-" + month + "-" + day + " 00:00");
        customDatePicker1.showSpecificTime(false);
        customDatePicker1.setIsLoop(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests queued under this activity so that late responses do not reach the
        // handlers of a destroyed screen.
        LitePalApplication.getInstance().getRequestQueue().cancelAll(this);
    }

    /**
     * Picks the ShareSDK platform from p and checks that its client app is installed. If the check
     * fails, it shows the matching notice and resets both guards.
     */
    private void wxlog(String p) {
        Platform platform = null;
        boolean isClient = false;
        String notice = "";
        if (p.equals("wx")) {
            //微信登陆
            platform = ShareSDK.getPlatform(Wechat.NAME);
            isClient = platform.isClientValid();
            notice = "请先下载微信客户端...";
        } else if (p.equals("qq")) {
            //QQ登陆
            platform = ShareSDK.getPlatform(QQ.NAME);
            isClient = platform.isClientValid();
            notice = "请先下载QQ客户端...";
        }
        //在微信或QQ客户端安装的情况
        if (isClient) {
            showProgress("载入中...");
            // Removes any cached authorization first, so authorize runs a fresh login for the
            // bind.
            platform.removeAccount();
            authorize(platform);
        } else if (!isClient) {
            ToastUtils.makeToast(this,notice);
            hit_qq=0;
            hit_wx=0;
        }
    }

    /**
     * Registers the result listener, then calls showUser, which authorizes and fetches the user;
     * only results for ACTION_USER_INFOR are passed on to handler.
     */
    private void authorize(Platform plat) {
        if (plat == null) {
            disappearProgress();
            return;
        }
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i,
                                   HashMap<String, Object> hashMap) {
                access_token = platform.getDb().getToken();
                // WeChat ids come from the returned user map. QQ uses the stored user id as openid
                // and a fixed unionid of "1".
                if(p.equals("wx")) {
                    openid = String.valueOf(hashMap.get("openid"));
                    unionid = String.valueOf(hashMap.get("unionid"));
                }else if (p.equals("qq")){
                    openid=platform.getDb().getUserId();
                    unionid="1";
                }
                if (i == Platform.ACTION_USER_INFOR) {
                    Message msg = new Message();
                    msg.what = MSG_AUTH_COMPLETE;
                    HashMap<String,Object> map=new HashMap<>();
                    map.put("access_token",access_token);
                    map.put("unionid",unionid);
                    map.put("openid",openid);
                    // The map goes out as objs[1] and becomes the parameter map of the BIND
                    // request in handler.
                    msg.obj = new Object[] {platform.getName(), map };
                    handler.sendMessage(msg);

                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                // Hides the progress shown by wxlog, then reports the failure through handler,
                // where the guards are reset.
                disappearProgress();
                if (i == Platform.ACTION_USER_INFOR) {
                    handler.sendEmptyMessage(MSG_AUTH_ERROR);
                }
            }

            @Override
            public void onCancel(Platform platform, int i) {
                disappearProgress();
                if (i == Platform.ACTION_USER_INFOR) {
                    handler.sendEmptyMessage(MSG_AUTH_CANCEL);
                }
            }
        });

        plat.SSOSetting(false);
        // A null account argument makes showUser fetch the authorized user's own profile.
        plat.showUser(null);
    }
}
