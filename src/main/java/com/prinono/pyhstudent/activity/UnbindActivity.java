/*
 * Confirms and removes a linked third-party login. The platform key arrives in the thirdType extra
 * and selects the prompt text. Tapping the confirm row posts it as plat to UNBIND. handler_unbind
 * toasts the server's msg and, on status "1", finishes with result code 983 for the caller.
 */
package com.prinono.pyhstudent.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinono.pyhstudent.LitePalApplication;
import com.prinono.pyhstudent.R;
import com.prinono.pyhstudent.utils.BaseActivity;
import com.prinono.pyhstudent.utils.ToastUtils;
import com.prinono.pyhstudent.utils.UrlConfig;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UnbindActivity extends BaseActivity {
    private ImageView unback;
    private TextView my_thrid;
    /**
     * Platform key from the thirdType extra. Only "wx" and "qq" have their own prompt text.
     */
    private String type="";
    private PercentRelativeLayout unbind_sure;
//解绑
    private Handler handler_unbind=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // String.valueOf turns a null msg.obj into "null". That string fails to parse as JSON
            // and lands in the catch.
            String result = String.valueOf(msg.obj);
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(result);
                String status=jsonObject.getString("status");
                String message=jsonObject.getString("msg");
                ToastUtils.makeToast(UnbindActivity.this,message);
                if (status.equals("1")){
                    // Result code 983 tells the opening activity the unbind succeeded. On any
                    // other status the screen stays open with only the toast.
                    setResult(983);
                    finish();

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unbind_layout);
        type=getIntent().getStringExtra("thirdType");
        initView();
        initListener();
    }

    private void initView() {
        unback= (ImageView) findViewById(R.id.unback);
        my_thrid= (TextView) findViewById(R.id.my_thrid);
        // Any other type keeps the layout's default prompt text.
        if (type.equals("wx")){
            my_thrid.setText("您的账户已绑定过微信,是否解绑?");
        }else if (type.equals("qq")){
            my_thrid.setText("您的账户已绑定过QQ,是否解绑?");
        }
        unbind_sure= (PercentRelativeLayout) findViewById(R.id.unbind_sure);
    }

    private void initListener() {
        unback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        unbind_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path = UrlConfig.UNBIND;
                HashMap<String, String> hs_unbind = new HashMap<String, String>();
                hs_unbind.put("plat", type);
                myRequest(LitePalApplication.getInstance().getRequestQueue(), path, UnbindActivity.this, handler_unbind, hs_unbind);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests in the shared queue tagged with this activity, so an unbind reply stops
        // coming once the screen is destroyed.
        LitePalApplication.getInstance().getRequestQueue().cancelAll(this);
    }
}
