/*
 * Shows a user's body-measurement history, fetched from the server, and lets the user delete
 * records. Three tiles each set `type` ("3", "1" or "2") and send a fresh query built by
 * getRequestMap. handler_tq parses the reply: it fills the latest-value labels and the start date,
 * turns the "list" array into x/y points for the BezierView inside a horizontal scroller, and
 * hands the "data" array to the table adapter. A long press on a table row posts that row's
 * record_id for deletion. On success, handler_del re-runs the current query so the curve and table
 * refresh.
 */
package com.prinono.pyhstudent.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinono.pyhstudent.LitePalApplication;
import com.prinono.pyhstudent.R;
import com.prinono.pyhstudent.adapter.MyTableAdapter;
import com.prinono.pyhstudent.uiutils.MyListView;
import com.prinono.pyhstudent.utils.BaseActivity;
import com.prinono.pyhstudent.utils.BezierView;
import com.prinono.pyhstudent.utils.JSONUtils;
import com.prinono.pyhstudent.utils.LoginUtil;
import com.prinono.pyhstudent.utils.UrlConfig;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryActivity extends BaseActivity {

	private int WEIGHT = 2002;
	private int RZL = 2001;
	private int ZFL = 2003;

	// 控件
	private PercentRelativeLayout history1;
	// 时间段
	private PercentRelativeLayout time_past;
	private PercentRelativeLayout history2;
	private PercentRelativeLayout history3;
	private ImageView historyback_id;
	// 第一个人体成分区域
	private TextView main_his_ranzhilv_t;
	private TextView main_his_ranzhilv_rzl;
	private TextView main_his_tizhong_t;
	private TextView main_his_tizhong_tz;
	private TextView main_his_zhifanglv_t;
	private TextView main_his_zhifanglv_zfl;
	private ImageView main_his_ranzhilv_im;
	private ImageView main_his_tizhong_im;
	private ImageView main_his_zhifanglv_im;

	private TextView main_his_tizhong;
	private TextView main_his_ranzhilv;
	private TextView main_his_zhifanglv;
	private TextView main_his_tizhong_tzsmal;
	private TextView main_his_ranzhilv_rzlbig;
	private TextView main_his_zhifanglv_zflbig;

	// 贝塞尔曲线
	private BezierView his_bz;
	// 记录的时间
	private TextView his_date_fr;
	private TextView his_date_to;
	private TextView during;
	// table
	private MyListView his_table;

	// 上部数据记录
	private String result_tq;

	// 控制位 判断点击了哪一个Item
	private String type;
	private String s_stage;

	// 适配器
	private MyTableAdapter adapter;

	/**
	 * Largest "value" in the current curve list; it is reset to 0 on every successful reply before
	 * being recomputed.
	 */
	private float MAXHEIGHT;

	/**
	 * width is 80% of the screen width and is the base unit for point spacing (width / 7 per
	 * point); height is the vertical span the curve values are scaled into.
	 */
	private Float width, height;

	private ViewGroup.LayoutParams lpr;
	private HorizontalScrollView myscrol;
	
	private int count = 0;

	private String path;// 请求地址
	
	/**
	 * Flat coordinate list for the curve: each point adds an x and then a y, so it holds two
	 * entries per point.
	 */
	private List<Float> listF = new ArrayList<Float>();
	private String[] text ;
	/**
	 * Each point's type is stored twice, at 2i and 2i+1, so it lines up with that point's x/y pair
	 * in listF.
	 */
	private String[] typew;
	private List<String> list = new ArrayList<String>();
	/**
	 * Table rows as raw JSON strings; the long-click handler indexes this list by row position, so
	 * it must be the same list the adapter shows.
	 */
	private List<String> list_all = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		path = UrlConfig.NEW_XIANTI;
		setContentView(R.layout.activity_history);
		initView();
		initListener();
	}

	// 数据初始化
	private void initView() {
		// 数据初始化
		adapter = new MyTableAdapter(this, list_all);
		myscrol = (HorizontalScrollView) findViewById(R.id.myscrol);
		// The display width is an int, so the 80% is computed in integer arithmetic before the
		// cast; for example, 1080 px gives 864.
		width = (float) (getWindowManager().getDefaultDisplay().getWidth()*80/100);		
		// 个人体质区域
		height = (width * 45 / 100 * 90 / 100)-20;
		history1 = (PercentRelativeLayout) findViewById(R.id.history1);
		history2 = (PercentRelativeLayout) findViewById(R.id.history2);
		history3 = (PercentRelativeLayout) findViewById(R.id.history3);

		time_past = (PercentRelativeLayout) findViewById(R.id.time_past);
		
		historyback_id = (ImageView) findViewById(R.id.historyback_id);
		
		main_his_ranzhilv_t = (TextView) findViewById(R.id.main_his_ranzhilv_t);
		main_his_ranzhilv_rzl = (TextView) findViewById(R.id.main_his_ranzhilv_rzl);
		main_his_tizhong_t = (TextView) findViewById(R.id.main_his_tizhong_t);
		main_his_tizhong_tz = (TextView) findViewById(R.id.main_his_tizhong_tz);
		main_his_zhifanglv_t = (TextView) findViewById(R.id.main_his_zhifanglv_t);
		main_his_zhifanglv_zfl = (TextView) findViewById(R.id.main_his_zhifanglv_zfl);
		
		main_his_tizhong = (TextView) findViewById(R.id.main_his_tizhong);
		main_his_tizhong_tzsmal = (TextView) findViewById(R.id.main_his_tizhong_tzsmal);
		main_his_ranzhilv = (TextView) findViewById(R.id.main_his_ranzhilv);
		main_his_ranzhilv_rzlbig = (TextView) findViewById(R.id.main_his_ranzhilv_rzlbig);
		main_his_zhifanglv = (TextView) findViewById(R.id.main_his_zhifanglv);
		main_his_zhifanglv_zflbig = (TextView) findViewById(R.id.main_his_zhifanglv_zflbig);
		
		his_date_fr = (TextView) findViewById(R.id.his_date_fr);
		his_date_to = (TextView) findViewById(R.id.his_date_to);
		during = (TextView) findViewById(R.id.during);
		
		main_his_ranzhilv_im = (ImageView) findViewById(R.id.main_his_ranzhilv_im);
		main_his_tizhong_im = (ImageView) findViewById(R.id.main_his_tizhong_im);
		main_his_zhifanglv_im = (ImageView) findViewById(R.id.main_his_zhifanglv_im);

		// 设置点的坐标
		his_bz = (BezierView)findViewById(R.id.his_bz);
		
		lpr = his_bz.getLayoutParams();
		his_bz.setList(listF);
		// Before any data arrives, the curve view gets room for 60 spacings of width / 7 (about
		// 7421 px for width 864), and the scroller jumps to its right end.
		lpr.width =  (int) (width * 60 / 7 + 15);
		his_bz.setLayoutParams(lpr);
		myscrol.scrollTo((int)(width*60/7), 0);
		
		his_table = (MyListView) findViewById(R.id.his_table);
		his_table.setAdapter(adapter);
		// The start state matches the history2 tile (type "1"); the colour calls below highlight
		// the weight labels to match.
		type = "1";
		s_stage = "0";
		during.setText("全部");
		// 获取网络请求
		
		myRequest(LitePalApplication.getInstance().getRequestQueue(), path, this,
				handler_tq, getRequestMap());

		main_his_tizhong_t.setTextColor(getResources().getColor(R.color.settextcolor));
		main_his_tizhong_tz.setTextColor(getResources().getColor(R.color.settextcolor));
		main_his_tizhong_im.setBackgroundColor(getResources().getColor(R.color.settextcolor));
		main_his_ranzhilv.setTextColor(getResources().getColor(R.color.settextcolor));
		main_his_ranzhilv_rzlbig.setTextColor(getResources().getColor(R.color.settextcolor));
		main_his_zhifanglv.setTextColor(getResources().getColor(R.color.settextcolor));
		main_his_zhifanglv_zflbig.setTextColor(getResources().getColor(R.color.settextcolor));
		
	}

	/**
	 * Reads the current type and s_stage fields, so callers must set type before calling; the page
	 * "p" is always "1".
	 */
	private HashMap<String, String> getRequestMap() {
		HashMap<String, String> hs_recordtq = new HashMap<String, String>();
		String p = "1";
		hs_recordtq.put("p", p);
		hs_recordtq.put("type", type);
		hs_recordtq.put("s_stage", s_stage);
		return hs_recordtq;
	}

	private void initListener() {
		history1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// Clicks only act when LoginUtil.getlogin reports true; otherwise the tile does
				// nothing.
				if (LoginUtil.getlogin(HistoryActivity.this)) {
					
					// Resets the curve width and scroll position to the default before the new
					// reply rebuilds them.
					moveto();

					// Each metric has a small and a large label pair. The selected tile shows its
					// large pair and a coloured indicator, while the other tiles show their small
					// pair and a white indicator.
					type = "3";
					myRequest(LitePalApplication.getInstance().getRequestQueue(), path, HistoryActivity.this,
							handler_tq, getRequestMap());

					main_his_ranzhilv.setVisibility(View.VISIBLE);
					main_his_ranzhilv_rzlbig.setVisibility(View.VISIBLE);
					main_his_ranzhilv_t.setVisibility(View.INVISIBLE);
					main_his_ranzhilv_rzl.setVisibility(View.INVISIBLE);
					main_his_ranzhilv_im.setBackgroundColor(getResources().getColor(R.color.settextcolor));

					main_his_tizhong_t.setVisibility(View.INVISIBLE);
					main_his_tizhong_tz.setVisibility(View.INVISIBLE);
					main_his_tizhong.setVisibility(View.VISIBLE);
					main_his_tizhong_tzsmal.setVisibility(View.VISIBLE);
					main_his_tizhong_im.setBackgroundColor(Color.WHITE);
				
					main_his_zhifanglv_t.setVisibility(View.VISIBLE);
					main_his_zhifanglv_zfl.setVisibility(View.VISIBLE);
					main_his_zhifanglv.setVisibility(View.INVISIBLE);
					main_his_zhifanglv_zflbig.setVisibility(View.INVISIBLE);
					main_his_zhifanglv_im.setBackgroundColor(Color.WHITE);

				}

			}
		});
		history2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				
				if (LoginUtil.getlogin(HistoryActivity.this)) {
					
					moveto();

				// This block sits inside the login check like the other tiles, even though it is
				// not indented.
				type = "1";
				myRequest(LitePalApplication.getInstance().getRequestQueue(), path, HistoryActivity.this,
						handler_tq, getRequestMap());

				main_his_ranzhilv.setVisibility(View.INVISIBLE);
				main_his_ranzhilv_rzlbig.setVisibility(View.INVISIBLE);
				main_his_ranzhilv_t.setVisibility(View.VISIBLE);
				main_his_ranzhilv_rzl.setVisibility(View.VISIBLE);
				main_his_ranzhilv_im.setBackgroundColor(getResources().getColor(R.color.white));

				main_his_tizhong_t.setVisibility(View.VISIBLE);
				main_his_tizhong_tz.setVisibility(View.VISIBLE);
				main_his_tizhong.setVisibility(View.INVISIBLE);
				main_his_tizhong_tzsmal.setVisibility(View.INVISIBLE);
				main_his_tizhong_im.setBackgroundColor(getResources().getColor(R.color.settextcolor));
				
				main_his_zhifanglv_t.setVisibility(View.VISIBLE);
				main_his_zhifanglv_zfl.setVisibility(View.VISIBLE);
				main_his_zhifanglv.setVisibility(View.INVISIBLE);
				main_his_zhifanglv_zflbig.setVisibility(View.INVISIBLE);
				main_his_zhifanglv_im.setBackgroundColor(Color.WHITE);

				}

			}
		});
		history3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				
if (LoginUtil.getlogin(HistoryActivity.this)) {
					
					moveto();
					
					type = "2";
					myRequest(LitePalApplication.getInstance().getRequestQueue(), path, HistoryActivity.this,
							handler_tq, getRequestMap());

					main_his_ranzhilv.setVisibility(View.INVISIBLE);
					main_his_ranzhilv_rzlbig.setVisibility(View.INVISIBLE);
					main_his_ranzhilv_t.setVisibility(View.VISIBLE);
					main_his_ranzhilv_rzl.setVisibility(View.VISIBLE);
					main_his_ranzhilv_im.setBackgroundColor(getResources().getColor(R.color.white));

					main_his_tizhong_t.setVisibility(View.INVISIBLE);
					main_his_tizhong_tz.setVisibility(View.INVISIBLE);
					main_his_tizhong.setVisibility(View.VISIBLE);
					main_his_tizhong_tzsmal.setVisibility(View.VISIBLE);
					main_his_tizhong_im.setBackgroundColor(getResources().getColor(R.color.white));
					
					main_his_zhifanglv_t.setVisibility(View.INVISIBLE);
					main_his_zhifanglv_zfl.setVisibility(View.INVISIBLE);
					main_his_zhifanglv.setVisibility(View.VISIBLE);
					main_his_zhifanglv_zflbig.setVisibility(View.VISIBLE);
					main_his_zhifanglv_im.setBackgroundColor(getResources().getColor(R.color.settextcolor));
				}
			}
		});

		// 返回键
		historyback_id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 长按删除记录
		his_table.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Returning false leaves the long press reported as not consumed; the dialog is
				// shown either way.
				new AlertDialog.Builder(HistoryActivity.this)
				.setMessage("是否删除此条记录")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// This local path shadows the field, which keeps the history URL that
						// handler_del reuses for the refresh.
						String path = UrlConfig.DEL_TABLE;
						// The row's JSON string is split into a map to pull out record_id;
						// position must still be valid in list_all when the user confirms.
						Map<String,String> map = JSONUtils.parseKeyAndValueToMap(list_all.get(position));
						String record_id = map.get("record_id");
						HashMap<String, String> hashMap = new HashMap<String,String>();
						hashMap.put("record_id", record_id);
						myRequest(LitePalApplication.getInstance().getRequestQueue(), 
								path, HistoryActivity.this,
								handler_del, hashMap);
						dialog.dismiss();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
				return false;
			}
		});
	}
	
	/**
	 * Same sizing as in initView: width × 60 / 7 + 15 px wide, scrolled to width × 60 / 7.
	 */
	private void moveto() {
		lpr.width =  (int) (width * 60 / 7 +15);
		his_bz.setLayoutParams(lpr);
		myscrol.scrollTo((int)(width*60/7), 0);
	}

	// 网络请求
	private Handler handler_tq = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			// Expects msg.obj to hold the reply text as a String; replies whose status is not "1"
			// leave the screen unchanged.
			result_tq = (String) msg.obj;
			try {
				JSONObject jsonObject = new JSONObject(result_tq);
				String status = JSONUtils.getString(jsonObject, "status", "");
				if (status.equals("1")) {

					// 获取上部的最后一次的数据，以及记录的时间
					String record_last = JSONUtils.getString(jsonObject,
							"record_last", "");
					if (!isEmpty(record_last)) {
						// Each value is written to both the small and the large label, so
						// whichever pair the selected tile shows is current.
						String weight = JSONUtils.getString(record_last,
								"weight", "");
						String bfp = JSONUtils.getString(record_last, "bfp",
								"");
						String fbn = JSONUtils.getString(record_last,
								"fbn", "");

						main_his_tizhong_t.setText(weight + "kg");
						main_his_tizhong.setText(weight + "kg");

						main_his_ranzhilv_t.setText(fbn);
						main_his_ranzhilv.setText(fbn);

						main_his_zhifanglv_t.setText(bfp + "%");
						main_his_zhifanglv.setText(bfp + "%");
					}

					String start_date = JSONUtils.getString(jsonObject,
							"start_date", "");

					his_date_fr.setText(start_date);

					// 获取贝塞尔曲线
					list.clear();
					// The reference is replaced by the parsed result, so the null check below
					// guards what the parser returned.
					list = JSONUtils.getStringList(jsonObject, "list", list);
					if (list != null && list.size() > 0) {	
						listF.clear();
						text = new String[list.size()];
						typew = new String[list.size() * 2];
						Map<String, String> map;

						MAXHEIGHT = 0;

						// The first pass finds the maximum and the second the minimum; together
						// they map values onto the plot height. Each entry's "value" must parse as
						// a float.
						for (int i = 0; i < list.size(); i++) {

							map = JSONUtils.parseKeyAndValueToMap(list.get(i));

							float num = Float.valueOf(map.get("value"));

							if (MAXHEIGHT < num) {

								MAXHEIGHT = num;
							}

						}
						
						float MIN = 999999;
						
						for (int i = 0; i < list.size(); i++) {

							map = JSONUtils.parseKeyAndValueToMap(list.get(i));

							float num = Float.valueOf(map.get("value"));

							if (MIN > num) {

								MIN = num;
							}

						}

						for (int i = 0; i < list.size(); i++) {

							map = JSONUtils.parseKeyAndValueToMap(list.get(i));

							text[i] = map.get("value");
							typew[2 * i] = map.get("type");
							typew[2 * i + 1] = map.get("type");
							// x坐标
							listF.add(i * width / 7 + 25);

							float value = Float.valueOf(map.get("value"));
							// When all values are equal, MAXHEIGHT equals MIN, so the scaling
							// would divide by zero; instead every point keeps the midline height /
							// 2.
							float num = height / 2;
							
							if (MAXHEIGHT != MIN) {

								// Min–max scaling with screen y growing downward: the maximum
								// lands at 15 (top) and the minimum at height + 15 (bottom). For
								// values 60, 62, 64 and height 329.92, 62 maps to 0.5 × 329.92 +
								// 15 ≈ 179.96.
								num = (1 - (value - MIN) / (MAXHEIGHT - MIN))
										* height + 15;
							}
							
							// y坐标
							listF.add(num);
						}
						// The view is shrunk to fit the points; 3 points at width 864 gives about
						// 395 px. The final scroll brings the newest points into view.
						lpr.width =  (int) (list.size() * width / 7 + 25);
						his_bz.invalidate();
						his_bz.setList(listF);
						his_bz.setText(text);
						his_bz.setType(typew);
						his_bz.setLayoutParams(lpr);
						myscrol.scrollTo((int)(list.size()*width/7), 0);

					} else {
						// 这一项没有点: 清掉上一项的曲线
						listF.clear();
						his_bz.setList(listF);
					}

					// 获取table
					list_all.clear();
					// The adapter gets the new list reference, so its rows and the long-click
					// lookup in list_all stay in step.
					list_all = JSONUtils.getStringList(jsonObject, "data",
							list_all);
					if (list_all != null) {
						adapter.setList(list_all);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	
	// 网络请求
		private Handler handler_del = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				super.handleMessage(msg);
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String status = JSONUtils.getString(jsonObject, "status", "");
					// On success, the query is re-sent with the current type and the field path
					// (the history URL), so the deleted row disappears from the table and curve.
					if (status.equals("1")) {

						myRequest(LitePalApplication.getInstance().getRequestQueue(),
								path, HistoryActivity.this, handler_tq, getRequestMap());
					}
				} catch (JSONException e) {

					e.printStackTrace();
					}
			}
		};

	@Override
	protected void onDestroy() {
		// cancelAll with this activity as the tag cancels only the requests tagged with it.
		super.onDestroy();
		// 取消所有请求
		LitePalApplication.getInstance().getRequestQueue().cancelAll(this);
	}
}
