/*
 * Fetches one message from UrlConfig.NEWS and shows its title, time and category as text and its
 * HTML body in a WebView. The message is looked up by the mid extra when present, otherwise by the
 * id extra that NewsActivity passes. The class overrides myRequest so that each POST also carries
 * token, sign and time from LoginUtil. In the same override, status 401, 402 or 403 logs the user
 * out and opens StudentLoginActivity. Other JSON replies go to handler_news, which returns to
 * NewsActivity when the status is not 1.
 */
package com.prinono.pyhstudent.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.prinono.pyhstudent.LitePalApplication;
import com.prinono.pyhstudent.R;
import com.prinono.pyhstudent.utils.BaseActivity;
import com.prinono.pyhstudent.utils.JSONUtils;
import com.prinono.pyhstudent.utils.LoginUtil;
import com.prinono.pyhstudent.utils.SharePrefUtil;
import com.prinono.pyhstudent.utils.ToastUtils;
import com.prinono.pyhstudent.utils.VolleyErrorHelper;
import com.prinono.pyhstudent.utils.UrlConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsItemActivity extends BaseActivity {
    @ViewInject(R.id.xx_title)
    private TextView xx_title;
    @ViewInject(R.id.xx_time)
    private TextView xx_time;
    @ViewInject(R.id.news_webview)
    private WebView news_webview;
    @ViewInject(R.id.news_back)
    private ImageView news_back;
    private String result_news;
    private String token = "";
    private String sign = "";
    private String time = "";
    private String id = "";
    private int type = 1;
    private String path = UrlConfig.NEWS;
    private HashMap<String, String> hs_news = new HashMap<String, String>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_itme_layout);
        ViewUtils.inject(this);
        initListener();
        Intent intent = getIntent();
        // When isEmpty does not reject the mid extra, mid takes precedence and switches type to 2,
        // so it is sent as mid; otherwise the id extra is sent as id and type stays 1.
        if (!isEmpty(intent.getStringExtra("mid"))) {
            id = intent.getStringExtra("mid");
            type = 2;
        } else {
            id = intent.getStringExtra("id");
        }


        if (type == 2) {
            hs_news.put("mid", id);
        } else {

            hs_news.put("id", id);
        }
        myRequest(LitePalApplication.getInstance().getRequestQueue(), path, this,
                handler_news, hs_news);

    }

    @Override
    public void myRequest(RequestQueue mRequestQueue, final String path, final Context context, final Handler handler, final HashMap<String, String> map) {
        StringRequest mPostRequest = new StringRequest(Request.Method.POST, path,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The raw reply text travels as msg.obj so that handler_news can parse it
                        // again.
                        Message msg = Message.obtain();
                        msg.obj = response;
                        if (!response.equals("")) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // A missing status reads as 0 and falls to the last branch, which
                                // forwards the reply.
                                int status = JSONUtils.getInt(jsonObject, "status", 0);
                                String message = JSONUtils.getString(jsonObject, "msg", "");
                                if (status == 401 || status == 402 || status == 403) {
                                    // On an auth status, the saved preferences are wiped and the
                                    // login flag is cleared before the login screen opens; the
                                    // handler never sees this reply.
                                    SharePrefUtil.clear(NewsItemActivity.this);
                                    LoginUtil.setlogin(NewsItemActivity.this, false);
                                    Intent quitlogin = new Intent(NewsItemActivity.this, StudentLoginActivity.class);
                                    startActivity(quitlogin);
                                } else if (status == 2) {
                                    // Status 2 shows the server's msg as a toast and still
                                    // forwards the reply to the handler.
                                    ToastUtils.makeToast(NewsItemActivity.this, message);

                                    handler.sendMessage(msg);
                                } else {
                                    if (response.length() != 0) {
                                        handler.sendMessage(msg);
                                    }
                                }
                            } catch (JSONException e) {
                                // A reply that is not JSON is only logged, so the handler is not
                                // called and the screen stays blank.
                                e.printStackTrace();
                            }
                        } else if (response.equals("")) {
                            // An empty body only shows a no-data toast; the handler is not called.
                            ToastUtils.makeToast(context, "无数据...");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.makeToast(context, VolleyErrorHelper.getMessage(error, context));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // map1 is the caller's map itself, so the credentials are written into hs_news and
                // stay there for any later request that uses it.
                Map<String, String> map1 = map;
                // When no token is stored, token, sign and time keep their previous values, which
                // start as empty strings.
                if (LoginUtil.gettoken(NewsItemActivity.this) != null) {
                    token = LoginUtil.gettoken(NewsItemActivity.this);
                    sign = LoginUtil.getsignutil(NewsItemActivity.this);
                    time = LoginUtil.gettime();
                }
                map1.put("token", token);
                map1.put("sign", sign);
                map1.put("time", time);
                return map1;
            }

        };
        // A 5 second timeout, 0 retries and a backoff multiplier of 1.0 mean each request is tried
        // exactly once.
        mPostRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 0, 1.0f));
        mPostRequest.setTag("post");
        mRequestQueue.add(mPostRequest);
    }

    /**
     * Created on the UI thread, so it may touch views directly. A reply with status 1 is rendered;
     * any other sends the user back to NewsActivity and closes this screen.
     */
    private Handler handler_news = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            result_news = (String) msg.obj;
            try {
                JSONObject jsonObject = new JSONObject(result_news);
                if(JSONUtils.getString(jsonObject, "status", "").equals("1")) {
                    xx_title.setText(JSONUtils.getString(jsonObject, "title", ""));
                    xx_time.setText(JSONUtils.getString(jsonObject, "time", "") +
                            " " + JSONUtils.getString(jsonObject, "cat", ""));
                    // Saves the unread count returned with the message under the news key, the
                    // same key NewsActivity writes.
                    SharePrefUtil.saveString(NewsItemActivity.this,"news",JSONUtils.getString(jsonObject, "unread_num", ""));
                    news_webview.getSettings().setJavaScriptEnabled(true);
                    // A null base URL loads the HTML as about:blank, so relative links and images
                    // in content have no base to resolve against.
                    news_webview.loadDataWithBaseURL(null, JSONUtils.getString(jsonObject, "content", ""), "text/html", "UTF-8", null);
                    // Returning false keeps links tapped in the message inside this WebView.
                    news_webview.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            return false;
                        }

                    });
                }else{
                    Intent intent = new Intent(NewsItemActivity.this, NewsActivity.class);
                    startActivity(intent);
                    finish();

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // WebView.onPause needs API 11 or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            news_webview.onPause();
        }
    }

    private void initListener() {
        news_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any queued request whose tag is this activity.
        LitePalApplication.getInstance().getRequestQueue().cancelAll(this);
    }
}
