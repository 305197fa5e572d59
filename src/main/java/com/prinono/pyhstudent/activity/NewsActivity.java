/*
 * Shows a paged, pull-to-refresh list of messages fetched from UrlConfig.INFOMATION; each row is a
 * raw JSON string kept in list and handed to InformationAdapter. Requests go through the inherited
 * myRequest, whose reply arrives in handler_infor. Before every call, the page counter page is
 * written as text into the p parameter of the shared hs_infor map. Tapping a row opens
 * NewsItemActivity with the row's id. A long press offers deletion through UrlConfig.NEWS_DEL, and
 * handler_del uses that reply to drop the row remembered in pos.
 */
package com.prinono.pyhstudent.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prinono.pyhstudent.LitePalApplication;
import com.prinono.pyhstudent.R;
import com.prinono.pyhstudent.adapter.InformationAdapter;
import com.prinono.pyhstudent.utils.BaseActivity;
import com.prinono.pyhstudent.utils.JSONUtils;
import com.prinono.pyhstudent.utils.SharePrefUtil;
import com.prinono.pyhstudent.utils.UrlConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsActivity extends BaseActivity {
    private ImageView finish;
    private InformationAdapter informationAdapter;
    private ImageView nonews;
    private PullToRefreshListView lv_information;
    private String result_infor;
    /**
     * Index into list of the row awaiting deletion; it is set on long press and read when the
     * delete reply arrives, since the reply itself does not name the row.
     */
    int pos;
    private String path = UrlConfig.INFOMATION;
    private HashMap<String, String> hs_infor = new HashMap<String, String>();
    private List<String> list = new ArrayList<String>();
    String now_page = "1";
    /**
     * Current page, counted from 1; now_page is its text form, sent as p.
     */
    int page = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_layout);
        initView();
        initListener();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading from page 1 on every resume means the list and the stored unread count are
        // refreshed each time the user comes back to this screen.
        hs_infor.clear();
        page = 1;
        now_page = page + "";
        hs_infor.put("p", now_page);
        myRequest(LitePalApplication.getInstance().getRequestQueue(), path, this,
                handler_infor, hs_infor);
    }

    private void initView() {
        finish = (ImageView) findViewById(R.id.finish);
        nonews = (ImageView) findViewById(R.id.nonews);
        lv_information = (PullToRefreshListView) findViewById(R.id.lv_information);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
        lv_information.setMode(PullToRefreshBase.Mode.BOTH);
        informationAdapter = new InformationAdapter(this);
        lv_information.setAdapter(informationAdapter);
    }

    private void initListener() {
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lv_information.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                now_page = page + "";
                hs_infor.put("p", now_page);
                myRequest(LitePalApplication.getInstance().getRequestQueue(), path, NewsActivity.this,
                        handler_infor, hs_infor);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The counter moves forward before the reply arrives, so successive pulls from
                // page 1 make it read 2, then 3, even if those pages come back empty.
                page++;
                now_page = page + "";
                hs_infor.put("p", now_page);
                myRequest(LitePalApplication.getInstance().getRequestQueue(), path, NewsActivity.this,
                        handler_infor, hs_infor);
            }
        });
        lv_information.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list counts its header as position 0, so a tap on position 1
                // reads list index 0.
                Map<String, String> map = JSONUtils.parseKeyAndValueToMap(list.get(position - 1));
                Intent news = new Intent(NewsActivity.this, NewsItemActivity.class);
                news.putExtra("id", map.get("id"));
                startActivity(news);


            }
        });
        lv_information.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Declared final so the dialog's positive-button callback can read the row's id.
                final Map<String, String> map = JSONUtils.parseKeyAndValueToMap(list.get(position - 1));
                pos = (position - 1);
                new AlertDialog.Builder(NewsActivity.this)
                        .setTitle("删除此消息")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // This local path shadows the list URL field, so the delete goes
                                // to NEWS_DEL without changing later list loads.
                                String path = UrlConfig.NEWS_DEL;
                                HashMap<String, String> hashMap = new HashMap<String, String>();
                                hashMap.put("id", map.get("id"));
                                myRequest(LitePalApplication.getInstance().getRequestQueue(), path, NewsActivity.this,
                                        handler_del, hashMap);


                            }
                        }).show();
                return true;
            }
        });


    }

    /**
     * Runs on the UI thread because it was created there. A status of "1" removes the row at pos
     * and pushes the shortened list to the adapter; any other reply leaves the list as it was.
     */
    private Handler handler_del = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String reult = (String) msg.obj;
            try {
                JSONObject jsonObject = new JSONObject(reult);
                if (JSONUtils.getString(jsonObject, "status", "").equals("1")) {
                    list.remove(pos);
                    informationAdapter.setList(list);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };
    /**
     * Merges a page of results: page 1 replaces the contents and later pages append, so with 10
     * rows shown and 10 more on page 2 the list holds 20. An empty or missing list in the reply
     * leaves the rows and the adapter untouched.
     */
    private Handler handler_infor = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            result_infor = (String) msg.obj;
            mlog(result_infor);
            // The refresh indicator is stopped before parsing, so it stops even when the reply is
            // not valid JSON.
            lv_information.onRefreshComplete();
            try {
                JSONObject jsonObject = new JSONObject(result_infor);
                List<String> list_data = new ArrayList<String>();
                list_data = JSONUtils.getStringList(jsonObject, "list", list_data);
                String unread_num = JSONUtils.getString(jsonObject, "unread_num", "");
                // Stores the server's unread count under the news preference key, as
                // NewsItemActivity also does.
                SharePrefUtil.saveString(NewsActivity.this, "news", unread_num);
                if (page == 1) {
                    list.clear();
                }
                if (list_data != null && list_data.size() > 0) {
                    for (int i = 0; i < list_data.size(); i++) {
                        list.add(list_data.get(i));
                    }
                    informationAdapter.setList(list);
                }
                // The empty-state image shows or hides depending on whether any rows remain after
                // the merge.
                if (list.size() == 0) {
                    nonews.setVisibility(View.VISIBLE);
                }
                if (list.size() > 0) {
                    nonews.setVisibility(View.GONE);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            lv_information.onRefreshComplete();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any queued request whose tag is this activity.
        LitePalApplication.getInstance().getRequestQueue().cancelAll(this);
    }
}
