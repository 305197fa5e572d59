/*
 * Shows one tutor's profile. The name and avatar come from the launching intent. The signature,
 * like count, project and member counts and the photo grid are filled in when the TEACHER_DETAIL
 * reply reaches handler_teacherDetail. onCreate reads the extras, then initview binds the views,
 * sets the grid adapter and sends the detail request last, and then initlistener wires the grid,
 * back and like controls. Tapping a photo opens TutorPhotoViewPagerActivity with the tapped
 * position and dataArr. Tapping like posts coach_id to ZAN, and handler_dianzan then refreshes
 * both like counters.
 */
package com.prinono.pyhstudent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinono.pyhstudent.LitePalApplication;
import com.prinono.pyhstudent.R;
import com.prinono.pyhstudent.adapter.MyGridView;
import com.prinono.pyhstudent.adapter.Tutorgridviewadapter;
import com.prinono.pyhstudent.utils.BaseActivity;
import com.prinono.pyhstudent.utils.JSONUtils;
import com.prinono.pyhstudent.utils.ToastUtils;
import com.prinono.pyhstudent.utils.UrlConfig;
import com.squareup.picasso.Picasso;
import com.zhy.android.percent.support.PercentRelativeLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TutorDetailsActivity extends BaseActivity {


    private TextView tutor_data_tutorrenqinum_id;
    private TextView  tutor_data_tutorleijijianzhongnum_id;
    private TextView  tutor_data_tutorleijixueyuannum_id;
    private TextView tutor_data_tutorname_id;
    private TextView tutor_data_tutorqianming_id;
    private CircleImageView tutordatails_touxiangicon_id;
    private TextView tutor_data_doingxueyuannum_id;
    private TextView tutor_data_chenggongfuwuxueyuannum_id;
    private MyGridView tutordetailsgridview;
    private Tutorgridviewadapter tutordetailsgridviewadapter;
    private ImageView tutordetailsback;
    private TextView zan,photos;
    private PercentRelativeLayout titledianzan_id;
    private String head="";
    private  String name="";
    /**
     * Photo entries handed to the pager, which indexes them with the grid position. They must keep
     * the same order as list_photo, and both lists are read from the same photo_list key.
     */
    private List<String> dataArr=new ArrayList<>();
    private String coachId;
    private String result_dianzan;
    /**
     * Backing list of the grid adapter. It starts empty and is replaced from the reply's
     * photo_list, then handed to the adapter through setlist.
     */
    private List<String>list_photo=new ArrayList<>();
    //导师详情
    private Handler handler_teacherDetail=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String datas = (String) msg.obj;
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(datas);
                // dataArr is only replaced when photo_list is a non-empty string. Otherwise the
                // pager still receives the earlier or empty list.
                if(jsonObject.getString("photo_list")!=null&&!jsonObject.getString("photo_list").equals("")) {
                   dataArr=JSONUtils.getStringList(jsonObject,"photo_list",dataArr);

                }
                Map<String,String>map=JSONUtils.getMap(jsonObject,"coach");
                // Each coach field is optional and is only shown when its key is present with a
                // non-null value. A missing profile keeps the layout's own text.
                if(map!=null) {
                    if (map.containsKey("profile")&&map.get("profile")!=null){
                        tutor_data_tutorqianming_id.setText(map.get("profile"));
                    }
                    if (map.containsKey("zan")&&map.get("zan")!=null){
                        // The like count is written both to the title-bar counter and to the
                        // popularity field. handler_dianzan keeps the same two views in step.
                        zan.setText(map.get("zan"));
                        tutor_data_tutorrenqinum_id.setText(map.get("zan"));
                    }
                }
               // Counts are shown as the raw reply strings with a unit appended. For example,
               // photo_count "12" becomes "12照片" and sum_jz "3" becomes "3T".
               photos.setText(JSONUtils.getString(jsonObject,"photo_count","")+"照片");
                tutor_data_doingxueyuannum_id.setText(JSONUtils.getString(jsonObject,"projects_ing","")+"个");
                tutor_data_chenggongfuwuxueyuannum_id.setText(JSONUtils.getString(jsonObject,"projects_complete","")+"个");
                tutor_data_tutorleijijianzhongnum_id.setText(JSONUtils.getString(jsonObject,"sum_jz","")+"T");
                tutor_data_tutorleijixueyuannum_id.setText(JSONUtils.getString(jsonObject,"members",""));
                list_photo=JSONUtils.getStringList(jsonObject,"photo_list",list_photo);
                // A null or empty list leaves the adapter's current data in place.
                if(list_photo!=null&&list_photo.size()>0){
                    tutordetailsgridviewadapter.setlist(list_photo);
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };
    /**
     * Handles the like reply. The server's msg is always toasted. The two counters are only
     * rewritten when status is "1", using the zan value from the same reply.
     */
    private Handler handler_dianzan=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            result_dianzan= (String) msg.obj;
            JSONObject jsonObject= null;
            try {
                jsonObject = new JSONObject(result_dianzan);
                ToastUtils.makeToast(TutorDetailsActivity.this,JSONUtils.getString(jsonObject,"msg",""));
                if(JSONUtils.getString(jsonObject,"status","").equals("1")){
                    zan.setText(JSONUtils.getString(jsonObject,"zan",""));
                    tutor_data_tutorrenqinum_id.setText(JSONUtils.getString(jsonObject,"zan",""));

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutor_details);
        // The extras must be read before initview, which shows name, loads head and sends a
        // request with coachId.
        Intent intent=getIntent();
        coachId=intent.getStringExtra("coach_id");
        head=intent.getStringExtra("head");
        name=intent.getStringExtra("name");

        // initview must run before initlistener, because the listeners are attached to views that
        // initview looks up.
        initview();
        initlistener();
    }

    private void initlistener() {

        tutordetailsgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pager uses the position as an index into dataArr. This works because dataArr
                // comes from the same photo_list as the grid's list_photo.
                Intent intent=new Intent(TutorDetailsActivity.this,TutorPhotoViewPagerActivity.class);
                Bundle bundle=new Bundle();
                bundle.putInt("pos",position);
              bundle.putString("coachId",coachId);
                bundle.putStringArrayList("dataArray",(ArrayList) dataArr);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        tutordetailsback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titledianzan_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tap sends its own request carrying only coach_id. The counters change only
                // when handler_dianzan gets a status of "1".
                String path= UrlConfig.ZAN;
                HashMap<String,String> hs_dianzan=new HashMap<>();
                hs_dianzan.put("coach_id",coachId);
                myRequest(LitePalApplication.getInstance().getRequestQueue(),path,TutorDetailsActivity.this,handler_dianzan,hs_dianzan);
            }
        });
    }

    private void initview() {
       tutor_data_tutorrenqinum_id= (TextView) findViewById(R.id.tutor_data_tutorrenqinum_id);
       tutor_data_tutorleijijianzhongnum_id= (TextView) findViewById(R.id.tutor_data_tutorleijijianzhongnum_id);
       tutor_data_tutorleijixueyuannum_id= (TextView) findViewById(R.id.tutor_data_tutorleijixueyuannum_id);
       tutor_data_tutorname_id= (TextView) findViewById(R.id.tutor_data_tutorname_id);
       tutor_data_tutorname_id.setText(name);
       tutor_data_tutorqianming_id= (TextView) findViewById(R.id.tutor_data_tutorqianming_id);
       zan= (TextView) findViewById(R.id.zan);
       photos= (TextView) findViewById(R.id.photos);
       tutordatails_touxiangicon_id= (CircleImageView) findViewById(R.id.tutordatails_touxiangicon_id);
        // The avatar is only loaded when head is non-empty. head is a path appended to the
        // UrlConfig.YUMING prefix.
        if(!isEmpty(head)) {
            Picasso.with(this).load(UrlConfig.YUMING +head).into(tutordatails_touxiangicon_id);
        }
       tutor_data_doingxueyuannum_id= (TextView) findViewById(R.id.tutor_data_doingxueyuannum_id);
       tutor_data_chenggongfuwuxueyuannum_id= (TextView) findViewById(R.id.tutor_data_chenggongfuwuxueyuannum_id);
       tutordetailsgridview= (MyGridView) findViewById(R.id.tutorgridview_id);
       // The adapter starts with the empty list_photo and is filled later by
       // handler_teacherDetail.
       tutordetailsgridviewadapter=new Tutorgridviewadapter(this,list_photo);
       tutordetailsgridview.setAdapter(tutordetailsgridviewadapter);
        tutordetailsback= (ImageView) findViewById(R.id.tutordetailsback_id);
        titledianzan_id= (PercentRelativeLayout) findViewById(R.id.titledianzan_id);
        // The detail request is sent last, after every view the handler writes to has been found,
        // so the reply never meets an unassigned field.
        setRequest();

    }

    /**
     * Requests the details of the tutor given by coachId, with the reply routed to
     * handler_teacherDetail.
     */
    private void setRequest() {
        String path=UrlConfig.TEACHER_DETAIL;
        HashMap<String,String>hs_teacherlist =new HashMap<>();
        hs_teacherlist.put("coach_id",coachId );
        myRequest(LitePalApplication.getInstance().getRequestQueue(),path, this, handler_teacherDetail,hs_teacherlist );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancelAll(this) cancels requests in the shared queue whose tag is this activity, so
        // replies stop coming once the screen is destroyed.
        LitePalApplication.getInstance().getRequestQueue().cancelAll(this);
    }
}
