/*
 * Lets the user bind a mobile number with an SMS code. The send button checks the number with
 * isMobile, starts a 60-second countdown on that button and requests a code; handler_yanzheng
 * shows the reply's message as a toast. The agree button posts the number and the typed code, and
 * handler_bind closes the screen only when the JSON status is "1". Both handlers are field
 * initializers, so they exist before any listener can pass them to myRequest.
 */
package com.prinono.pyhstudent.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinono.pyhstudent.LitePalApplication;
import com.prinono.pyhstudent.Parsepakage.ParseYanzheng;
import com.prinono.pyhstudent.R;
import com.prinono.pyhstudent.utils.BaseActivity;
import com.prinono.pyhstudent.utils.CountDownTimerUtils;
import com.prinono.pyhstudent.utils.JSONUtils;
import com.prinono.pyhstudent.utils.ToastUtils;
import com.prinono.pyhstudent.utils.UrlConfig;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BindMobileActivity extends BaseActivity{
    private EditText phone_bind;
    private EditText bind_message;
    private TextView sendMessage;
    private ImageView bindmback;
    private PercentRelativeLayout tongyi_id;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bindmobile_layout);
        initView();
        initListener();
    }
    private void initView() {
        phone_bind= (EditText) findViewById(R.id.phone_bind);
        bind_message= (EditText) findViewById(R.id.bind_message);
        sendMessage= (TextView) findViewById(R.id.sendMessage);
        bindmback= (ImageView) findViewById(R.id.bindmback);
        tongyi_id= (PercentRelativeLayout) findViewById(R.id.tongyi_id);
    }
    private void initListener() {
        sendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = phone_bind.getText().toString().trim();
                // When the number fails isMobile, nothing is sent and no countdown starts.
                if(isMobile(mobile)){
                    // The countdown runs for 60000 ms in 1000 ms ticks on the sendMessage view. It
                    // starts before the request is sent and runs regardless of the response.
                    CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(sendMessage, 60000L, 1000L);
                    mCountDownTimerUtils.start();
                    String user_type="2";
                    String path=UrlConfig.YANZHENGMA;
                    HashMap<String, String> hs_yanzheng= new HashMap<>();
                    hs_yanzheng.put("mobile",mobile);
                    hs_yanzheng.put("user_type",user_type);
                    hs_yanzheng.put("sms_type","8");
                    myRequest(LitePalApplication.getInstance().getRequestQueue(),path,BindMobileActivity.this,handler_yanzheng,hs_yanzheng);
                }
            }
        });
        bindmback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tongyi_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed and sent as typed; this listener does not check the
                // number or the code itself.
                String mobile = phone_bind.getText().toString().trim();
                String sms_code = bind_message.getText().toString().trim();
                String path=UrlConfig.BIND_PARENTS;
                HashMap<String, String> hs_bind = new HashMap<>();
                hs_bind.put("mobile",mobile);
                hs_bind.put("sms_code",sms_code);
                myRequest(LitePalApplication.getInstance().getRequestQueue(),path,BindMobileActivity.this,handler_bind,hs_bind);
            }
        });
    }
    private Handler handler_yanzheng=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result_yanzheng= (String) msg.obj;
            // Only the msg field is read and the status is not checked, so both success and
            // failure replies appear as a toast.
            ParseYanzheng py = ParseYanzheng.objectFromData(result_yanzheng);
            String message = py.getMsg();
            ToastUtils.makeToast(BindMobileActivity.this,message);
        }
    };
    private Handler handler_bind=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result= (String) msg.obj;
            //解析
            try {
                // JSONUtils.getString gives "" for a missing status, which fails the comparison.
                // Any status other than "1" leaves the screen open with no message, and malformed
                // JSON is only printed.
                JSONObject jsonObject=new JSONObject(result);
                String status= JSONUtils.getString(jsonObject,"status","");
                if(status.equals("1")){
                    String message = JSONUtils.getString(jsonObject, "msg", "");
                    ToastUtils.makeToast(BindMobileActivity.this,message);
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels this activity's pending requests on the shared queue when the screen is
        // destroyed.
        LitePalApplication.getInstance().getRequestQueue().cancelAll(this);
    }
}
