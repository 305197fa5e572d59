/*
 * Drives a home screen that shows weight, fat and step summaries, two charts and a step ring, and
 * lets the user switch between family members. postFirst sends three requests whose answers arrive
 * as String bodies in msg.obj on handler_first, handler_xtRecord and handler_health_record; each
 * handler fills its own views and turns numbers into chart coordinates sized from the display
 * width computed in onCreateView. Step totals live in the "steps" preference: onResume resets them
 * on a new day or month, binds StepService, and the service callback routes through mHandler to
 * redraw the ring. Member switching chains others' click, handler_parent, showPopwindow,
 * handler_change, handler_data, and finally onResume plus postFirst. project_id, coach_id,
 * list_other, listF and list are shared between these handlers and the click listeners.
 */
package com.prinono.pyhstudent.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.StatFs;
import android.support.annotation.Nullable;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.prinono.pyhstudent.LitePalApplication;
import com.prinono.pyhstudent.Parsepakage.ParseXianti;
import com.prinono.pyhstudent.R;
import com.prinono.pyhstudent.activity.AddStepDialogActivity;
import com.prinono.pyhstudent.activity.CommunicateActivity;
import com.prinono.pyhstudent.activity.HistoryActivity;
import com.prinono.pyhstudent.activity.InspectLeaveMsgActivity;
import com.prinono.pyhstudent.activity.MultiActivity;
import com.prinono.pyhstudent.activity.QrCodeActivity;
import com.prinono.pyhstudent.activity.UpStateActivity;
import com.prinono.pyhstudent.adapter.MyotherAdapter;
import com.prinono.pyhstudent.stepcount.StepCount;
import com.prinono.pyhstudent.stepcount.StepService;
import com.prinono.pyhstudent.stepcount.UpdateUiCallBack;
import com.prinono.pyhstudent.utils.BezierView;
import com.prinono.pyhstudent.utils.Date_U;
import com.prinono.pyhstudent.utils.JSONUtils;
import com.prinono.pyhstudent.utils.ListenerManager;
import com.prinono.pyhstudent.utils.LoginUtil;
import com.prinono.pyhstudent.utils.MyFragment;
import com.prinono.pyhstudent.utils.MyZheXianView;
import com.prinono.pyhstudent.utils.Myyuan;
import com.prinono.pyhstudent.utils.PopupMenu;
import com.prinono.pyhstudent.utils.RoundImageView;
import com.prinono.pyhstudent.utils.SharePrefUtil;
import com.prinono.pyhstudent.utils.StringUtil;
import com.prinono.pyhstudent.utils.TipView;
import com.prinono.pyhstudent.utils.ToastUtils;
import com.prinono.pyhstudent.utils.VersionManagementUtil;
import com.prinono.pyhstudent.utils.UrlConfig;
import com.squareup.picasso.Picasso;
import com.zhy.android.percent.support.PercentRelativeLayout;
import com.zxing.activity.CaptureActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Context comes in through the constructor and is used for every request, preference and image
 * load, so the lint check against fragments with a non-default constructor is suppressed.
 */
@SuppressLint("ValidFragment")
public class HomeFragment extends MyFragment implements View.OnClickListener, ListenerManager.IListener {
    private PullToRefreshScrollView refush_view;
    private PercentRelativeLayout left;
    private PercentRelativeLayout middle;
    private PercentRelativeLayout right;

    private Myyuan myyuan;
    private String s_type;
    private PercentRelativeLayout textview2;
    private ImageView upstate;
    private TextView daoshidehua;
    private TextView xintizhong;
    private TextView xintizhi;
    private TextView xinshangcheng;
    private TextView xinxingming;
    private MyZheXianView zhexiantu;
    private TextView main_home_ranzhilv_t;
    private TextView main_home_ranzhilv_rzl;
    private TextView main_home_ranzhilv_d;
    private TextView main_home_tizhong_t;
    private TextView main_home_tizhong_tz;
    private TextView main_home_zhifanglv_t;
    private TextView main_home_zhifanglv_zfl;
    private ImageView home_scanner;
    private TextView home_numday_id;
    private TextView home_date_id;
    private TextView history_record;
    private String result_xtRecord;

    private ImageView main_home_ranzhilv_im;
    private ImageView main_home_tizhong_im;
    private ImageView main_home_zhifanglv_im;

    private TextView date_fr;
    private TextView date_to;
    private TextView home_runfrom;
    private TextView home_runto;
    private TextView addbushu;
    private TextView add_myxiantiStatus;

    private Myyuan paobu;
    /**
     * Largest weight value in the record list, recomputed from 0 on each handler_xtRecord response
     * and used to scale the Bezier chart.
     */
    private float MAXHEIGHT;
    private ViewGroup.LayoutParams lpr;
    private BezierView myview;
    /**
     * Flat list of alternating x and y pixel values, two entries per point, handed to the Bezier
     * view in initview and refilled by handler_xtRecord.
     */
    private List<Float> listF = new ArrayList<>();
    /**
     * One label per Bezier point, taken verbatim from each record's value string.
     */
    private String[] text;
    /**
     * Chart width and height in pixels, set once in onCreateView from the display width;
     * handler_xtRecord uses them to place each point.
     */
    private float width;
    private float height;
    private String result_health_record;
    private TextView home_daoshidehua_id;
    private TextView home_yesterdaytext_id;
    private TextView home_addstepdate;
    private TextView home_mubiaotext_id;
    private TextView home_date3_id;
    private TextView home_wanchengjindu;
    private TextView home_xianzaitizhongnum_id;
    private TextView home_mubiaotizhongnum_id;
    private ProgressBar home_jindutiao_id;
    private TextView home_addshopcar_id;

    /**
     * Floor of the server's weight_percentage, pushed into the progress bar.
     */
    private int progressNum;
    private RoundImageView home_titleicon_id;
    private StepCount mStepCount;
    private StepService mService;
    private TextView bushu;
    /**
     * Set only by startStepService; onResume binds to the service only when it is true.
     */
    private boolean mIsRunning;
    /**
     * Vertical span in pixels of the walk-step chart, computed in onCreateView.
     */
    private double height2;
    /**
     * Largest walk_step value in the latest health-record list, the top of the step chart's scale.
     */
    private float MAXHEIGHT2;
    /**
     * Pixel y offsets for the step chart, one per day, rebuilt on each health-record response.
     */
    private List<Integer> list = new ArrayList<>();
    private long refreshtime = 0;
    private PercentRelativeLayout textview1;
    private TipView msg_prompt;
    private PercentRelativeLayout textview3;
    private ImageView tizhongyi;
    private PopupMenu mPopupMenu;

    private CircleImageView others;
    private CircleImageView daoshitou;
    /**
     * Gates the ring animation in handler_xtRecord, which runs only while this equals 1.
     */
    private int state = 1;
    /**
     * Current project id, replaced by handler_data and by handler_xtRecord when the server
     * supplies one; postFirst also stores the value it is given.
     */
    private String project_id = "";
    /**
     * Coach id from the overview response, passed as an extra to the message screens opened by
     * middle and home_addshopcar_id.
     */
    private String coach_id = "";
    /**
     * URL of the second request in postFirst; set in onCreateView, so postFirst must not run
     * before the view is created. Local variables named path elsewhere shadow it.
     */
    private String path;
    private PercentRelativeLayout add_other;
    /**
     * Built anew by each showPopwindow call; handler_data calls setList on it, which relies on the
     * popup having been shown at least once.
     */
    private MyotherAdapter adapter;
    private Context context;

    /**
     * 首页概况响应
     */
    private Handler handler_first = new Handler() {
        // Reads the overview response; views change only when status is "1" and data is non-empty.
        // A malformed body is logged and ignored, leaving the previous values on screen.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(result);
                if (JSONUtils.getString(jsonObject, "status", "").equals("1")) {
                    String data = JSONUtils.getString(jsonObject, "data", "");
                    if (!data.equals("")) {
                        Map<String, String> map = JSONUtils.parseKeyAndValueToMap(data);
                        String coach_head = map.get("coach_head");
                        String weight = map.get("weight");
                        String fat = map.get("fat");
                        String member_name = map.get("member_name");
                        String im_unread_num = map.get("im_unread_num");
                        // Kept both in the field, for the click intents, and in preferences under
                        // "coach_id".
                        coach_id = map.get("coach_id");
                        SharePrefUtil.saveString(context, "coach_id", coach_id);
                        // The badge shows only a numeric count above zero; "3" makes it visible,
                        // while "0", an empty string or a non-numeric value hides it.
                        if (!isEmpty(im_unread_num) && StringUtil.isNumeric(im_unread_num)) {
                            int num = Integer.parseInt(im_unread_num);
                            if (num > 0) {
                                msg_prompt.setText(num);
                                msg_prompt.setVisibility(View.VISIBLE);
                            } else {
                                msg_prompt.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            msg_prompt.setVisibility(View.INVISIBLE);
                        }

                        xintizhong.setText(weight);
                        // The fat value is shown with a percent sign appended, so "23.5" becomes
                        // "23.5%".
                        xintizhi.setText(fat + "%");
                        xinxingming.setText(member_name);
                        if (!isEmpty(coach_head)) {
                            Picasso.with(context).load(coach_head).into(daoshitou);
                        }
                        // The member's own avatar comes from the "mhead" preference, which
                        // handler_data writes after a member switch.
                        if (!isEmpty(SharePrefUtil.getString(context, "mhead", ""))) {
                            Picasso.with(context).load(SharePrefUtil.getString(context, "mhead", "")).into(others);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Holds the context that the request, preference and Picasso calls throughout the fragment use
     * instead of getActivity.
     */
    public HomeFragment(Context context) {
        this.context = context;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must be set before postFirst can run, since postFirst sends its second request to
        // this.path.
        path = UrlConfig.XIANTI_RECORD;
        // Inflated with a null parent, so the root's layout params come from whatever container
        // the fragment system attaches it to.
        View view = LayoutInflater.from(context).inflate(R.layout.home_fragment, null);
        //动态算出来的宽和高
        WindowManager w = getActivity().getWindowManager();
        // Integer arithmetic on the display width, then float for height; a 1080 px wide display
        // gives width 864 and height (864*55/100)*80/100-20 = 360.16.
        width = w.getDefaultDisplay().getWidth() * 80 / 100;
        height = (width * 55 / 100) * 80 / 100 - 20;
        // With width 864 this is 864*0.8*0.36-10 = 238.832, the span handler_health_record scales
        // step values into.
        height2 = width * 0.8 * 0.36 - 10;
        // Views are looked up before listeners are attached, because initlistener dereferences the
        // fields initview fills.
        initview(view);
        initlistener();
        // Registration lets notifyAllActivity receive broadcasts; onDestroyView removes it, so the
        // two calls stay paired.
        ListenerManager.getInstance().registerListtener(this);
        View menuLayout = getActivity().getLayoutInflater().inflate(R.layout.xialakuang_layout, null);
        // Measuring with zero specs gives the menu its natural size, so getMeasuredWidth is usable
        // before the popup is ever shown.
        menuLayout.measure(0, 0);
        mPopupMenu = new PopupMenu((ViewGroup) menuLayout);
        // 设置不同状态下的背景色
        mPopupMenu.setMenuItemBackgroundColor(0xffffff);
        mPopupMenu.setMenuItemHoverBackgroundColor(0x22000000);
        mPopupMenu.setOnMenuItemSelectedListener(new PopupMenu.OnMenuItemSelectedListener() {
            @Override
            public void onMenuItemSelected(View menuItem) {
                // The first item opens the scanner with request code 0, whose result
                // onActivityResult handles; the second opens the QR code screen with no result.
                if (menuItem.getId() == R.id.cmx_toolbar_menu_turn_off) {
                    Intent openCameraIntent = new Intent(context, CaptureActivity.class);
                    startActivityForResult(openCameraIntent, 0);
                }
                if (menuItem.getId() == R.id.cmx_toolbar_menu_feedback) {
                    Intent qr_code = new Intent(context, QrCodeActivity.class);
                    startActivity(qr_code);
                }
            }
        });
        // Captured once here; the click handler offsets the popup by anchor width minus this, so a
        // 120 px anchor and a 300 px menu give an x offset of -180.
        final float menuWidth = menuLayout.getMeasuredWidth();
        //添加
        final View menu = view.findViewById(R.id.jihao);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click on the anchor toggles the menu: a showing menu is dismissed,
                // otherwise it is shown.
                if (mPopupMenu.isShowing()) {
                    mPopupMenu.dismiss();
                } else {
                    mPopupMenu.show(menu,
                            (int) (menu.getWidth() - 0 - menuWidth), 0);
                }
            }
        });
        //步数更新
        mStepCount = new StepCount();
        // Starting the service sets mIsRunning, which is what later makes onResume bind to it.
        startStepService();
        String head = SharePrefUtil.getString(context, "URL", "");
        if (!head.equals("")) {
            Picasso.with(context).load(head).into(home_titleicon_id);
        }

        // s_type stays null unless the user is logged in, and getHasMap sends it as is.
        if (LoginUtil.getlogin(context)) {
            s_type = "1";
        }

        // The weight column is styled as the highlighted one, with a larger value text and the
        // accent colour on its icon and labels.
        main_home_tizhong_im.setBackgroundColor(getResources().getColor(R.color.settextcolor));
        main_home_tizhong_t.setTextColor(getResources().getColor(R.color.settextcolor));
        main_home_tizhong_tz.setTextColor(getResources().getColor(R.color.settextcolor));
        main_home_tizhong_t.setTextSize(25);
        main_home_tizhong_tz.setTextSize(15);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the avatar, since handler_data may have changed the "URL" preference while the
        // fragment was paused.
        String head = SharePrefUtil.getString(context, "URL", "");
        if (!head.equals("")) {
            Picasso.with(context).load(head).into(home_titleicon_id);
        }
        // Both day and month are compared, so the same day number in a new month still resets the
        // count, for example day matching but month differing.
        if (!currentDate("day").equals(SharePrefUtil.getString(context, "today", "")) || !currentDate("month").equals(SharePrefUtil.getString(context, "month", ""))) {
            mStepCount.setSteps(0);
            SharePrefUtil.saveString(context, "steps", "0");
            SharePrefUtil.saveString(context, "today", currentDate("day"));
            SharePrefUtil.saveString(context, "month", currentDate("month"));
        }
        // The saved total is pushed into StepCount so counting continues from it rather than from
        // zero.
        String steps = SharePrefUtil.getString(context, "steps", "0");
        bushu.setText(steps);
        mlog("day" + SharePrefUtil.getString(context, "today", ""));
        mlog("today" + currentDate("day"));
        mlog("step" + steps);
        mStepCount.setSteps(Integer.parseInt(steps));
        // Binding happens on every resume and onPause unbinds unconditionally, so the pair stays
        // balanced only while mIsRunning is true.
        if (mIsRunning) {
            bindStepService();
        }
        // Animates the ring from 1 up to the sweep angle at 5 ms a step, with a full circle at
        // 10000 steps; 2500 steps gives 0.25*360 = 90, so values 1 to 89 are drawn over about 445
        // ms, and 15000 steps gives 540.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (StringUtil.isNumeric(bushu.getText().toString().trim())) {
                    float progress = Float.parseFloat(bushu.getText().toString().trim()) / 10000;
                    int sweep = (int) Math.floor(progress * 360);
                    for (int i = 1; i < sweep; i++) {
                        try {
                            Thread.sleep(5);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        paobu.updata(i);
                    }
                }
            }
        }).start();
    }

    @Override
    public void onPause() {
        // The service connection is released before the fragment pauses, mirroring the bind in
        // onResume.
        unbindStepService();
        super.onPause();
    }

    private void initlistener() {
        add_myxiantiStatus.setOnClickListener(this);
        upstate.setOnClickListener(this);
        history_record.setOnClickListener(this);
        addbushu.setOnClickListener(this);
        home_addshopcar_id.setOnClickListener(this);
        refush_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Reloads all three home requests; the refresh indicator is closed by a message
                // queued right away, not by the responses.
                postFirst(project_id);
                handler_refrush.sendEmptyMessage(0);
            }

            // Pulling up does nothing.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });
        // Request code 0 routes the scan result into onActivityResult.
        home_scanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent openCameraIntent = new Intent(context, CaptureActivity.class);
                startActivityForResult(openCameraIntent, 0);
            }
        });
        xinshangcheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_c = new Intent(context, UpStateActivity.class);
                startActivity(intent_c);
            }
        });
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent addstep = new Intent(context, AddStepDialogActivity.class);
                // Request code 1 is not matched in onActivityResult, so the add-step screen's
                // result is not processed here.
                startActivityForResult(addstep, 1);
            }
        });
        middle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent leave_record = new Intent(context, CommunicateActivity.class);
                leave_record.putExtra("coach_id", coach_id);
                startActivity(leave_record);
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent seehistory = new Intent(context, HistoryActivity.class);
                startActivity(seehistory);
            }
        });
        // Asks for the family member list using the stored pid and member_id; the answer goes to
        // handler_parent, which opens the member popup.
        others.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path = UrlConfig.PARENTS;
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("pid", SharePrefUtil.getString(context, "pid", ""));
                hashMap.put("member_id", SharePrefUtil.getString(context, "member_id", ""));
                myRequest(LitePalApplication.getInstance().getRequestQueue(), path, context, handler_parent, hashMap);
            }
        });
    }

    private void initview(View view) {
        msg_prompt = (TipView) view.findViewById(R.id.msg_prompt);

        refush_view = (PullToRefreshScrollView) view.findViewById(R.id.refush_view);
        // Only the header shown when pulling from the start gets these labels; the end loading
        // layout keeps its defaults.
        ILoadingLayout startLabels = refush_view.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("正在下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在加载中...");// 刷新时
        startLabels.setReleaseLabel("放开以刷新");// 下来达到一定距离时，显示的提示


        tizhongyi = (ImageView) view.findViewById(R.id.tizhongyi);
        myyuan = (Myyuan) view.findViewById(R.id.yuanquan);
        paobu = (Myyuan) view.findViewById(R.id.paobu);

        myview = (BezierView) view.findViewById(R.id.myview);
        // Kept so handler_xtRecord can widen the Bezier view to fit however many points arrive.
        lpr = myview.getLayoutParams();
        // The view gets the shared list before any data arrives, so it starts with an empty point
        // set.
        myview.setList(listF);

        textview1 = (PercentRelativeLayout) view.findViewById(R.id.textview1);
        textview3 = (PercentRelativeLayout) view.findViewById(R.id.textview3);
        left = (PercentRelativeLayout) view.findViewById(R.id.left);
        middle = (PercentRelativeLayout) view.findViewById(R.id.middle);
        right = (PercentRelativeLayout) view.findViewById(R.id.right);
        addbushu = (TextView) view.findViewById(R.id.home_addbushu_id);
        zhexiantu = (MyZheXianView) view.findViewById(R.id.zhexiantu);
        history_record = (TextView) view.findViewById(R.id.history_record);
        add_myxiantiStatus = (TextView) view.findViewById(R.id.add_myxiantiStatus);

        textview2 = (PercentRelativeLayout) view.findViewById(R.id.textview2);
        upstate = (ImageView) view.findViewById(R.id.home_upstate_id);
        home_scanner = (ImageView) view.findViewById(R.id.home_scanner);

        daoshidehua = (TextView) view.findViewById(R.id.home_daoshidehua_id);
        main_home_ranzhilv_t = (TextView) view.findViewById(R.id.main_home_ranzhilv_t);
        main_home_ranzhilv_rzl = (TextView) view.findViewById(R.id.main_home_ranzhilv_rzl);
        main_home_tizhong_t = (TextView) view.findViewById(R.id.main_home_tizhong_t);
        main_home_tizhong_tz = (TextView) view.findViewById(R.id.main_home_tizhong_tz);
        main_home_zhifanglv_t = (TextView) view.findViewById(R.id.main_home_zhifanglv_t);
        main_home_zhifanglv_zfl = (TextView) view.findViewById(R.id.main_home_zhifanglv_zfl);

        main_home_ranzhilv_im = (ImageView) view.findViewById(R.id.main_home_ranzhilv_im);
        main_home_tizhong_im = (ImageView) view.findViewById(R.id.main_home_tizhong_im);
        main_home_zhifanglv_im = (ImageView) view.findViewById(R.id.main_home_zhifanglv_im);
        home_numday_id = (TextView) view.findViewById(R.id.home_numday_id);
        date_fr = (TextView) view.findViewById(R.id.date_fr);
        date_to = (TextView) view.findViewById(R.id.date_to);

        home_date_id = (TextView) view.findViewById(R.id.home_date_id);
        bushu = (TextView) view.findViewById(R.id.bushu);
        xintizhong = (TextView) view.findViewById(R.id.xintizhong);
        xintizhi = (TextView) view.findViewById(R.id.xintizhi);
        xinshangcheng = (TextView) view.findViewById(R.id.xinshangcheng);
        xinxingming = (TextView) view.findViewById(R.id.xinxingming);

        // Looks up the same id as daoshidehua, so both fields refer to one view.
        home_daoshidehua_id = (TextView) view.findViewById(R.id.home_daoshidehua_id);
        home_yesterdaytext_id = (TextView) view.findViewById(R.id.home_yesterdaytext_id);
        home_addstepdate = (TextView) view.findViewById(R.id.home_addstepdate);
        home_mubiaotext_id = (TextView) view.findViewById(R.id.home_mubiaotext_id);
        home_date3_id = (TextView) view.findViewById(R.id.home_date3_id);
        home_wanchengjindu = (TextView) view.findViewById(R.id.home_wanchengjindu);
        home_xianzaitizhongnum_id = (TextView) view.findViewById(R.id.home_xianzaitizhongnum_id);

        home_mubiaotizhongnum_id = (TextView) view.findViewById(R.id.home_mubiaotizhongnum_id);
        home_jindutiao_id = (ProgressBar) view.findViewById(R.id.home_jindutiao_id);
        home_addshopcar_id = (TextView) view.findViewById(R.id.home_addshopcar_id);
        home_titleicon_id = (RoundImageView) view.findViewById(R.id.home_titleicon_id);

        others = (CircleImageView) view.findViewById(R.id.others);
        daoshitou = (CircleImageView) view.findViewById(R.id.daoshitou);

        // The same avatar load is repeated in onCreateView and onResume; an empty "URL" preference
        // leaves the image unset.
        String head = SharePrefUtil.getString(context, "URL", "");
        if (!head.equals("")) {
            Picasso.with(context).load(head).into(home_titleicon_id);
        }
    }

    /**
     * Query parameters for the record request: always the first page, plus s_type, which is null
     * when the user is not logged in.
     */
    private HashMap<String, String> getHasMap() {
        HashMap<String, String> hs_recordz = new HashMap<>();
        String p = "1";// 当前页
        hs_recordz.put("p", p);
        hs_recordz.put("s_type", s_type);
        return hs_recordz;
    }

    /**
     * Shared click handler for the views initlistener registers with this fragment; the history
     * and scanner cases act only for a logged-in user.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_upstate_id:
                Intent intent_c = new Intent(context, UpStateActivity.class);
                startActivity(intent_c);
                break;
            case R.id.add_myxiantiStatus:
                Intent intent = new Intent(context, UpStateActivity.class);
                startActivity(intent);
                break;
            case R.id.history_record:
                if (LoginUtil.getlogin(context)) {
                    Intent seehistory = new Intent(context, HistoryActivity.class);
                    startActivity(seehistory);
                }
                break;
            case R.id.home_addbushu_id:
                Intent addstep = new Intent(context, AddStepDialogActivity.class);
                startActivityForResult(addstep, 1);
                break;
            case R.id.home_addshopcar_id:
                Intent leave_record = new Intent(context, InspectLeaveMsgActivity.class);
                leave_record.putExtra("coach_id", coach_id);
                startActivity(leave_record);
                break;
            case R.id.openqrcode_id:
                if (LoginUtil.getlogin(context)) {
                    Intent openCameraIntent = new Intent(context, CaptureActivity.class);
                    startActivityForResult(openCameraIntent, 0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            /**
             * 扫码
             */
            String url = data.getStringExtra("result");
            String mobile = SharePrefUtil.getString(context, "mobile", "");
            String name = SharePrefUtil.getString(context, "name", "");
            String sex = SharePrefUtil.getString(context, "sex", "");
            String height = SharePrefUtil.getString(context, "height", "");
            String birthday = SharePrefUtil.getString(context, "birthday", "");
            String age = "";
            // Age is the current year minus the first four characters of birthday, so a 30-year
            // difference gives "30"; shorter birthdays leave age empty.
            if (birthday.length() >= 4) {
                int bri = Integer.parseInt(birthday.substring(0, 4));
                int now = Integer.parseInt(currentDate("year"));
                age = String.valueOf(now - bri);
            }
            JSONObject userdata = new JSONObject();
            try {
                userdata.put("mobile", mobile);
                // The one-argument URLEncoder.encode uses the platform default charset and turns
                // spaces into "+".
                userdata.put("name", URLEncoder.encode(name));
                userdata.put("gender", sex);
                userdata.put("age", age);
                userdata.put("height", height);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The JSONObject's string form is appended as a path segment, giving url +
            // "/userData/" + {"mobile":...,"name":...}.
            String path = url + "/userData/" + userdata;
            myRequestGet(LitePalApplication.getInstance().getRequestQueue(), path, context, handler_scanner);
        }
    }

    /**
     * Sends three independent requests, each answered on its own handler; responses may arrive in
     * any order, and each handler updates only its own views. Used by pull-down refresh, by
     * handler_data after a member switch and by the "teachermsg" broadcast.
     */
    public void postFirst(String project_id) {
        this.project_id = project_id;
        String path = UrlConfig.FIRST;
        HashMap<String, String> hashMap = new HashMap<>();
        // These calls use getContext(), unlike most requests here, which use the constructor's
        // context.
        myRequest(LitePalApplication.getInstance().getRequestQueue(), path, getContext(), handler_first, hashMap);
        myRequest(LitePalApplication.getInstance().getRequestQueue(), this.path, getContext(), handler_xtRecord, getHasMap());
        myRequest(LitePalApplication.getInstance().getRequestQueue(), UrlConfig.HEALTH_RECORD, getContext(), handler_health_record, new HashMap<String, String>());
    }


    /**
     * Raw JSON strings, one per family member; replaced by handler_parent, read by position in the
     * popup's click handlers and cleared when the popup closes.
     */
    private List<String> list_other = new ArrayList<>();

    /**
     * 家庭成员列表响应
     */
    private Handler handler_parent = new Handler() {
        // The popup opens even when the status is not "1" or parsing fails; in that case
        // list_other keeps its previous contents, which the last popup's dismissal emptied.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (JSONUtils.getString(jsonObject, "status", "").equals("1")) {
                    list_other = JSONUtils.getStringList(jsonObject, "list", list_other);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            showPopwindow();
        }
    };

    /**
     * 切换成员响应
     */
    private Handler handler_change = new Handler() {
        // On status "1" the new token and salt are saved before the personal data request is sent
        // and the server's message is toasted; any other status does nothing.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (JSONUtils.getString(jsonObject, "status", "").equals("1")) {
                    String message = JSONUtils.getString(jsonObject, "msg", "");
                    String token = JSONUtils.getString(jsonObject, "token", "");
                    String salt = JSONUtils.getString(jsonObject, "salt", "");
                    SharePrefUtil.saveString(context, "token", token);
                    SharePrefUtil.saveString(context, "salt", salt);
                    String path = UrlConfig.PersonalData;
                    HashMap<String, String> hs_data = new HashMap<>();
                    myRequest(LitePalApplication.getInstance().getRequestQueue(), path, context, handler_data, hs_data);
                    ToastUtils.makeToast(context, message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 用户信息响应
     */
    private Handler handler_data = new Handler() {
        // Rewrites the stored profile after a member switch; nothing happens when the body is
        // empty or has no "view" object.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result_data = (String) msg.obj;
            if (!isEmpty(result_data)) {
                try {
                    JSONObject jsonObject = new JSONObject(result_data);
                    String view = JSONUtils.getString(jsonObject, "view", "");
                    if (!view.equals("")) {
                        Map<String, String> map = JSONUtils.parseKeyAndValueToMap(view);
                        String myhead = map.get("head");
                        String mobile = map.get("mobile");
                        String name = map.get("name");
                        String sex = map.get("sex");
                        String height = map.get("height");
                        String birthday = map.get("birthday");
                        String pid = map.get("pid");
                        String member_id = map.get("member_id");
                        project_id = map.get("now_project_id");
                        String news = map.get("unread_num");
                        // The same "head" value is saved under both "URL" and "mhead", feeding the
                        // title avatar and the avatar in the overview card.
                        String mhead = map.get("head");
                        SharePrefUtil.saveString(context, "news", news);
                        SharePrefUtil.saveString(context, "URL", myhead);
                        SharePrefUtil.saveString(context, "mobile", mobile);
                        SharePrefUtil.saveString(context, "name", name);
                        SharePrefUtil.saveString(context, "myname", name);
                        SharePrefUtil.saveString(context, "mysign", map.get("profile"));
                        SharePrefUtil.saveString(context, "sex", sex);
                        SharePrefUtil.saveString(context, "mhead", mhead);
                        SharePrefUtil.saveString(context, "height", height);
                        SharePrefUtil.saveString(context, "birthday", birthday);
                        SharePrefUtil.saveString(context, "project_id", project_id);
                        SharePrefUtil.saveString(context, "pid", pid);
                        SharePrefUtil.saveString(context, "member_id", member_id);
                        // The popup has usually been dismissed by now, and dismissal clears
                        // list_other, so the adapter receives an empty list.
                        adapter.setList(list_other);
                        // Re-runs the resume steps to reload the new avatar, redo the day check,
                        // rebind the step service and replay the ring animation.
                        onResume();
                        postFirst(project_id);
                        // Notifies every registered listener; this fragment's own
                        // notifyAllActivity reacts only to "teachermsg", so it ignores "change".
                        ListenerManager.getInstance().sendBroadCast("change");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * 删除成员响应，成功后重新拉取成员列表
     */
    private Handler handler_del = new Handler() {
        // After a successful delete the member list is fetched again, and handler_parent reopens
        // the popup with the new list.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            try {
                if (JSONUtils.getString(new JSONObject(result), "status", "").equals("1")) {
                    String path = UrlConfig.PARENTS;
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("pid", SharePrefUtil.getString(context, "pid", ""));
                    hashMap.put("member_id", SharePrefUtil.getString(context, "member_id", ""));
                    myRequest(LitePalApplication.getInstance().getRequestQueue(), path, context, handler_parent, hashMap);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Builds and shows the family member popup from list_other. Opening it dims the activity
     * window and closing it restores the window and empties list_other.
     */
    private void showPopwindow() {
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.others_layout, null);
        final PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A new adapter replaces the field on every call, so handler_data always updates the most
        // recently shown list.
        adapter = new MyotherAdapter(context);
        window.setFocusable(true);
        // A non-null background together with focus is what lets a PopupWindow close on a touch
        // outside it.
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);

        window.setBackgroundDrawable(dw);
        window.setAnimationStyle(R.style.mypopwindow_anim_style);

        // A freshly inflated copy of the home layout is passed as the anchor, and the popup goes
        // to the top with zero offsets.
        View rootview = LayoutInflater.from(context).inflate(R.layout.home_fragment, null);
        window.showAtLocation(rootview, Gravity.TOP, 0, 0);//首页最顶部显示
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        // Dims the activity to half alpha while the popup is open; the dismiss listener sets it
        // back to 1.
        lp.alpha = 0.5f;
        getActivity().getWindow().setAttributes(lp);
        add_other = (PercentRelativeLayout) view.findViewById(R.id.add_other);
        String pid = SharePrefUtil.getString(context, "pid", "");
        // The entry for adding a member is shown only when the stored pid is "0".
        if (pid.equals("0")) {
            add_other.setVisibility(View.VISIBLE);
        } else {
            add_other.setVisibility(View.GONE);
        }
        add_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MultiActivity.class);
                startActivity(intent);
                window.dismiss();
            }
        });
        ListView other_list = (ListView) view.findViewById(R.id.other_list);

        other_list.setAdapter(adapter);

        adapter.setList(list_other);
        other_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, String> map = JSONUtils.parseKeyAndValueToMap(list_other.get(position));
                final String member_id = map.get("member_id");
                // Choosing the member already active just closes the popup; any other member
                // triggers a switch request whose answer goes to handler_change.
                if (!member_id.equals(SharePrefUtil.getString(context, "member_id", ""))) {
                    String path = UrlConfig.GOTO_PARENTS;
                    String version = VersionManagementUtil.getVersion(context);
                    HashMap<String, String> hashMap = new HashMap<>();
                    String registrationID = JPushInterface.getRegistrationID(context);
                    hashMap.put("member_id", member_id);
                    hashMap.put("device_token", registrationID);
                    hashMap.put("app_version", version);
                    hashMap.put("m_brand", Build.BRAND);
                    hashMap.put("m_model", Build.MODEL);
                    hashMap.put("m_os", "2");
                    hashMap.put("m_os_version", Build.VERSION.RELEASE);
                    File path1 = Environment.getDataDirectory();

                    StatFs stat = new StatFs(path1.getPath());
                    long blockSize = stat.getBlockSize();
                    long totalBlocks = stat.getBlockCount();
                    // Total size of the data partition is block count times block size, for
                    // example 1,000,000 blocks of 4096 bytes is 4,096,000,000 bytes, sent as a
                    // human-readable string.
                    hashMap.put("m_memory", Formatter.formatFileSize(context, totalBlocks * blockSize));
                    // Missing "w" and "h" preferences default to 0, giving "0*0"; stored values
                    // 1080 and 1920 give "1080*1920".
                    int WIDTH = SharePrefUtil.getInt(context, "w", 0);
                    int HEIGHT = SharePrefUtil.getInt(context, "h", 0);
                    hashMap.put("m_resolution", WIDTH + "*" + HEIGHT);

                    myRequest(LitePalApplication.getInstance().getRequestQueue(), path, context, handler_change, hashMap);
                    window.dismiss();
                } else {
                    window.dismiss();
                }
            }
        });
        other_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Deletion is offered only for a member with a non-empty id other than the active
                // one; after a confirmed delete, handler_del reloads the list.
                Map<String, String> map = JSONUtils.parseKeyAndValueToMap(list_other.get(position));
                final String member_id = map.get("member_id");
                if (!isEmpty(member_id)) {
                    if (!member_id.equals(SharePrefUtil.getString(context, "member_id", ""))) {
                        new AlertDialog.Builder(context).setMessage("删除该家庭成员").setNegativeButton("否", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String path = UrlConfig.DEL_PARENTS;
                                HashMap<String, String> hashMap = new HashMap<>();
                                hashMap.put("member_id", member_id);
                                myRequest(LitePalApplication.getInstance().getRequestQueue(), path, context, handler_del, hashMap);
                                dialog.dismiss();
                                window.dismiss();
                            }
                        }).show();
                    }
                }
                // Returning true consumes the long press, so the item click handler does not also
                // fire.
                return true;
            }
        });
        //监听window关闭事件
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full window alpha and empties list_other, so later clicks and
                // handler_data see an empty list until handler_parent fills it again.
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);
                list_other.clear();
            }
        });
    }

    private Handler handler_xtRecord = new Handler() {
        // Responses whose status is "2" or "403" are skipped entirely; otherwise the body is
        // parsed into ParseXianti and, if it has data, drives the summary text, the weight chart
        // and the step ring.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            result_xtRecord = (String) msg.obj;
            Map<String, String> map = JSONUtils.parseKeyAndValueToMap(result_xtRecord);
            if (!map.get("status").equals("2") && !map.get("status").equals("403")) {
                ParseXianti px = ParseXianti.objectFromData(result_xtRecord);
                ParseXianti.DataBean data = px.getData();
                if (data != null) {
                    if (data.getProject_id() != null) {
                        // A project id supplied by the server overrides the field and the stored
                        // preference.
                        project_id = data.getProject_id();
                        SharePrefUtil.saveString(context, "project_id", project_id);
                    }
                    home_numday_id.setText("第" + data.getToday() + "天，" + "已减重" + data.getWeight_loss() + "kg");
                    //当前体重折线图

                    date_fr.setText(data.getStart_date());
                    ParseXianti.DataBean.RecordLastBean record_last = data.getRecord_last();
                    if (record_last != null) {
                        List<ParseXianti.DataBean.SListBean> s_list = data.getS_list();
                        main_home_tizhong_t.setText(record_last.getWeight() + "kg");

                        main_home_ranzhilv_t.setText(record_last.getFbn());
                        if (!isEmpty(record_last.getBfp()) && !record_last.getBfp().equals("null")) {
                            main_home_zhifanglv_t.setText(record_last.getBfp() + "%");
                        }
                        Date_U date_u = new Date_U();
                        String recordDate = record_last.getRecord_date();
                        if (recordDate != null && !recordDate.equals("")) {
                            String times = date_u.getDateToString(recordDate);
                            home_date_id.setText(times);
                        }
                        // The chart is rebuilt from scratch: the old points are cleared, the label
                        // array is sized to s_list, and the min and max are found in two passes.
                        listF.clear();
                        text = new String[s_list.size()];

                        MAXHEIGHT = 0;
                        for (int i = 0; i < s_list.size(); i++) {
                            float num = Float.valueOf(s_list.get(i).getRecord_value());
                            if (MAXHEIGHT < num) {
                                MAXHEIGHT = num;
                            }
                        }
                        float MIN = 9999999;
                        for (int i = 0; i < s_list.size(); i++) {
                            float num = Float.valueOf(s_list.get(i).getRecord_value());
                            if (MIN > num) {
                                MIN = num;
                            }
                        }
                        for (int i = 0; i < s_list.size(); i++) {
                            // Points are spaced width/7 apart starting at x = 15; with width 864
                            // that is about 123.43, giving x values 15, 138.43, 261.86.
                            listF.add(i * width / 7 + 15);
                            float value = Float.valueOf(s_list.get(i).getRecord_value());
                            text[i] = s_list.get(i).getRecord_value();
                            float min;
                            if (MIN != MAXHEIGHT) {
                                // Larger values get smaller y, so they are drawn higher; with
                                // values 70, 68 and 66 and height 360.16, y is 15, 195.08 and
                                // 375.16.
                                min = (1 - ((value - MIN) / (MAXHEIGHT - MIN))) * height + 15;
                            } else {
                                // When all values are equal the range would be zero, so every
                                // point sits at half the height instead.
                                min = height / 2;
                            }
                            listF.add(min);
                        }

                        myview.invalidate();
                        myview.setList(listF);
                        myview.setText(text);
                        // The view is widened to fit all points; three points with width 864 give
                        // 15 + 3*123.43, truncated to 385.
                        lpr.width = (int) (15 + s_list.size() * width / 7);
                        myview.setLayoutParams(lpr);
                    }

                    int sweep = 0;
                    // Same sweep formula as onResume: the step total over 10000 times 360, so 5000
                    // steps gives 180; a non-numeric text leaves sweep at 0 and the loop draws
                    // nothing.
                    if (StringUtil.isNumeric(bushu.getText().toString().trim())) {
                        float progress = Float.parseFloat(bushu.getText().toString().trim()) / 10000;
                        sweep = (int) Math.floor(progress * 360);
                    }
                    final int finalRing1 = sweep;
                    if (state == 1) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                for (int i = 1; i < finalRing1; i++) {
                                    try {
                                        Thread.sleep(5);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    paobu.updata(i);
                                }
                            }
                        }).start();
                    }
                }
            }
        }
    };
    private Handler handler_health_record = new Handler() {
        // Fills yesterday's steps, the coach text, the step chart and the weight-progress panel. A
        // JSONException anywhere stops the remaining updates for that response.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            result_health_record = (String) msg.obj;
            try {
                JSONObject jsonObject_root = new JSONObject(result_health_record);
                JSONObject yesteday = null;
                yesteday = JSONUtils.getJSONObject(jsonObject_root, "yesterday", yesteday);
                String walkstep = JSONUtils.getString(yesteday, "walk_step", "");
                String record_date = JSONUtils.getString(yesteday, "record_date", "");
                String coach_message = JSONUtils.getString(jsonObject_root, "coach_message", "");
                if (!isEmpty(coach_message)) {
                    daoshidehua.setText(coach_message);
                }
                home_yesterdaytext_id.setText(walkstep);
                List<String> list_walk = JSONUtils.getStringList(jsonObject_root, "list", null);
                if (list_walk != null && list_walk.size() > 0) {


                    MAXHEIGHT2 = 0;

                    // Max and min are found in one pass over the list, and the chart view gets
                    // both before the points are added.
                    float MIN = 100000000;
                    list.clear();
                    for (int i = 0; i < list_walk.size(); i++) {
                        Map<String, String> map = JSONUtils.parseKeyAndValueToMap(list_walk.get(i));
                        float num = Float.valueOf(map.get("walk_step"));
                        if (MAXHEIGHT2 < num) {
                            MAXHEIGHT2 = num;
                        }
                        if (MIN > num) {
                            MIN = num;
                        }
                    }
                    zhexiantu.setMax(MAXHEIGHT2, MIN);
                    for (int i = 0; i < list_walk.size(); i++) {
                        Map<String, String> map = JSONUtils.parseKeyAndValueToMap(list_walk.get(i));
                        Integer x = Integer.valueOf(map.get("walk_step"));
                        double min;
                        if (MAXHEIGHT2 != MIN) {
                            // MIN is a float, so the division is done in floating point without
                            // integer truncation; steps 2000, 6000 and 10000 with height2 238.832
                            // give offsets 238, 119 and 0 after flooring.
                            min = (1 - ((x - MIN) / (MAXHEIGHT2 - MIN))) * height2;
                        } else {
                            // Equal values would give a zero range, so every point is placed at
                            // half the height, 119 for height2 238.832.
                            min = height2 / 2;
                        }
                        int mm = (int) Math.floor(min);
                        list.add(mm);
                    }
                    home_addstepdate.setText(record_date);
                    zhexiantu.setList(list);
                } else {
                    // A missing or empty list clears the chart instead of leaving the previous
                    // points.
                    list.clear();
                    zhexiantu.setList(list);
                }
                String weight_progress = JSONUtils.getString(jsonObject_root, "weight_progress", "");
                if (weight_progress != null && !weight_progress.equals("")) {
                    Map<String, String> map = JSONUtils.parseKeyAndValueToMap(weight_progress);
                    home_mubiaotext_id.setText(map.get("tip_left"));
                    home_wanchengjindu.setText(map.get("tip"));

                    home_date3_id.setText(map.get("day"));
                    if (!isEmpty(map.get("weight"))) {
                        home_xianzaitizhongnum_id.setText(map.get("weight") + "kg");
                    }
                    if (!isEmpty(map.get("target_weight"))) {
                        home_mubiaotizhongnum_id.setText(map.get("target_weight") + "kg");
                    }
                    // The percentage is floored before it reaches the progress bar, so "45.8"
                    // shows as 45.
                    float i = Float.parseFloat(map.get("weight_percentage"));

                    progressNum = (int) Math.floor(i);
                    home_jindutiao_id.setProgress(progressNum);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Answers the GET sent after a scan; only a status "1" response produces a toast with the
     * server message.
     */
    private Handler handler_scanner = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (JSONUtils.getString(jsonObject, "status", "").equals("1")) {
                    ToastUtils.makeToast(context, JSONUtils.getString(jsonObject, "msg", ""));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Closes the pull-to-refresh indicator; it is triggered from onPullDownToRefresh right after
     * the requests are queued.
     */
    private Handler handler_refrush = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            refush_view.onRefreshComplete();
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels queued requests tagged with this context, then drops the listener registered in
        // onCreateView.
        LitePalApplication.getInstance().getRequestQueue().cancelAll(context);
        ListenerManager.getInstance().unRegisterListener(this);//删除监听器
    }

    /**
     * Runs on the thread whose looper built the fragment; message 1 re-reads the "steps"
     * preference and sets the ring directly to its sweep without animating.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                bushu.setText(SharePrefUtil.getString(context, "steps", "0"));
                if (StringUtil.isNumeric(bushu.getText().toString().trim())) {
                    float progress = Float.parseFloat(bushu.getText().toString().trim()) / 10000;
                    int sweep = (int) Math.floor(progress * 360);
                    paobu.updata(sweep);
                }
            }
        }
    };
    /**
     * The service may call this from any thread, so it only posts message 1 and leaves the view
     * work to mHandler.
     */
    private UpdateUiCallBack mUiCallback = new UpdateUiCallBack() {
        @Override
        public void updateUi() {
            Message message = mHandler.obtainMessage();
            message.what = 1;
            mHandler.sendMessage(message);
        }
    };
    /**
     * On connect, the binder is cast to StepService.StepBinder and the UI callback is registered;
     * a disconnect takes no action, and mService keeps its last reference.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            StepService.StepBinder binder = (StepService.StepBinder) service;
            mService = binder.getService();
            mService.registerCallback(mUiCallback);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * BIND_AUTO_CREATE creates the service if it is not running; the connection then registers the
     * UI callback.
     */
    private void bindStepService() {
        context.bindService(new Intent(context, StepService.class), mConnection,
                Context.BIND_AUTO_CREATE);
    }

    /**
     * unbindService throws IllegalArgumentException for a connection that is not bound, so this
     * relies on onResume having bound it first.
     */
    private void unbindStepService() {
        context.unbindService(mConnection);
    }

    /**
     * Starting the service, not just binding it, keeps it alive between pause and resume; the flag
     * enables binding in onResume.
     */
    private void startStepService() {
        mIsRunning = true;
        context.startService(new Intent(context, StepService.class));
    }

    @Override
    public void notifyAllActivity(String message) {
        if (message.equals("teachermsg")) {
            postFirst(project_id);
        }
    }

    /**
     * Timing-style notifications are not used by this screen.
     */
    @Override
    public void notifyAllActivity(long first, long second) {

    }
}
