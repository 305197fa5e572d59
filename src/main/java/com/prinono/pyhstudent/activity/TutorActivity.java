/*
 * Lets the student type a message to their tutor and send it to UrlConfig.CONTACT_TUTOR. The send
 * button posts the trimmed text under the key "content". handler_content shows the server's msg as
 * a toast and closes the screen only when the status is "1", so after a failure the text stays for
 * another try. onDestroy cancels requests tagged with this activity on the shared queue.
 */
package com.prinono.pyhstudent.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.prinono.pyhstudent.LitePalApplication;
import com.prinono.pyhstudent.R;
import com.prinono.pyhstudent.utils.BaseActivity;
import com.prinono.pyhstudent.utils.JSONUtils;
import com.prinono.pyhstudent.utils.LoginUtil;
import com.prinono.pyhstudent.utils.ToastUtils;
import com.prinono.pyhstudent.utils.UrlConfig;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TutorActivity extends BaseActivity{

    private Button tutor_commit;
    private EditText tutor_content;
    private ImageView myinfoback_id;
    private Handler handler_content;
    private String result_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         setContentView(R.layout.activity_customer_service);
         tutor_content = (EditText) findViewById(R.id.tutor_content);
         tutor_commit = (Button) findViewById(R.id.tutor_commit);
         myinfoback_id = (ImageView) findViewById(R.id.myinfoback_id);
         // Created on the main thread in onCreate, so replies are handled there and can show
         // toasts and call finish. It is built before the listeners so that it already exists by
         // the time the send button can be clicked.
         handler_content = new Handler(){
             @Override
             public void handleMessage(Message msg) {
                 super.handleMessage(msg);
                 result_content = (String) msg.obj;
                 Log.i("ccc", result_content);
                 try {
                     JSONObject jsonObject = new JSONObject(result_content);
                     ToastUtils.makeToast(TutorActivity.this, JSONUtils.getString(jsonObject,"msg",""));
                     // Any status other than "1", including a missing one read as an empty string,
                     // keeps the screen open.
                     if(JSONUtils.getString(jsonObject,"status","").equals("1")) {
                         finish();
                     }
                 } catch (JSONException e) {
                     e.printStackTrace();
                 }
             }
         };
        myinfoback_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tutor_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path = UrlConfig.CONTACT_TUTOR;
                LoginUtil.gettoken(TutorActivity.this);
                LoginUtil.getsignutil(TutorActivity.this);
                LoginUtil.gettime();
                // Trimmed, so leading and trailing spaces are not sent; an empty box is still sent
                // as an empty string.
                String content = tutor_content.getText().toString().trim();

                HashMap<String,String>hs_content = new HashMap<>();
                hs_content.put("content",content);
                myRequest(LitePalApplication.getInstance().getRequestQueue(),path,TutorActivity.this,handler_content,hs_content);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LitePalApplication.getInstance().getRequestQueue().cancelAll(this);
    }
}
