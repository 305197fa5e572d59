/*
 * Lets the user type a text message and send it as a signed request. The screen closes as soon as
 * any reply reaches its handler. A live "n/140" counter tracks the input length. The isSend flag
 * and a gray button background stop a second submit while a request is pending. The handler
 * restores the flag and the normal background before finishing.
 */
package com.prinono.pyhstudent.activity;

import android.app.Activity;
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
import com.prinono.pyhstudent.R;
import com.prinono.pyhstudent.utils.LoginUtil;
import com.prinono.pyhstudent.utils.RequestUtil;
import com.prinono.pyhstudent.utils.UrlConfig;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.HashMap;

public class LeaveMessageActivity extends Activity {

    private EditText inputmessage_id;
    private ImageView leavemessage_quit;
    private PercentRelativeLayout commit_liuyan;
    private TextView messagelengh_id;
    private String result_leave;

    /**
     * This is true when no send is in flight. The click listener sets it to false and the handler
     * sets it back to true.
     */
    private boolean isSend = true;
    private String coach_id = "";
    /**
     * The reply is stored and the button is reset, then the screen closes regardless of what the
     * reply says.
     */
    private Handler handler_leavemessage = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            result_leave = (String) msg.obj;
            isSend = true;
            commit_liuyan.setBackgroundResource(R.drawable.addstepdialogcommit_shape);
            finish();
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_message);
        inputmessage_id = (EditText) findViewById(R.id.inputmessage_id);
        messagelengh_id = (TextView) findViewById(R.id.messagelengh_id);
        leavemessage_quit = (ImageView) findViewById(R.id.leavemessage_quit);
        commit_liuyan = (PercentRelativeLayout) findViewById(R.id.commit_liuyan);
        initListener();
        // The coach id is read from the intent but is not placed in the request map below.
        coach_id = getIntent().getStringExtra("coach_id");
        inputmessage_id.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the current length out of 140. Typing "hello" displays
                // "5/140".
                messagelengh_id.setText(inputmessage_id.getText().length()+"/140");
            }
        });
    }

    private void initListener() {
        commit_liuyan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while a request is pending falls through here and does nothing.
                if (isSend) {
                    isSend = false;
                    // The gray background marks the button as disabled until handler_leavemessage
                    // restores the normal shape.
                    commit_liuyan.setBackgroundResource(R.drawable.addstepdialogcommit_gray);

                    String path = UrlConfig.STU_LEAVE_MSG;
                    String token = LoginUtil.gettoken(LeaveMessageActivity.this);
                    String sign = LoginUtil.getsignutil(LeaveMessageActivity.this);
                    String time = LoginUtil.gettime();
                    // The message is trimmed, and nothing here rejects an empty string before it
                    // is sent.
                    String message = inputmessage_id.getText().toString().trim();
                    HashMap<String, String> hs_leavemessage = new HashMap<String, String>();
                    hs_leavemessage.put("token", token);
                    hs_leavemessage.put("sign", sign);
                    hs_leavemessage.put("time", time);
                    hs_leavemessage.put("message", message);
                    // The reply arrives in handler_leavemessage, which finishes the activity.
                    RequestUtil.myRequest(LitePalApplication.getInstance().getRequestQueue(), path, LeaveMessageActivity.this, handler_leavemessage, hs_leavemessage);
                }
            }
        });
        leavemessage_quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This drops any pending request for this activity from the shared queue, so the handler
        // does not run after the screen is gone.
        LitePalApplication.getInstance().getRequestQueue().cancelAll(this);
    }
}
