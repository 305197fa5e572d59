/*
 * Lets a logged-in user change their password. The old and new passwords typed into the two fields
 * are posted to the password-change endpoint through the shared request queue. handler_xiugai
 * parses the reply with ParseLogin and closes the screen only when the status is 1. onDestroy
 * cancels this screen's pending requests.
 */
package com.prinono.pyhstudent.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.prinono.pyhstudent.LitePalApplication;
import com.prinono.pyhstudent.Parsepakage.ParseLogin;
import com.prinono.pyhstudent.R;
import com.prinono.pyhstudent.utils.BaseActivity;
import com.prinono.pyhstudent.utils.ToastUtils;
import com.prinono.pyhstudent.utils.UrlConfig;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.HashMap;

public class AlterPasswordActivity extends BaseActivity {


    private ImageView xiugai_back;
    private PercentRelativeLayout xiugaichangepwdcommit;
    private EditText xiugaiinputyuanmm, xiugaiinputnewpasswordmm;


    private String result_xiugai;
    private Handler handler_xiugai;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alter_password);
        initView();
        // The listener reads handler_xiugai only when clicked, so it is already set by then even
        // though it is assigned after initListenr.
        initListenr();
        //修改密码
        handler_xiugai = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                result_xiugai = (String) msg.obj;
                ParseLogin ps = ParseLogin.objectFromData(result_xiugai);
                String message = ps.getMsg();
                int status = ps.getStatus();
                // For any other status there is no toast and the screen stays open, so the user
                // sees no feedback.
                if (status == 1) {
                    ToastUtils.makeToast(AlterPasswordActivity.this, message);
                    finish();
                }
            }
        };

    }

    public void initView() {
        xiugaichangepwdcommit = (PercentRelativeLayout) findViewById(R.id.changepwdcommit_id);
        xiugaiinputyuanmm = (EditText) findViewById(R.id.inputyuanmm_id);
        xiugaiinputnewpasswordmm = (EditText) findViewById(R.id.xiugaiinputnewpassword_id);

        xiugai_back = (ImageView) findViewById(R.id.alterpasswordback_id);
    }

    public void initListenr() {
        xiugai_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // 修改密码提交
        xiugaichangepwdcommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path = UrlConfig.ALTER_PWD;
                // Both values are trimmed at the ends only. An empty field is sent as an empty
                // string.
                String old_pwd = xiugaiinputyuanmm.getText().toString().trim();
                String new_pwd = xiugaiinputnewpasswordmm.getText().toString().trim();

                HashMap<String, String> hs_xiugai = new HashMap<>();
                hs_xiugai.put("old_pwd", old_pwd);
                hs_xiugai.put("new_pwd", new_pwd);

                // The request uses the application-wide queue, and the reply is delivered to
                // handler_xiugai.
                myRequest(LitePalApplication.getInstance().getRequestQueue(), path, AlterPasswordActivity.this, handler_xiugai, hs_xiugai);
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests on the shared queue tagged with this activity, so a reply after closing
        // does not reach this screen.
        LitePalApplication.getInstance().getRequestQueue().cancelAll(this);
    }

}
