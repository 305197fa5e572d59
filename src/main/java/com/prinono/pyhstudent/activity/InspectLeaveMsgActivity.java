/*
 * Lists the message records for one coach and lets the user add to them. Adding can be a text
 * message, which opens LeaveMessageActivity, or a photo taken with the camera or picked from the
 * gallery. The list is reloaded on every resume, after a successful delete or upload, and when
 * ListenerManager reports a "teachermsg" event. Rows are kept as raw JSON strings in listBeen, and
 * the adapter reads from that same list. A photo passes through three activity results in order:
 * the capture or pick result leads to a 1:1 crop, and the crop bitmap is written to a PNG file and
 * sent as a multipart POST.
 */
package com.prinono.pyhstudent.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.prinono.pyhstudent.LitePalApplication;
import com.prinono.pyhstudent.R;
import com.prinono.pyhstudent.adapter.ListItemAdapter;
import com.prinono.pyhstudent.utils.BaseActivity;
import com.prinono.pyhstudent.utils.JSONUtils;
import com.prinono.pyhstudent.utils.ListenerManager;
import com.prinono.pyhstudent.utils.LoginUtil;
import com.prinono.pyhstudent.utils.ToastUtils;
import com.prinono.pyhstudent.utils.UrlConfig;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InspectLeaveMsgActivity extends BaseActivity implements ListenerManager.IListener {

    private ListView inspect_list;

    private ListItemAdapter adapter;
    /**
     * Each element is one record as an unparsed JSON string. The adapter gets this same list
     * instance, so it is cleared and refilled in place rather than replaced.
     */
    private List<String> listBeen = new ArrayList<>();
    /**
     * This value, 100, together with PHOTO_PICK (8) and PHOTO_CUT (117), must stay distinct so
     * onActivityResult can tell the camera, gallery and crop results apart.
     */
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    private String result_leavelist;
    /**
     * Replaced in onCreate by the "coach_id" intent extra. It keys the list request and the photo
     * upload, and it is passed on to LeaveMessageActivity.
     */
    private String coach_id = "";
    private String path = UrlConfig.STU_LEAVE_LIST;
    private ImageView inspect_back;
    private PercentRelativeLayout inspect_sign;
    /**
     * Holds the camera output location between starting the capture and receiving its result. The
     * camera is asked to write to a file, so its result intent cannot be relied on to carry the
     * image.
     */
    private Uri tempUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leavemessage_alllist);
        coach_id = getIntent().getStringExtra("coach_id");
        initView();
        initListener();
        // Registration lets notifyAllActivity trigger reloads. It is undone in onDestroy.
        ListenerManager.getInstance().registerListtener(this);
        inspect_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked row's JSON string is parsed on demand into a flat string map.
                final Map<String,String> map=JSONUtils.parseKeyAndValueToMap(listBeen.get(position));
                Log.i("an",map.get("post_type")+map.get("from_type"));
                // Only records whose from_type is "2" offer deletion. A long press on any other
                // row does nothing.
                if (map.get("from_type").equals("2")) {
                    new AlertDialog.Builder(InspectLeaveMsgActivity.this).setTitle("是否删除此记录").setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String path = UrlConfig.DELE_MESSAGE;
                            HashMap<String, String> hs_dele = new HashMap<String, String>();
                            // The record's "im_id" value is sent to the delete endpoint as
                            // "chat_id". The reply goes to handler_dele.
                            hs_dele.put("chat_id", map.get("im_id"));
                            myRequest(LitePalApplication.getInstance().getRequestQueue(), path, InspectLeaveMsgActivity.this, handler_dele, hs_dele);
                            dialog.dismiss();
                        }
                    }).show();
                }
                // Returning true consumes the long press, so it is not also treated as a normal
                // click.
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The reload runs on every resume, including the first one after onCreate. That makes a
        // message sent from LeaveMessageActivity appear on return.
        refrushList();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void initView() {
        inspect_list = (ListView) findViewById(R.id.inspect_list);
        inspect_back = (ImageView) findViewById(R.id.inspect_back);
        inspect_sign = (PercentRelativeLayout) findViewById(R.id.inspect_sign);
        adapter = new ListItemAdapter(this,listBeen);
        inspect_list.setAdapter(adapter);
    }

    private void initListener() {
        inspect_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        inspect_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The negative button opens the text message screen. The positive button opens the
                // bottom photo source popup.
                new AlertDialog.Builder(InspectLeaveMsgActivity.this).setMessage("留言类别").setNegativeButton("私信", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent tutor_sign = new Intent(InspectLeaveMsgActivity.this,LeaveMessageActivity.class);
                        tutor_sign.putExtra("coach_id",coach_id);
                        startActivity(tutor_sign);
                    }
                }).setPositiveButton("上传图片", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showPopwindow();
                    }
                }).show();
            }
        });
    }

    /**
     * Requests the record list for coach_id using the STU_LEAVE_LIST path. The reply is handled in
     * handler_leavelist.
     */
    private void refrushList() {
        HashMap<String,String> hs_leavelist = new HashMap<String, String>();
        hs_leavelist.put("coach_id",coach_id);
        myRequest(LitePalApplication.getInstance().getRequestQueue(),path,InspectLeaveMsgActivity.this,handler_leavelist,hs_leavelist);
    }
    /**
     * The handler is created while the activity is constructed, so it runs on the main thread and
     * can touch the ListView directly.
     */
    private Handler handler_leavelist = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            result_leavelist = (String) msg.obj;
            try {
                JSONObject jsonObject = new JSONObject(result_leavelist);
                // Only a "status" of "1" updates the rows. On any other status, or on a JSON parse
                // error, the rows already shown stay as they are.
                if (JSONUtils.getString(jsonObject,"status","").equals("1")) {
                    List<String> list = new ArrayList<>();
                    list = JSONUtils.getStringList(jsonObject,"list",list);
                    if (list!=null) {
                        // The rows are cleared only once a non-null list has arrived, so a failed
                        // reply never empties the screen.
                        listBeen.clear();
                        for (String s : list) {
                            listBeen.add(s);
                        }
                        adapter.setList(listBeen);
                        // This scrolls back to the first row after each reload.
                        inspect_list.setSelection(0);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    private Handler handler_dele = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            try {
                JSONObject jsonObject = new JSONObject(result);
                String stutas = JSONUtils.getString(jsonObject,"status","");
                String message = JSONUtils.getString(jsonObject,"msg","");
                if (stutas.equals("1")) {
                    ToastUtils.makeToast(InspectLeaveMsgActivity.this,message);
                    // After a confirmed delete, the server's "msg" text is shown and the list is
                    // fetched again to drop the removed row.
                    refrushList();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This cancels requests for this activity that are still pending in the shared queue, so
        // their handlers do not run after destruction.
        LitePalApplication.getInstance().getRequestQueue().cancelAll(this);
        // This stops ListenerManager from calling notifyAllActivity on a destroyed activity.
        ListenerManager.getInstance().unRegisterListener(this);
    }
    private void showPopwindow() {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.upphotopopwindow,null);
        // The popup spans the full width and wraps its content height. Being focusable lets it
        // take input.
        final PopupWindow popupWindow = new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        ColorDrawable cd = new ColorDrawable(Color.WHITE);
        popupWindow.setBackgroundDrawable(cd);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        View rootview = getWindow().getDecorView();
        popupWindow.showAtLocation(rootview, Gravity.BOTTOM,0,0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The activity window is dimmed to 70% opacity while the popup is visible. The dismiss
        // listener below resets it to full opacity.
        lp.alpha=0.7f;
        getWindow().setAttributes(lp);
        PercentRelativeLayout poppaizhao = (PercentRelativeLayout) view.findViewById(R.id.poppaizhao_id);
        poppaizhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes to a fixed "image.jpg" in external storage root, so each
                // capture overwrites the previous one.
                tempUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "image.jpg"));
                intent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
                startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
                // Each button dismisses the popup, so every exit path runs the dismiss listener
                // and restores the window alpha.
                popupWindow.dismiss();
            }
        });
        PercentRelativeLayout popxiangce = (PercentRelativeLayout) view.findViewById(R.id.popbyxiangce_id);
        popxiangce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // A gallery pick comes back with the chosen image's URI in data.getData(), which
                // onActivityResult hands on to the crop step.
                startActivityForResult(intent, PHOTO_PICK);
                popupWindow.dismiss();
            }
        });
        PercentRelativeLayout quit = (PercentRelativeLayout) view.findViewById(R.id.photoquit_id);
        quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha=1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    private static final int PHOTO_PICK = 8;
    private static final int PHOTO_CUT = 117;

    /**
     * The name is built once, when the activity instance is created. Every crop saved during this
     * instance overwrites the same PNG file.
     */
    private File tempFile = new File(Environment.getExternalStorageDirectory(),
            getPhotoFileName());

    // 使用系统时间生成文件名
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // The quoted 'PNG' is literal text, so a result looks like "PNG_20240101_093005" before
        // ".png" is added.
        SimpleDateFormat sdf = new SimpleDateFormat("'PNG'_yyyyMMdd_HHmmss");
        return sdf.format(date) + ".png";
    }

    private void startPhotoZoom(Uri uri, int size) {
        // This uses the camera app's crop action, so it depends on an installed app that handles
        // it.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop = true设置在开启的Intent中设置显示的view可以剪裁
        intent.putExtra("crop", true);

        // aspectX,aspectY 是剪裁框的宽高比
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        // With return-data set, the cropped 300x300 bitmap comes back inside the result extras
        // under "data" instead of as a file. setPicToView reads it from there.
        intent.putExtra("return-data", true);

        startActivityForResult(intent, PHOTO_CUT);
    }

    /**
     * 保存裁剪之后的图片数据并上传
     */
    private void saveCropPic(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        FileOutputStream os = null;
        // The PNG format is lossless, so the quality argument of 100 has no effect on the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        try {
            os = new FileOutputStream(tempFile);
            os.write(baos.toByteArray());
            os.flush();
            // The upload starts only after the bytes are written and flushed. Any exception skips
            // it, and the streams are still closed in finally.
            xutilsupfile(tempFile);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null)
                    baos.close();
                if (os != null)
                    os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 取出裁剪结果并保存
     */
    private void setPicToView(Intent data) {
        Bundle bundle = data.getExtras();
        if (bundle != null) {
            // The "data" parcelable is the bitmap the crop activity returned because return-data
            // was requested.
            Bitmap bmp = bundle.getParcelable("data");
            saveCropPic(bmp);
        }
    }
    private void xutilsupfile(File file){
        String time = LoginUtil.gettime();
        String token = LoginUtil.gettoken(this);
        String sign = LoginUtil.getsignutil(this);
        String path = UrlConfig.PHOTO;
        // The 10000 passed here is the connection timeout in milliseconds.
        HttpUtils httpUtils = new HttpUtils(10000);
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("sign",sign);
        params.addBodyParameter("time", time);
        // The image is added as a file body part, which makes the POST a multipart request. The
        // token, sign and time fields come from LoginUtil, the same as the other signed requests.
        params.addBodyParameter("img", file);
        params.addBodyParameter("coach_id",coach_id);
        httpUtils.send(HttpRequest.HttpMethod.POST, path, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {

                ToastUtils.makeToast(InspectLeaveMsgActivity.this, "上传失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                // The response is parsed only for logging. The success toast and the list reload
                // do not depend on its contents.
                Map map = JSONUtils.parseKeyAndValueToMap(responseInfo.result);
                Log.i("ppoo",map+"");
                ToastUtils.makeToast(InspectLeaveMsgActivity.this, "上传成功");
                refrushList();
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the camera branch checks RESULT_OK, because a canceled capture still returns this
        // request code. The image is read from tempUri, not from data.
        if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE&&resultCode==RESULT_OK) {

            startPhotoZoom(tempUri,750);
        }else if (requestCode==PHOTO_PICK) {
            // A canceled gallery pick normally returns null data, so the null check is what stops
            // the crop from starting.
            if (data != null)
                startPhotoZoom(data.getData(), 750);

        }else if (requestCode==PHOTO_CUT) {
            if (data != null)
                setPicToView(data);
        }

    }

    @Override
    public void notifyAllActivity(String type) {
        // The reload happens only for the "teachermsg" type, and only when isClsRunning reports
        // this activity class for this package.
        if (type.equals("teachermsg")&&isClsRunning("com.prinono.pyhstudent","com.prinono.pyhstudent.activity.InspectLeaveMsgActivity",InspectLeaveMsgActivity.this)) {
            refrushList();
        }
    }

    /**
     * This overload does nothing. Only the string overload reacts to notifications.
     */
    @Override
    public void notifyAllActivity(long first, long second) {

    }
}
