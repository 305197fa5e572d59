/*
 * Runs the student app's sign-in screen, which covers phone login with an SMS code, sign-up with
 * an invitation code, and WeChat or QQ login through ShareSDK. Each path ends in a chain of
 * network callbacks. A login or sign-up response stores the token and salt and then requests the
 * configuration. The configuration handler stores invite texts, cities and banks and then requests
 * the personal data. The personal-data handler stores the profile and opens either the first-data
 * screen or the main screen. For third-party login, the authorization result first goes through a
 * pre-login check that decides between login, registration or a warning. A background thread swaps
 * six background images every 8000 ms, and SMS codes pushed through ListenerManager fill both code
 * fields.
 */
package com.prinono.pyhstudent.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.prinono.pyhstudent.LitePalApplication;
import com.prinono.pyhstudent.MainActivity;
import com.prinono.pyhstudent.Parsepakage.ParseInit;
import com.prinono.pyhstudent.Parsepakage.ParseLogin;
import com.prinono.pyhstudent.Parsepakage.ParsePersonalData;
import com.prinono.pyhstudent.R;
import com.prinono.pyhstudent.utils.BaseActivity;
import com.prinono.pyhstudent.utils.CountDownTimerUtils;
import com.prinono.pyhstudent.utils.JSONUtils;
import com.prinono.pyhstudent.utils.ListenerManager;
import com.prinono.pyhstudent.utils.LoginUtil;
import com.prinono.pyhstudent.utils.SharePrefUtil;
import com.prinono.pyhstudent.utils.StringUtil;
import com.prinono.pyhstudent.utils.ToastUtils;
import com.prinono.pyhstudent.utils.VersionManagementUtil;
import com.prinono.pyhstudent.utils.UrlConfig;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself with ListenerManager in onCreate and unregisters in onDestroy, so
 * notifyAllActivity only gets texts while the screen exists.
 */
public class StudentLoginActivity extends BaseActivity implements ListenerManager.IListener  {
    /**
     * 授权取消
     */
    private static final int MSG_AUTH_CANCEL = -2;
    /**
     * 授权出错
     */
    private static final int MSG_AUTH_ERROR = -1;
    /**
     * 授权成功
     */
    private static final int MSG_AUTH_COMPLETE = 1;
    private TextView forgetpassword, sendMessagePhone, sendMessage, newuser,
            loginbutton_id, yuedu;
    private PercentRelativeLayout login_main, qq_login, shouji_login,
            tongyi_id;
    /**
     * Background drawables, filled only on the not-logged-in path of onCreate; the background
     * thread and handler_background index into it by arg1.
     */
    private int[] bgs;
    private PercentRelativeLayout denglu, phonedenglu, weixin_login;
    private PercentRelativeLayout zhucedenglu;
    private ImageView xuanze;
    /**
     * Whether the agreement checkbox is ticked. xuanze flips it, and sign-up through tongyi_id is
     * refused while it is false.
     */
    private boolean isChoose;
    private VideoView videoView;
    private JSONObject jsonObject_back;
    private String back_type;
    /**
     * Each configuration response appends its parsed cities here and the whole list is then saved,
     * so entries build up across repeated responses.
     */
    private List<Map<String, String>> cityslist = new ArrayList<>();
    private List<String> banklist = new ArrayList<>();
    private ImageView lg_back;
    private EditText pwd_login, phone_login, phone_zhuce, yaoqing,phone_message;
    /**
     * Third-party platform code, set to "wx" or "qq" before thirdLogin. It is reused by the
     * authorization callback, the pre-login request, the WX_LOGIN request and the registration
     * intent.
     */
    private String p = "";
    /**
     * These three are filled by the authorization callback in authorize. The pre-login handler
     * later reads them to build its login request or to pass them on to PerRegisterActivity.
     */
    private String access_token = "";
    private String unionid = "";
    private String openid = "";
    private String result_login, result_config, result_data;
    private String registrationId = "";
    private Platform plat = null;
    /**
     * 0 while a third-party login is pending, set by thirdLogin. It becomes 1 on auth error or
     * cancel and after personal data arrives, so handler_overtime reports a timeout only while it
     * is still 0.
     */
    private int overtime = 0;
    private ImageView bgid, close;
    private Bitmap bitmap=null;
    /**
     * Handles the login response from both the phone-login button and the WX_LOGIN request. Any
     * status other than 1 is ignored here, so the progress dialog and isClick are left as they
     * are.
     */
    private Handler handler_login = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            result_login = (String) msg.obj;
            ParseLogin pl = ParseLogin.objectFromData(result_login);
            String token = pl.getToken();
            String salt = pl.getSalt();
            int status = pl.getStatus();
            // On success the token and salt are stored before the login flag is set. The
            // configuration request then continues the chain into handler_config.
            if (status == 1) {
                SharePrefUtil.saveString(StudentLoginActivity.this, "token", token);
                SharePrefUtil.saveString(StudentLoginActivity.this, "salt", salt);
                LoginUtil.setlogin(StudentLoginActivity.this, true);
                String path1 = UrlConfig.CONFIG;
                HashMap<String, String> hs = new HashMap<>();
                myRequest(LitePalApplication.getInstance().getRequestQueue(), path1, StudentLoginActivity.this, handler_config, hs);
            }
        }
    };
    /**
     * Acts only while overtime is still 0. It hides the progress dialog, re-enables the login
     * buttons and tells the user the login timed out.
     */
    Handler handler_overtime = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (overtime == 0) {
                disappearProgress();
                isClick = true;
                ToastUtils.makeToast(StudentLoginActivity.this, "登录超时请重试...");
                LitePalApplication.getInstance().getRequestQueue().cancelAll(this);
            }

        }
    };
    /**
     * Handles the PER_LOGIN pre-check sent after third-party authorization. Status "1" means the
     * account exists and triggers the real WX_LOGIN request; "4001" and "4007" leave this screen
     * for other activities.
     */
    private Handler handler_per = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = String.valueOf(msg.obj);
            try {
                JSONObject jsonObject = new JSONObject(result);
                String status = JSONUtils.getString(jsonObject, "status", "");
                String message = JSONUtils.getString(jsonObject, "msg", "");
                // Any other status, or a response that is not valid JSON, does nothing here.
                if (status.equals("1")) {// 成功
                    String path = UrlConfig.WX_LOGIN;
                    HashMap<String, String> hs_dl = new HashMap<>();
                    hs_dl.put("plat", p);
                    hs_dl.put("openid", openid);
                    // The push registration id is read again at request time rather than relying
                    // on the value from onCreate, since it may not have been available then.
                    registrationId = JPushInterface.getRegistrationID(StudentLoginActivity.this);
                    hs_dl.put("device_token", registrationId);
                    hs_dl.put("m_brand",Build.BRAND);
                    hs_dl.put("m_model",Build.MODEL);
                    hs_dl.put("m_os","2");
                    hs_dl.put("m_os_version",Build.VERSION.RELEASE);

                    // Total size of the data partition, computed as block size times block count.
                    // For example, 4096-byte blocks times 7,812,500 blocks is 32,000,000,000
                    // bytes, which Formatter turns into a readable size string.
                    File mpath = Environment.getDataDirectory();
                    StatFs stat = new StatFs(mpath.getPath());
                    long blockSize = stat.getBlockSize();
                    long totalBlocks = stat.getBlockCount();
                    hs_dl.put("m_memory",Formatter.formatFileSize(StudentLoginActivity.this, blockSize * totalBlocks));
                    // Sent as width*height. For example, a display 1080 wide and 1920 high gives
                    // "1080*1920".
                    int WIDTH = getWindowManager().getDefaultDisplay().getWidth();
                    int HEIGHT = getWindowManager().getDefaultDisplay().getHeight();
                    hs_dl.put("m_resolution",WIDTH + "*"+HEIGHT);
                    myRequest(LitePalApplication.getInstance().getRequestQueue(), path, StudentLoginActivity.this, handler_login, hs_dl);
                } else if (status.equals("4001")) {// 用户没有注册
                    Intent intent = new Intent(StudentLoginActivity.this, PerRegisterActivity.class);
                    intent.putExtra("plat", p);
                    intent.putExtra("unionid", unionid);
                    intent.putExtra("openid", openid);
                    intent.putExtra("access_token", access_token);
                    intent.putExtra("registrationId", registrationId);
                    startActivity(intent);
                    finish();
                } else if (status.equals("4007")) {
                    Intent intent = new Intent(StudentLoginActivity.this, WarnningActivity.class);
                    intent.putExtra("warnText", message);
                    startActivity(intent);
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Receives the authorization results that the ShareSDK listener in authorize posts, so the
     * toasts and requests below run on the main thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_AUTH_COMPLETE:
                    mlog("登录4  ");
                    Object[] objs = (Object[]) msg.obj;
                    // The map built in onComplete holds only String values, so it can be read as
                    // String-to-String here. Type, platform and OS are added before it is posted
                    // as the PER_LOGIN form.
                    HashMap<String, String> res = (HashMap<String, String>) objs[1];
                    res.put("type", "1");
                    res.put("plat", p);
                    res.put("os", "android");
                    String path = UrlConfig.PER_LOGIN;
                    myRequest(LitePalApplication.getInstance().getRequestQueue(), path, StudentLoginActivity.this, handler_per, res);
                    break;
                // The error and cancel cases both set overtime to 1 so a later timeout message
                // stays silent, and both set isClick back to true so the login buttons work again.
                case MSG_AUTH_ERROR:
                    Toast.makeText(StudentLoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                    disappearProgress();
                    overtime = 1;
                    isClick = true;
                    break;
                case MSG_AUTH_CANCEL:
                    Toast.makeText(StudentLoginActivity.this, "取消登录", Toast.LENGTH_SHORT).show();
                    disappearProgress();
                    overtime = 1;
                    isClick = true;
                    break;
            }
        }
    };
    /**
     * Second step of every successful login or sign-up. It saves server configuration to shared
     * preferences and then requests the personal data for handler_data.
     */
    private Handler handler_config = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            result_config = (String) msg.obj;
            JSONObject jsonObject=null;
            try {
                jsonObject = new JSONObject(result_config);
                // banklist is replaced by the "bankcard_cat" list, with the current list passed as
                // the fallback value.
                banklist = JSONUtils.getStringList(jsonObject,
                        "bankcard_cat", banklist);
                String Invite_alert_coach = JSONUtils.getString(jsonObject, "Invite_alert_coach", "");
                String Invite_alert_student = JSONUtils.getString(jsonObject, "Invite_alert_student", "");
                String Invite_url_coach = JSONUtils.getString(jsonObject, "Invite_url_coach", "");
                String Invite_url_student = JSONUtils.getString(jsonObject, "Invite_url_student", "");
                SharePrefUtil.saveString(StudentLoginActivity.this, "Invite_alert_coach", Invite_alert_coach);
                SharePrefUtil.saveString(StudentLoginActivity.this, "Invite_url_coach", Invite_url_coach);
                SharePrefUtil.saveString(StudentLoginActivity.this, "Invite_alert_student", Invite_alert_student);
                SharePrefUtil.saveString(StudentLoginActivity.this, "Invite_url_student", Invite_url_student);

                //图片资源路径存入本地
                Resources res=getResources();
                String uri= "android.resource://"
                        + res.getResourcePackageName(R.drawable.meidongs)  + "/"
                        + res.getResourceTypeName(R.drawable.meidongs) + "/"
                        + res.getResourceEntryName(R.drawable.meidongs) ;
                SharePrefUtil.saveString(StudentLoginActivity.this,"fileName",uri);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            ParseInit pi = ParseInit.objectFromData(result_config);
            // Each "area" entry is a JSON string that is parsed twice, once for its name and once
            // for its area_id. The entry is stored as a map with keys "name" and "id"; for
            // example, name X and area_id 12 become {name=X, id=12}.
            List<String> citys = JSONUtils.getStringList(jsonObject,
                    "area", null);
            if (citys != null && citys.size() > 0) {
                for (int i = 0; i < citys.size(); i++) {
                    Map<String, String> map = new HashMap<>();
                    String cityName = JSONUtils.parseKeyAndValueToMap(
                            citys.get(i)).get("name");
                    String cityId = JSONUtils.parseKeyAndValueToMap(
                            citys.get(i)).get("area_id");
                    map.put("name", cityName);
                    map.put("id", cityId);
                    cityslist.add(map);
                }
            }
            mlog(cityslist);
            // Saved after the loop even when no cities came back, so "citys" holds whatever
            // cityslist has gathered so far.
            SharePrefUtil.savelistMap(StudentLoginActivity.this,
                    cityslist, "citys");
            SharePrefUtil.savelistString(StudentLoginActivity.this,
                    banklist, "banks");
            // Requesting the personal data here keeps the order fixed: token, then configuration,
            // then profile.
            String path3 = UrlConfig.PersonalData;
            HashMap<String, String> hs_data = new HashMap<>();
            myRequest(LitePalApplication.getInstance().getRequestQueue(), path3, StudentLoginActivity.this, handler_data, hs_data);

        }
    };
    private String[] images = null;
    private List<Bitmap> list = new ArrayList<>();
    /**
     * Runs on the main thread and shows bgs[arg1]. The background thread in onCreate sends indexes
     * 0 through 5 in turn.
     */
    private Handler handler_background = new Handler() {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            bgid.setImageResource(bgs[msg.arg1]);
        }
    };
    /**
     * Final step of the login chain. It stores the profile fields and leaves this screen in either
     * case.
     */
    private Handler handler_data = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            result_data = (String) msg.obj;
            ParsePersonalData ps = ParsePersonalData.objectFromData(result_data);
            ParsePersonalData.ViewBean pv = ps.getView();
            String qianming = pv.getProfile();
            String name = pv.getName();
            String URL = ps.getView().getHead();
            String birthday = pv.getBirthday();
            String money = pv.getMoney();
            String invite_code =  pv.getInvite_code();
            SharePrefUtil.saveString(StudentLoginActivity.this, "myname", name);
            SharePrefUtil.saveString(StudentLoginActivity.this, "mysign", qianming);
            SharePrefUtil.saveString(StudentLoginActivity.this, "birthday", birthday);
            SharePrefUtil.saveString(StudentLoginActivity.this, "URL", URL);
            SharePrefUtil.saveString(StudentLoginActivity.this,"money",money);
            SharePrefUtil.saveString(StudentLoginActivity.this,"invite_code",invite_code);

            // An empty name means the profile has not been filled in yet, so FirstDataActivity
            // collects it; otherwise the user goes straight to MainActivity.
            if (isEmpty(name)) {
                Intent intent = new Intent(StudentLoginActivity.this, FirstDataActivity.class);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(StudentLoginActivity.this,
                        MainActivity.class);
                startActivity(intent);
                finish();
            }
            // Marking the login as finished stops handler_overtime from reporting a timeout after
            // the screen has moved on.
            overtime = 1;
            disappearProgress();
        }
    };
    /**
     * Receives the SMS-code request response and does nothing with it; the countdown on the button
     * is the only feedback.
     */
    private Handler handler_yanzheng = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Handles the sign-up response from tongyi_id. On status "1" it stores credentials and starts
     * the same configuration and profile chain as handler_login; other statuses leave the progress
     * dialog showing.
     */
    private Handler handler_zc = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result_zc = (String) msg.obj;
            try {
                JSONObject jsonObject = new JSONObject(result_zc);
                String status = JSONUtils.getString(jsonObject, "status", "");
                if (status.equals("1")) {
                    String token = JSONUtils.getString(jsonObject, "token", "");
                    String salt = JSONUtils.getString(jsonObject, "salt", "");
                    SharePrefUtil.saveString(StudentLoginActivity.this, "token", token);
                    SharePrefUtil.saveString(StudentLoginActivity.this, "salt", salt);
                    LoginUtil.setlogin(StudentLoginActivity.this, true);
                    String path1 = UrlConfig.CONFIG;
                    HashMap<String, String> hs = new HashMap<>();
                    myRequest(LitePalApplication.getInstance().getRequestQueue(), path1, StudentLoginActivity.this, handler_config, hs);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Starts ShareSDK and JPush, records the screen width under "w", and either jumps to
     * MainActivity for a stored login or builds the login screen.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListenerManager.getInstance().registerListtener(this);
        ShareSDK.initSDK(this);
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        // If the inherited instance reference is set, that activity is finished so that only one
        // copy of it remains open.
        if (instance != null){
            instance.finish();
        }
        isChoose = false;
        registrationId = JPushInterface.getRegistrationID(this);
       WindowManager wm = this.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        SharePrefUtil.saveInt(this, "w", width);
        // A stored login skips setContentView entirely, so initview, the listeners and the
        // background thread exist only on the else path.
        if (LoginUtil.getlogin(StudentLoginActivity.this)) {
            Intent intent = new Intent(StudentLoginActivity.this,
                    MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            setContentView(R.layout.activity_student_login);
            initview();
            initListener();
            // Six backgrounds. The thread below posts one index every 8000 ms, and
            // handler_background applies it on the main thread, until this screen is destroyed.
            bgs = new int[]{R.drawable.bg1, R.drawable.bg2, R.drawable.bg3, R.drawable.bg4, R.drawable.bg5, R.drawable.bg6};
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < bgs.length && !isDestroyed(); i++) {
                        try {
                            Thread.sleep(8000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Message m = Message.obtain();
                        m.arg1 = i;
                        handler_background.sendMessage(m);
                        // Setting i back to 0 means the loop ends only with the screen, so the
                        // thread keeps cycling backgrounds until then.
                        if (i == bgs.length - 1) {
                            i = 0;
                        }
                    }
                }
            }).start();
        }
    }


    /**
     * The back key is consumed on this screen, so pressing it never closes the login page; other
     * keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 重写返回键
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Binds every view used by the listeners; it must run after setContentView and before
     * initListener.
     */
    private void initview() {
        login_main = (PercentRelativeLayout) findViewById(R.id.login_main);
        forgetpassword = (TextView) findViewById(R.id.forgetpassword_id);
        sendMessagePhone = (TextView) findViewById(R.id.sendMessagePhone);
        sendMessage = (TextView) findViewById(R.id.sendMessage);
        newuser = (TextView) findViewById(R.id.newuser_id);
        yuedu = (TextView) findViewById(R.id.yuedu);
        videoView = (VideoView) findViewById(R.id.video_id);
        videoView.requestFocus();
        loginbutton_id = (TextView) findViewById(R.id.loginbutton_id);
        qq_login = (PercentRelativeLayout) findViewById(R.id.qq_login);
        denglu = (PercentRelativeLayout) findViewById(R.id.denglu);
        phonedenglu = (PercentRelativeLayout) findViewById(R.id.phonedenglu);
        zhucedenglu = (PercentRelativeLayout) findViewById(R.id.zhucedenglu);
        weixin_login = (PercentRelativeLayout) findViewById(R.id.weixin_login);
        shouji_login = (PercentRelativeLayout) findViewById(R.id.shouji_login);
        tongyi_id = (PercentRelativeLayout) findViewById(R.id.tongyi_id);
        bgid = (ImageView) findViewById(R.id.bgid);
        close = (ImageView) findViewById(R.id.close);
        xuanze = (ImageView) findViewById(R.id.xuanze);
        phone_login = (EditText) findViewById(R.id.phone_login);
        pwd_login = (EditText) findViewById(R.id.pwd_login);
        phone_zhuce = (EditText) findViewById(R.id.phone_zhuce);
        yaoqing = (EditText) findViewById(R.id.yaoqing);
        phone_message=(EditText)findViewById(R.id.phone_message);
    }

    /**
     * Wires the view switching between the three panels (denglu, phonedenglu, zhucedenglu), the
     * SMS-code buttons, the phone, WeChat and QQ logins, sign-up and the agreement checkbox.
     */
    private void initListener() {
        // Shows only the sign-up panel.
        newuser.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                zhucedenglu.setVisibility(View.VISIBLE);
                phonedenglu.setVisibility(View.GONE);
                denglu.setVisibility(View.GONE);
            }
        });
        forgetpassword.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent forgerintent = new Intent(StudentLoginActivity.this,
                        ForgetActivity.class);
                startActivity(forgerintent);
            }
        });
        // Phone login sends the number, the SMS code and device details to ZHUCE_DENGLU, the same
        // endpoint sign-up uses, with an empty invitation code; the reply goes to handler_login.
        loginbutton_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastDoubleClick and isClick both guard against sending twice. isClick stays
                // false until a refusal (status 2), the timeout handler or a failed or cancelled
                // third-party login sets it back to true.
                if (!BaseActivity.isFastDoubleClick()) {
                    if (isClick) {
                        isClick = false;
                        showProgress("登录中...");
                        String path = UrlConfig.ZHUCE_DENGLU;
                        String  mobile = phone_login.getText().toString().trim();
                        String password = pwd_login.getText().toString().trim();
                        String versionLocal = VersionManagementUtil.getVersion(StudentLoginActivity.this);
                        HashMap<String, String> hs_login = new HashMap<>();
                        hs_login.put("mobile", mobile);
                        // The pwd_login field holds the SMS code, which is why its text is sent as
                        // "sms_code" and why notifyAllActivity can fill it.
                        hs_login.put("sms_code", password);
                        registrationId = JPushInterface.getRegistrationID(StudentLoginActivity.this);
                        hs_login.put("device_token", registrationId);
                        hs_login.put("app_version", versionLocal);
                        hs_login.put("m_brand",Build.BRAND);
                        hs_login.put("m_model",Build.MODEL);
                        hs_login.put("m_os","2");
                        hs_login.put("m_os_version",Build.VERSION.RELEASE);
                        hs_login.put("invitation_code", "");
                        File mpath = Environment.getDataDirectory();
                        StatFs stat = new StatFs(mpath.getPath());
                        long blockSize = stat.getBlockSize();
                        long totalBlocks = stat.getBlockCount();
                        hs_login.put("m_memory",Formatter.formatFileSize(StudentLoginActivity.this, blockSize * totalBlocks));
                        int WIDTH = getWindowManager().getDefaultDisplay().getWidth();
                        int HEIGHT = getWindowManager().getDefaultDisplay().getHeight();
                        hs_login.put("m_resolution",WIDTH + "*"+HEIGHT);
                        myRequest(LitePalApplication.getInstance().getRequestQueue(), path, StudentLoginActivity.this, handler_login, hs_login);
                    }
                }
            }
        });

        // WeChat and QQ both clear isClick before starting, so a second tap does nothing until an
        // auth error, a cancel, a missing client or the timeout sets it back.
        weixin_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClick) {
                    isClick = false;
                    p = "wx";
                    thirdLogin(p);
                }
            }
        });
        qq_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClick) {
                    isClick = false;
                    p = "qq";
                    thirdLogin(p);
                }
            }
        });
        // Shows only the phone-login panel; close brings back the main choice panel.
        shouji_login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                phonedenglu.setVisibility(View.VISIBLE);
                denglu.setVisibility(View.GONE);
                zhucedenglu.setVisibility(View.GONE);
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                denglu.setVisibility(View.VISIBLE);
                zhucedenglu.setVisibility(View.GONE);
                phonedenglu.setVisibility(View.GONE);
            }
        });
        // Requests a login SMS code only for a number that passes isMobile. The button counts down
        // over 60000 ms in 1000 ms steps, so it runs for 60 seconds.
        sendMessagePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = phone_login.getText().toString().trim();
                boolean i = isMobile(mobile);
                if (i) {
                    CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(
                            sendMessagePhone, 60000, 1000);
                    mCountDownTimerUtils.start();
                    String user_type  = "2";
                    String path = UrlConfig.YANZHENGMA;
                    HashMap<String, String> hs_yanzheng = new HashMap<>();
                    hs_yanzheng.put("mobile",mobile);
                    hs_yanzheng.put("user_type",user_type);
                    // Both code buttons send user_type "2" and sms_type "8". They differ only in
                    // which number field they read, phone_login or phone_zhuce.
                    hs_yanzheng.put("sms_type","8");
                    myRequest(LitePalApplication.getInstance().getRequestQueue(), path, StudentLoginActivity.this, handler_yanzheng, hs_yanzheng);
                } else {
                    ToastUtils.makeToast(StudentLoginActivity.this, "您输入的手机号码不合法");
                }
            }
        });
        // Same SMS-code request as above, but for the number typed on the sign-up panel.
        sendMessage.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                String mobile = phone_zhuce.getText().toString().trim();
                boolean i = isMobile(mobile);
                if (i) {
                    CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(
                            sendMessage, 60000, 1000);
                    mCountDownTimerUtils.start();
                    String user_type  = "2";
                    String path = UrlConfig.YANZHENGMA;
                    HashMap<String, String> hs_yanzheng = new HashMap<>();
                    hs_yanzheng.put("mobile",mobile);
                    hs_yanzheng.put("user_type",user_type);
                    hs_yanzheng.put("sms_type","8");
                    myRequest(LitePalApplication.getInstance().getRequestQueue(), path, StudentLoginActivity.this, handler_yanzheng, hs_yanzheng);
                } else {
                    ToastUtils.makeToast(StudentLoginActivity.this, "您输入的手机号码不合法");
                }
            }
        });
        // Sign-up goes ahead only once the agreement is ticked. It sends the number, the SMS code,
        // the optional invitation code and device details to ZHUCE_DENGLU, and the reply goes to
        // handler_zc.
        tongyi_id.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isChoose) {
                    ToastUtils.makeToast(StudentLoginActivity.this, "请先确认阅读协议");
                } else {
                    String path = UrlConfig.ZHUCE_DENGLU;
                    String  user_mobile = phone_zhuce.getText().toString().trim();
                    String versionLocal = VersionManagementUtil.getVersion(StudentLoginActivity.this);
                    String sms_code = phone_message.getText().toString().trim();
                    String invitation_code = yaoqing.getText().toString().trim();
                    HashMap<String, String> hs_zhuce = new HashMap<>();
                    hs_zhuce.put("mobile",user_mobile);
                    hs_zhuce.put("sms_code",sms_code);
                    hs_zhuce.put("invitation_code",invitation_code);
                    registrationId = JPushInterface.getRegistrationID(StudentLoginActivity.this);
                    hs_zhuce.put("device_token", registrationId);
                    hs_zhuce.put("app_version", versionLocal);
                    hs_zhuce.put("m_brand",Build.BRAND);
                    hs_zhuce.put("m_model",Build.MODEL);
                    hs_zhuce.put("m_os","2");
                    hs_zhuce.put("m_os_version",Build.VERSION.RELEASE);

                    File mpath = Environment.getDataDirectory();
                    StatFs stat = new StatFs(mpath.getPath());
                    long blockSize = stat.getBlockSize();
                    long totalBlocks = stat.getBlockCount();
                    hs_zhuce.put("m_memory",Formatter.formatFileSize(StudentLoginActivity.this, blockSize * totalBlocks));

                    int WIDTH = getWindowManager().getDefaultDisplay().getWidth();
                    int HEIGHT = getWindowManager().getDefaultDisplay().getHeight();
                    hs_zhuce.put("m_resolution",WIDTH + "*"+HEIGHT);
                    myRequest(LitePalApplication.getInstance().getRequestQueue(), path, StudentLoginActivity.this, handler_zc, hs_zhuce);
                    showProgress("登录中...");
                }
            }
        });
        // Flips the agreement tick and swaps the checkbox image between the ticked and empty
        // drawables.
        xuanze.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isChoose) {
                    xuanze.setImageDrawable(getResources().getDrawable(
                            R.drawable.duide));
                    isChoose = true;
                } else if (isChoose) {
                    xuanze.setImageDrawable(getResources().getDrawable(
                            R.drawable.kongde));
                    isChoose = false;
                }
            }
        });
        // Opens the sign-up agreement text.
        yuedu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StudentLoginActivity.this, ZhuceXieyiActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Returns the external storage root path as a string when the storage state is MEDIA_MOUNTED.
     */
    public String getSDPath() {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();// 获取根目录
        }
        return sdDir.toString();
    }

    /**
     * Picks the ShareSDK platform for "wx" or "qq" and starts authorization if that app is
     * installed. If it is not, it shows the install notice and sets isClick back to true.
     */
    private void thirdLogin(String platform) {
        mlog("thirdLogin");
        Platform plat = null;
        boolean hasThird = false;
        String notice = "";
        // Resetting overtime to 0 arms handler_overtime for this attempt.
        overtime = 0;
        if (platform.equals("wx")) {
            plat = ShareSDK.getPlatform(Wechat.NAME);
            hasThird = plat.isClientValid();
            notice = "请先安装微信客户端...";
        } else if (platform.equals("qq")) {
            plat = ShareSDK.getPlatform(this, QQ.NAME);
            hasThird = plat.isClientValid();
            notice = "请先安装QQ客户端...";
        }
        if (hasThird) {
            // 打开授权页面
            showProgress("登录中,请稍候...");
            // Drops any account the SDK holds for this platform, so each attempt goes through
            // authorization again instead of reusing stored credentials.
            plat.removeAccount();
            authorize(plat);

        } else if (!hasThird) {
            // 没有发现第三方应用
            ToastUtils.makeToast(this, notice);
            isClick = true;
        }
    }

    /**
     * Attaches the callbacks and then asks the platform for the user's info. Only results for
     * ACTION_USER_INFOR are forwarded to handler.
     */
    private void authorize(Platform plat) {
        mlog("登录1 " + plat);
        // With no platform there is nothing to authorize, so the dialog is closed and nothing is
        // posted.
        if (plat == null) {
            mlog("登录error");
            disappearProgress();
            return;
        }
        //回调信息，可以在这里获取基本的授权返回的信息，但是注意如果做提示和UI操作要传到主线程handler里去执行
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, final HashMap<String, Object> hashMap) {
                // The token is read from the platform's stored record. The ids come from the
                // response map for WeChat, while QQ uses the stored user id with unionid fixed to
                // "1".
                access_token = platform.getDb().getToken();
                mlog("登录2 ");
                if (p.equals("wx")) {
                    openid = String.valueOf(hashMap.get("openid"));
                    unionid = String.valueOf(hashMap.get("unionid"));
                } else if (p.equals("qq")) {
                    openid = platform.getDb().getUserId();
                    unionid = "1";
                }

                // The ids and token go to the main thread as an Object[] of the platform name and
                // a map; handler unpacks index 1.
                if (i == Platform.ACTION_USER_INFOR) {
                    Message msg = new Message();
                    msg.what = MSG_AUTH_COMPLETE;
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("access_token", access_token);
                    map.put("unionid", unionid);
                    map.put("openid", openid);
                    msg.obj = new Object[]{platform.getName(), map};
                    mlog("登录3   " + unionid + "  " + openid);
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                disappearProgress();
                mlog("异常   " + throwable);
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
        //授权并获取用户信息
        plat.SSOSetting(false);
        // showUser(null) asks for the authorizing user's own info, which starts authorization and
        // produces the ACTION_USER_INFOR callbacks above.
        plat.showUser(null);

    }


    /**
     * Cancels the queued requests tagged with this activity and stops listening for pushed codes.
     */
    protected void onDestroy() {
        super.onDestroy();
        LitePalApplication.getInstance().getRequestQueue().cancelAll(this);
        ListenerManager.getInstance().unRegisterListener(this);
    }

    /**
     * Accepts only 6-character numeric texts, taken as SMS codes. It fills both the sign-up code
     * field and the login code field so that whichever panel is open has the code.
     */
    @Override
    public void notifyAllActivity(String str) {
        if (str.length() == 6) {
            if(StringUtil.isNumeric(str)){
                if (isClsRunning(
                        "com.prinono.pyhstudent",
                        "com.prinono.pyhstudent.activity." + "StudentLoginActivity",
                        StudentLoginActivity.this)) {
                    phone_message.setText(str);
                    pwd_login.setText(str);
                }
            }
        }
    }

    /**
     * The two-number notification is ignored on this screen.
     */
    @Override
    public void notifyAllActivity(long first, long second) {

    }
}
