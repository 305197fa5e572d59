/*
 * Shows a seven-slot sign-in streak and the user's points, and lets the user sign in. On creation
 * it builds three handlers and then requests page "1" of the sign-in record into handler_data,
 * which marks the first lx slots as signed. Clicking the sign-in button sends a request whose
 * reply goes to handler_qiandao. When that reply has status 1, it requests the record again into
 * handler_qiandao_record, which clears all seven slots before marking the streak. Each request is
 * preceded by the same three LoginUtil calls, and onDestroy cancels this activity's pending
 * requests on the shared queue.
 */
package com.prinono.pyhstudent.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinono.pyhstudent.LitePalApplication;
import com.prinono.pyhstudent.Parsepakage.ParseQiandao;
import com.prinono.pyhstudent.Parsepakage.ParseQiandaoRecord;
import com.prinono.pyhstudent.R;
import com.prinono.pyhstudent.adapter.GradeGiftAdapter;
import com.prinono.pyhstudent.adapter.MyGridView;
import com.prinono.pyhstudent.utils.BaseActivity;
import com.prinono.pyhstudent.utils.LoginUtil;
import com.prinono.pyhstudent.utils.ToastUtils;
import com.prinono.pyhstudent.utils.UrlConfig;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.HashMap;
import java.util.List;

public class AttendanceActivity extends BaseActivity {
    private PercentRelativeLayout titleatt;
    private PercentRelativeLayout qiandao1,qiandao2,qiandao3,qiandao4,qiandao5,qiandao6,qiandao7,qiandao_btn;
    private ImageView qd_im1,qd_im2,qd_im3,qd_im4,qd_im5,qd_im6,qd_im7;
    private TextView tx_date1,tx_date2,tx_date3,tx_date4,tx_date5,tx_date6,tx_date7;
    private TextView lx_qd,myScore;
    private ImageView attendanceback;
    private MyGridView gradegift;
    private GradeGiftAdapter mGradeGiftAdapter;

    /**
     * Raw response strings kept from the latest message of each handler; nothing outside the
     * matching handler reads them.
     */
    private String data;
    private String result_qiandao;
    private String record_qiandao;

    /**
     * Created in onCreate before initdata and initlistener run, so every request made there
     * already has a non-null handler to deliver its response to.
     */
    private Handler handler_data;
    private Handler handler_qiandao;
    private Handler handler_qiandao_record;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);
        initview();
        handler_data=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                data= (String) msg.obj;
                // The three arrays line up by index: slot i is layouts[i], its date text
                // textteam[i] and its icon images[i].
                PercentRelativeLayout[] layouts= new PercentRelativeLayout[]{qiandao1,qiandao2,qiandao3,qiandao4,qiandao5,qiandao6,qiandao7};
                TextView[] textteam= new TextView[]{tx_date1,tx_date2,tx_date3,tx_date4,tx_date5,tx_date6,tx_date7};
                ImageView[] images= new ImageView[]{qd_im1,qd_im2,qd_im3,qd_im4,qd_im5,qd_im6,qd_im7};

                ParseQiandaoRecord qd_d = ParseQiandaoRecord.objectFromData(data);

                // lx is the streak length, parsed from a string. The loop marks slots 0 to lx-1
                // with days in the same order, so lx=3 fills the first three slots with
                // days.get(0), days.get(1) and days.get(2), and the text reads 已经连续签到3天. No reset
                // is done here because this handler only receives the first load from initdata.
                int lx=Integer.parseInt(qd_d.getLx());
                String score=qd_d.getScore();
                List<String> days=qd_d.getDays();
                for(int i=0;i<lx;i++){
                    layouts[i].setBackgroundResource(R.drawable.buttom_pao);
                    textteam[i].setText(days.get(i));
                    images[i].setBackgroundResource(R.drawable.sign_s);
                }
                lx_qd.setText("已经连续签到"+lx+"天");
                myScore.setText("我的积分:"+score);
            }
        };
        handler_qiandao=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                result_qiandao= (String) msg.obj;
                // The server message is shown whatever the status; only status 1 triggers a fresh
                // record request, so the slots are redrawn from new data.
                ParseQiandao pq = ParseQiandao.objectFromData(result_qiandao);
                String message = pq.getMsg();
                ToastUtils.makeToast(AttendanceActivity.this,message);
                if(pq.getStatus()==1){
                    String path=UrlConfig.QIANDAO_RECORD;
                    LoginUtil.gettoken(AttendanceActivity.this);
                    LoginUtil.getsignutil(AttendanceActivity.this);
                    LoginUtil.gettime();
                    String p="1";

                    HashMap<String, String> hs_record = new HashMap<>();

                    hs_record.put("p",p);
                    // handler_qiandao_record is assigned after this handler is built, but it is
                    // read only when a message arrives, and by then onCreate has assigned it.
                    myRequest(LitePalApplication.getInstance().getRequestQueue(),path,AttendanceActivity.this,handler_qiandao_record,hs_record);
                }
            }
        };
        handler_qiandao_record=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                record_qiandao= (String) msg.obj;
                Log.i("rrr", record_qiandao);
                ParseQiandaoRecord pqr = ParseQiandaoRecord.objectFromData(record_qiandao);
                int lx=Integer.parseInt(pqr.getLx());
                String score=pqr.getScore();
                List<String> days=pqr.getDays();
                PercentRelativeLayout[] layouts= new PercentRelativeLayout[]{qiandao1,qiandao2,qiandao3,qiandao4,qiandao5,qiandao6,qiandao7};
                TextView[] textteam= new TextView[]{tx_date1,tx_date2,tx_date3,tx_date4,tx_date5,tx_date6,tx_date7};
                ImageView[] images= new ImageView[]{qd_im1,qd_im2,qd_im3,qd_im4,qd_im5,qd_im6,qd_im7};
                // Unlike handler_data, this handler first returns all seven slots to the unsigned
                // look (buttom_pao2, empty text, sign_n), since they may still show an earlier
                // streak; with lx=2, slots 3 to 7 end up unsigned and slots 1 and 2 are marked
                // again.
                for(int j=0;j<7;j++){
                    layouts[j].setBackgroundResource(R.drawable.buttom_pao2);
                    textteam[j].setText("");
                    images[j].setBackgroundResource(R.drawable.sign_n);
                }
                for(int i=0;i<lx;i++){
                    layouts[i].setBackgroundResource(R.drawable.buttom_pao);
                    textteam[i].setText(days.get(i));
                    images[i].setBackgroundResource(R.drawable.sign_s);
                }
                lx_qd.setText("已经连续签到"+lx+"天");
                myScore.setText("我的积分:"+score);
            }
        };
        initdata();
        initlistener();
    }

    /**
     * Loads page "1" of the sign-in record. The LoginUtil calls come first, in the same order as
     * in the other requests of this class.
     */
    private void initdata() {
        String path=UrlConfig.QIANDAO_RECORD;
        LoginUtil.gettoken(this);
        LoginUtil.getsignutil(this);
        LoginUtil.gettime();
        String p="1";

        HashMap<String, String> hs_data = new HashMap<>();

        hs_data.put("p",p);
        myRequest(LitePalApplication.getInstance().getRequestQueue(),path,this,handler_data,hs_data);
    }

    private void initlistener() {
        qiandao_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sign-in request carries no parameters of its own, and its response goes to
                // handler_qiandao.
                String path=UrlConfig.QIANDAO;
                LoginUtil.gettoken(AttendanceActivity.this);
                LoginUtil.getsignutil(AttendanceActivity.this);
                LoginUtil.gettime();

                HashMap<String, String> hs_qiandao= new HashMap<>();
                myRequest(LitePalApplication.getInstance().getRequestQueue(),path,AttendanceActivity.this,handler_qiandao,hs_qiandao);
            }
        });
        attendanceback.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initview() {
        titleatt= (PercentRelativeLayout) findViewById(R.id.titleatt_id);
        qiandao1= (PercentRelativeLayout) findViewById(R.id.atttop1);
        qiandao2= (PercentRelativeLayout) findViewById(R.id.atttop2);
        qiandao3= (PercentRelativeLayout) findViewById(R.id.atttop3);
        qiandao4= (PercentRelativeLayout) findViewById(R.id.atttop4);
        qiandao5= (PercentRelativeLayout) findViewById(R.id.atttop5);
        qiandao6= (PercentRelativeLayout) findViewById(R.id.atttop6);
        qiandao7= (PercentRelativeLayout) findViewById(R.id.atttop7);
        qd_im1= (ImageView) findViewById(R.id.qd_im1);
        qd_im2= (ImageView) findViewById(R.id.qd_im2);
        qd_im3= (ImageView) findViewById(R.id.qd_im3);
        qd_im4= (ImageView) findViewById(R.id.qd_im4);
        qd_im5= (ImageView) findViewById(R.id.qd_im5);
        qd_im6= (ImageView) findViewById(R.id.qd_im6);
        qd_im7= (ImageView) findViewById(R.id.qd_im7);
        tx_date1= (TextView) findViewById(R.id.qdtx1);
        tx_date2= (TextView) findViewById(R.id.qdtx2);
        tx_date3= (TextView) findViewById(R.id.qdtx3);
        tx_date4= (TextView) findViewById(R.id.qdtx4);
        tx_date5= (TextView) findViewById(R.id.qdtx5);
        tx_date6= (TextView) findViewById(R.id.qdtx6);
        tx_date7= (TextView) findViewById(R.id.qdtx7);
        lx_qd= (TextView) findViewById(R.id.lx_tx);
        myScore= (TextView) findViewById(R.id.scroe);
        attendanceback= (ImageView) findViewById(R.id.attendanceback_id);
        qiandao_btn= (PercentRelativeLayout) findViewById(R.id.attendancebutton_id);
        // Makes the title layout focusable and gives it focus when the screen opens.
        titleatt.setFocusable(true);
        titleatt.setFocusableInTouchMode(true);
        titleatt.requestFocus();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests on the shared queue that belong to this activity, so their responses
        // are not handed to this activity's handlers after the screen closes.
        LitePalApplication.getInstance().getRequestQueue().cancelAll(this);
    }
}
