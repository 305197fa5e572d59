/*
 * Shows a chat with one coach, whose id comes from the "coach_id" intent extra, and lets the
 * student send text, upload one photo, or call or text the coach's phone. Every request goes
 * through myRequest with a Handler, and each Handler reads the reply from msg.obj on the main
 * thread. Resetting page to 1, clearing list and calling postRequest reloads the chat; onResume, a
 * sent text, a finished upload and a "studentmsg" notification each do this. handler_talk then
 * merges the reply into list and hands it to the adapter. Pulling down asks for the next page, and
 * photos are recompressed on a worker thread before upload.
 */
package com.prinono.pyhstudent.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.prinono.pyhstudent.LitePalApplication;
import com.prinono.pyhstudent.R;
import com.prinono.pyhstudent.adapter.ChatMsgViewAdapter;
import com.prinono.pyhstudent.utils.BaseActivity;
import com.prinono.pyhstudent.utils.BitmapUtil;
import com.prinono.pyhstudent.utils.JSONUtils;
import com.prinono.pyhstudent.utils.ListenerManager;
import com.prinono.pyhstudent.utils.LoginUtil;
import com.prinono.pyhstudent.utils.ProgressBarUtil;
import com.prinono.pyhstudent.utils.ToastUtils;
import com.prinono.pyhstudent.utils.UrlConfig;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunicateActivity extends BaseActivity implements ListenerManager.IListener {
    /**
     * fanction is the extra-actions panel (photo, call, text) that com_add shows and hides.
     */
    private ImageView liaotian_back,com_add, candan, shangchuan, dadianhua, faduanxin;
    private PercentRelativeLayout fanction, stu_detail;
    private TextView commit;
    private PullToRefreshListView liaotian_list;
    private ChatMsgViewAdapter adapter;
    private int height;
    /**
     * Messages shown by the adapter; handler_talk replaces this reference with a new list, so
     * adapter.setList must follow every replacement.
     */
    private List<String> list = new ArrayList<>();
    private EditText com_imput;
    /**
     * True while the fanction panel is hidden, so the next com_add click shows it; every path that
     * hides the panel sets this back to true.
     */
    private boolean fanctionOnOff = true;
    private boolean isGet = false;
    private String mobile = "";
    private String memberid = "";
    private String project_id = "";
    private String name = "";
    private String type = "";
    private String head = "";
    /**
     * page is the last chat page asked for; allpage starts at 99999, so paging is unbounded until
     * a reply supplies "all_page".
     */
    private int page = 1;
    private   int  allpage = 99999;
    /**
     * Tags the image picker launch so onActivityResult can recognise its result.
     */
    private static final int REQUEST_CODE = 775;
    /**
     * Paths of the recompressed photo copies; cleared before each pick and read by handler_upPhoto
     * once compression ends.
     */
    private ArrayList<String> photo = new ArrayList<String>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.communite_layout);
        // Registration lets notifyAllActivity receive broadcasts; onDestroy undoes it.
        ListenerManager.getInstance().registerListtener(this);
        height = getWindowManager().getDefaultDisplay().getHeight();
        Intent intent = getIntent();
        // memberid holds the coach id and is sent as "coach_id" or "member_id" depending on the
        // request.
        memberid = intent.getStringExtra("coach_id");
        head = intent.getStringExtra("head");
        initView();
        initListener();
        String path = UrlConfig.GET_TEL ;
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("coach_id", memberid);
        // Fetches the coach's phone number; until handler_tel stores it, mobile is "", so the call
        // and text dialogs show an empty number.
        myRequest(LitePalApplication.getInstance().getRequestQueue(), path, this, handler_tel, hashMap);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs again each time this screen returns from the picker, dialer or SMS app, so
        // the panel is reset and the chat is reloaded from page 1 every time.
        fanctionOnOff = true;
        list.clear();
        page = 1;
        postRequest(page);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ListenerManager.getInstance().unRegisterListener(this);
        // Cancels queued requests tagged with this activity.
        LitePalApplication.getInstance().getRequestQueue().cancelAll(this);
    }

    private void initView() {
        liaotian_back = (ImageView) findViewById(R.id.liaotian_back);
        com_add = (ImageView) findViewById(R.id.com_add);
        candan = (ImageView) findViewById(R.id.candan);
        shangchuan = (ImageView) findViewById(R.id.shangchuan);
        dadianhua = (ImageView) findViewById(R.id.dadianhua);
        faduanxin = (ImageView) findViewById(R.id.faduanxin);
        fanction = (PercentRelativeLayout) findViewById(R.id.fanction);
        stu_detail = (PercentRelativeLayout) findViewById(R.id.stu_detail);
        commit = (TextView) findViewById(R.id.commit);
        com_imput = (EditText) findViewById(R.id.com_imput);
        // The adapter starts with the same list object; later replacements reach it through
        // setList.
        adapter = new ChatMsgViewAdapter(this,list);
        liaotian_list = (PullToRefreshListView) findViewById(R.id.liaotian_list);
        liaotian_list.setAdapter(adapter);
    }


    private void initListener() {
        //返回
        liaotian_back.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //点击加号
        com_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hiden();
                if (fanctionOnOff) {
                    fanctionOnOff = false;
                    fanction.setVisibility(View.VISIBLE);
                } else if (!fanctionOnOff) {
                    fanctionOnOff = true;
                    fanction.setVisibility(View.GONE);
                }
            }
        });
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input sends nothing; the text is trimmed before it is sent.
                if (!com_imput.getText().toString().trim().equals("")) {
                    hiden();
                    fanctionOnOff = true;
                    fanction.setVisibility(View.GONE);
                    String path = UrlConfig.STU_LEAVE_MSG;
                    HashMap<String, String> hs_leave = new HashMap<>();
                    hs_leave.put("member_id", memberid);
                    hs_leave.put("message", com_imput.getText().toString().trim());
                    // handler_leave clears the input and reloads the chat only when the reply's
                    // status is "1".
                    myRequest(LitePalApplication.getInstance().getRequestQueue(), path, CommunicateActivity.this, handler_leave, hs_leave);
                }
            }
        });
        liaotian_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hiden();
                fanctionOnOff = true;
                fanction.setVisibility(View.GONE);
            }
        });
        liaotian_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down loads the next page rather than refreshing. handler_release ends the
                // refresh indicator straight away, without waiting for the reply.
                handler_release.sendEmptyMessage(0);
                page++;
                // Past allpage, page stays incremented, so each later pull also shows the toast
                // until onResume resets page.
                if (page <= allpage) {
                    postRequest(page);
                } else {
                    ToastUtils.makeToast(CommunicateActivity.this, "已经是最有一页");
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        candan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        //拍照
        shangchuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Emptying photo means the picker opens with nothing preselected, and at most one
                // image can be chosen.
                photo.clear();
                Intent intent = new Intent(CommunicateActivity.this, ImagesSelectorActivity.class);
                // max number of images to be selected
                intent.putExtra("selector_max_image_number", 1);
                // min size of image which will be shown; to filter tiny images (mainly icons)
                intent.putExtra("selector_min_image_size", 0);
                // show camera or not
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", photo);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
        //打电话
        dadianhua.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The negative button, labelled confirm, opens the dialer with the number filled
                // in; ACTION_DIAL does not place the call itself.
                new AlertDialog.Builder(CommunicateActivity.this)
                        .setTitle("联系电话")
                        .setMessage("" + mobile)
                        .setNegativeButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent telephone = new Intent();
                                        telephone.setAction(Intent.ACTION_DIAL);
                                        telephone.setData(Uri.parse("tel:" + mobile));
                                        startActivity(telephone);
                                    }
                                }
                        )
                        .setPositiveButton("取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                        .show();

            }
        });
        //发短信
        faduanxin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new AlertDialog.Builder(CommunicateActivity.this)
                        .setTitle("联系人")
                        .setMessage(""+mobile)
                        .setNegativeButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // ACTION_SENDTO with an smsto: URI opens a messaging app
                                        // addressed to the coach's number.
                                        Intent message = new Intent();
                                        message.setAction(Intent.ACTION_SENDTO);
                                        message.setData(Uri.parse("smsto:"+mobile));
                                        startActivity(message);
                                    }
                                }
                        )
                        .setPositiveButton("取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                        .show();

            }
        });

    }
    /**
     * Sends the photo as a multipart POST with the token, sign and time from LoginUtil plus the
     * coach id. The HttpUtils constructor argument is a 10000 ms timeout. Any successful HTTP
     * reply reloads the chat from page 1, whatever its content.
     */
    @SuppressWarnings("deprecation")
    private void xutilsupfile(File file) {
        String time = LoginUtil.gettime();
        String token = LoginUtil.gettoken(this);
        String sign = LoginUtil.getsignutil(this);
        String URL = UrlConfig.PHOTO ;
        HttpUtils httpUtils = new HttpUtils(10000);
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("sign", sign);
        params.addBodyParameter("time", time);
        params.addBodyParameter("img", file);
        params.addBodyParameter("coach_id", memberid);
        httpUtils.send(HttpRequest.HttpMethod.POST, URL,
                params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException e, String s) {
                        ToastUtils.makeToast(CommunicateActivity.this,"上传失败");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        JSONUtils.parseKeyAndValueToMap(result);
                        page=1;
                        list.clear();
                        postRequest(page);
                    }
                });
    }

    /**
     * Posting a message defers onRefreshComplete until after the refresh listener has returned,
     * instead of calling it inside the listener.
     */
    private Handler handler_release = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            liaotian_list.onRefreshComplete();
        }
    };
    Handler handler_leave = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result;
            // The cast expects msg.obj to be the response text; a malformed body lands in the
            // JSONException branch and nothing changes.
            result = (String) msg.obj;
            try {
                JSONObject jsonObject = new JSONObject(result);
                String string = JSONUtils.getString(jsonObject, "status", "");
                if (string.equals("1")) {
                    com_imput.setText("");
                    page=1;
                    list.clear();
                    postRequest(page);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };
    Handler handler_talk = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result;
            // String.valueOf turns any msg.obj into text, so a bad reply ends in the JSONException
            // branch rather than a cast failure.
            result = String.valueOf(msg.obj);
            try {
                JSONObject jsonObject = new JSONObject(result);
                String string = JSONUtils.getString(jsonObject, "status", "");
                if (string.equals("1")) {
                    List<String> list_message = JSONUtils.getStringList(jsonObject, "list", null);
                    // New items go first and the items already shown are appended after them. For
                    // example, with 10 items from page 1 and 10 more from page 2, the result is 20
                    // items with page 2's first. An empty or missing "list" leaves list unchanged.
                    if (list_message != null && list_message.size() > 0)
                    {
                        if (list.size()>0)
                        {
                            for (String s: list) {
                                list_message.add(s);
                            }
                        }
                        list.clear();
                        list = list_message;
                    }
                    // When the reply has no "all_page", 99999 is kept, so pulling never stops
                    // early.
                    allpage = JSONUtils.getInt(jsonObject, "all_page", 99999);
                    project_id = JSONUtils.getString(jsonObject, "project_id", "");
                    adapter.setList(list);
                        //第一次进入
                        if (page == 1) {
                            liaotian_list.getRefreshableView().setStackFromBottom(true);
                        } else if (page > 1) {
                            // Assumes 10 items per page. With page 2 and 20 items, 20 - 1 - 10 + 2
                            // = 11, so the view jumps to row 11, the second of the rows shown
                            // before the load instead of the top of the new page.
                            liaotian_list.getRefreshableView().setSelection(list.size() - 1 - (page - 1) * 10 + 2);
                        }
                    }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    //网络请求2
    private void postRequest(final int page) {
        String path = UrlConfig.NEW_LEAVE;
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("coach_id", memberid);
        hashMap.put("page", page + "");
        myRequest(LitePalApplication.getInstance().getRequestQueue(), path, this, handler_talk, hashMap);
    }

    private Handler handler_upPhoto = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismisses the dialog opened in onActivityResult. Only photo[0] is uploaded, because
            // the picker allows one image.
            ProgressBarUtil.dismissProgressDialog();
            if (photo.size() > 0) {
                File file = new File(photo.get(0));
                xutilsupfile(file);
            }
        }
    };
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
        // The selected paths; a cancelled pick fails the resultCode check and never reaches this
        // line.
        final ArrayList<String> Results = data.getStringArrayListExtra("selector_results");
        assert Results != null;
            photo.clear();
            ProgressBarUtil.showProgressDialog(this,"正在加载图片...");
            // Decoding and saving large images happen off the main thread; handler_upPhoto later
            // brings control back to it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap ;
                    Bitmap newBitmap ;
                    for (int i = 0; i < Results.size(); i++) {
                        if (Results.get(i).equals("")) {
                            // Empty paths are removed, and i-- makes the loop check the element
                            // that shifted into slot i.
                            Results.remove(i--);
                        } else {
                            Random random = new Random();
                            String imgPath = Results.get(i);
                            int dotPos = imgPath.lastIndexOf(".");
                            String realPath = imgPath.substring(0, dotPos);
                            String subFix = imgPath.substring(dotPos + 1);
                            // The copy is saved beside the original with a random int before the
                            // extension. For example, /a/b.jpg becomes /a/b-1234.jpg when nextInt
                            // returns -1234, so the original is never overwritten.
                            String newPath = realPath + random.nextInt() + "." + subFix;
                            File file = new File(imgPath);
                            int lenth = (int) file.length();
                            BitmapFactory.Options newOpts = new BitmapFactory.Options();
                            // With inJustDecodeBounds set, this decode only fills outWidth and
                            // outHeight and returns no pixels.
                            newOpts.inJustDecodeBounds = true;

                            bitmap = BitmapFactory.decodeFile(Results.get(i), newOpts);
                            newOpts.inJustDecodeBounds = false;
                            int w = newOpts.outWidth;
                            float hh = 1000f;// 这里设置高度为1000f
                            float ww = 750f;// 这里设置宽度为750f
                            // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
                            int be = 1;// be=1表示不缩放
                            if (w <= ww) {// 宽度不超过750时不缩放
                                be = 1;
                            } else {// 宽度超出时按宽度比例缩放
                                // The sample size is the width ratio rounded: a width of 3000
                                // gives 4, 1200 gives 2 and 1000 gives 1. The decoder applies
                                // inSampleSize in powers of 2, so 3 acts like 2.
                                be = Math.round(w / ww);
                            }
                            newOpts.inSampleSize = be;// 设置缩放比例

                            bitmap = BitmapFactory.decodeFile(
                                    Results.get(i), newOpts);
                            // BitmapUtil.comp receives the 750x1000 target and the original file
                            // size in bytes, truncated to int.
                            newBitmap = BitmapUtil.comp(bitmap, ww, hh, 100, lenth);
                            // The path is recorded before the file is written; photo is read only
                            // after the thread signals handler_upPhoto.
                            photo.add(newPath);
                            BitmapUtil.saveBitmapFile(newBitmap, newPath); // 保存到指定绝对路径
                            // Both bitmaps are recycled on each pass, so memory does not build up
                            // when several images are handled.
                            bitmap.recycle();
                            bitmap = null;
                            newBitmap.recycle();
                            newBitmap = null;
                        }
                    }
                    // The empty message hands control back to the main thread, where
                    // handler_upPhoto starts the upload.
                    handler_upPhoto.sendEmptyMessage(0);
                }
            }).start();
        }
    }
    private Handler handler_tel = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result;
            result = (String) msg.obj;
            try {
                JSONObject jsonObject = new JSONObject(result);
                String string = JSONUtils.getString(jsonObject, "status", "");
                if (string.equals("1")) {
                    // If the status is not "1", mobile keeps its earlier value.
                    mobile = JSONUtils.getString(jsonObject, "tel", "");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    @Override
    public void notifyAllActivity(String message) {
       // "studentmsg" reuses onResume's reload: the panel is reset, page goes back to 1, list is
       // cleared and page 1 is fetched.
       if (message.equals("studentmsg")){
           onResume();
       }
    }

    @Override
    public void notifyAllActivity(long first, long second) {

    }
}
