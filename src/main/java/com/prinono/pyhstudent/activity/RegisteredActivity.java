/*
 * Registration screen that collects a phone number, password, SMS code and invitation code and
 * submits them to the server. The send button checks the number with isMobile, starts a one-minute
 * countdown on itself and requests a code; the reply reaches handler_yanzheng and is shown as a
 * toast. The commit layout posts all four fields to handler_zc, which on status 1 broadcasts
 * "phone|password" through ListenerManager and closes the screen. The activity is a
 * ListenerManager listener from onCreate to onDestroy, and a six-digit numeric code pushed to
 * notifyAllActivity(String) is written into the code field. Three text watchers track field
 * lengths to switch button backgrounds.
 */
package com.prinono.pyhstudent.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinono.pyhstudent.LitePalApplication;
import com.prinono.pyhstudent.Parsepakage.ParseYanzheng;
import com.prinono.pyhstudent.Parsepakage.ParsrRegister;
import com.prinono.pyhstudent.R;
import com.prinono.pyhstudent.utils.BaseActivity;
import com.prinono.pyhstudent.utils.CountDownTimerUtils;
import com.prinono.pyhstudent.utils.ListenerManager;
import com.prinono.pyhstudent.utils.StringUtil;
import com.prinono.pyhstudent.utils.ToastUtils;
import com.prinono.pyhstudent.utils.UrlConfig;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.HashMap;

/*
 * 注册界面
 * */
public class RegisteredActivity extends BaseActivity implements ListenerManager.IListener {

    /**
     * Both handlers are built in onCreate with the no-argument Handler constructor, so they run on
     * the main thread and can touch views; each expects the raw response String in msg.obj.
     */
    private Handler handler_yanzheng;
    private Handler handler_zc;
    /**
     * Last raw responses, kept only as the input to the parsers inside the handlers.
     */
    private String result_yanzheng;
    private String result_zc;

    private PercentRelativeLayout tongyyi_commit;
    private TextView sendMessage;
    private EditText phone_zhuce, pwd_zhuce, yaoqing, phone_message;
    private ImageView zcBack;

    /**
     * Current lengths of the phone, SMS code and password fields, updated by the watchers in
     * textChanged; when all three are non-zero the commit background becomes regis_shape, but the
     * click listener never reads them.
     */
    int tel =0, yanzheng = 0, psd = 0;


    //注册子类实现接口  注册为监听者
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registered);

        ListenerManager.getInstance().registerListtener(this);

        // Must run before initListener and textChanged, which dereference the view fields it
        // assigns.
        initView();

        handler_yanzheng = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                result_yanzheng = (String) msg.obj;
                // Only the message is used from the code reply; it is toasted whatever the result.
                ParseYanzheng py = ParseYanzheng.objectFromData(result_yanzheng);
                String message = py.getMsg();
                ToastUtils.makeToast(RegisteredActivity.this, message);
            }
        };

        handler_zc = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                result_zc = (String) msg.obj;
                ParsrRegister ps = ParsrRegister.objectFromData(result_zc);
                String message = ps.getMsg();
                // Status 1 is the only value that leads past the toast; any other status leaves
                // the form as it is.
                int status = ps.getStatus();
                ToastUtils.makeToast(RegisteredActivity.this, message);

                if (status == 1) {
                    phone_message.setText("");
                    // Payload joins the trimmed phone and password with "|": phone "123" and
                    // password "pw" give "123|pw".
                    ListenerManager.getInstance().sendBroadCast(phone_zhuce.getText().toString().trim() + "|" + pwd_zhuce.getText().toString().trim());
                    finish();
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
        pwd_zhuce = (EditText) findViewById(R.id.pwd_zhuce);

        yaoqing = (EditText) findViewById(R.id.yaoqing);
        phone_message = (EditText) findViewById(R.id.phone_message);

        //返回键
        zcBack = (ImageView) findViewById(R.id.zcBack);
    }

    private void initListener() {
        //获取验证码
        sendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //联网获取验证码

                String mobile = phone_zhuce.getText().toString().trim();
                // An invalid number only shows a toast: no countdown starts and no request is
                // sent.
                if (isMobile(mobile)) {
                    // 60000 ms in total with a 1000 ms tick on the sendMessage view, so a new
                    // timer is created on every valid tap.
                    CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(sendMessage, 60000, 1000);
                    mCountDownTimerUtils.start();

                    String user_type = "2";
                    String path = UrlConfig.YANZHENGMA;

                    // Alongside the number, the request carries the fixed values user_type "2" and
                    // sms_type "5".
                    HashMap<String, String> hs_yanzheng = new HashMap<>();
                    hs_yanzheng.put("mobile", mobile);
                    hs_yanzheng.put("user_type", user_type);
                    hs_yanzheng.put("sms_type", "5");
                    // This activity is passed with the shared request queue; onDestroy calls
                    // cancelAll(this) on the same queue.
                    myRequest(LitePalApplication.getInstance().getRequestQueue(), path, RegisteredActivity.this, handler_yanzheng, hs_yanzheng);
                } else {
                    ToastUtils.makeToast(RegisteredActivity.this, "您输入的手机号码不合法");
                }
            }
        });


        //注册  按钮
        tongyyi_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                //注册接口
                String path = UrlConfig.ZHUCE;

                // Nothing is validated here; empty fields are sent as empty strings, including the
                // invitation code.
                String user_mobile = phone_zhuce.getText().toString().trim();
                String user_password = pwd_zhuce.getText().toString().trim();
                String sms_code = phone_message.getText().toString().trim();
                String invitation_code = yaoqing.getText().toString().trim();


                HashMap<String, String> hs_zhuce = new HashMap<>();
                hs_zhuce.put("user_mobile", user_mobile);
                hs_zhuce.put("user_password", user_password);
                hs_zhuce.put("sms_code", sms_code);
                hs_zhuce.put("invitation_code", invitation_code);
                // The reply goes to handler_zc, whose success path reads phone_zhuce and pwd_zhuce
                // again rather than these local copies.
                myRequest(LitePalApplication.getInstance().getRequestQueue(), path, RegisteredActivity.this, handler_zc, hs_zhuce);


            }
        });

        //  返回
        zcBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without broadcasting anything, unlike the success path in handler_zc.
                finish();
            }
        });
    }

    private void textChanged() {
        phone_zhuce.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Raw length before any validation, so an invalid number still counts as filled
                // for the commit background.
                tel = s.length();

                // Only this watcher changes the send button background: bg_identify_code_normal
                // for a valid number, bg_identify_code_press otherwise.
                if(tel != 0 && isMobile(String.valueOf(s))){
                    sendMessage.setBackground(getResources().getDrawable(R.drawable.bg_identify_code_normal));
                }else{
                    sendMessage.setBackground(getResources().getDrawable(R.drawable.bg_identify_code_press));
                }

                // The same three-way check appears in all three watchers so that whichever field
                // changes last sets the background; a change to the condition must be made in all
                // three.
                if(tel != 0 && psd != 0 && yanzheng != 0){
                    tongyyi_commit.setBackground(getResources().getDrawable(R.drawable.regis_shape));
                }else {
                    tongyyi_commit.setBackground(getResources().getDrawable(R.drawable.unregis_shape));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }


        });

        pwd_zhuce.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                // Length of the untrimmed text, so a password of only spaces counts as filled here
                // but is sent empty.
                psd = s.length();

                if(tel != 0 && psd != 0 && yanzheng != 0){
                    tongyyi_commit.setBackground(getResources().getDrawable(R.drawable.regis_shape));
                }else{
                    tongyyi_commit.setBackground(getResources().getDrawable(R.drawable.unregis_shape));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        phone_message.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-zero length counts, so a one-digit code already enables the commit
                // background.
                yanzheng = s.length();
                if(tel != 0 && psd != 0 && yanzheng != 0){
                    tongyyi_commit.setBackground(getResources().getDrawable(R.drawable.regis_shape));
                }else{
                    tongyyi_commit.setBackground(getResources().getDrawable(R.drawable.unregis_shape));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    //重写 销毁Activity 取消请求方法
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // With Volley's cancel-by-tag, pending requests tagged with this activity are not
        // delivered, so handlers do not run after the screen is gone.
        LitePalApplication.getInstance().getRequestQueue().cancelAll(this);
        // Pairs with the registration in onCreate so the manager stops calling a destroyed
        // activity.
        ListenerManager.getInstance().unRegisterListener(this);
    }

    /**
     * This overload is required by the interface but has no use on this screen.
     */
    @Override
    public void notifyAllActivity(long first, long second) {
    }

    @Override
    public void notifyAllActivity(String code) {
        //判断启动的Activity是不是正常走的类名
        if (code.length() == 6 && StringUtil.isNumeric(code) && isClsRunning("com.prinono.pyhstudent", "com.prinono.pyhstudent.activity.RegisteredActivity", RegisteredActivity.this)) {
            phone_message.setText(code);
        }
    }
}
