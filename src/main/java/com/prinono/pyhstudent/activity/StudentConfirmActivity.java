/*
 * Shows a tutor's pending request to bind with the student and sends the student's answer.
 * onCreate reads coach_id from the launching intent and posts it to UrlConfig.AGREE, and
 * handler_data fills in the tutor's name, photo and phone from the parsed reply. The agree and
 * refuse buttons post to the same address with confirm set to "1" or "2". Their handlers show the
 * server's msg as a toast and close the screen. All three requests reuse the one hs_data map, and
 * onDestroy cancels requests tagged with this activity on the app-wide queue.
 */
package com.prinono.pyhstudent.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.prinono.pyhstudent.LitePalApplication;
import com.prinono.pyhstudent.Parsepakage.ParseStudentConfirm;
import com.prinono.pyhstudent.R;
import com.prinono.pyhstudent.utils.BaseActivity;
import com.prinono.pyhstudent.utils.JSONUtils;
import com.prinono.pyhstudent.utils.LoginUtil;
import com.prinono.pyhstudent.utils.ToastUtils;
import com.prinono.pyhstudent.utils.UrlConfig;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class StudentConfirmActivity extends BaseActivity {
    @ViewInject(R.id.stucon_back)
    private TextView stucon_back;
    @ViewInject(R.id.sqbd)
    private TextView sqbd;
    @ViewInject(R.id.teachercon_head)
    private CircleImageView teachercon_head;
    @ViewInject(R.id.tea_tel)
    private TextView tea_tel;
    @ViewInject(R.id.unagree)
    private TextView unagree;
    @ViewInject(R.id.agree_commit)
    private TextView agree_commit;
    private String token;
    private String sign;
    private String time;

    /**
     * One address serves the lookup, the agreement and the refusal; only the confirm parameter
     * tells them apart: it is absent for the lookup, "1" to agree and "2" to refuse.
     */
    private String path = UrlConfig.AGREE;
    private String result_agree;
    private String result_unagree;
    private String result_data;
    /**
     * Created with the activity on its thread, so it may update views and call finish; msg.obj
     * carries the raw response text. If that text is not JSON, the stack trace is printed and the
     * screen stays open.
     */
    private Handler handler_agree = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            result_agree = (String) msg.obj;
            try {
                JSONObject jsonObject = new JSONObject(result_agree);
                ToastUtils.makeToast(StudentConfirmActivity.this, JSONUtils.getString(jsonObject, "msg", ""));
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    private Handler handler_unagree = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            result_unagree = (String) msg.obj;
            try {
                JSONObject jsonObject = new JSONObject(result_unagree);
                ToastUtils.makeToast(StudentConfirmActivity.this, JSONUtils.getString(jsonObject, "msg", ""));
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    private Handler handler_data = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            result_data = (String) msg.obj;
            // Only a status of 1 fills the views; any other status leaves the layout's own text
            // and image as they were.
            ParseStudentConfirm ps = ParseStudentConfirm.objectFromData(result_data);
            if (ps.getStatus() == 1) {
                sqbd.setText("导师 : " + ps.getCoach().getName() + " 正在申请绑定");
                // Both the memory cache and the network cache are bypassed, so the tutor's photo
                // is downloaded again on every visit instead of being shown from an older copy.
                Picasso.with(StudentConfirmActivity.this).load(ps.getCoach().getHead()).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(teachercon_head);
                tea_tel.setText("电话 : " + ps.getCoach().getMobile());
            }
        }
    };
    /**
     * Shared by all three requests; each sender clears it first, so a confirm value from an
     * earlier click cannot ride along with the lookup or with the opposite answer.
     */
    private HashMap<String, String> hs_data = new HashMap<String, String>();
    private String coach_id;
    private String confirm;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student_confirm);
        ViewUtils.inject(this);

        initListener();

        // Null when the launching intent has no "coach_id" extra; the null is then put into the
        // map as the value.
        coach_id = getIntent().getStringExtra("coach_id");
        token = LoginUtil.gettoken(this);
        sign = LoginUtil.getsignutil(this);
        time = LoginUtil.gettime();

        //获取正在申请绑定操作人信息
        hs_data.clear();
        hs_data.put("coach_id", coach_id);
        // Sent without confirm, so this request only fetches the tutor's details; its reply goes
        // to handler_data.
        myRequest(LitePalApplication.getInstance().getRequestQueue(), path, this, handler_data, hs_data);
    }

    private void initListener() {
        stucon_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        agree_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hs_data.clear();
                hs_data.put("coach_id", coach_id);
                hs_data.put("confirm", "1");
                myRequest(LitePalApplication.getInstance().getRequestQueue(), path, StudentConfirmActivity.this, handler_agree, hs_data);
            }
        });
        unagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hs_data.clear();
                hs_data.put("coach_id", coach_id);
                hs_data.put("confirm", "2");
                myRequest(LitePalApplication.getInstance().getRequestQueue(), path, StudentConfirmActivity.this, handler_unagree, hs_data);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LitePalApplication.getInstance().getRequestQueue().cancelAll(this);
    }
}
