/*
 * Collects a new person's name, sex, birthday, height and optional head photo, then posts them to
 * UrlConfig.ADD_PARENTS and closes when the server reports status "1". Tapping the head image
 * opens a one-image selector. onActivityResult downscales and recompresses the chosen image on a
 * worker thread into a new file listed in photo. handler_upPhoto then shows that image on the main
 * thread and uploads it, storing the returned photo address in head. The save button reads the
 * form fields when tapped, so head is sent with whatever value the upload has stored by then, or
 * empty.
 */
package com.prinono.pyhstudent.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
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
import com.prinono.pyhstudent.LitePalApplication;
import com.prinono.pyhstudent.R;
import com.prinono.pyhstudent.utils.BaseActivity;
import com.prinono.pyhstudent.utils.BitmapUtil;
import com.prinono.pyhstudent.utils.JSONUtils;
import com.prinono.pyhstudent.utils.LoginUtil;
import com.prinono.pyhstudent.utils.ProgressBarUtil;
import com.prinono.pyhstudent.utils.ToastUtils;
import com.prinono.pyhstudent.utils.widget.CustomDatePicker;
import com.prinono.pyhstudent.utils.UrlConfig;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;
import com.zhy.android.percent.support.PercentRelativeLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiActivity extends BaseActivity {
    private ImageView multi_back;
    private CircleImageView multi_head;
    private PercentRelativeLayout birth_hit;
    private EditText multi_name, multi_heigh;
    private TextView multi_brith, nan, nv, multi_next;
    private ImageView nan_icon, nv_icon;
    private CustomDatePicker customDatePicker1;
    /**
     * Sex code sent to the server: onCreate sets "1", and the two icon listeners switch it between
     * "1" and "2".
     */
    private String sex = "";
    private String name = "";
    private String height = "";
    /**
     * Birthday digits without separators, filled only by the date picker callback; it stays empty
     * until a date is chosen, and an empty value blocks saving.
     */
    private String birth = "";
    private String heigh = "";
    private String nian = "";
    private String yue = "";
    private String ri = "";
    /**
     * Server address of the uploaded head image, set only by a successful upload; it is saved as
     * empty if no upload succeeded.
     */
    private String head = "";

    private static final int REQUEST_CODE = 0x3C3;
    /**
     * Paths of the recompressed images ready for upload; the selector is limited to one image, and
     * only the first entry is shown and uploaded.
     */
    private ArrayList<String> photo = new ArrayList<>();

    /**
     * Created on the main thread, so the worker thread in onActivityResult can post here to touch
     * views once compression is done.
     */
    private Handler handler_upPhoto = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ProgressBarUtil.dismissProgressDialog();
            // An empty list means every selected path was blank, so nothing is shown or uploaded.
            if (photo.size() > 0) {
                multi_head.setImageURI(Uri.parse(photo.get(0)));
                File file = new File(photo.get(0));
                xutilsupfile(file);
            }
        }
    };

    /**
     * Receives the raw save response; any status other than "1" leaves the screen open without a
     * message, and malformed JSON is only printed.
     */
    private Handler handler_save = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result_save = (String) msg.obj;
            try {
                JSONObject jsonObject = new JSONObject(result_save);
                if (JSONUtils.getString(jsonObject, "status", "").equals("1")) {
                    ToastUtils.makeToast(MultiActivity.this, JSONUtils.getString(jsonObject, "msg", ""));
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multi_layout);
        // Matches the default selection, so a form whose sex icons were never touched saves as sex
        // "1".
        sex = "1";
        initView();
        initListener();
    }

    private void initView() {
        multi_back = (ImageView) findViewById(R.id.multi_back);
        nan_icon = (ImageView) findViewById(R.id.nan_icon);
        nv_icon = (ImageView) findViewById(R.id.nv_icon);
        multi_head = (CircleImageView) findViewById(R.id.multi_head);
        birth_hit = (PercentRelativeLayout) findViewById(R.id.birth_hit);
        multi_name = (EditText) findViewById(R.id.multi_name);
        multi_brith = (TextView) findViewById(R.id.multi_brith);
        multi_heigh = (EditText) findViewById(R.id.multi_heigh);
        nan = (TextView) findViewById(R.id.nan);
        nv = (TextView) findViewById(R.id.nv);
        multi_next = (TextView) findViewById(R.id.multi_next);
    }

    private void initListener() {
        multi_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nan_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sex = "1";
                nan_icon.setImageDrawable(getResources().getDrawable(R.drawable.man_icon_checked));
                nv_icon.setImageDrawable(getResources().getDrawable(R.drawable.woman_icon));
                nan.setTextColor(getResources().getColor(R.color.btn));
                nv.setTextColor(getResources().getColor(R.color.slightgray));
            }
        });
        nv_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sex = "2";
                nan_icon.setImageDrawable(getResources().getDrawable(R.drawable.man_icon));
                nv_icon.setImageDrawable(getResources().getDrawable(R.drawable.woman_icon_checked));
                nan.setTextColor(getResources().getColor(R.color.slightgray));
                nv.setTextColor(getResources().getColor(R.color.btn));
            }
        });
        multi_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared first so the selector opens with nothing preselected and a new result
                // replaces the old path.
                photo.clear();
                Intent intent = new Intent(MultiActivity.this, ImagesSelectorActivity.class);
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
        birth_hit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilt on every tap so the allowed range follows the current date.
                initDatePicker();
                customDatePicker1.show("2000-01-01");
            }
        });
        multi_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                height = multi_heigh.getText().toString().trim();
                name = multi_name.getText().toString().trim();

                // Checks run birthday, then height, then name, and only the first missing field is
                // reported.
                if (birth==null||birth.equals("")) {
                    ToastUtils.makeToast(MultiActivity.this, "请输入生日");
                } else if (height==null||height.equals("")){
                    ToastUtils.makeToast(MultiActivity.this, "请输入身高");
                } else if (name==null||name.equals("")){
                    ToastUtils.makeToast(MultiActivity.this, "请输入姓名");
                } else {
                    showProgress("保存中..." );
                    String path = UrlConfig.ADD_PARENTS;
                    HashMap<String, String> hs_save = new HashMap<>();
                    hs_save.put("name", name);
                    hs_save.put("sex", sex);
                    // city_id and profile are always sent empty; head is also empty if no photo
                    // was uploaded.
                    hs_save.put("city_id", "");
                    hs_save.put("birthday", birth);
                    hs_save.put("profile", "");
                    hs_save.put("head", head);
                    hs_save.put("height", height);
                    myRequest(LitePalApplication.getInstance().getRequestQueue(),path,MultiActivity.this,handler_save,hs_save);
                }
            }
        });
    }

    /**
     * 日期选择控件
     */
    private void initDatePicker() {
        // In year Y the selectable range runs from Y-100 to Y-5, both on today's month and day, so
        // anyone younger than five cannot be picked.
        String startyear = String.valueOf(Integer.parseInt(currentDate("year")) - 100);
        String stopyear = String.valueOf(Integer.parseInt(currentDate("year")) - 5);
        String month = currentDate("month");
        String day = currentDate("day");
        customDatePicker1 = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                // The picker returns "yyyy-MM-dd HH:mm"; the label shows "yyyy-MM-dd", while the
                // time is dropped and the dashes removed so birth becomes "yyyyMMdd".
                String date = time.split(" ")[0];
                multi_brith.setText(date);
                nian = date.split("[-]")[0];
                yue = date.split("[-]")[1];
                ri = date.split("[-]")[2];
                birth = nian + yue + ri;
            }
        }, startyear + "-" + month + "-" + day + " 00:00", stopyear + "-" + month + "-" + day + " 00:00"); // 日期格式：yyyy-MM-dd HH:mm
        customDatePicker1.showSpecificTime(false); // 不显示时和分
        customDatePicker1.setIsLoop(false); // 不允许循环滚动
    }

    /**
     * Posts the file as multipart field img together with token, sign, time and type "4"; success
     * only sets head, so a save sent before the response arrives goes out without the photo.
     */
    private void xutilsupfile(File file) { // 上传头像图片
        String time = LoginUtil.gettime();
        String token = LoginUtil.gettoken(this);
        String sign = LoginUtil.getsignutil(this);
        String path = UrlConfig.ADD_PHOTO;
        // 10000 is the timeout in milliseconds.
        HttpUtils httpUtils = new HttpUtils(10000);
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("sign", sign);
        params.addBodyParameter("time", time);
        params.addBodyParameter("img", file);
        params.addBodyParameter("type", "4");
        httpUtils.send(HttpRequest.HttpMethod.POST, path, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.makeToast(MultiActivity.this, "上传失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                try {
                    // The first element of the response's photo array becomes head; a missing
                    // array or a wrong type lands in the catch and reports the upload as failed.
                    JSONArray js = new JSONObject(responseInfo.result).getJSONArray("photo");
                    head = js.get(0).toString();
                    ToastUtils.makeToast(MultiActivity.this, "上传成功");
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.makeToast(MultiActivity.this, "上传失败");
                }
            }
        });

    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or unrelated results are ignored and leave photo untouched.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            final ArrayList<String> Results = data.getStringArrayListExtra("selector_results");
            assert Results != null;
            photo.clear();

            ProgressBarUtil.showProgressDialog(MultiActivity.this, "正在加载图片...");
            // Decoding and re-encoding run off the main thread; the progress dialog stays up until
            // handler_upPhoto dismisses it.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    for (int i = 0; i < Results.size(); i++) {
                        if (Results.get(i).equals("")) {
                            // Removing an entry shifts later ones down, so i is stepped back to
                            // examine the element that now sits at the same index.
                            Results.remove(i--);
                        } else {
                            Random random = new Random();
                            String imgPath = Results.get(i);
                            int dotPos = imgPath.lastIndexOf(".");
                            String realPath = imgPath.substring(0, dotPos);
                            String subFix = imgPath.substring(dotPos + 1);
                            // The copy is placed beside the source with a random number before the
                            // extension, so /x/pic.jpg becomes something like /x/pic123.jpg and
                            // the source keeps its name.
                            String newPath = realPath + random.nextInt() + "."
                                    + subFix;
                            File file = new File(imgPath);
                            int length = (int) file.length();

                            BitmapFactory.Options newOpts = new BitmapFactory.Options();
                            // 只读取图片尺寸
                            newOpts.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(Results.get(i), newOpts);
                            int realWidth = newOpts.outWidth;
                            // 宽度超过750时按宽度计算缩放比
                            int be;
                            // Images up to 750 px wide decode at full size; wider ones are
                            // subsampled by the rounded width ratio, so a 2000 px width gives
                            // 2000/750 ≈ 2.67, which rounds to 3.
                            if (realWidth <= 750) {
                                be = 1;
                            } else {
                                float scale = realWidth / 750f;
                                be = Math.round(scale);
                            }
                            newOpts.inSampleSize = be;// 设置缩放比例
                            newOpts.inJustDecodeBounds = false;
                            Bitmap bitmap1 = BitmapFactory.decodeFile(Results.get(i), newOpts);
                            // The subsampled bitmap is passed on with 750, 1000, 100 and the
                            // source file size in bytes, and the result is written to newPath.
                            Bitmap newBitmap = BitmapUtil.comp(bitmap1, 750f, 1000f, 100, length);
                            photo.add(newPath);
                            BitmapUtil.saveBitmapFile(newBitmap, newPath);
                            // Both bitmaps are recycled once the file is written, freeing pixel
                            // memory before the next image is decoded.
                            bitmap1.recycle();
                            newBitmap.recycle();
                        }
                    }
                    // Sent once after the whole list is processed, even if the list ended up
                    // empty, so the progress dialog gets dismissed.
                    handler_upPhoto.sendEmptyMessage(0);
                }
            }).start();
        }
    }

}
