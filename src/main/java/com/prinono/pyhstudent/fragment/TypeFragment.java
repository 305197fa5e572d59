/*
 * Shows a pull-to-refresh list of projects fetched from UrlConfig.XIANTI_PROJECT. setRequest sends
 * the request. On a status of "1", handler_xtpj fills two index-aligned lists from the same
 * response: list_data holds parsed beans for MyXiantiAdapter, and list holds each item's JSON
 * string for the click handler. The fragment registers with ListenerManager in onCreateView and
 * refetches when notified with type "project". onDestroyView unregisters it and cancels queued
 * requests.
 */
package com.prinono.pyhstudent.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prinono.pyhstudent.LitePalApplication;
import com.prinono.pyhstudent.Parsepakage.ParseXTPL;
import com.prinono.pyhstudent.R;
import com.prinono.pyhstudent.activity.StudentConfirmActivity;
import com.prinono.pyhstudent.adapter.MyXiantiAdapter;
import com.prinono.pyhstudent.utils.JSONUtils;
import com.prinono.pyhstudent.utils.ListenerManager;
import com.prinono.pyhstudent.utils.MyFragment;
import com.prinono.pyhstudent.utils.UrlConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类型Fragment
 */
@SuppressLint("ValidFragment")
public class TypeFragment extends MyFragment implements ListenerManager.IListener {
    private PullToRefreshListView xianti_projectlist;
    private Context context;
    private String data;
    /**
     * Holds each row's JSON string at the same index as list_data.
     */
    private List<String> list = new ArrayList<String>();
    private MyXiantiAdapter adapter;


    public TypeFragment(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xianti_project, container, false);
        ListenerManager.getInstance().registerListtener(this);/*注册监听*/
        xianti_projectlist = (PullToRefreshListView) view.findViewById(R.id.xianti_projectlist);
        // list_data is declared further down, but field initializers have already run by the time
        // onCreateView is called.
        adapter = new MyXiantiAdapter(context, list_data);
        xianti_projectlist.setAdapter(adapter);
        // The first fetch starts as soon as the view is built, and onResume adds none.
        setRequest();
        /*---------设置下拉设置---------*/
        ILoadingLayout startLayout = xianti_projectlist.getLoadingLayoutProxy(true, false);
        startLayout.setPullLabel("正在下拉刷新...");   // 刚下拉时，显示的提示
        startLayout.setRefreshingLabel("正在加载中...");  // 刷新时
        startLayout.setReleaseLabel("放开以刷新");  // 下来达到一定距离时，显示的提示
        /*---------设置上拉设置---------*/
        ILoadingLayout endLayout = xianti_projectlist.getLoadingLayoutProxy(false, true);
        endLayout.setPullLabel("正在上拉刷新...");  //刚上拉，显示的提示
        endLayout.setRefreshingLabel("正在加载中...");
        endLayout.setReleaseLabel("放开以刷新");

        xianti_projectlist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                setRequest();
                // The posted message closes the spinner after this callback returns, without
                // waiting for the response.
                handler_relese.sendEmptyMessage(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        xianti_projectlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position counts the pull-to-refresh header, so one is subtracted before indexing
                // list and list_data.
                data = list.get(position - 1);
                Map<String, String> hs = JSONUtils.parseKeyAndValueToMap(data);
                String status = hs.get("status");
                // Only status "0" opens the confirmation screen, passing coach_id from the row's
                // JSON. Other statuses do nothing.
                if (status.equals("0")) {
                    Intent intent = new Intent(context, StudentConfirmActivity.class);
                    String project_id = list_data.get(position - 1).getProject_id();
                    String head = list_data.get(position - 1).getHead();
                    intent.putExtra("coach_id", hs.get("coach_id"));
                    startActivity(intent);
                }
            }
        });
        return view;
    }

    private String result_xtpj;

    private void setRequest() {
        String path = UrlConfig.XIANTI_PROJECT;
        HashMap<String, String> hs_xtpj = new HashMap<>();
        myRequest(LitePalApplication.getInstance().getRequestQueue(), path, context, handler_xtpj, hs_xtpj);
    }

    private Handler handler_xtpj = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            /*拿到项目信息解析后放入集合*/
            result_xtpj = (String) msg.obj;
            mlog(result_xtpj);
            try {
                JSONObject jsonObject = new JSONObject(result_xtpj);
                // A missing status reads as "" and leaves both lists unchanged.
                if (JSONUtils.getString(jsonObject, "status", "").equals("1")) {
                    // The old list, which the adapter still holds, is emptied before the parsed
                    // list replaces it.
                    list_data.clear();
                    ParseXTPL pxl = ParseXTPL.objectFromData(result_xtpj);
                    list_data = pxl.getData();
                    adapter.changeData(list_data);
                    list.clear();
                    // list is rebuilt from the same data array, so its indices match list_data.
                    list = JSONUtils.getStringList(jsonObject, "data", list);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    private List<ParseXTPL.DataBean> list_data = new ArrayList<>();
    private Handler handler_relese = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            xianti_projectlist.onRefreshComplete();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LitePalApplication.getInstance().getRequestQueue().cancelAll(context);
        // This pairs with the registration in onCreateView, so notifications stop reaching a
        // destroyed view.
        ListenerManager.getInstance().unRegisterListener(this);
    }

    /*拿到监听方法*/
    @Override
    public void notifyAllActivity(String type) {
        // Other notification types are ignored.
        if (type.equals("project")) {
            setRequest();
        }
    }
    /**
     * The two-number notification is not used by this fragment.
     */
    @Override
    public void notifyAllActivity(long first, long second) {

    }
}
