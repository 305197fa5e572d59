/*
 * Binds a mobile number to an account that arrived through a third-party login, then logs in,
 * preloads settings and opens the main screen. Intent extras supply the platform and account
 * identifiers that are sent with the register and login requests. Tapping the send-code view
 * requests an SMS code, and tapping the submit layout posts the registration. Each response
 * arrives as a String in msg.obj on a Handler, and every success handler starts the next request
 * in turn: register (handler_zc), login (handler_dl), config (handler_city), profile
 * (handler_data). The isClick flag and the progress dialog last for the whole chain, and six-digit
 * messages pushed by ListenerManager are typed into the code field.
 */
package com.prinono.pyhstudent.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinono.pyhstudent.LitePalApplication;
import com.prinono.pyhstudent.MainActivity;
import com.prinono.pyhstudent.Parsepakage.ParseInit;
import com.prinono.pyhstudent.Parsepakage.ParseLogin;
import com.prinono.pyhstudent.Parsepakage.ParsePersonalData;
import com.prinono.pyhstudent.Parsepakage.ParseYanzheng;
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
 * Implements ListenerManager.IListener so that pushed messages reach notifyAllActivity. It is
 * registered in onCreate and unregistered in onDestroy.
 */
public class PerRegisterActivity extends BaseActivity implements ListenerManager.IListener{
    private PercentRelativeLayout tongyyi_commit;//完成
    private EditText phone_zhuce;//手机号注册
    private EditText phone_message;//短信验证码
    private TextView sendMessage;//获取验证码
    private ImageView zcBack;//返回
    private EditText yaoqing;//邀请码
    private Handler handler_zc;
    private String result_zc;
    private Handler handler_yanzheng;
    private String result_yanzheng;
    /**
     * These identifiers start as "", but onCreate overwrites them with getStringExtra, which
     * returns null for a missing extra. They are forwarded unchanged into the register and login
     * maps.
     */
    private String plat="";
    private String access_token="";
    private String openid="";
    private String unionid="";
    private String registrationId="";
    /**
     * Filled by handler_city with one map per area, then saved under the "citys" preference key.
     */
    private List<Map<String, String>> cityslist = new ArrayList<>();
    /**
     * Replaced in handler_city by the "bankcard_cat" list, with the current list passed as the
     * fallback, then saved under "banks".
     */
    private List<String> banklist = new ArrayList<String>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.per_regis_layout);
        // Paired with unRegisterListener in onDestroy so the manager stops calling this activity
        // once it is destroyed.
        ListenerManager.getInstance().registerListtener(this);
        Intent intent=getIntent();
        plat = intent.getStringExtra("plat");
        access_token = intent.getStringExtra("access_token");
        openid = intent.getStringExtra("openid");
        unionid = intent.getStringExtra("unionid");
        registrationId = intent.getStringExtra("registrationId");
        // Must run before initListener and textChanged, because they attach listeners to the views
        // looked up here.
        initView();
        // Handles the reply to the SMS-code request. It only shows the server's msg as a toast,
        // because the countdown was already started in the click handler.
        handler_yanzheng = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                result_yanzheng = (String) msg.obj;
                ParseYanzheng py = ParseYanzheng.objectFromData(result_yanzheng);
                String message = py.getMsg();
                ToastUtils.makeToast(PerRegisterActivity.this, message);
            }
        };


        // Handles the registration reply. On status "1" it builds a login request with device
        // details and hands it to handler_dl; on any other status it re-enables submit, hides the
        // progress dialog and shows the server msg.
        handler_zc = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                result_zc = (String) msg.obj;
                try {
                    JSONObject jsonObject=new JSONObject(result_zc);
                    String status=JSONUtils.getString(jsonObject,"status","");
                    String message=JSONUtils.getString(jsonObject,"msg","");
                    String versionLocal =VersionManagementUtil.getVersion(PerRegisterActivity.this);
                    if(status.equals("1")) {
                        String path = UrlConfig.WX_LOGIN;//登陆
                        HashMap<String, String> hs_dl = new HashMap<>();
                        hs_dl.put("plat", plat);
                        hs_dl.put("openid", openid);//联合登陆账号
                        hs_dl.put("device_token", registrationId);
                        hs_dl.put("app_version", versionLocal);
                        hs_dl.put("m_brand", Build.BRAND);
                        hs_dl.put("m_model", Build.MODEL);
                        hs_dl.put("m_os", "2");
                        hs_dl.put("m_os_version", Build.VERSION.RELEASE);//系统版本
                        //m_memory	内存
                        File mpath = Environment.getDataDirectory();
                        // Total size of the data partition is block size times block count, kept
                        // as a long product. For example, 4096 bytes × 1,000,000 blocks =
                        // 4,096,000,000 bytes, which Formatter turns into a readable size string.
                        StatFs stat = new StatFs(mpath.getPath());
                        long blockSize = stat.getBlockSize();
                        long totalBlocks = stat.getBlockCount();
                        hs_dl.put("m_memory", Formatter.formatFileSize(PerRegisterActivity.this, blockSize * totalBlocks));
                        //m_resolution	分辨率
                        int WIDTH = getWindowManager().getDefaultDisplay().getWidth();
                        int HEIGHT = getWindowManager().getDefaultDisplay().getHeight();
                        hs_dl.put("m_resolution", WIDTH + "*" + HEIGHT);

                        // handler_dl is a field initialized when the activity is constructed, so
                        // it already exists when this request is sent.
                        myRequest(LitePalApplication.getInstance().getRequestQueue(), path,
                                PerRegisterActivity.this, handler_dl, hs_dl);

                    }else {
                        // Re-enabling isClick lets the user correct the input and submit again.
                        isClick=true;
                        disappearProgress();
                        ToastUtils.makeToast(PerRegisterActivity.this,message);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }



            }
        };
        initListener();
        textChanged();
    }
    private void initView() {
        tongyyi_commit = (PercentRelativeLayout) findViewById(R.id.tongyi_id);
        sendMessage = (TextView) findViewById(R.id.sendMessage);
        phone_zhuce = (EditText) findViewById(R.id.phone_zhuce);
        yaoqing = (EditText) findViewById(R.id.yaoqing);
        phone_message = (EditText) findViewById(R.id.phone_message);
        zcBack= (ImageView) findViewById(R.id.zcBack);
    }
    private void initListener() {
        sendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = phone_zhuce.getText().toString().trim();
                // An invalid number does nothing here and shows no toast. The countdown and the
                // SMS request happen only for a valid number.
                if (isMobile(mobile)) {
                    // Countdown of 60000 ms with a 1000 ms tick, bound to the send-code view,
                    // giving 60 ticks.
                    CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(sendMessage, 60000, 1000);
                    mCountDownTimerUtils.start();
                    String user_type = "2";
                    String path_yanzheng = UrlConfig.YANZHENGMA;//验证码
                    HashMap<String, String> hs_yanzheng = new HashMap<>();
                    hs_yanzheng.put("mobile", mobile);
                    hs_yanzheng.put("user_type", user_type);
                    hs_yanzheng.put("sms_type", "7");
                    myRequest(LitePalApplication.getInstance().getRequestQueue(), path_yanzheng,
                            PerRegisterActivity.this, handler_yanzheng, hs_yanzheng);
                }
            }
        });
        tongyyi_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation order is mobile first, then the SMS code. The invitation code is
                // optional and is sent as typed, even when empty.
                String user_mobile = phone_zhuce.getText().toString().trim();
                String sms_code = phone_message.getText().toString().trim();
                String invitation_code = yaoqing.getText().toString().trim();
                //填写完成
                if(!isMobile(user_mobile)){
                    ToastUtils.makeToast(PerRegisterActivity.this,"请输入正确的手机号码");
                    return;
                }else if(isEmpty(sms_code)){
                    ToastUtils.makeToast(PerRegisterActivity.this,"验证码不能为空");
                    return;
                }else {
                    // isClick blocks repeated submits while the chain is in flight. It is set back
                    // to true on a refusal (status 2) or where handler_zc or handler_dl sees a
                    // failed status.
                    if (isClick) {
                        isClick=false;
                        showProgress("登录中,请稍候...");
                        String path = UrlConfig.PER_LOGIN;//注册
                        HashMap<String, String> hs_zhuce = new HashMap<>();
                        hs_zhuce.put("plat", plat);
                        hs_zhuce.put("os", "android");//设备 （android，ios）
                        hs_zhuce.put("mobile", user_mobile);
                        hs_zhuce.put("sms", sms_code);
                        hs_zhuce.put("invitation_code", invitation_code);
                        hs_zhuce.put("type", "2");
                        hs_zhuce.put("access_token", access_token);
                        hs_zhuce.put("openid", openid);
                        hs_zhuce.put("unionid", unionid);
                        // The reply goes to handler_zc, which starts the login step only on
                        // success.
                        myRequest(LitePalApplication.getInstance().getRequestQueue(), path,
                                PerRegisterActivity.this, handler_zc, hs_zhuce);
                    }
                }
            }
        });
        zcBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Handles the login reply. On status 1 it stores token and salt and marks the user logged in,
     * all before the config request is sent to handler_city with an empty parameter map. On
     * failure it re-enables submit and hides progress.
     */
    private Handler handler_dl=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result_dl = (String) msg.obj;
            ParseLogin authcode = ParseLogin.objectFromData(result_dl);
            String message = authcode.getMsg();
            int status = authcode.getStatus();
            String token = authcode.getToken();
            String salt = authcode.getSalt();
            if (status == 1) {
                SharePrefUtil.saveString(PerRegisterActivity.this,"token",token);
                SharePrefUtil.saveString(PerRegisterActivity.this,"salt",salt);
                LoginUtil.setlogin(PerRegisterActivity.this, true);
                String path = UrlConfig.CONFIG;//初始化
                HashMap<String, String> hs = new HashMap<String, String>();
                myRequest(LitePalApplication.getInstance().getRequestQueue(), path,
                        PerRegisterActivity.this, handler_city, hs);
            } else {
                isClick=true;
                disappearProgress();
                ToastUtils.makeToast(PerRegisterActivity.this,message);
            }
        }
    };

    //请求个人资料的Handler，保存资料后进入主页
    private Handler handler_data = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result_data = (String) msg.obj;
            ParsePersonalData personalData = ParsePersonalData.objectFromData(result_data);
            ParsePersonalData.ViewBean viewBean = personalData.getView();
            String qianming = viewBean.getProfile();
            String name = viewBean.getName();
            String URL = personalData.getView().getHead();
            String birthday = viewBean.getBirthday();
            String money = viewBean.getMoney();
            String invite_code = viewBean.getInvite_code();
            SharePrefUtil.saveString(PerRegisterActivity.this, "myname", name);
            SharePrefUtil.saveString(PerRegisterActivity.this, "mysign", qianming);
            SharePrefUtil.saveString(PerRegisterActivity.this, "birthday", birthday);
            SharePrefUtil.saveString(PerRegisterActivity.this, "URL", URL);
            SharePrefUtil.saveString(PerRegisterActivity.this, "money", money);
            SharePrefUtil.saveString(PerRegisterActivity.this, "invite_code", invite_code);
            disappearProgress();
            Intent intent = new Intent(PerRegisterActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    };

    //请求城市的Handler
    private Handler handler_city = new Handler() {
        // Stores bank categories, the invite texts and URLs, and a resource URI. Then it parses
        // the area list separately with ParseInit and requests the profile for handler_data.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result_city = (String) msg.obj;
            try {
                final JSONObject jsonObject = new JSONObject(result_city);
                banklist = JSONUtils.getStringList(jsonObject, "bankcard_cat", banklist);
                String Invite_alert_coach = JSONUtils.getString(jsonObject, "Invite_alert_coach", "");
                String Invite_alert_student = JSONUtils.getString(jsonObject, "Invite_alert_student", "");
                String Invite_url_coach = JSONUtils.getString(jsonObject, "Invite_url_coach", "");
                String Invite_url_student = JSONUtils.getString(jsonObject, "Invite_url_student", "");
                SharePrefUtil.saveString(PerRegisterActivity.this, "Invite_alert_coach", Invite_alert_coach);
                SharePrefUtil.saveString(PerRegisterActivity.this, "Invite_url_coach", Invite_url_coach);
                SharePrefUtil.saveString(PerRegisterActivity.this, "Invite_alert_student", Invite_alert_student);
                SharePrefUtil.saveString(PerRegisterActivity.this, "Invite_url_student", Invite_url_student);
                Resources res = getResources();
                String sharepath = "android.resource://" + res.getResourcePackageName(R.drawable.meidongs) + "/" + res.getResourceTypeName(R.drawable.meidongs) + "/" + res.getResourceEntryName(R.drawable.meidongs);
                SharePrefUtil.saveString(PerRegisterActivity.this, "fileName", sharepath);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs even when the JSON block above threw, because it parses result_city on its own.
            ParseInit parseInit = ParseInit.objectFromData(result_city);
            List<ParseInit.AreaBean> citys = parseInit.getArea();
            // Each area becomes a map with keys "name" and "id". For example, an area named "A"
            // with id "10" becomes {name=A, id=10}.
            for (int i = 0; i < citys.size(); i++) {
                Map<String, String> map = new HashMap<>();
                String cityName = citys.get(i).getName();
                String cityId = citys.get(i).getArea_id();
                map.put("name", cityName);
                map.put("id", cityId);
                cityslist.add(map);
            }
            SharePrefUtil.savelistMap(PerRegisterActivity.this, cityslist, "citys");
            SharePrefUtil.savelistString(PerRegisterActivity.this, banklist, "banks");

            //调用登录接口之后，拿到token值，去请求用户信息
            String path3 = UrlConfig.PersonalData;//个人资料
            final HashMap<String, String> hs_data = new HashMap<String, String>();
            // The profile request carries an empty map. Its reply goes to handler_data, which ends
            // the chain.
            myRequest(LitePalApplication.getInstance().getRequestQueue(), path3, PerRegisterActivity.this, handler_data, hs_data);

        }
    };



    @Override
    protected void onResume() {
        super.onResume();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any request on the shared queue tagged with this activity, and drops the
        // ListenerManager registration.
        LitePalApplication.getInstance().getRequestQueue().cancelAll(this);
        ListenerManager.getInstance().unRegisterListener(this);
    }
    private void textChanged() {
        phone_zhuce.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters just inserted, so a deletion gives 0. Typing
                // the last digit of a valid number shows the normal background, while deleting a
                // character shows the pressed one even if the rest is still a valid number.
                if(count!=0&&isMobile(String.valueOf(s))){
                    sendMessage.setBackground(getResources().getDrawable(R.drawable.bg_identify_code_normal));
                }else{
                    sendMessage.setBackground(getResources().getDrawable(R.drawable.bg_identify_code_press));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    @Override
    public void notifyAllActivity(String message) {
        // Accepts only messages that are exactly six numeric characters, for example "123456" but
        // not "12345". The code field is filled only when the isClsRunning check passes for this
        // activity's class.
        if (message.length () == 6&& StringUtil.isNumeric(message)){
            if(isClsRunning("com.prinono.pyhstudent","com.prinono.pyhstudent.activity.PerRegisterActivity",PerRegisterActivity.this)){phone_message.setText(message);}}


    }

    @Override
    public void notifyAllActivity(long first, long second) {

    }
}
