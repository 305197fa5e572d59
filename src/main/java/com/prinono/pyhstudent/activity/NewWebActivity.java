/*
 * Shows an activity web page in a WebView. The address is built from UrlConfig.YUMING plus the
 * stored mobile number and the company_id extra, and the page can call back into the app through a
 * JavaScript object named myObj. The page's showToast call shows its message and opens
 * MainActivity. The hardware back key is ignored, so the only way out is the back image, whose
 * confirmation dialog opens MainActivity and finishes this screen. WebView pause and resume follow
 * the activity lifecycle.
 */
package com.prinono.pyhstudent.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.prinono.pyhstudent.MainActivity;
import com.prinono.pyhstudent.R;
import com.prinono.pyhstudent.utils.BaseActivity;
import com.prinono.pyhstudent.utils.SharePrefUtil;
import com.prinono.pyhstudent.utils.UrlConfig;

public class NewWebActivity extends BaseActivity {


    @ViewInject(R.id.news_webview)
    private WebView news_webview;
    @ViewInject(R.id.news_back)
    private ImageView news_back;


    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_web);
        ViewUtils.inject(this);
        // Without the extra, getStringExtra returns null and the URL carries the text null as
        // company_id; a missing mobile preference gives an empty mobile parameter.
        String company_id = getIntent().getStringExtra("company_id");
        String mobile = SharePrefUtil.getString(this, "mobile", "");
        String path = UrlConfig.YUMING + "huodong/?mobile=" + mobile + "&company_id=" + company_id;
        news_webview.getSettings().setJavaScriptEnabled(true);
        // Scripts in the page reach this bridge as window.myObj, for example
        // myObj.showToast('done').
        news_webview.addJavascriptInterface(new JavaScriptinterface(this), "myObj");
        news_webview.loadUrl(path);
        // Returning false keeps every link and redirect inside this WebView instead of handing it
        // to another app.
        news_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

        });
        initListener();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // WebView.onPause only exists from API 11, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            news_webview.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        news_webview.onResume();
    }


    private void initListener() {
        news_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(NewWebActivity.this)
                        .setTitle("您是否残忍拒绝")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Finishing after starting MainActivity drops this page from the
                                // back stack.
                                Intent intent = new Intent(NewWebActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();
                            }
                        }).show();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is swallowed; leaving goes through the back button's dialog
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {


            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public class JavaScriptinterface {
        Context context;

        public JavaScriptinterface(Context c) {
//  获取上下文
            context = c;
        }
        @JavascriptInterface
        public void showToast(String message) {


                Toast.makeText(context, message, Toast.LENGTH_LONG).show();

            // Uses the enclosing activity's startActivity, so MainActivity opens on top of this
            // page, which is not finished and stays in the stack.
            Intent intent = new Intent(context, MainActivity.class);
            startActivity(intent);

        }



    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
