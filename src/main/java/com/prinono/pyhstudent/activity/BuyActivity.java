/*
 * Fetches the purchase page's address from the server and shows it inside this screen. The reply
 * arrives on handler_buy, which loads the url into the WebView.
 */
package com.prinono.pyhstudent.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.prinono.pyhstudent.LitePalApplication;
import com.prinono.pyhstudent.R;
import com.prinono.pyhstudent.utils.BaseActivity;
import com.prinono.pyhstudent.utils.JSONUtils;
import com.prinono.pyhstudent.utils.UrlConfig;

import java.util.HashMap;

/**
 * 试用购买: asks the server for the purchase page's url and shows the page.
 */
public class BuyActivity extends BaseActivity {

    private ImageView buyback_id;
    private WebView buy_webview;

    /**
     * Runs with the raw reply text in msg.obj and reads its "url" key. A missing key gives "", so
     * the page stays blank.
     */
    private Handler handler_buy = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String url = JSONUtils.getString((String) msg.obj, "url", "");
            if (!isEmpty(url)) {
                buy_webview.loadUrl(url);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy);
        buyback_id = (ImageView) findViewById(R.id.buyback_id);
        buy_webview = (WebView) findViewById(R.id.buy_webview);
        // Script runs in the loaded page.
        buy_webview.getSettings().setJavaScriptEnabled(true);
        buy_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 链接在当前WebView内打开
                return false;
            }
        });
        buyback_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // An empty map is sent, so the request carries no extra parameters of its own.
        myRequest(LitePalApplication.getInstance().getRequestQueue(), UrlConfig.BUY, this, handler_buy, new HashMap<String, String>());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any requests on the shared queue tagged with this activity, so a reply that comes
        // after the screen closes does not reach handler_buy.
        LitePalApplication.getInstance().getRequestQueue().cancelAll(this);
    }
}
