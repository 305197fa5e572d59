/*
 * Profile step that collects sex, birthday and height, saves them to the server and then routes
 * the user onward. Avatar and name arrive as Intent extras and are sent back unchanged with the
 * chosen values. The date picker writes the birthday to preferences, and the finish button reads
 * it from there along with the height text. handler_save then requests the full profile, and
 * handler_data2 caches its fields in SharePrefUtil before opening NewWebActivity or MainActivity
 * depending on company_id. The back button returns to FirstDataActivity.
 */
package com.prinono.pyhstudent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinono.pyhstudent.LitePalApplication;
import com.prinono.pyhstudent.MainActivity;
import com.prinono.pyhstudent.Parsepakage.ParsePersonalData;
import com.prinono.pyhstudent.R;
import com.prinono.pyhstudent.uiutils.Scroller;
import com.prinono.pyhstudent.utils.BaseActivity;
import com.prinono.pyhstudent.utils.JSONUtils;
import com.prinono.pyhstudent.utils.MyHorizontalScrollView;
import com.prinono.pyhstudent.utils.SharePrefUtil;
import com.prinono.pyhstudent.utils.ToastUtils;
import com.prinono.pyhstudent.utils.widget.CustomDatePicker;
import com.prinono.pyhstudent.utils.UrlConfig;
import com.zhy.android.percent.support.PercentLinearLayout;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人数据编辑页
 */

public class SecondDataActivity extends BaseActivity {

    private TextView second_nian, second_yue, second_ri, nan, nv, hit;
    private PercentLinearLayout dateselec;
    private ImageView nan_icon, nv_icon, second_back;
    private MyHorizontalScrollView shengaoScrollView;
    /**
     * Ruler content inside shengaoScrollView; its width is set in initView so the scroll range
     * covers the height values.
     */
    private Scroller shengaoscorller;

    private EditText text_shengao;
    private CustomDatePicker customDatePicker1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Passes null instead of savedInstanceState, so nothing saved is handed on to the base
        // class.
        super.onCreate(null);
        setContentView(R.layout.second_data_layout);

        Intent intent = getIntent();
        // These assignments run after the field initialisers below, so a missing extra replaces
        // the "" default with null.
        head = intent.getStringExtra("head");
        name = intent.getStringExtra("name");
        initView();
        initListener();
    }


    /**
     * "1" is the default and is set by nan_icon, "2" by nv_icon; the value is sent as is.
     */
    private String sex = "1";
    private String head = "";
    private String name = "";

    private void initView() {
        // Width read from preferences key "w"; 0 when it was never saved.
        int width = SharePrefUtil.getInt(this, "w", 0);

        dateselec = (PercentLinearLayout) findViewById(R.id.dateselec);
        text_shengao = (EditText) findViewById(R.id.text_shengao);
        second_back = (ImageView) findViewById(R.id.second_back);

        nan_icon = (ImageView) findViewById(R.id.nan_icon);
        nv_icon = (ImageView) findViewById(R.id.nv_icon);

        second_nian = (TextView) findViewById(R.id.second_nian);
        second_yue = (TextView) findViewById(R.id.second_yue);
        second_ri = (TextView) findViewById(R.id.second_ri);

        nan = (TextView) findViewById(R.id.nan);
        nv = (TextView) findViewById(R.id.nv);
        hit = (TextView) findViewById(R.id.hit);

        shengaoScrollView = (MyHorizontalScrollView) findViewById(R.id.shengaoScrollView);
        shengaoscorller = (Scroller) findViewById(R.id.shengaoscorller);

        ViewGroup.LayoutParams lpt = shengaoscorller.getLayoutParams();
        // With width 0 the ruler is 3905 px wide; at the 30 px per unit used in onScroll, 3900 px
        // spans 130 units above the base.
        lpt.width = width + 3900 + 5;
        shengaoscorller.setLayoutParams(lpt);
        shengaoscorller.setType("1");
        // 120 is also the base that onScroll adds to the scroll units.
        shengaoscorller.setNum(120);

    }

    private void initListener() {

        //生日选择器
        dateselec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is rebuilt on every tap, so its range follows the current date each
                // time.
                initDatePicker();
                // Always opens at this date, not at a birthday picked earlier.
                customDatePicker1.show("2000-01-01");
            }
        });

        //选择生高
        shengaoScrollView.setOnScrollChanged(new MyHorizontalScrollView.OnScrollChanged() {
            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {
                // Integer division, so every 30 px is one unit: l 450 gives 15, shown as 135.
                int ft = l/30;
                // text_shengao is an editable field, so typed text is kept until the next scroll
                // overwrites it, and the finish button sends whatever it holds.
                text_shengao.setText(""+(ft+120));
            }
        });

        //返回
        second_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a new FirstDataActivity and finishes this one instead of simply returning
                // to the previous screen.
                Intent intent = new Intent(SecondDataActivity.this, FirstDataActivity.class);
                startActivity(intent);
                finish();
            }
        });

        //性别
        nan_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Selecting one sex swaps both icons and both label colours so that exactly one
                // option looks checked.
                nan_icon.setImageDrawable(getResources().getDrawable(R.drawable.man_icon_checked));
                nv_icon.setImageDrawable(getResources().getDrawable(R.drawable.woman_icon));

                nan.setTextColor(getResources().getColor(R.color.biaoti));
                nv.setTextColor(getResources().getColor(R.color.colordefault));

                sex = "1";


            }
        });

        nv_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                nv_icon.setImageDrawable(getResources().getDrawable(R.drawable.woman_icon_checked));
                nan_icon.setImageDrawable(getResources().getDrawable(R.drawable.man_icon));

                nv.setTextColor(getResources().getColor(R.color.biaoti));
                nan.setTextColor(getResources().getColor(R.color.colordefault));
                sex = "2";


            }
        });


        //完成
        hit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The birthday comes from preferences, written by the date picker or by an earlier
                // handler_data2, so an older stored value is used when no date is picked now.
                String birday = SharePrefUtil.getString(SecondDataActivity.this, "birthday", "");
                String height = text_shengao.getText().toString().trim();

                if (birday == null || birday.equals("")) {
                    // Defaults when nothing is set: birthday "19400101" in the same eight-digit
                    // form the picker saves, height "120".
                    birday = "19400101";
                }
                if (height == null || height.equals("")) {
                    height = "120";
                }

                showProgress("保存中...");

                String path = UrlConfig.ChangePersonalData;
                HashMap<String, String> hs_save = new HashMap<>();
                hs_save.put("name", name);
                hs_save.put("sex", sex);
                // city_id and profile are always sent empty from this screen.
                hs_save.put("city_id", "");
                hs_save.put("birthday", birday);
                hs_save.put("profile", "");
                hs_save.put("head", head);
                hs_save.put("height", height);
                // The reply goes to handler_save, which continues the flow only when the status is
                // "1".
                myRequest(LitePalApplication.getInstance().getRequestQueue(), path, SecondDataActivity.this, handler_save, hs_save);

            }
        });
    }

    /**
     * Runs on the reply to the second request from handler_save; it caches the profile and decides
     * which screen opens next.
     */
    private Handler handler_data2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result_data = (String) msg.obj;
            ParsePersonalData ps = ParsePersonalData.objectFromData(result_data);

            ParsePersonalData.ViewBean pv = ps.getView();
            String qianming = pv.getProfile();

            // tel holds getMobile() and is stored as "mobile".
            String tel = pv.getMobile();

            String URL = ps.getView().getHead();

            String name = pv.getName();
            String sex = pv.getSex();
            String height = pv.getHeight();
            String birthday = pv.getBirthday();
            String money = pv.getMoney();

            String company_id = pv.getCompany_id();
            // company_id must be an integer string; the parsed value picks the destination below.
            int company = Integer.parseInt(company_id);

            // The name is cached under both "myname" and "name", so either key may be read
            // elsewhere.
            SharePrefUtil.saveString(SecondDataActivity.this, "myname", name);
            SharePrefUtil.saveString(SecondDataActivity.this, "mysign", qianming);
            SharePrefUtil.saveString(SecondDataActivity.this, "birthday", birthday);
            SharePrefUtil.saveString(SecondDataActivity.this, "URL", URL);
            SharePrefUtil.saveString(SecondDataActivity.this, "money", money);
            SharePrefUtil.saveString(SecondDataActivity.this, "mobile", tel);
            SharePrefUtil.saveString(SecondDataActivity.this, "name", name);
            SharePrefUtil.saveString(SecondDataActivity.this, "sex", sex);
            SharePrefUtil.saveString(SecondDataActivity.this, "height", height);

            // A company_id of "3" opens NewWebActivity with "3" as an extra; "0" or a negative
            // value opens MainActivity.
            if (company > 0) {
                Intent intent = new Intent(SecondDataActivity.this, NewWebActivity.class);
                intent.putExtra("company_id", company_id);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(SecondDataActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }


            // Called after finish(), which only schedules the teardown, so the progress dialog
            // from the finish button is still dismissed.
            disappearProgress();
        }
    };

    /**
     * The status is compared as the string "1"; any other status or unparseable JSON ends here
     * with no request sent.
     */
    private Handler handler_save = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            String result_save = (String) msg.obj;
            try {
                JSONObject jsonObject = new JSONObject(result_save);
                String status = JSONUtils.getString(jsonObject, "status", "");
                if (status.equals("1")) {
                    String msg1 = JSONUtils.getString(jsonObject, "msg", "");
                    ToastUtils.makeToast(SecondDataActivity.this, msg1);
                    String path = UrlConfig.PersonalData;
                    // The follow-up profile request sends no parameters.
                    HashMap<String, String> hs_data_again = new HashMap<>();
                    myRequest(LitePalApplication.getInstance().getRequestQueue(), path, SecondDataActivity.this, handler_data2, hs_data_again);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };


    private void initDatePicker() {

        // If currentDate("year") gives N, selectable dates run from N-100 to N-5, both on today's
        // month and day at 00:00.
        String startyear = String.valueOf(Integer.parseInt(currentDate("year")) - 100);
        String stopyear = String.valueOf(Integer.parseInt(currentDate("year")) - 5);
        String month = currentDate("month");
        String day = currentDate("day");

        /*
         * @param context 上下文
         * @param resultHandler 时间回调
         * @param startDate 可选起始时间
         * @param endDate 可选终止时间
         */
        customDatePicker1 = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                // The picked time has the form "Y-M-D hh:mm"; the part before the space is split
                // on "-" into year, month and day.
                String[] sp = time.split(" ");
                String date = sp[0];
                second_nian.setText(date.split("[-]")[0] + "年");
                second_yue.setText(date.split("[-]")[1] + "月");
                second_ri.setText(date.split("[-]")[2] + "日");

                // The three parts are joined without separators, so "Y-M-D" is stored as "YMD"
                // under "birthday", where the finish button reads it.
                SharePrefUtil.saveString(SecondDataActivity.this, "birthday", date.split("[-]")[0] + date.split("[-]")[1] + date.split("[-]")[2]);
            }
        }, startyear + "-" + month + "-" + day + " 00:00", stopyear + "-" + month + "-" + day + " 00:00");
        customDatePicker1.showSpecificTime(false); //不显示时和分
        customDatePicker1.setIsLoop(false); //不允许循环滚动
    }


}
