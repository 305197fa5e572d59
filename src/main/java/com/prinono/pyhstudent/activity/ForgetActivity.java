/*
 * Password-reset screen taking a phone number, an SMS code and a new password typed twice. The
 * send-code button checks the number with isMobile, starts a 60 s countdown on itself and requests
 * a code through myRequest; handler_yzm toasts the server's message. The commit button sends the
 * reset only when both passwords match, and handler_wj closes the screen when the reply has status
 * 1. Registration with ListenerManager lets notifyAllActivity fill in a received code, and four
 * counters updated by text watchers only switch the commit button's background.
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

public class ForgetActivity extends BaseActivity implements ListenerManager.IListener{
    private TextView findfasongyanzhengma;
    private EditText findphonenum;
    private EditText findnewpassword;
    private PercentRelativeLayout findpasswordcommit;
    /**
     * Raw reply of the latest code request, as delivered in the message object.
     */
    private String result_yzm;
    /**
     * Each counter is set by its field's watcher; only when all four are nonzero does the commit
     * button get its enabled background, but the click handler never reads them.
     */
    int tel=0;
    int psd=0;
    int repeatPsd=0;
    int yanzheng=0;

    private Handler handler_yzm;
    private EditText findyanzhengma;
    private EditText repeatpassword_id;

    /**
     * Raw reply of the latest reset request.
     */
    private String result_wj;
    private Handler handler_wj;
    private TextView fstext;
    private ImageView findpasswordback_id;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);
        // Paired with the unregister call in onDestroy, so notifyAllActivity is only called while
        // this screen exists.
        ListenerManager.getInstance().registerListtener(this);
        initview();
        initlistener();
        textChanged();
        // Created on the main thread, so replies sent here can touch the views; myRequest supplies
        // the reply text as msg.obj.
        handler_yzm = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                result_yzm = (String) msg.obj;
                ParsrRegister authcode = ParsrRegister.objectFromData(result_yzm);
                String message=authcode.getMsg();
                // The server's message is shown whatever the status of the reply.
                ToastUtils.makeToast(ForgetActivity.this,message);
            }
        };
        handler_wj = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                result_wj = (String) msg.obj;
                ParsrRegister authcode = ParsrRegister.objectFromData(result_wj);
                String message=authcode.getMsg();
                // Only status 1 shows the message and closes the screen; any other status leaves
                // the screen as it is with no toast.
                if (authcode.getStatus()==1){
                    ToastUtils.makeToast(ForgetActivity.this,message);
                    ForgetActivity.this.finish();
                }
            }
        };
    }



    private void initview() {
        findphonenum = (EditText) findViewById(R.id.findphonenum_id);
        findyanzhengma = (EditText) findViewById(R.id.findyanzhengma_id);
        findnewpassword = (EditText) findViewById(R.id.findnewpassword_id);
        repeatpassword_id = (EditText) findViewById(R.id.repeatpassword_id);
        findfasongyanzhengma = (TextView) findViewById(R.id.findfasongyanzhengma1_id);
        findpasswordcommit = (PercentRelativeLayout) findViewById(R.id.findpasswordcommit_id);
        findpasswordback_id = (ImageView) findViewById(R.id.findpasswordback_id);
    }

    private void initlistener() {
        findfasongyanzhengma.setOnClickListener(new View.OnClickListener() {
            // 获取验证码
            @Override
            public void onClick(View view) {
                String phonenum = findphonenum.getText().toString().trim();
                // A number that fails isMobile is ignored without feedback and no countdown
                // starts.
                if (isMobile(phonenum)) {
                // Counts down 60000 ms in 1000 ms ticks on the send button.
                CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(findfasongyanzhengma, 60000, 1000);
                mCountDownTimerUtils.start();
                String path = UrlConfig.YANZHENGMA;
                HashMap<String, String> hsyz = new HashMap<>();
                hsyz.put("mobile", phonenum);
                hsyz.put("user_type", "2");
                hsyz.put("sms_type", "6");
                myRequest(LitePalApplication.getInstance().getRequestQueue(),path,ForgetActivity.this,handler_yzm,hsyz);
                }
            }
        });
        findpasswordcommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //完成
                String user_mobile = findphonenum.getText().toString().trim();//手机号
                String user_password = findnewpassword.getText().toString().trim();//新密码
                String repeat = repeatpassword_id.getText().toString().trim();//重复密码
                String sms_code = findyanzhengma.getText().toString().trim();//验证码
                String path = UrlConfig.FIND_PWD;
                // Only the equality of the two passwords is checked here; empty phone, code or
                // password fields are still sent.
                if(user_password.equals(repeat)){
                HashMap<String, String> hs_wj = new HashMap<>();
                hs_wj.put("user_mobile", user_mobile);
                hs_wj.put("user_password", user_password);
                hs_wj.put("sms_code", sms_code);
                myRequest(LitePalApplication.getInstance().getRequestQueue(),path,ForgetActivity.this,handler_wj,hs_wj);
                }
                else
                    ToastUtils.makeToast(ForgetActivity.this,"两次密码输入不一致");
            }
        });
        findpasswordback_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    private void textChanged() {
        findphonenum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters inserted by this edit, so a deletion sets tel
                // to zero even when text remains.
                tel=count;
                // The send button's background reflects whether the current text passes isMobile.
                if (tel != 0 && isMobile(String.valueOf(s))) {
                        findfasongyanzhengma.setBackground(getResources().getDrawable(R.drawable.bg_identify_code_normal));
                 } else {
                        findfasongyanzhengma.setBackground(getResources().getDrawable(R.drawable.bg_identify_code_press));
                }
                if(tel != 0 && psd != 0 && yanzheng != 0 && repeatPsd != 0)
                    findpasswordcommit.setBackground(getResources().getDrawable(R.drawable.circle_shape));
                else
                    findpasswordcommit.setBackground(getResources().getDrawable(R.drawable.circle_shape_unable));

            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
         findnewpassword.addTextChangedListener(new TextWatcher() {
             @Override
             public void beforeTextChanged(CharSequence s, int start, int count, int after) {

             }

             @Override
             public void onTextChanged(CharSequence s, int start, int before, int count) {
                 psd=count;
                 if(tel !=0 &&  psd != 0 && yanzheng != 0 && repeatPsd != 0)
                     findpasswordcommit.setBackground(getResources().getDrawable(R.drawable.circle_shape));
                 else
                     findpasswordcommit.setBackground(getResources().getDrawable(R.drawable.circle_shape_unable));
             }

             @Override
             public void afterTextChanged(Editable s) {

             }
         });
        repeatpassword_id.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                repeatPsd=count;
                if(tel != 0 && psd != 0  && yanzheng != 0 && repeatPsd != 0)
                    findpasswordcommit.setBackground(getResources().getDrawable(R.drawable.circle_shape));
                else
                    findpasswordcommit.setBackground(getResources().getDrawable(R.drawable.circle_shape_unable));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        findyanzhengma.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                yanzheng=count;
                if(tel != 0 && psd != 0 && yanzheng != 0 && repeatPsd != 0)
                    findpasswordcommit.setBackground(getResources().getDrawable(R.drawable.circle_shape));
                else
                    findpasswordcommit.setBackground(getResources().getDrawable(R.drawable.circle_shape_unable));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops requests on the shared queue tagged with this activity so no reply is handled
        // after it is gone.
        LitePalApplication.getInstance().getRequestQueue().cancelAll(this);
        ListenerManager.getInstance().unRegisterListener(this);
    }

    @Override
    public void notifyAllActivity(String code) {
        // A pushed code is accepted only when it is six numeric characters and isClsRunning
        // reports this activity running; otherwise the field is left untouched.
        if(code.length()==6&& StringUtil.isNumeric(code) && isClsRunning("com.prinono.pyhstudent", "com.prinono.pyhstudent.activity.ForgetActivity",this)){
            findyanzhengma.setText(code);

        }
    }

    /**
     * This overload is not used by this screen and does nothing.
     */
    @Override
    public void notifyAllActivity(long first, long second) {

    }
}
