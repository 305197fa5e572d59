/*
 * Lets the user enter a name and optionally pick one head image, which is downscaled and re-saved
 * on a worker thread, then uploaded, before the name and uploaded image path are passed on to
 * SecondDataActivity. Tapping the head opens the image selector; onActivityResult decodes and
 * compresses the pick into a new file and records its path in photo; handler_upPhoto then shows
 * that file and calls xutilsupfile, whose callback stores the server's returned path in myhead.
 * The next button reads myhead at click time, so it forwards an empty string if no upload has
 * finished.
 */
package com.prinono.pyhstudent.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.prinono.pyhstudent.R;
import com.prinono.pyhstudent.utils.BaseActivity;
import com.prinono.pyhstudent.utils.BitmapUtil;
import com.prinono.pyhstudent.utils.JSONUtils;
import com.prinono.pyhstudent.utils.LoginUtil;
import com.prinono.pyhstudent.utils.ProgressBarUtil;
import com.prinono.pyhstudent.utils.ToastUtils;
import com.prinono.pyhstudent.utils.UrlConfig;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;
import com.zhy.android.percent.support.PercentRelativeLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

public class FirstDataActivity extends BaseActivity {
    private CircleImageView data_head;
    private EditText data_name;
    private EditText data_yanzheng;
    private ImageView data_back;
    private TextView next;
    private PercentRelativeLayout getyanzheng;
    /**
     * Request code for the image selector; onActivityResult only processes results carrying it.
     */
    private static final int REQUEST_CODE = 731;
    /**
     * Paths of the resized copies written by the worker thread; cleared before each selection and
     * read by handler_upPhoto once the worker is done.
     */
    private ArrayList<String> photo = new ArrayList<String>();
    /**
     * Holds the decoded image during one loop iteration of the worker, then recycled and set back
     * to null.
     */
    private Bitmap bitmap = null;
    /**
     * Holds the compressed copy of bitmap until it is saved, then recycled and set back to null.
     */
    private Bitmap newBitmap = null;
    /**
     * Path of the uploaded head image as returned by the server; stays empty until an upload reply
     * carries a photo array.
     */
    private String myhead = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.first_data_layout);
        initView();
        initListener();
    }

    private void initView() {
        data_name = (EditText)findViewById(R.id.data_name);
        data_yanzheng = (EditText)findViewById(R.id.data_yanzheng);
        data_head = (CircleImageView)findViewById(R.id.data_head);
        data_back = (ImageView)findViewById(R.id.data_back);
        next = (TextView)findViewById(R.id.next);
        getyanzheng = (PercentRelativeLayout)findViewById(R.id.getyanzheng);

    }

    private void initListener() {
        data_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes a name of only spaces count as empty, so it shows a toast and
                // stays on this screen.
                if(data_name.getText().toString().trim().equals("")){
                    ToastUtils.makeToast(FirstDataActivity.this,"姓名不能为空");
                }else {
                    Intent intent = new Intent(FirstDataActivity.this,SecondDataActivity.class);
                    intent.putExtra("name",data_name.getText().toString().trim());
                    // Sent even when still empty, so the next screen receives an empty head path
                    // if no image was uploaded.
                    intent.putExtra("head",myhead);
                    startActivity(intent);
                    finish();
                }
            }
        });
        data_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing first means the selector opens with nothing preselected.
                photo.clear();
                Intent intent = new Intent(FirstDataActivity.this, ImagesSelectorActivity.class);
                // max number of images to be selected
                intent.putExtra("selector_max_image_number", 1);
                // min size of image which will be shown; to filter tiny images (mainly icons)
                intent.putExtra("selector_min_image_size", 0);
                // show camera or not
                intent.putExtra("selector_show_camera", true);
                // pass current selected images as the initial value
                intent.putStringArrayListExtra("selector_initial_selected_list", photo);
                // start the selector
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
    }

    /**
     * Sends the chosen file as a multipart POST with the token, sign and time from LoginUtil,
     * using a 10000 ms timeout; on success myhead is replaced.
     */
    private void xutilsupfile(File file) {
        String time = LoginUtil.gettime();
        String token = LoginUtil.gettoken(this);
        String sign = LoginUtil.getsignutil(this);
        String path = UrlConfig.ADD_PHOTO;
        HttpUtils client = new HttpUtils(10000);
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("sign", sign);
        params.addBodyParameter("time", time);
        params.addBodyParameter("img", file);  //将文件放入参数中
        params.addBodyParameter("type", "4");

        client.send(HttpRequest.HttpMethod.POST, path, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.makeToast(FirstDataActivity.this,"上传失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                Map map= JSONUtils.parseKeyAndValueToMap(info.result);
                try {
                    // Keeps only the first entry of the returned photo array. A reply without one
                    // (an error reply, or no JSON object) leaves myhead unchanged and shows the
                    // failure toast.
                    JSONArray js = new JSONArray(String.valueOf(map == null ? null : map.get("photo")));
                        myhead = js.get(0).toString();
                    ToastUtils.makeToast(FirstDataActivity.this,"上传成功");
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.makeToast(FirstDataActivity.this,"上传失败");
                }
            }
        });
    }

    /**
     * Created on the main thread, so the worker's message is handled here and the view can be
     * updated. It uses only the first processed path, because the selector is limited to one
     * image; when no image could be decoded there is none, and nothing is shown or uploaded.
     */
    private Handler handler_upPhoto = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ProgressBarUtil.dismissProgressDialog();
            if (photo.isEmpty()) {
                return;
            }
            data_head.setImageURI(Uri.parse(photo.get(0)));
            File file =new File(photo.get(0));
            xutilsupfile(file);
        };
    };
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        ToastUtils.makeToast(this,"请先完善个人资料");
        // The back key is consumed so this screen cannot be left that way; the toast above is
        // shown for every key press, not only back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 是否退出应用
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // Paths of the images picked in the selector, at most one given the limit passed when
            // it was opened.
            final ArrayList<String> Results = data.getStringArrayListExtra("selector_results");
            assert Results != null;
            photo.clear();
            // The dialog stays up until handler_upPhoto runs after the worker finishes.
            ProgressBarUtil.showProgressDialog(this, "正在加载图片...");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < Results.size(); i++) {
                        // Empty entries are removed, and i is decremented so the element that
                        // shifts into this slot is not skipped.
                        if (Results.get(i).equals("")) {
                            Results.remove(i--);
                        } else {
                            Random rnd = new Random();
                            String imagepath = Results.get(i);
                            int last = imagepath.lastIndexOf(".");
                            String head = imagepath.substring(0, last);
                            String end = imagepath.substring(last + 1);
                            // A random int is appended before the extension so the resized copy
                            // never overwrites the original, e.g. "/img/a.jpg" with 123 becomes
                            // "/img/a123.jpg"; a negative draw gives "/img/a-45.jpg".
                            String newpath = head + rnd.nextInt() + "." + end;
                            File file = new File(imagepath);
                            // Original file size in bytes, passed to BitmapUtil.comp.
                            int lenth = (int) file.length();
                            BitmapFactory.Options newOpts = new BitmapFactory.Options();
                            // A bounds-only decode fills outWidth without allocating pixels, so
                            // the sample size can be chosen first.
                            newOpts.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(Results.get(i), newOpts);
                            int realWidth = newOpts.outWidth;
                            int be;
                            // The sample size aims at a width near 750: 3000 px gives 4.0 and so
                            // 4, 1200 px gives 1.6 and so 2, 1100 px gives about 1.47 and so 1.
                            if (realWidth <= 750)
                                be = 1;
                            else {
                                float ratio = realWidth / 750.0F;
                                be = Math.round(ratio);
                            }
                            newOpts.inSampleSize = be;
                            newOpts.inJustDecodeBounds = false;
                            bitmap = BitmapFactory.decodeFile(Results.get(i), newOpts);
                            // A file the platform cannot decode is skipped.
                            if (bitmap == null) {
                                continue;
                            }
                            // The compressed copy, not the decoded bitmap, is what gets written to
                            // newpath.
                            newBitmap = BitmapUtil.comp(bitmap, 750, 1000, 100, lenth);
                            // The path is recorded before the file is written; the handler only
                            // reads it after this loop ends.
                            photo.add(newpath);
                            BitmapUtil.saveBitmapFile(newBitmap, newpath);
                            // Both bitmaps are freed at once so large images do not pile up across
                            // iterations.
                            bitmap.recycle();
                            bitmap = null;
                            newBitmap.recycle();
                            newBitmap = null;
                        }
                    }
                    // Sent even when no image was kept; the handler checks for an empty list
                    // before showing or uploading.
                    handler_upPhoto.sendEmptyMessage(0);
                }
            }).start();
        }else if(requestCode == 699 && resultCode == 996){
            // A result with this other request and result code closes this screen as well.
            finish();
        }
    }
}
