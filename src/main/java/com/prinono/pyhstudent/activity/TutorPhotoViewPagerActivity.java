/*
 * Shows a tutor's photos full screen in a swipeable pager, opened with a start index, a coach id
 * and a list of photo entries. JSONUtils.parseKeyAndValueToMap turns each entry string into a map.
 * img_url from that map is loaded into a zoomable PhotoView, and photo_id is used for reports.
 * jb_pos follows the selected page, so the report button always acts on the photo on screen and
 * the counter text tracks the same index. A report posts photo_id and the typed description to
 * JUBAO, and handler_jubao toasts the reply when its status is "1".
 */
package com.prinono.pyhstudent.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinono.pyhstudent.LitePalApplication;
import com.prinono.pyhstudent.R;
import com.prinono.pyhstudent.library.PhotoView;
import com.prinono.pyhstudent.utils.BaseActivity;
import com.prinono.pyhstudent.utils.JSONUtils;
import com.prinono.pyhstudent.utils.ToastUtils;
import com.prinono.pyhstudent.utils.UrlConfig;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TutorPhotoViewPagerActivity extends BaseActivity {


    /**
     * Start index taken from the extras. jb_pos then holds the current index and is updated on
     * each page change.
     */
    int pos;
    private ViewPager mPager;
    /**
     * Holds the most recently created page view, since each instantiateItem call overwrites it.
     */
    private PhotoView view;
    private ArrayList<String> photourls = new ArrayList<>();
    private ImageView photoviewpagerback;
    private TextView photoviewpagernum,jubao;
    int jb_pos=0;
    String coachId="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view_pager);
        initview();
        initctrl();
    }

    private void initview() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
         // Bundle.getInt returns 0 when pos is absent, so the pager then opens on the first photo.
         pos = bundle.getInt("pos");
        jb_pos=pos;
        coachId=bundle.getString("coachId");
        photourls=bundle.getStringArrayList("dataArray");
        mPager = (ViewPager) findViewById(R.id.pager);
        jubao= (TextView) findViewById(R.id.jubao);
        photoviewpagernum= (TextView) findViewById(R.id.photoviewpagernum_id);
        // The counter is 1-based. For example, pos 2 in a list of 5 shows "3/5".
        photoviewpagernum.setText((pos+1)+"/"+photourls.size());
        photoviewpagerback= (ImageView) findViewById(R.id.photoviewpagerback_id);
        // A 15dp gap between pages, converted to pixels. At density 2.0 this gives 30px.
        float mPageMargin = getResources().getDisplayMetrics().density * 15 ;
        mPager.setPageMargin((int) mPageMargin);
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return photourls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so an identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page gets a new PhotoView with zoom enabled, and destroyItem removes it
                // from the container when the page leaves.
                view = new PhotoView(TutorPhotoViewPagerActivity.this);
                view.enable();//启用图片缩放功能
                view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Map<String,String> map=JSONUtils.parseKeyAndValueToMap(photourls.get(position));
                Picasso.with(TutorPhotoViewPagerActivity.this).load(map.get("img_url")).into(view);

                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Jumps to the tapped photo without animation. This runs after setAdapter, so the pager
        // already has pages to move to.
        mPager.setCurrentItem(pos, false);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the report target in step with the page on screen.
                jb_pos=position;
                photoviewpagernum.setText((position+1)+"/"+photourls.size());

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        jubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // photo_id is read from the entry of the current page. An empty id opens no
                // dialog.
                String photo_id=JSONUtils.parseKeyAndValueToMap(photourls.get(jb_pos)).get("photo_id");
                if(!photo_id.equals("")) {
                    final View layout = getLayoutInflater().inflate(R.layout.jubao_layout,null);
                    new AlertDialog.Builder(TutorPhotoViewPagerActivity.this)
                            .setTitle("举报说明")
                            .setView(layout)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // The description is read from the inflated dialog layout when
                                    // OK is pressed. It is trimmed of outer whitespace and may be
                                    // empty.
                                    EditText jubao= (EditText) layout.findViewById(R.id.request_content);
                                    String path= UrlConfig.JUBAO;
                                    HashMap<String,String>hs_jubao= new HashMap<>();
                                    hs_jubao.put("photo_id",photo_id);
                                    hs_jubao.put("description",jubao.getText().toString().trim());
                                    myRequest(LitePalApplication.getInstance().getRequestQueue(),path,TutorPhotoViewPagerActivity.this,handler_jubao,hs_jubao);
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            })
                            .show();


                }
            }
        });
    }

    /**
     * Must run after initview, which assigns photoviewpagerback.
     */
    private void initctrl() {
        photoviewpagerback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


    }
    /**
     * Parses the report reply. getString throws when status or msg is missing, and the catch only
     * prints the trace. A status other than "1" shows nothing to the user.
     */
    private Handler handler_jubao=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(result);
                String status=jsonObject.getString("status");
                String message=jsonObject.getString("msg");
                if (status.equals("1")){
                    ToastUtils.makeToast(TutorPhotoViewPagerActivity.this,message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };
}
