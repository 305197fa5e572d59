/*
 * Checks a remote config at startup and then sends the user on to the main screen, the login
 * screen or an update prompt. onCreate queues a request for UrlConfig.CONFIG, and the response
 * reaches handler_config. The handler reads the "android_switch" flag and the version block, then
 * either closes the app, shows an optional or mandatory update dialog, or stores the config and
 * routes on by login state. Accepting an update goes through upData, which asks for storage
 * permission before downloading; onRequestPermissionsResult finishes that step once the user
 * answers.
 */
package com.prinono.pyhstudent.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

import com.prinono.pyhstudent.LitePalApplication;
import com.prinono.pyhstudent.MainActivity;
import com.prinono.pyhstudent.R;
import com.prinono.pyhstudent.library.PhotoView;
import com.prinono.pyhstudent.utils.DownLoadUtil;
import com.prinono.pyhstudent.utils.JSONUtils;
import com.prinono.pyhstudent.utils.LoginUtil;
import com.prinono.pyhstudent.utils.RequestUtil;
import com.prinono.pyhstudent.utils.SharePrefUtil;
import com.prinono.pyhstudent.utils.ToastUtils;
import com.prinono.pyhstudent.utils.VersionManagementUtil;
import com.prinono.pyhstudent.utils.UrlConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GuidePhotoViewPagerActivity extends Activity {
    private String[] guides = null;
    private PhotoView view;
    private ViewPager gide_pager;
    /**
     * Raw config text from the latest response. Both routing paths save it to the "back"
     * preference before starting the next activity.
     */
    private String result_config;
    /**
     * Download address for the update. It is set only by the config handler, so upData and the
     * permission callback see the empty string until a response with a version object has been
     * parsed.
     */
    private String android_app_url = "";

    private List<String> list_guide = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gidephotoview);
        Log.i("guide","guide");
        gide_pager = (ViewPager) findViewById(R.id.gide_pager);

        String path1 = UrlConfig.CONFIG;
        // The response is delivered through handler_config. That Handler is created during field
        // initialisation on the main thread, so its handleMessage runs on the UI thread and can
        // show dialogs and start activities.
        RequestUtil.myRequest(LitePalApplication.getInstance().getRequestQueue(), path1, this, handler_config, null);
    }

    /**
     * Handles the server config: closes the app, offers an update, or moves on to the main or login screen.
     */
    private Handler handler_config = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only JSONException is caught below. If the text fails to parse, the trace is printed
            // and the activity stays on its layout without routing anywhere.
            result_config = (String)(msg.obj);
            try {
                JSONObject configJson = new JSONObject(result_config);
                String android_switch = JSONUtils.getString(configJson, "android_switch", "");
                String android_close_notice = JSONUtils.getString(configJson, "android_close_notice", "");
                // Only the exact value "0" closes the app. A missing key defaults to "" and falls
                // through to the version check.
                if(android_switch.equals("0")){
                    Toast.makeText(GuidePhotoViewPagerActivity.this, android_close_notice, Toast.LENGTH_LONG).show();
                    GuidePhotoViewPagerActivity.this.finish();
                } else {
                    JSONObject versionMessage = null;
                    versionMessage = JSONUtils.getJSONObject(configJson,"version",versionMessage);
                    String versionServer = JSONUtils.getString(versionMessage,"android_version","");
                    String android_must = JSONUtils.getString(versionMessage,"android_must","");
                    String android_msg = JSONUtils.getString(versionMessage,"android_msg","");
                    android_app_url = JSONUtils.getString(versionMessage, "android_app_url", "");
                    // The block below is entered only when VersionComparison returns 1 for server
                    // versus local. The exception is an optional update ("android_must" of "0")
                    // while the "update" preference is nonzero; in that case control goes to the
                    // plain routing branch.
                    String versionLocal = VersionManagementUtil.getVersion(GuidePhotoViewPagerActivity.this);

                    // An optional update once cancelled (pref update) is not offered again: route on.
                    if (VersionManagementUtil.VersionComparison(versionServer, versionLocal) == 1
                            && !(android_must.equals("0") && SharePrefUtil.getInt(GuidePhotoViewPagerActivity.this, "update", 0) != 0)) {
                        if (android_must.equals("0")) {
                            Dialog alertDialog = new AlertDialog.Builder(GuidePhotoViewPagerActivity.this).
                                    setCancelable(false).
                                    setMessage(android_msg).
                                    setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            upData();
                                        }
                                    }).
                                    setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // Any nonzero "update" value makes the outer condition
                                            // skip this optional dialog on every later launch. The
                                            // user then goes straight to routing.
                                            SharePrefUtil.saveInt(GuidePhotoViewPagerActivity.this, "update", 1032);
                                            SharePrefUtil.saveString(GuidePhotoViewPagerActivity.this, "back", result_config);
                                            if (LoginUtil.getlogin(GuidePhotoViewPagerActivity.this)) {
                                                Intent intent = new Intent(GuidePhotoViewPagerActivity.this, MainActivity.class);
                                                GuidePhotoViewPagerActivity.this.startActivity(intent);
                                                GuidePhotoViewPagerActivity.this.finish();
                                            } else {
                                                Intent intent = new Intent(GuidePhotoViewPagerActivity.this, StudentLoginActivity.class);
                                                GuidePhotoViewPagerActivity.this.startActivity(intent);
                                                GuidePhotoViewPagerActivity.this.finish();
                                            }
                                        }
                                    }).create();
                            if(SharePrefUtil.getInt(GuidePhotoViewPagerActivity.this, "update", 0) == 0) {
                                alertDialog.show();
                            }
                        }else if(android_must.equals("1")){
                            // The mandatory dialog has no negative button and cannot be cancelled.
                            // The only way out is the positive button, which leaves the app.
                            Dialog alert = new AlertDialog.Builder(GuidePhotoViewPagerActivity.this).
                                    setCancelable(false).
                                    setMessage(android_msg).
                                    setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // upData starts the download, or the permission
                                            // request, before the view intent opens the store page
                                            // and this activity finishes.
                                            upData();
                                            Intent intent = new Intent();
                                            intent.setAction("android.intent.action.VIEW");
                                            Uri content_url = Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=com.prinono.pyhstudent");
                                            intent.setData(content_url);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }).create();
                            alert.show();
                        }
                    } else {
                        // Example: server version equal to the local one, or an optional update
                        // already declined. The config is stored, then LoginUtil.getlogin picks
                        // MainActivity when it returns true and StudentLoginActivity otherwise.
                        SharePrefUtil.saveString(GuidePhotoViewPagerActivity.this, "back", result_config);
                        if (LoginUtil.getlogin(GuidePhotoViewPagerActivity.this)) {
                            Intent intent = new Intent(GuidePhotoViewPagerActivity.this, MainActivity.class);
                            GuidePhotoViewPagerActivity.this.startActivity(intent);
                            GuidePhotoViewPagerActivity.this.finish();
                        } else {
                            Intent intent = new Intent(GuidePhotoViewPagerActivity.this, StudentLoginActivity.class);
                            GuidePhotoViewPagerActivity.this.startActivity(intent);
                            GuidePhotoViewPagerActivity.this.finish();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Downloads the update from android_app_url once WRITE_EXTERNAL_STORAGE is granted. Without
     * that permission it asks for it with request code 1 and shows a toast, and the download is
     * left to onRequestPermissionsResult.
     */
    public void upData() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            /**
             * 要申请的权限
             */
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            // The toast shows while the system permission prompt is pending. Request code 1 is the
            // value the permission callback checks for.
            ToastUtils.makeToast(this, "请允许权限进行下载安装");

        } else {

            DownLoadUtil.download(this, android_app_url);

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first entry of the result arrays is examined. That matches upData, which
        // requests exactly one permission.
        if (requestCode == 1 && permissions.length > 0 && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Uses the same android_app_url as upData, so it downloads the address parsed from
                // the config response.
                DownLoadUtil.download(this, android_app_url);

            } else {
                ToastUtils.makeToast(this, "您没开启权限，不能下载...");
            }
        }
    }

    /**
     * Calls cancelAll with this activity as the tag on the shared application request queue. This
     * stops any still-pending request that carries that tag from delivering a response after the
     * activity is gone.
     */
    protected void onDestroy() {
        super.onDestroy();
        LitePalApplication.getInstance().getRequestQueue().cancelAll(this);
     }
}
