/*
 * Serves as the app's main tabbed screen after login. On create it initializes the map, push and
 * crash-report SDKs and starts DaemonService. It then either sends a logged-out user to
 * StudentLoginActivity or builds four tab fragments and wires four bottom layouts so each click
 * hides every fragment and shows one, adding it on first use. Each resume sends a config request
 * whose handler may show an update dialog and otherwise chains a personal-data request; that
 * handler stores profile fields in shared preferences and refreshes the home fragment. A parallel
 * count request drives the badge on the second tab, and ListenerManager pushes can trigger another
 * profile reload while this activity is on top.
 */
package com.prinono.pyhstudent;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.baidu.mapapi.SDKInitializer;
import com.prinono.pyhstudent.activity.StudentLoginActivity;
import com.prinono.pyhstudent.activity.clockwakeset.DaemonService;
import com.prinono.pyhstudent.fragment.FragmentCallBack;
import com.prinono.pyhstudent.fragment.HomeFragment;
import com.prinono.pyhstudent.fragment.TeacherFragment;
import com.prinono.pyhstudent.fragment.TypeFragment;
import com.prinono.pyhstudent.fragment.UserFragment;
import com.prinono.pyhstudent.utils.DownLoadUtil;
import com.prinono.pyhstudent.utils.JSONUtils;
import com.prinono.pyhstudent.utils.ListenerManager;
import com.prinono.pyhstudent.utils.LoginUtil;
import com.prinono.pyhstudent.utils.NotificationsUtils;
import com.prinono.pyhstudent.utils.RequestUtil;
import com.prinono.pyhstudent.utils.SharePrefUtil;
import com.prinono.pyhstudent.utils.TipView;
import com.prinono.pyhstudent.utils.ToastUtils;
import com.prinono.pyhstudent.utils.VersionManagementUtil;
import com.prinono.pyhstudent.utils.WhiteActivity;
import com.prinono.pyhstudent.utils.UrlConfig;
import com.tencent.bugly.crashreport.CrashReport;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends WhiteActivity implements FragmentCallBack, ListenerManager.IListener {
    private HomeFragment homeFragment;
    private TypeFragment typeFragment;
    private TeacherFragment zhizhiFragment;
    private UserFragment userFragment;
    /**
     * Fixed order: home, type, teacher, user; every tab switch loops over it to hide all four
     * before showing the chosen one.
     */
    private Fragment[] fragments;
    private PercentRelativeLayout PercentRelativeLayout1;
    private PercentRelativeLayout PercentRelativeLayout2;
    private PercentRelativeLayout PercentRelativeLayout3;
    private PercentRelativeLayout PercentRelativeLayout4;
    private ImageView homebutton;
    private ImageView typebutton;
    private ImageView zhizhibutton;
    private ImageView userbutton;
    /**
     * Time of the last back press that showed the exit toast; a second press within 2000 ms of it
     * finishes the activity.
     */
    private long exitTime = 0;  //退出程序
    /**
     * Overwritten by jumpto with the raw intent extra, so it can become null.
     */
    private String jump = "0";
    /**
     * Set from the intent extra only when isEmpty rejects it, so it stays "" for null, empty or
     * the text "null".
     */
    private String nointer = "";
    /**
     * Created in onCreate only on the logged-in path; onResume, notifyAllActivity and the handlers
     * pass it to RequestUtil, and onDestroy cancels on it under the same login check.
     */
    RequestQueue mRequestQueue;
    /**
     * Filled by handler_config from version.android_app_url and later read by upData, the
     * permission result and both update dialogs.
     */
    private String android_app_url = "";
    /**
     * Time the notification reminder was last shown, mirrored to the "ms" preference.
     */
    private long ms = 0;
    /**
     * Set from now_project_id in handler_data, saved as "project_id" and handed to
     * homeFragment.postFirst.
     */
    public String project_id = "";
    /**
     * Badge on the second tab, shown or hidden by handler_num.
     */
    private TipView type_prompt;
    /**
     * Used only by onResume to decide whether checkWifi runs.
     */
    private Random random;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 四个 Fragment 每次都由 initView 新建, 系统不再恢复旧的 (它们没有无参构造, 重建时恢复即崩溃)
        super.onCreate(null);
        // Runs before the login check, so the map SDK and the daemon service start even when the
        // user is about to be redirected to login.
        SDKInitializer.initialize(getApplicationContext());
        startService(new Intent(this, DaemonService.class));
        setContentView(R.layout.activity_main);
        instance = this;
        // Debug mode is set before init, so it applies from the push SDK's first start.
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        random = new Random();
        Context context = getApplicationContext();
        // 获取当前包名
        String packageName = context.getPackageName();
        // 获取当前进程名
        String processName = getProcessName(android.os.Process.myPid());
        // 设置是否为上报进程
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // The upload flag is true when the process name could not be read (null) or equals the
        // package name, i.e. the default app process.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        // Only this branch sets the views, fragments and request queue, so onResume and onDestroy
        // repeat the same login check before touching them.
        if (LoginUtil.getlogin(this)) {
            if (mRequestQueue == null) {
                mRequestQueue = Volley.newRequestQueue(this);
            }
            Intent intent=getIntent();
            if (!isEmpty(intent.getStringExtra("nointer"))) {
                nointer=intent.getStringExtra("nointer");
            }
            // Screen size in pixels is saved under the "w" and "h" preferences on each logged-in
            // create.
            WindowManager wm = this.getWindowManager();
            int width = wm.getDefaultDisplay().getWidth();
            int height = wm.getDefaultDisplay().getHeight();
            SharePrefUtil.saveInt(this, "w", width );
            SharePrefUtil.saveInt(this, "h", height);
            // Order matters: initView creates the fragments and finds the views that initListener
            // binds and jumpto reads.
            initView();
            initListener();
            jumpto();
        } else {
            // finish removes this activity, so backing out of the login screen does not return to
            // an empty main screen.
            Intent intent = new Intent(MainActivity.this, StudentLoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Each of the four listeners resets all icons to the unselected drawables, marks its own one
     * selected, then hides every fragment and shows its target in separate transactions.
     */
    private void initListener() {
        PercentRelativeLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                homebutton.setBackgroundResource(R.drawable.tab1);
                typebutton.setBackgroundResource(R.drawable.tab3);
                zhizhibutton.setBackgroundResource(R.drawable.tab2);
                userbutton.setBackgroundResource(R.drawable.tab4);
                homebutton.setBackgroundResource(R.drawable.selecttab1);
                // Home has no add branch because initView already adds it; if that add has not run
                // yet, a click only changes the icons.
                if (homeFragment.isAdded()) {
                    for (int i = 0; i < fragments.length; i++) {
                        getSupportFragmentManager().beginTransaction().hide(fragments[i]).commit();
                    }
                    getSupportFragmentManager().beginTransaction().show(homeFragment).commit();
                }
            }
        });
        PercentRelativeLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homebutton.setBackgroundResource(R.drawable.tab1);
                typebutton.setBackgroundResource(R.drawable.tab3);
                zhizhibutton.setBackgroundResource(R.drawable.tab2);
                userbutton.setBackgroundResource(R.drawable.tab4);
                typebutton.setBackgroundResource(R.drawable.selecttab3);
                if (typeFragment.isAdded()) {
                    for (int i = 0; i < fragments.length; i++) {
                        getSupportFragmentManager().beginTransaction().hide(fragments[i]).commit();
                    }
                    getSupportFragmentManager().beginTransaction().show(typeFragment).commit();
                } else {
                    for (int i = 0; i < fragments.length; i++) {
                        getSupportFragmentManager().beginTransaction().hide(fragments[i]).commit();
                    }
                    // First visit to this tab adds the fragment to the activity_rongqiid container
                    // and shows it in one transaction; later visits take the isAdded branch.
                    getSupportFragmentManager().beginTransaction().add(R.id.activity_rongqiid, typeFragment).show(typeFragment).commit();

                }
            }
        });
        PercentRelativeLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homebutton.setBackgroundResource(R.drawable.tab1);
                typebutton.setBackgroundResource(R.drawable.tab3);
                zhizhibutton.setBackgroundResource(R.drawable.tab2);
                userbutton.setBackgroundResource(R.drawable.tab4);
                zhizhibutton.setBackgroundResource(R.drawable.selecttab2);
                if (zhizhiFragment.isAdded()) {
                    for (int i = 0; i < fragments.length; i++) {
                        getSupportFragmentManager().beginTransaction().hide(fragments[i]).commit();
                    }
                    getSupportFragmentManager().beginTransaction().show(zhizhiFragment).commit();
                } else {
                    for (int i = 0; i < fragments.length; i++) {
                        getSupportFragmentManager().beginTransaction().hide(fragments[i]).commit();
                    }
                    // Same lazy add as the second tab, for the teacher fragment.
                    getSupportFragmentManager().beginTransaction().add(R.id.activity_rongqiid, zhizhiFragment).show(zhizhiFragment).commit();

                }
            }
        });
        PercentRelativeLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homebutton.setBackgroundResource(R.drawable.tab1);
                typebutton.setBackgroundResource(R.drawable.tab3);
                zhizhibutton.setBackgroundResource(R.drawable.tab2);
                userbutton.setBackgroundResource(R.drawable.tab4);
                userbutton.setBackgroundResource(R.drawable.selecttab4);
                if (userFragment.isAdded()) {
                    for (int i = 0; i < fragments.length; i++) {
                        getSupportFragmentManager().beginTransaction().hide(fragments[i]).commit();
                    }
                    getSupportFragmentManager().beginTransaction().show(userFragment).commit();
                } else {
                    for (int i = 0; i < fragments.length; i++) {
                        getSupportFragmentManager().beginTransaction().hide(fragments[i]).commit();
                    }
                    // Same lazy add, for the user fragment.
                    getSupportFragmentManager().beginTransaction().add(R.id.activity_rongqiid, userFragment).show(userFragment).commit();

                }
            }
        });
    }

    /**
     * Fragments get this activity as their callback; only home is added and marked selected here,
     * and the other three are added on their first visit.
     */
    private void initView() {
        homeFragment = new HomeFragment(this);
        typeFragment = new TypeFragment(this);
        zhizhiFragment = new TeacherFragment(this);
        userFragment = new UserFragment(this);
        fragments = new Fragment[]{homeFragment, typeFragment, zhizhiFragment, userFragment};
        PercentRelativeLayout1 = findViewById(R.id.PercentRelativeLayout1);
        PercentRelativeLayout2 = findViewById(R.id.PercentRelativeLayout2);
        PercentRelativeLayout3 = findViewById(R.id.PercentRelativeLayout3);
        PercentRelativeLayout4 =  findViewById(R.id.PercentRelativeLayout4);
        homebutton =  findViewById(R.id.main_home_button_id);
        typebutton =  findViewById(R.id.main_type_id);
        zhizhibutton =  findViewById(R.id.main_zhizhi_id);
        type_prompt = findViewById(R.id.type_prompt);

        userbutton =  findViewById(R.id.main_user_id);
        homebutton.setBackgroundResource(R.drawable.selecttab1);
        // The commit runs asynchronously, so homeFragment.isAdded() can still be false right after
        // this call.
        getSupportFragmentManager().beginTransaction().add(R.id.activity_rongqiid, homeFragment).commit();
    }

    /**
     * Back needs two presses: with exitTime 0, a press at t=10000 gives 10000 > 2000, so it shows
     * the toast and sets exitTime=10000; a press at t=11500 gives 1500 ≤ 2000 and the activity
     * finishes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                // Each fragment is removed in its own transaction before finish.
                for (int i = 0; i < fragments.length; i++) {
                    getSupportFragmentManager().beginTransaction().remove(fragments[i]).commit();
                }
                finish();
            }
            // Consuming the first back press stops the default handling from closing the activity
            // at once; other keys go to super.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reads the first line of /proc/<pid>/cmdline; on any Throwable it returns null, and the
     * reader is closed in finally either way.
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                // trim drops characters up to U+0020, including the trailing NUL bytes that
                // cmdline pads the name with.
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void callbackFun(int code) {
        // Code 222 repeats the second-tab click (type fragment); any other code is ignored.
        if (code == 222) {
            homebutton.setBackgroundResource(R.drawable.tab1);
            typebutton.setBackgroundResource(R.drawable.tab3);
            zhizhibutton.setBackgroundResource(R.drawable.tab2);
            userbutton.setBackgroundResource(R.drawable.tab4);
            typebutton.setBackgroundResource(R.drawable.selecttab3);
            if (typeFragment.isAdded()) {
                for (int i = 0; i < fragments.length; i++) {
                    getSupportFragmentManager().beginTransaction().hide(fragments[i]).commit();
                }
                getSupportFragmentManager().beginTransaction().show(typeFragment).commit();
            } else {
                for (int i = 0; i < fragments.length; i++) {
                    getSupportFragmentManager().beginTransaction().hide(fragments[i]).commit();
                }
                getSupportFragmentManager().beginTransaction().add(R.id.activity_rongqiid, typeFragment).show(typeFragment).commit();

            }

        }
    }

    //判断是否需要跳转第二个Fragment
    private void jumpto() {
        // Extra "jumptoFragment" equal to "2" opens the second tab; a null or other value leaves
        // home selected.
        jump = getIntent().getStringExtra("jumptoFragment");
        if (jump != null && jump.equals("2")) {
            homebutton.setBackgroundResource(R.drawable.tab1);
            typebutton.setBackgroundResource(R.drawable.tab3);
            zhizhibutton.setBackgroundResource(R.drawable.tab2);
            userbutton.setBackgroundResource(R.drawable.tab4);
            typebutton.setBackgroundResource(R.drawable.selecttab3);
            // Called from onCreate just after initView, so typeFragment is normally not yet added
            // and the else branch adds it.
            if (typeFragment.isAdded()) {
                for (int i = 0; i < fragments.length; i++) {
                    getSupportFragmentManager().beginTransaction().hide(fragments[i]).commit();
                }
                getSupportFragmentManager().beginTransaction().show(typeFragment).commit();
            } else {
                for (int i = 0; i < fragments.length; i++) {
                    getSupportFragmentManager().beginTransaction().hide(fragments[i]).commit();
                }
                getSupportFragmentManager().beginTransaction().add(R.id.activity_rongqiid, typeFragment).show(typeFragment).commit();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // nextInt(100) gives 0 to 99, of which 50 values are even, so checkWifi runs on about half
        // of all resumes.
        int x=random.nextInt(100);
        if (x%2==0){
            checkWifi();
        }
        // Registered on every resume and unregistered in onStop, so push notifications reach this
        // activity only between those calls.
        ListenerManager.getInstance().registerListtener(this);
        if (LoginUtil.getlogin(this)) {
            String token = LoginUtil.gettoken(this);
            String sign = LoginUtil.getsignutil(this);
            String time = LoginUtil.gettime();
            HashMap<String, String> hs_data = new HashMap<>();
            hs_data.put("token", token);
            hs_data.put("sign", sign);
            hs_data.put("time", time);
            String path1 = UrlConfig.CONFIG;
            // The config request carries no parameters and its handler chains the personal-data
            // request; the count request carries token, sign and time.
            RequestUtil.myRequest(mRequestQueue, path1, this, handler_config, null);
            RequestUtil.myRequest(mRequestQueue, UrlConfig.NUM, this, handler_num, hs_data);
        }
        // The notification check only runs from KitKat upward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (!NotificationsUtils.isNotificationEnabled(this)) {
                Date dt = new Date();
                // 每 12 小时最多提醒一次
                if (dt.getTime() - SharePrefUtil.getLong(this, "ms", 0) > 12 * 3600 * 1000) {
                    new AlertDialog.Builder(this)
                            .setTitle("提醒")
                            .setMessage("您的系统未开启本应用的通知服务,请到【设置】—【通知中心】里打开,否则您将收不到推送！")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Request code 1 is passed along, but requestPermission only
                                    // opens the system Settings screen.
                                    requestPermission(1);
                                    dialog.dismiss();
                                }
                            }).show();
                    // The timestamp is saved when the dialog is shown, not when it is answered;
                    // with no saved value (default 0), the first resume always shows it, and a
                    // resume less than 43,200,000 ms later skips it.
                    ms = dt.getTime();
                    SharePrefUtil.saveLong(this, "ms", ms);
                }
            }
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the register call in onResume.
        ListenerManager.getInstance().unRegisterListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 is the code upData uses; only a result whose first permission is
        // external-storage write is handled.
        if (requestCode == 1 && permissions.length > 0 && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // 0 equals PackageManager.PERMISSION_GRANTED, so a grant downloads from the URL
            // handler_config stored.
            if (grantResults[0] == 0) {
                DownLoadUtil.download(this, android_app_url);
            } else {
                ToastUtils.makeToast(MainActivity.this, "您没开启权限，不能下载...");
            }
        }
    }

    //判断APP前后台
    public int getAppSatus(Context context, String pageName) {

        // Returns 1 when the first of up to 20 running tasks has pageName as its top activity's
        // package, 2 when any listed task does, and 3 otherwise; it reads element 0 directly, so
        // it needs at least one task.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(20);

        if (list.get(0).topActivity.getPackageName().equals(pageName)) {
            return 1;
        } else {
            for (ActivityManager.RunningTaskInfo rti : list) {
                if (rti.topActivity.getPackageName().equals(pageName)) {
                    return 2;
                }
            }
            return 3;
        }
    }


    //app升级

    public void upData() {
        // Without write permission it asks for it with code 1 and the download continues in
        // onRequestPermissionsResult; with permission it downloads at once.
        if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // 应用没有写SD卡的权限
            // 申请写入SD卡的权限
            ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            ToastUtils.makeToast(MainActivity.this, "请允许权限进行下载安装");
        } else {
            DownLoadUtil.download(this, android_app_url);
        }
    }

    protected void requestPermission(int requestCode) {
        // Both branches start the general Settings screen, not a page for this app, so the user
        // has to find the notification switch there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.BASE) {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            startActivity(intent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            startActivity(intent);
        }
    }

    //判断字符串是否为空
    public boolean isEmpty(String value) {
        // Null, "" and the literal text "null" count as empty; " " does not, because nothing is
        // trimmed.
        if (value != null && value.length() != 0 && !value.equals("null")) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because mRequestQueue exists only after a logged-in create; cancelAll(this)
        // cancels queued Volley requests tagged with this activity.
        if (LoginUtil.getlogin(this)) {
            mRequestQueue.cancelAll(this);
            ListenerManager.getInstance().unRegisterListener(this);
        }

    }

    @Override
    public void notifyAllActivity(String action) {
        String token = LoginUtil.gettoken(this);
        String sign = LoginUtil.getsignutil(this);
        String time = LoginUtil.gettime();
        // Hard-coded package and class names; true only when this activity is the top activity of
        // the top task.
        boolean onTop = isClsRunning("com.prinono.pyhstudent", "com.prinono.pyhstudent.MainActivity", this);
        // Only "msgId" and "information" trigger a personal-data reload, which handler_data then
        // handles; "project" and every other action do nothing.
        if (onTop && !action.equals("project")) {
            if (action.equals("msgId")||action.equals("information")) {
                String path2 = UrlConfig.PersonalData;
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("token", token);
                hashMap.put("sign", sign);
                hashMap.put("time", time);
                RequestUtil.myRequest(mRequestQueue, path2, this, handler_data, hashMap);
            }
        }

    }

    @Override
    public void notifyAllActivity(long first, long second) {

    }

    /**
     * Returns the first non-null visible fragment from the manager's own list (the local shadows
     * the fragments field), or null when none is visible.
     */
    public Fragment getVisibleFragment() {
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isVisible())
                return fragment;
        }
        return null;
    }

    public boolean isClsRunning(String pkg, String cls, Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks only at the single most recent task; TextUtils.equals compares both names without
        // throwing on null.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);


        boolean in = false;
        ActivityManager.RunningTaskInfo task = tasks.get(0);
        if (task != null) {
            in = TextUtils.equals(task.topActivity.getPackageName(), pkg) && TextUtils.equals(task.topActivity.getClassName(), cls);
        }


        return in;
    }

    /**
     * Receives the checkWifi response, which is not read.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    //处理用户信息并刷新首页数据
    private Handler handler_data = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result_data = (String) msg.obj;
            // An empty or "null" body skips both parsing and the home refresh.
            if (!isEmpty(result_data)) {
                try {
                    JSONObject jsonObject = new JSONObject(result_data);
                    // The "view" value is read as a string and split into a map by JSONUtils; a
                    // missing view leaves every preference unchanged.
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
                        String mhead = map.get("head");
                        // Some values are stored twice: name under "name" and "myname", head under
                        // "URL" and "mhead"; profile is stored as "mysign".
                        SharePrefUtil.saveString(MainActivity.this, "news", news );
                        SharePrefUtil.saveString(MainActivity.this, "URL", myhead );
                        SharePrefUtil.saveString(MainActivity.this, "mobile", mobile );
                        SharePrefUtil.saveString(MainActivity.this, "name", name );
                        SharePrefUtil.saveString(MainActivity.this, "myname", name );
                        SharePrefUtil.saveString(MainActivity.this, "mysign", map.get("profile") );
                        SharePrefUtil.saveString(MainActivity.this, "sex", sex );
                        SharePrefUtil.saveString(MainActivity.this, "mhead", mhead );
                        SharePrefUtil.saveString(MainActivity.this, "height", height);
                        SharePrefUtil.saveString(MainActivity.this, "birthday", birthday);
                        SharePrefUtil.saveString(MainActivity.this, "project_id", project_id);
                        SharePrefUtil.saveString(MainActivity.this, "pid", pid);
                        SharePrefUtil.saveString(MainActivity.this, "member_id", member_id);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Also runs after a JSONException or an empty view, then passing the previous
                // project_id, which is "" until a response sets it.
                homeFragment.postFirst(project_id);
            }


        }
    };

    private Handler handler_num = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj is expected to be the JSON body; only status "1" changes the badge.
            String count = (String) msg.obj;
            try {
                JSONObject jsonObject_root = new JSONObject(count);
                String status = JSONUtils.getString(jsonObject_root, "status", "");
                if (status.equals("1")) {
                    JSONObject jsonObject_data = null;
                    jsonObject_data = JSONUtils.getJSONObject(jsonObject_root, "data", jsonObject_data);
                    String num_project = JSONUtils.getString(jsonObject_data, "num_project", "");
                    // A non-"0" count shows the badge with the parsed number; "0" hides it with
                    // INVISIBLE, so the badge keeps its layout space.
                    if (!num_project.equals("0")) {
                        type_prompt.setVisibility(View.VISIBLE);
                        type_prompt.setText(Integer.parseInt(num_project));
                    } else if (num_project.equals("0")) {
                        type_prompt.setVisibility(View.INVISIBLE);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };

    //处理配置信息，检查版本更新
    private Handler handler_config = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final String result_config = (String) msg.obj;
            // The raw config is saved under "back" before parsing, so even a body that fails to
            // parse is stored.
            SharePrefUtil.saveString(MainActivity.this, "back", result_config );
            try {
                JSONObject jj = new JSONObject(result_config);
                JSONObject versionMessage = null;
                versionMessage = JSONUtils.getJSONObject(jj, "version", versionMessage);
                final String android_version = JSONUtils.getString(versionMessage, "android_version", "");
                final String android_must = JSONUtils.getString(versionMessage, "android_must", "");
                final String android_msg = JSONUtils.getString(versionMessage, "android_msg", "");
                android_app_url = JSONUtils.getString(versionMessage, "android_app_url", "");
                String ver = VersionManagementUtil.getVersion(MainActivity.this);
                // Only a comparison result of 1 leads to a dialog; any other result falls through
                // to the personal-data request.
                int COMP = VersionManagementUtil.VersionComparison(android_version, ver);
                if (COMP == 1) {
                    // "0" is an optional update: confirm opens android_app_url in a viewer and
                    // ends the process with System.exit(0); cancel records the refusal.
                    if (android_must.equals("0")) {
                        Dialog alertDialog = new AlertDialog.Builder(MainActivity.this).setCancelable(false).
                                setMessage(android_msg).
                                setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent();
                                        intent.setAction("android.intent.action.VIEW");
                                        Uri content_url = Uri.parse(android_app_url);
                                        intent.setData(content_url);
                                        startActivity(intent);
                                        System.exit(0);
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                SharePrefUtil.saveInt(MainActivity.this, "update", 1032);
                                boolean login = LoginUtil.getlogin(MainActivity.this);
                                if (!login) {
                                    Intent intent = new Intent(MainActivity.this, StudentLoginActivity.class);
                                    startActivity(intent);
                                } else {
                                    // 不再弹窗, 再处理一次配置即照常刷新资料
                                    handler_config.obtainMessage(0, result_config).sendToTarget();
                                }

                            }
                        }).create();
                        // The return skips the personal-data request while the dialog is open;
                        // cancel resumes it by re-posting the config.
                        if (SharePrefUtil.getInt(MainActivity.this, "update", 0) == 0) {
                            alertDialog.show();
                            return;
                        }
                    } else if (android_must.equals("1")) {
                        // "1" is a mandatory update: the dialog cannot be cancelled and has only
                        // confirm, which opens the URL and exits, so personal data is never
                        // requested.
                        Dialog alert = new AlertDialog.Builder(MainActivity.this).setCancelable(false).
                                setMessage(android_msg).
                                setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent();
                                        intent.setAction("android.intent.action.VIEW");
                                        Uri content_url = Uri.parse(android_app_url);
                                        intent.setData(content_url);
                                        startActivity(intent);
                                        System.exit(0);
                                    }
                                }).create();
                        alert.show();
                        return;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached when no dialog was shown: version not newer, optional update already
            // refused, another android_must value, or a JSON error.
            boolean login = LoginUtil.getlogin(MainActivity.this);
            if (login) {
                String path = UrlConfig.PersonalData;
                String token = LoginUtil.gettoken(MainActivity.this);
                String sign = LoginUtil.getsignutil(MainActivity.this);
                String time = LoginUtil.gettime();
                HashMap<String, String> hs_data = new HashMap<>();
                hs_data.put("token", token);
                hs_data.put("sign", sign);
                hs_data.put("time", time);
                RequestUtil.myRequest(mRequestQueue, path, MainActivity.this, handler_data, hs_data);
            }

        }
    };

    private void checkWifi() {
        // Uses the application-wide request queue from LitePalApplication instead of
        // mRequestQueue, and its response goes to handler, which does not read it.
        String path = UrlConfig.YUMING + "app.php";
        RequestUtil.myRequest(LitePalApplication.getInstance().getRequestQueue(), path, this, handler, null);

    }

}
