/*
 * Settings screen with a back button and a logout row, both handled by the activity's own onClick,
 * which switches on the view id. Logout sends a request with no parameters to QUIT. When
 * handler_quit sees status "1", it toasts the message, clears shared preferences, marks the user
 * logged out, opens StudentLoginActivity and finishes. Any other status leaves local state
 * untouched and shows nothing.
 */
package com.prinono.pyhstudent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.prinono.pyhstudent.LitePalApplication;
import com.prinono.pyhstudent.R;
import com.prinono.pyhstudent.utils.BaseActivity;
import com.prinono.pyhstudent.utils.JSONUtils;
import com.prinono.pyhstudent.utils.LoginUtil;
import com.prinono.pyhstudent.utils.SharePrefUtil;
import com.prinono.pyhstudent.utils.ToastUtils;
import com.prinono.pyhstudent.utils.UrlConfig;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSetActivity extends BaseActivity implements View.OnClickListener {
    private PercentRelativeLayout quit;
    private ImageView set_back_id;
    private Handler handler_quit=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result_quit= (String) msg.obj;
            JSONObject jsonObject= null;
            try {
                jsonObject = new JSONObject(result_quit);
                String status=JSONUtils.getString(jsonObject,"status","");
                String message=JSONUtils.getString(jsonObject,"msg","");
              // Local session data is only cleared after the server confirms with status "1".
              if(status.equals("1")){
                  ToastUtils.makeToast(UserSetActivity.this,message);
                  // The clear runs before setlogin, so whatever setlogin stores is not wiped by
                  // it.
                  SharePrefUtil.clear(UserSetActivity.this);
                  LoginUtil.setlogin(UserSetActivity.this,false);
                  Intent quitlogin=new Intent(UserSetActivity.this,StudentLoginActivity.class);
                  startActivity(quitlogin);
                  // Finishing keeps this screen from staying underneath the login screen.
                  finish();

              }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_set);
        initview();
        initlistener();
    }

    private void initlistener() {
        quit.setOnClickListener(this);
        set_back_id.setOnClickListener(this);
    }
    private void initview() {
         quit= (PercentRelativeLayout) findViewById(R.id.quit_id);
        set_back_id= (ImageView) findViewById(R.id.set_back_id);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
         case R.id.set_back_id:
             finish();
             break;
            case R.id.quit_id:
                String path= UrlConfig.QUIT;
                HashMap<String,String>hs_quit=new HashMap<>();
                // QUIT takes no parameters, but an empty map is still passed to myRequest.
                myRequest(LitePalApplication.getInstance().getRequestQueue(),path, this,handler_quit,hs_quit );
                break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests in the shared queue tagged with this activity, so a logout reply stops
        // coming once the screen is destroyed.
        LitePalApplication.getInstance().getRequestQueue().cancelAll(this);
    }
}
