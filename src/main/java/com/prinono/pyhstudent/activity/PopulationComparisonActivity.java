/*
 * Shows the user's avatar and animates their ranking in a circular view. onCreate wires the back
 * button, builds handler_sort and then sends the ranking request with ranking_type "1". When the
 * reply has status "1", the handler starts a background thread that calls setPercent with 1, 2, …
 * up to the ranking value, pausing 20 ms between steps.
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
import com.prinono.pyhstudent.R;
import com.prinono.pyhstudent.uiutils.ShowCircleView;
import com.prinono.pyhstudent.utils.BaseActivity;
import com.prinono.pyhstudent.utils.SharePrefUtil;
import com.prinono.pyhstudent.utils.UrlConfig;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PopulationComparisonActivity extends BaseActivity {
    private ImageView popback;
    private CircleImageView compare_titleicon_id;
    private TextView compare_numday_id;
    private Handler handler_sort;
    private String result_sort;
    private ShowCircleView showCircleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_population_comparison);
        initView();
        popback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        handler_sort = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                result_sort = (String) msg.obj;
                Log.i("sor", result_sort);
                try {
                    JSONObject jsonObject = new JSONObject(result_sort);
                    // getString and getInt throw JSONException when a key is missing. The catch
                    // below then skips the animation and only prints the trace.
                    String status = jsonObject.getString("status");
                    if (status.equals("1")) {
                        final int ranking = jsonObject.getInt("ranking");
                        jsonObject.getInt("today");
                        jsonObject.getDouble("weight_loss");
                        // The steps run on a separate thread so the sleeps do not block the main
                        // thread. A ranking of 50 gives 50 steps of about 20 ms, roughly one
                        // second, and a ranking of 0 or less runs no steps.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                for (int i = 1; i <= ranking; i++) {
                                    try {
                                        Thread.sleep(20);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    showCircleView.setPercent(i);
                                }
                            }
                        }).start();


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        String path = UrlConfig.XIANTI_SORT;
        String ranking_type = "1";
        HashMap<String,String> hs_sort = new HashMap<>();
        hs_sort.put("ranking_type",ranking_type);
        myRequest(LitePalApplication.getInstance().getRequestQueue(),path,this, handler_sort,hs_sort);
        mlog(path,hs_sort);

    }

    private void initView() {
        showCircleView= (ShowCircleView) findViewById(R.id.circleshow);
        compare_numday_id = (TextView) findViewById(R.id.compare_numday_id);
        compare_titleicon_id = (CircleImageView) findViewById(R.id.compare_titleicon_id);

        popback = (ImageView) findViewById(R.id.popback);
        // Loads the avatar from the "URL" preference, which PerRegisterActivity's profile handler
        // saves.
        Picasso.with(this).load(SharePrefUtil.getString(this, "URL", "")).into(compare_titleicon_id);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests on the shared queue tagged with this activity when it is destroyed.
        LitePalApplication.getInstance().getRequestQueue().cancelAll(this);
    }
}
