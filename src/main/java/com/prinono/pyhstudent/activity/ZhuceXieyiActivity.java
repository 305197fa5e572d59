/*
 * Shows an agreement page in a WebView and closes on the back icon. initListener builds the page
 * address from UrlConfig.YUMING plus a fixed path, starts loading it and sets a WebViewClient, so
 * it depends on initView having bound xieyi_webview first.
 */
package com.prinono.pyhstudent.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.prinono.pyhstudent.R;
import com.prinono.pyhstudent.utils.BaseActivity;
import com.prinono.pyhstudent.utils.UrlConfig;

public class ZhuceXieyiActivity extends BaseActivity {

    private ImageView xieyi_back;
    private WebView xieyi_webview;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhucexieyi_layout);
        initView();
        initListener();
    }

    private void initView() {
        xieyi_back = (ImageView) findViewById(R.id.xieyi_back);
        xieyi_webview= (WebView) findViewById(R.id.xieyi_webview);
    }

    private void initListener() {
        // The path is appended with no separator, so YUMING has to end with a slash for the
        // address to be well formed.
        String url=UrlConfig.YUMING + "H5/Agreement/agreement";
        xieyi_webview.loadUrl(url);
        xieyi_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 链接在当前WebView内打开
                return false;
            }
        });
        xieyi_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
