/*
 * Connects to a Bluetooth LE body-fat scale that advertises the name "VScale", sends it the user's
 * gender, age and height, and shows each returned measurement with a coloured category label. A
 * share button sends a link carrying the same values through ShareSDK. onCreate reads the profile
 * from the Intent, registers the broadcast receiver and calls openBluetooth to scan. A matching
 * scale is connected through mBLE, whose discovery, read and write callbacks enable notifications,
 * write the profile and pass measurement bytes to parsingData. parsingData fills the shared fields
 * mWeight through mBmi and posts to handler_UI, which redraws the views; onStop tears the scan and
 * mBLE down and onRestart builds them again.
 */
package com.prinono.pyhstudent.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.prinono.pyhstudent.LitePalApplication;
import com.prinono.pyhstudent.R;
import com.prinono.pyhstudent.utils.BaseActivity;
import com.prinono.pyhstudent.utils.BluetoothLeClass;
import com.prinono.pyhstudent.utils.SharePrefUtil;
import com.prinono.pyhstudent.utils.ToastUtils;
import com.prinono.pyhstudent.utils.Utils;
import com.prinono.pyhstudent.utils.UrlConfig;
import com.zhy.android.percent.support.PercentRelativeLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;

public class VisiteUpdateActivity extends BaseActivity{
	private TextView text_tizhong,text_zhifang,hello_name;
	private TextView text_bmi,text_guge,text_neizang,text_shuifen,text_jirou,text_kaluli;
	private ImageView xiantistatus_back;
	private ImageView lanya;
	private TextView lanyalianjie;
	/**
	 * The eight tappable rows. A tap on one shows or hides the matching *_lay detail panel and
	 * swaps the arrow image in the matching *low view.
	 */
	private PercentRelativeLayout bmi,tizhong,zhifang,shuifen,guge,neizang,jirou,kaluli;
	private ImageView bmilow,tizhonglow,zhifanglow,shuifenlow,gugelow,neizanglow,jiroulow,kalulilow;
	private PercentRelativeLayout bmi_lay,tizhong_lay,zhifang_lay,shuifen_lay,kaluli_lay
														,guge_lay,neizang_lay,jirou_lay;
	/**
	 * One flag per row. True means the panel is hidden, so the next tap shows it and sets the flag
	 * to false. All start true, so the first tap on any row always runs the show branch.
	 */
	private  boolean bmiOnOf=true,zhifangOnOf=true,tizhongOnOf=true,shuifenOnOf=true,gugeOnOf=true,
		 				kaluliOnOf=true,jirouOnOf=true,neizangOnOf=true;
	/**
	 * Loaded once in onCreate and reused by every row's toggle, so the listeners set in
	 * initListener depend on onCreate having loaded them first.
	 */
	private Animation animationShow = null;		//显示
	private Animation animationHidden = null;	//隐藏
	/**
	 * The last weight and water strings that sent message 999 in parsingData. A parsed value is a
	 * decimal string or "", so it never equals these starting words, and the first non-empty
	 * reading with water passes the change test.
	 */
	private String indentyWeight = "weight",indentyWater="water";
	/**
	 * Latest measurements as decimal strings written by parsingData, such as "65.3"; "" means no
	 * reading yet or an ff/ffff field from the scale. handler_UI shows them and the share click
	 * puts them into the URL.
	 */
	private String mWeight = "", mFat = "", mWater = "", mBone = "",mBmi = "";
	private String mEntails = "", mKaka = "", mChicken = "";
	private BluetoothAdapter mBluetoothAdapter;
    private boolean mScanning = false;
    /**
     * Handler on the main thread, shared with BluetoothLeClass. The scan timeout and the delayed
     * characteristic read are posted to it, and parsingData sends it message 999.
     */
    private Handler mHandler = new Handler();
    private String sex="";
    private static final String TAG = "bluetooth";
	private static final String UUID_KEY_DATA = "1a2ea400-75b9-11e2-be05-0002a5d5c51b";
	/**
	 * Scan window in milliseconds: 1000 × 10 = 10,000 ms, after which the Runnable posted in
	 * scanLeDevice stops the scan.
	 */
	private static final long SCAN_PERIOD = 1000*10;
	private static final int REQUEST_ENABLE_BT = 1;
	/**
	 * Created in openBluetooth and set to null in onStop and onDestroy, so the receiver and the
	 * permission callback check it before they scan.
	 */
	private BluetoothLeClass mBLE;
	/**
	 * Scale gender code set in onCreate: sex "2" gives "1", sex "1" gives "0", and anything else
	 * leaves "". The fat, bone, water, calorie and muscle labels branch on this value.
	 */
	private String mGender = "";
    /**
     * Copied from the Intent only when Bluetooth was on or could be enabled in onCreate. onRestart
     * reads an empty mAge as a sign to skip reopening the scale.
     */
    private String mAge = "";
    private String mHeight = "";
    /**
     * Three one-shot sounds: mediaPlayer_s when the scale connects, mediaPlayer when a measurement
     * arrives and mediaPlayer_c on disconnect. Each is created only while its field is null, so
     * each plays at most once until the field is cleared.
     */
    private MediaPlayer mediaPlayer_s=null;
    private MediaPlayer mediaPlayer=null;
    private MediaPlayer mediaPlayer_c=null;
    /**
     * Category labels beside each value. handler_UI sets their text and background colour from the
     * thresholds.
     */
    private TextView bmi_t,tizhong_t,zhifang_t,neizang_t,guge_t,jirou_t,kaluli_t,shuifen_t;
    private boolean isConnect=false;
    /**
     * Path appended to UrlConfig.YUMING ahead of the query string built in the share click.
     */
    private String share="H5/Share/share?";
    /**
     * Releases what onCreate and openBluetooth started. It stops the three sounds, disconnects
     * mBLE if onStop has not already cleared it, unregisters the receiver and cancels queued
     * requests tagged with this activity.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        if (mediaPlayer_s != null) {
            mediaPlayer_s.stop();
        }
        if(mediaPlayer_c!=null){
        	mediaPlayer_c.stop();
        }
        if(mBLE!=null){
            mBLE.disconnect();
        	mBLE=null;
        };
		// One call removes all three filters from makeFilter, because unregisterReceiver drops
		// every registration of that receiver. It throws IllegalArgumentException if the receiver
		// was never registered, so it relies on onCreate having run makeFilter.
		unregisterReceiver(mReceiver);
        LitePalApplication.getInstance().getRequestQueue().cancelAll(this);
    }
    
    /**
     * The Intent extras are read before initView, which uses sex for the avatar and name for the
     * greeting. A missing sex extra is null, and the sex.equals calls then throw. makeFilter runs
     * before Bluetooth is enabled, so the STATE_ON broadcast caused by enabling it is received.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.visite_update_layout);
        animationShow = AnimationUtils.loadAnimation(this, R.anim.layoutshow_anim);
        animationHidden = AnimationUtils.loadAnimation(this, R.anim.layouthidden_anim);
        Intent intent=getIntent();
        name=intent.getStringExtra("name");
        age=intent.getStringExtra("age");
        height=intent.getStringExtra("height");
        sex=intent.getStringExtra("sex");
        initView();
        initListener();
        makeFilter();
    	// A device without Bluetooth yields a null adapter, and both branches below then do
    	// nothing: no scan starts and mAge stays "".
    	final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        // Bluetooth that is off is switched on here.
        if(mBluetoothAdapter!=null&&(mBluetoothAdapter.isEnabled()||mBluetoothAdapter.enable())){
        	// mAge, mHeight and mGender are filled only on this branch. A scan begun while the
        	// adapter is still turning on does not start, so the STATE_ON broadcast starts it again.
        	mAge=age;
        	mHeight=height;
        	String sexp="";
            // For example, sex "2" sets mGender to "1" and sex "1" sets it to "0". Any other sex
            // leaves sexp as "".
            if (sex.equals("2")) {
                sexp = "1";
            } else if(sex.equals("1")){
                sexp = "0";
            }
            mGender=sexp;
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer = null;
            }
            // mScanning is still false on a fresh activity, so this branch runs: it clears the
            // sound players before the first scan.
            if (!mScanning) {
                mediaPlayer = null;
                mediaPlayer_s = null;
                mediaPlayer_c = null;
                openBluetooth();
            }
        }else if(mBluetoothAdapter!=null){
        	mBluetoothAdapter.enable();
        }
    }
   
    /**
     * 初始化所有的控件
     */
    private void initView(){
    	// Binds every view field. It must run before initListener, which attaches listeners to
    	// these fields, and before any handler_UI message, which writes to them.
    	text_tizhong=(TextView)findViewById(R.id.text_tizhong);
    	text_zhifang=(TextView)findViewById(R.id.text_zhifang);
    	xiantistatus_back=(ImageView)findViewById(R.id.xiantistatus_back);
    	lanya=(ImageView)findViewById(R.id.lanya);
    	lanyalianjie=(TextView)findViewById(R.id.lanyalianjie);
    	text_bmi=(TextView)findViewById(R.id.text_bmi);
    	text_guge=(TextView)findViewById(R.id.text_guge);
    	text_neizang=(TextView)findViewById(R.id.text_neizang);
    	text_shuifen=(TextView)findViewById(R.id.text_shuifen);
    	text_jirou=(TextView)findViewById(R.id.text_jirou);
    	text_kaluli=(TextView)findViewById(R.id.text_kaluli);
    	bmi_t=(TextView)findViewById(R.id.bmi_t);
    	tizhong_t=(TextView)findViewById(R.id.tizhong_t);
    	zhifang_t=(TextView)findViewById(R.id.zhifang_t);
    	neizang_t=(TextView)findViewById(R.id.neizang_t);
    	guge_t=(TextView)findViewById(R.id.guge_t);
    	jirou_t=(TextView)findViewById(R.id.jirou_t);
    	kaluli_t=(TextView)findViewById(R.id.kaluli_t);
    	shuifen_t=(TextView)findViewById(R.id.shuifen_t);
    	fangkefenxiang=(PercentRelativeLayout)findViewById(R.id.fangkefenxiang);
    	celiangtou=(CircleImageView)findViewById(R.id.celiangtou);
    	// A sex other than "1" or "2" keeps whatever avatar the layout sets.
    	if(sex.equals("1")){
    		celiangtou.setImageDrawable(getResources().getDrawable(R.drawable.head_man_icon));
    	}else if(sex.equals("2")){
    		celiangtou.setImageDrawable(getResources().getDrawable(R.drawable.head_woman_icon));
    	}
    	hello_name=(TextView)findViewById(R.id.hello_name);
    	hello_name.setText("您好！"+name);
    	bmilow=(ImageView)findViewById(R.id.bmilow);
    	bmi_lay=(PercentRelativeLayout)findViewById(R.id.bmi_lay);
		bmi=(PercentRelativeLayout)findViewById(R.id.bmi);
    	tizhonglow=(ImageView)findViewById(R.id.tizhonglow);
    	tizhong_lay=(PercentRelativeLayout)findViewById(R.id.tizhong_lay);
    	tizhong=(PercentRelativeLayout)findViewById(R.id.tizhong);
    	zhifanglow=(ImageView)findViewById(R.id.zhifanglow);
    	zhifang_lay=(PercentRelativeLayout)findViewById(R.id.zhifang_lay);
    	zhifang=(PercentRelativeLayout)findViewById(R.id.zhifang);
    	gugelow=(ImageView)findViewById(R.id.gugelow);
    	guge_lay=(PercentRelativeLayout)findViewById(R.id.guge_lay);
    	guge=(PercentRelativeLayout)findViewById(R.id.guge);
    	shuifenlow=(ImageView)findViewById(R.id.shuifenlow);
    	shuifen_lay=(PercentRelativeLayout)findViewById(R.id.shuifen_lay);
    	shuifen=(PercentRelativeLayout)findViewById(R.id.shuifen);
    	neizanglow=(ImageView)findViewById(R.id.neizanglow);
    	neizang_lay=(PercentRelativeLayout)findViewById(R.id.neizang_lay);
    	neizang=(PercentRelativeLayout)findViewById(R.id.neizang);
    	kalulilow=(ImageView)findViewById(R.id.kalulilow);
    	kaluli_lay=(PercentRelativeLayout)findViewById(R.id.kaluli_lay);
    	kaluli=(PercentRelativeLayout)findViewById(R.id.kaluli);
    	jiroulow=(ImageView)findViewById(R.id.jiroulow);
    	jirou_lay=(PercentRelativeLayout)findViewById(R.id.jirou_lay);
    	jirou=(PercentRelativeLayout)findViewById(R.id.jirou);
    }
    
    /**
     * 初始化所有的监听
     */
    private void initListener(){
		xiantistatus_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bmi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every row uses the same toggle. It checks its flag, starts the show or hide
				// animation on its panel, sets VISIBLE or GONE, swaps the arrow between
				// R.drawable.up and R.drawable.low, and inverts the flag.
				if(bmiOnOf){
					bmi_lay.startAnimation(animationShow);
					bmi_lay.setVisibility(View.VISIBLE);
					bmilow.setImageDrawable(getResources().getDrawable(R.drawable.up));
					bmiOnOf=false;
				}else if(!bmiOnOf){
					bmi_lay.startAnimation(animationHidden);
					bmi_lay.setVisibility(View.GONE);
					bmilow.setImageDrawable(getResources().getDrawable(R.drawable.low));
					bmiOnOf=true;
				}
			}
		});
		tizhong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(tizhongOnOf){
					tizhong_lay.startAnimation(animationShow);
					tizhong_lay.setVisibility(View.VISIBLE);
					tizhonglow.setImageDrawable(getResources().getDrawable(R.drawable.up));
					tizhongOnOf=false;
				}else if(!tizhongOnOf){
					tizhong_lay.startAnimation(animationHidden);
					tizhong_lay.setVisibility(View.GONE);
					tizhonglow.setImageDrawable(getResources().getDrawable(R.drawable.low));
					tizhongOnOf=true;
				}
			}
		});
		zhifang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(zhifangOnOf){
					zhifang_lay.startAnimation(animationShow);
					zhifang_lay.setVisibility(View.VISIBLE);
					zhifanglow.setImageDrawable(getResources().getDrawable(R.drawable.up));
					zhifangOnOf=false;
				}else if(!zhifangOnOf){
					zhifang_lay.startAnimation(animationHidden);
					zhifang_lay.setVisibility(View.GONE);
					zhifanglow.setImageDrawable(getResources().getDrawable(R.drawable.low));
					zhifangOnOf=true;
				}
			}
		});
		shuifen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(shuifenOnOf){
					shuifen_lay.startAnimation(animationShow);
					shuifen_lay.setVisibility(View.VISIBLE);
					shuifenlow.setImageDrawable(getResources().getDrawable(R.drawable.up));
					shuifenOnOf=false;
				}else if(!shuifenOnOf){
					shuifen_lay.startAnimation(animationHidden);
					shuifen_lay.setVisibility(View.GONE);
					shuifenlow.setImageDrawable(getResources().getDrawable(R.drawable.low));
					shuifenOnOf=true;
				}
			}
		});
		guge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(gugeOnOf){
					guge_lay.startAnimation(animationShow);
					guge_lay.setVisibility(View.VISIBLE);
					gugelow.setImageDrawable(getResources().getDrawable(R.drawable.up));
					gugeOnOf=false;
				}else if(!gugeOnOf){
					guge_lay.startAnimation(animationHidden);
					guge_lay.setVisibility(View.GONE);
					gugelow.setImageDrawable(getResources().getDrawable(R.drawable.low));
					gugeOnOf=true;
				}
			}
		});
		neizang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(neizangOnOf){
					neizang_lay.startAnimation(animationShow);
					neizang_lay.setVisibility(View.VISIBLE);
					neizanglow.setImageDrawable(getResources().getDrawable(R.drawable.up));
					neizangOnOf=false;
				}else if(!neizangOnOf){
					neizang_lay.startAnimation(animationHidden);
					neizang_lay.setVisibility(View.GONE);
					neizanglow.setImageDrawable(getResources().getDrawable(R.drawable.low));
					neizangOnOf=true;
				}
			}
		});
		jirou.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(jirouOnOf){
					jirou_lay.startAnimation(animationShow);
					jirou_lay.setVisibility(View.VISIBLE);
					jiroulow.setImageDrawable(getResources().getDrawable(R.drawable.up));
					jirouOnOf=false;
				}else if(!jirouOnOf){
					jirou_lay.startAnimation(animationHidden);
					jirou_lay.setVisibility(View.GONE);
					jiroulow.setImageDrawable(getResources().getDrawable(R.drawable.low));
					jirouOnOf=true;
				}
			}
		});
		kaluli.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(kaluliOnOf){
					kaluli_lay.startAnimation(animationShow);
					kaluli_lay.setVisibility(View.VISIBLE);
					kalulilow.setImageDrawable(getResources().getDrawable(R.drawable.up));
					kaluliOnOf=false;
				}else if(!kaluliOnOf){
					kaluli_lay.startAnimation(animationHidden);
					kaluli_lay.setVisibility(View.GONE);
					kalulilow.setImageDrawable(getResources().getDrawable(R.drawable.low));
					kaluliOnOf=true;
				}
			}
		});
		fangkefenxiang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The query uses the raw sex value "1" or "2" for gender, not mGender. A field
				// with no reading goes in as an empty parameter such as "&fat=&". All values are
				// appended as they are, without URL encoding.
				String url = UrlConfig.YUMING + share + "bmi="
						+ mBmi + "&gender=" + sex + "&age="
						+ mAge + "&fat=" + mFat
						+ "&water=" + mWater + "&bones=" + mBone + "&carolie=" + mKaka
						+ "&chickens=" + mChicken + "&entrails=" + mEntails
						+ "&weight=" + mWeight + "&name=" + name;
				showPopwindow(url);
			}
		});
    }
	
    /**
     * 打开蓝牙接口
     */
    private void openBluetooth(){
    	// finish() only schedules the close. The method goes on to the adapter check, the
    	// BluetoothLeClass setup and the scan.
    	if(!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)){
    		Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
            finish();
    	}
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
            finish();
        } else {
			// The adapter is asked to turn on at every call, including calls from onRestart, where
			// it may have been switched off since onCreate.
			mBluetoothAdapter.enable();
			// A new BluetoothLeClass is built at each call, replacing the one onStop cleared. It
			// is given mHandler, the same handler this activity posts to.
			mBLE = new BluetoothLeClass(this,mHandler);

			if(!mBLE.initialize()) {
				Log.e(TAG, "Unable to initialize Bluetooth");
				finish();
			}
			// From API 23 the platform delivers BLE scan results only with location permission.
			// The dialog's answer arrives later in onRequestPermissionsResult, after scanLeDevice
			// below has already started.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
					requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
							PERMISSION_REQUEST_COARSE_LOCATION);
				}
			}
			// Both listeners are set before the scan, so a scale found at once is connected with
			// its callbacks in place.
			mBLE.setOnServiceDiscoverListener(mOnServiceDiscover);
			mBLE.setOnDataAvailableListener(mOnDataAvailable);
			scanLeDevice(true);
        }
    }

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The scan above started before the answer; without the permission it receives nothing,
		// even once it is granted, so it starts again.
		if (requestCode == PERMISSION_REQUEST_COARSE_LOCATION && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED && mBLE != null) {
			// Stopping first means the callback is registered only once when the scan starts
			// again.
			scanLeDevice(false);
			scanLeDevice(true);
		}
	}
    
	/**
	 * Request code sent with the location permission request and compared in
	 * onRequestPermissionsResult.
	 */
	private static final int PERMISSION_REQUEST_COARSE_LOCATION = 1111111111;
    /**
     * With enable true, it posts a stop after SCAN_PERIOD and then starts scanning; with false, it
     * stops at once. Earlier stop Runnables are not removed, so the first one posted ends
     * whichever scan is running. For example, a scan started at 0 s and restarted at 4 s stops at
     * 10 s, not at 14 s.
     */
    private void scanLeDevice(final boolean enable) {
        if (enable) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mScanning = false;
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                    invalidateOptionsMenu();
                }
            }, SCAN_PERIOD);

            mScanning = true;
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        } else {
            mScanning = false;
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
        invalidateOptionsMenu();
    }
    
	private String  RemoteDeviceAddress;
    /**
     * Each result is moved to the UI thread with runOnUiThread, so mBLE and the adapter are used
     * from the main thread. Only a device whose advertised name is exactly "VScale" is used; any
     * other device, or one with no name, is ignored.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //在这里对扫描到的设置对应的名称进行判断,具体根据各自体重称进行设置
                    if (device.getName()!=null && device.getName().equals("VScale")) {
                        // The scan stops before connecting, so later advertisements from the same
                        // scale do not reach connect while the link is set up.
                        mBluetoothAdapter.stopLeScan(mLeScanCallback);
                        //点击蓝牙扫描并记录蓝牙的MAC地址
						RemoteDeviceAddress = device.getAddress();
						mBLE.connect(RemoteDeviceAddress);
                    }
                }
            });
        }
    };

    /**
     * Runs once mBLE has discovered services after connecting. It passes the service list to
     * displayGattServices, which starts the notification-and-read sequence.
     */
    private BluetoothLeClass.OnServiceDiscoverListener mOnServiceDiscover = new BluetoothLeClass.OnServiceDiscoverListener() {

        @Override
        public void onServiceDiscover(BluetoothGatt gatt) {
            Log.w(TAG, "onServiceDiscover");
            displayGattServices(mBLE.getSupportedGattServices());
            Log.e(TAG, "found");
        }
    };

    /**
     * Profile values from the Intent. name appears in the greeting and the share link, and
     * onCreate copies age and height to mAge and mHeight.
     */
    private String name="",height="",age="";
    @SuppressLint("ResourceAsColor")
	private Handler handler_UI=new Handler(){
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
            if(mediaPlayer_s!=null){
            	mediaPlayer_s.stop();
            }
			if(mediaPlayer==null){
            	mediaPlayer=MediaPlayer.create(VisiteUpdateActivity.this, R.raw.cheng);
    			mediaPlayer.setLooping(false);
    			mediaPlayer.start();
            }
				// Empty strings clear the text. Each label below is recomputed only for a
				// non-empty value, so a field with no reading keeps its previous label.
				text_tizhong.setText(mWeight);
				text_zhifang.setText(mFat);
				text_guge.setText(mBone);
				text_bmi.setText(mBmi);
				text_neizang.setText(mEntails);
				text_shuifen.setText(mWater);
				text_kaluli.setText(mKaka);
				text_jirou.setText(mChicken);
				// BMI bands, and the first match wins. For "22.1", 22.1 is not below 18.5 but lies
				// in 18.5–23.9, so the second label with R.color.zhibiaolv is set.
				if (!isEmpty(mBmi)) {
					double bmi = Double.parseDouble(mBmi);
					if (bmi >= 0 && bmi < 18.5) {
						bmi_t.setText("过低");
						bmi_t.setBackgroundColor(getResources().getColor(
								R.color.zhibiaohuang));
					} else if (bmi >= 18.5 && bmi <= 23.9) {
						bmi_t.setText("标准");
						bmi_t.setBackgroundColor(getResources().getColor(
								R.color.zhibiaolv));
					} else if (bmi >= 24 && bmi <= 28) {
						bmi_t.setText("超重");
						bmi_t.setBackgroundColor(getResources().getColor(
								R.color.zhibiaocheng));
					} else if (bmi > 28 && bmi <= 32) {
						bmi_t.setText("肥胖");
						bmi_t.setBackgroundColor(getResources().getColor(
								R.color.zhibiaohong));
					} else if (bmi >= 32) {
						bmi_t.setText("超胖");
						bmi_t.setBackgroundColor(getResources().getColor(
								R.color.zhibiaoshen));
					}
				}
				// Fat limits depend on mGender: "0" splits at 23 and 29, and "1" splits at 27 and
				// 32. For example, mFat "25.4" is in 23–29 for "0" but below 27 for "1". An empty
				// mGender sets no label.
				if (!isEmpty(mFat)) {
					text_zhifang.setText(mFat);
					double zhifang = Double.parseDouble(mFat);
					if(mGender.equals("0")){
						if (zhifang >= 0 && zhifang < 23) {
							zhifang_t.setText("标准");
							zhifang_t.setBackgroundColor(getResources().getColor(
									R.color.zhibiaolv));
						} else if (zhifang >= 23 && zhifang < 29) {
							zhifang_t.setText("轻度");
							zhifang_t.setBackgroundColor(getResources().getColor(
									R.color.zhibiaohuang));
						} else if (zhifang >= 29 && zhifang < 100) {
							zhifang_t.setText("肥胖");
							zhifang_t.setBackgroundColor(getResources().getColor(
									R.color.zhibiaohong));
						}
					}else if(mGender.equals("1")){
						if (zhifang >= 0 && zhifang < 27) {
							zhifang_t.setText("标准");
							zhifang_t.setBackgroundColor(getResources().getColor(
									R.color.zhibiaolv));
						} else if (zhifang >= 27 && zhifang < 32) {
							zhifang_t.setText("轻度");
							zhifang_t.setBackgroundColor(getResources().getColor(
									R.color.zhibiaohuang));
						} else if (zhifang >= 32 && zhifang < 100) {
							zhifang_t.setText("肥胖");
							zhifang_t.setBackgroundColor(getResources().getColor(
									R.color.zhibiaohong));
						}
					}
				}
				// Bone limits depend on mGender and an age band, and mAge must be an integer
				// string or parseInt throws. For example, mGender "1", age 45 and mBone "2.0" fall
				// in the 40–60 band, where the limit is 2.1, so the first label with
				// R.color.zhibiaohuang is set.
				if (!isEmpty(mBone)) {
					double guge = Double.parseDouble(mBone);
					int age=Integer.parseInt(mAge);
					if (mGender.equals("0")) {
						if ((age <= 55)) {
							if (guge < 2.4) {
								guge_t.setText("偏低");
								guge_t.setBackgroundColor(getResources().getColor(
										R.color.zhibiaohuang));
							} else if (guge >= 2.4) {
								guge_t.setText("良好");
								guge_t.setBackgroundColor(getResources().getColor(
										R.color.zhibiaolv));
							}
						} else if ((age > 55) && (age <= 75)) {
							if (guge < 2.8) {
								guge_t.setText("偏低");
								guge_t.setBackgroundColor(getResources().getColor(
										R.color.zhibiaohuang));
							} else if (guge >= 2.8) {
								guge_t.setText("良好");
								guge_t.setBackgroundColor(getResources().getColor(
										R.color.zhibiaolv));
							}
						} else if (age > 75) {
							if (guge < 3.1) {
								guge_t.setText("偏低");
								guge_t.setBackgroundColor(getResources().getColor(
										R.color.zhibiaohuang));
							} else if (guge >= 3.1) {
								guge_t.setText("良好");
								guge_t.setBackgroundColor(getResources().getColor(
										R.color.zhibiaolv));
							}
						}
					} else if (mGender.equals("1")) {
						if ((age <= 40)) {
							if (guge < 1.7) {
								guge_t.setText("偏低");
								guge_t.setBackgroundColor(getResources().getColor(
										R.color.zhibiaohuang));
							} else if (guge >= 1.7) {
								guge_t.setText("良好");
								guge_t.setBackgroundColor(getResources().getColor(
										R.color.zhibiaolv));
							}
						} else if ((age > 40) && (age <= 60)) {
							if (guge < 2.1) {
								guge_t.setText("偏低");
								guge_t.setBackgroundColor(getResources().getColor(
										R.color.zhibiaohuang));
							} else if (guge >= 2.1) {
								guge_t.setText("良好");
								guge_t.setBackgroundColor(getResources().getColor(
										R.color.zhibiaolv));
							}
						} else if (age > 60) {
							if (guge < 2.4) {
								guge_t.setText("偏低");
								guge_t.setBackgroundColor(getResources().getColor(
										R.color.zhibiaohuang));
							} else if (guge >= 2.4) {
								guge_t.setText("良好");
								guge_t.setBackgroundColor(getResources().getColor(
										R.color.zhibiaolv));
							}
						}
					}
				}
				// The weight label reuses the BMI bands, so it follows mBmi rather than mWeight.
				// With no BMI, the weight label stays as it was.
				if (!isEmpty(mBmi)) {
					text_tizhong.setText(mWeight);
					double bmi = Double.parseDouble(mBmi);
					if (bmi >= 0 && bmi < 18.5) {
						tizhong_t.setText("过低");
						tizhong_t.setBackgroundColor(getResources().getColor(
								R.color.zhibiaohuang));
					} else if (bmi >= 18.5 && bmi <= 23.9) {
						tizhong_t.setText("标准");
						tizhong_t.setBackgroundColor(getResources().getColor(
								R.color.zhibiaolv));
					} else if (bmi >= 24 && bmi <= 28) {
						tizhong_t.setText("超重");
						tizhong_t.setBackgroundColor(getResources().getColor(
								R.color.zhibiaocheng));
					} else if (bmi > 28 && bmi <= 32) {
						tizhong_t.setText("肥胖");
						tizhong_t.setBackgroundColor(getResources().getColor(
								R.color.zhibiaohong));
					} else if (bmi > 32) {
						tizhong_t.setText("超胖");
						tizhong_t.setBackgroundColor(getResources().getColor(
								R.color.zhibiaoshen));
					}
				}
				// mEntails comes from one undivided byte, so its values are whole numbers such as
				// "12.0". That value is above 10 and at most 14, so the middle label with
				// R.color.zhibiaocheng is set.
				if (!isEmpty(mEntails)) {
					double neizang = Double.parseDouble(mEntails);
					if (neizang <= 10) {
						neizang_t.setText("标准");
						neizang_t.setBackgroundColor(getResources().getColor(
								R.color.zhibiaolv));
					} else if (neizang > 10 && neizang <= 14) {
						neizang_t.setText("偏高");
						neizang_t.setBackgroundColor(getResources().getColor(
								R.color.zhibiaocheng));
					} else if (neizang > 14) {
						neizang_t.setText("过高");
						neizang_t.setBackgroundColor(getResources().getColor(
								R.color.zhibiaohong));
					}
				}

				// Water limits depend on mGender: "0" uses 53–67 and "1" uses 47–52. Values above
				// the range up to 100 get the third label with the same colour. For example, 60.0
				// with mGender "0" is in 53–67 and gets the second label.
				if (!isEmpty(mWater)) {
					double shuifen = Double.parseDouble(mWater);
					Log.i("shui",shuifen+"");
					int age=Integer.parseInt(mAge);
					if (mGender.equals("0")) {
						if (shuifen < 53) {
							shuifen_t.setText("不足");
							shuifen_t.setBackgroundColor(getResources().getColor(
									R.color.zhibiaohuang));
						} else if (shuifen >= 53 && shuifen <= 67) {
							shuifen_t.setText("正常");
							shuifen_t.setBackgroundColor(getResources().getColor(
									R.color.zhibiaolv));
						} else if (shuifen > 67 && shuifen <= 100) {
							shuifen_t.setText("良好");
							shuifen_t.setBackgroundColor(getResources().getColor(
									R.color.zhibiaolv));
						}
					} else if (mGender.equals("1")) {
						if (shuifen < 47) {
							shuifen_t.setText("不足");
							shuifen_t.setBackgroundColor(getResources().getColor(
									R.color.zhibiaohuang));
						} else if (shuifen >= 47 && shuifen <= 52) {
							shuifen_t.setText("正常");
							shuifen_t.setBackgroundColor(getResources().getColor(
									R.color.zhibiaolv));
						} else if (shuifen > 52 && shuifen <= 100) {
							shuifen_t.setText("良好");
							shuifen_t.setBackgroundColor(getResources().getColor(
									R.color.zhibiaolv));
						}
					}
				}
				// Calorie limits come from mGender and an age band that starts at 12. An age under
				// 12 matches no band and leaves the label unchanged. For example, mGender "0", age
				// 35 and mKaka "1450.0" fall in the 30–49 band, below 1500, so the first label is
				// set.
				if (!isEmpty(mKaka)) {
					double kaluli = Double.parseDouble(mKaka);
					int age=Integer.parseInt(mAge);
					if (mGender.equals("0")) {
						if ((age >= 12) && (age <= 14)) {
							if (kaluli < 1480.00) {
								kaluli_t.setText("偏低");
								kaluli_t.setBackgroundColor(getResources().getColor(
										R.color.zhibiaohuang));
							} else if (kaluli >= 1480.00) {
								kaluli_t.setText("达标");
								kaluli_t.setBackgroundColor(getResources().getColor(
										R.color.zhibiaolv));
							}
						} else if ((age >= 15) && (age <= 17)) {
							if (kaluli < 1610.00) {
								kaluli_t.setText("偏低");
								kaluli_t.setBackgroundColor(getResources().getColor(
										R.color.zhibiaohuang));
							} else if (kaluli >= 1610.00) {
								kaluli_t.setText("达标");
								kaluli_t.setBackgroundColor(getResources().getColor(
										R.color.zhibiaolv));
							}
						} else if ((age >= 18) && (age <= 29)) {
							if (kaluli < 1550.00) {
								kaluli_t.setText("偏低");
								kaluli_t.setBackgroundColor(getResources().getColor(
										R.color.zhibiaohuang));
							} else if (kaluli >= 1550.00) {
								kaluli_t.setText("达标");
								kaluli_t.setBackgroundColor(getResources().getColor(
										R.color.zhibiaolv));
							}
						} else if ((age >= 30) && (age <= 49)) {
							if (kaluli < 1500.00) {
								kaluli_t.setText("偏低");
								kaluli_t.setBackgroundColor(getResources().getColor(
										R.color.zhibiaohuang));
							} else if (kaluli >= 1500.00) {
								kaluli_t.setText("达标");
								kaluli_t.setBackgroundColor(getResources().getColor(
										R.color.zhibiaolv));
							}
						} else if ((age >= 50) && (age <= 69)) {
							if (kaluli < 1350.00) {
								kaluli_t.setText("偏低");
								kaluli_t.setBackgroundColor(getResources().getColor(
										R.color.zhibiaohuang));
							} else if (kaluli >= 1350.00) {
								kaluli_t.setText("达标");
								kaluli_t.setBackgroundColor(getResources().getColor(
										R.color.zhibiaolv));
							}
						} else if (age >= 70) {
							if (kaluli < 1220.00) {
								kaluli_t.setText("偏低");
								kaluli_t.setBackgroundColor(getResources().getColor(
										R.color.zhibiaohuang));
							} else if (kaluli >= 1220.00) {
								kaluli_t.setText("达标");
								kaluli_t.setBackgroundColor(getResources().getColor(
										R.color.zhibiaolv));
							}
						}
					} else if (mGender.equals("1")) {
						if ((age >= 12) && (age <= 14)) {
							if (kaluli < 1340.00) {
								kaluli_t.setText("偏低");
								kaluli_t.setBackgroundColor(getResources().getColor(
										R.color.zhibiaohuang));
							} else if (kaluli >= 1340.00) {
								kaluli_t.setText("达标");
								kaluli_t.setBackgroundColor(getResources().getColor(
										R.color.zhibiaolv));
							}
						} else if ((age >= 15) && (age <= 17)) {
							if (kaluli < 1300.00) {
								kaluli_t.setText("偏低");
								kaluli_t.setBackgroundColor(getResources().getColor(
										R.color.zhibiaohuang));
							} else if (kaluli >= 1300.00) {
								kaluli_t.setText("达标");
								kaluli_t.setBackgroundColor(getResources().getColor(
										R.color.zhibiaolv));
							}
						} else if ((age >= 18) && (age <= 29)) {
							if (kaluli < 1210.00) {
								kaluli_t.setText("偏低");
								kaluli_t.setBackgroundColor(getResources().getColor(
										R.color.zhibiaohuang));
							} else if (kaluli >= 1210.00) {
								kaluli_t.setText("达标");
								kaluli_t.setBackgroundColor(getResources().getColor(
										R.color.zhibiaolv));
							}
						} else if ((age >= 30) && (age <= 49)) {
							if (kaluli < 1170.00) {
								kaluli_t.setText("偏低");
								kaluli_t.setBackgroundColor(getResources().getColor(
										R.color.zhibiaohuang));
							} else if (kaluli >= 1170.00) {
								kaluli_t.setText("达标");
								kaluli_t.setBackgroundColor(getResources().getColor(
										R.color.zhibiaolv));
							}
						} else if ((age >= 50) && (age <= 69)) {
							if (kaluli < 1110.00) {
								kaluli_t.setText("偏低");
								kaluli_t.setBackgroundColor(getResources().getColor(
										R.color.zhibiaohuang));
							} else if (kaluli >= 1110.00) {
								kaluli_t.setText("达标");
								kaluli_t.setBackgroundColor(getResources().getColor(
										R.color.zhibiaolv));
							}
						} else if (age >= 70) {
							if (kaluli < 1010.00) {
								kaluli_t.setText("偏低");
								kaluli_t.setBackgroundColor(getResources().getColor(
										R.color.zhibiaohuang));
							} else if (kaluli >= 1010.00) {
								kaluli_t.setText("达标");
								kaluli_t.setBackgroundColor(getResources().getColor(
										R.color.zhibiaolv));
							}
						}
					}
				}
				// Muscle limits depend on mGender: "0" splits at 30, 35 and 39, and "1" at 25, 27
				// and 30. For example, mChicken "33.0" with mGender "0" is at least 30 and below
				// 35, so the second label is shown.
				if (!isEmpty(mChicken)) {
					double jirou = Double.parseDouble(mChicken);
					if (mGender.equals("0")) {
						if (jirou < 30) {
							jirou_t.setText("低");
							jirou_t.setBackgroundColor(getResources().getColor(
									R.color.zhibiaohuang));
						} else if (jirou >= 30 && jirou < 35) {
							jirou_t.setText("标准");
							jirou_t.setBackgroundColor(getResources().getColor(
									R.color.zhibiaolv));
						} else if (jirou >= 35 && jirou <= 39) {
							jirou_t.setText("偏高");
							jirou_t.setBackgroundColor(getResources().getColor(
									R.color.zhibiaolv));
						} else if (jirou > 39) {
							jirou_t.setText("过高");
							jirou_t.setBackgroundColor(getResources().getColor(
									R.color.zhibiaocheng));
						}
					} else if (mGender.equals("1")) {
						if (jirou < 25) {
							jirou_t.setText("低");
							jirou_t.setBackgroundColor(getResources().getColor(
									R.color.zhibiaohuang));
						} else if (jirou >= 25 && jirou < 27) {
							jirou_t.setText("标准");
							jirou_t.setBackgroundColor(getResources().getColor(
									R.color.zhibiaolv));
						} else if (jirou >= 27 && jirou <= 30) {
							jirou_t.setText("偏高");
							jirou_t.setBackgroundColor(getResources().getColor(
									R.color.zhibiaolv));
						} else if (jirou > 30) {
							jirou_t.setText("过高");
							jirou_t.setBackgroundColor(getResources().getColor(
									R.color.zhibiaohong));
						}
					}
				}
    	}
    };
    
	/**
	 * Handles read and write results from mBLE. A read leads to the profile write. A write result
	 * is parsed as a measurement, and then the profile is written again.
	 */
	private BluetoothLeClass.OnDataAvailableListener mOnDataAvailable = new BluetoothLeClass.OnDataAvailableListener() {
		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			Log.w(TAG, "onServiceDiscover");
			if (status == BluetoothGatt.GATT_SUCCESS) {
				// Only a successful read is logged with its value. The profile write below runs
				// whatever the status.
				Log.e("bluetooth", "onCharRead "+gatt.getDevice().getName()
						+" read "
						+characteristic.getUuid().toString()
						+" -> "
						+Utils.bytesToHexString(characteristic.getValue()));
			}
			// Every service and characteristic is logged, but only the characteristic whose UUID
			// string matches the 29f11080 literal gets notifications and the profile.
			List<BluetoothGattService> gattServices = gatt.getServices();
			for (BluetoothGattService gattService : gattServices) {
				int type = gattService.getType();
				Log.e("bluetooth", "-->service type:" + Utils.getServiceType(type));
				Log.e("bluetooth", "-->includedServices size:" + gattService.getIncludedServices().size());
				Log.e("bluetooth", "-->service uuid:" + gattService.getUuid());

				List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
				for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
					Log.e("bluetooth", "---->char uuid:" + gattCharacteristic.getUuid());

					int permission = gattCharacteristic.getPermissions();
					Log.e("bluetooth", "---->char permission:" + Utils.getCharPermission(permission));

					int property = gattCharacteristic.getProperties();
					Log.e("bluetooth", "---->char property:" + Utils.getCharPropertie(property));

					byte[] data = gattCharacteristic.getValue();
					if (data != null && data.length > 0) {
						Log.e("bluetooth", "---->char value:" + Utils.bytesToHexString(data));
					}
					if(gattCharacteristic.getUuid().toString()
							.equals("29f11080-75b9-11e2-8bf6-0002a5d5c51b")){
						mBLE.setCharacteristicNotification(gattCharacteristic,true);
						// The profile sent to the scale is gender, age and height, one byte each,
						// built from the hex text of each value. Each value must lie in
						// 0–255 so its hex is one or two digits; padding to two keeps the three
						// bytes aligned. For example, mGender "1", mAge "25" and mHeight "170"
						// give "01", "19" and "aa", so submit is "0119aa". mAge, mHeight and
						// mGender must be numeric, or parseInt throws.
						String age=Integer.toHexString(Integer.parseInt(mAge));
						String high=Integer.toHexString(Integer.parseInt(mHeight));
						String gender=Integer.toHexString(Integer.parseInt(mGender));
						if(age.length()<2){
							age="0"+age;
						}
						if(gender.length()<2){
							gender="0"+gender;
						}
						if(high.length()<2){
							high="0"+high;
						}
						String submit =gender+age+high;
						byte[] bytekey=Utils.hexStringToBytes(submit);
						// A five-byte frame: 0x10 and 0x01, then gender, age and height. With the
						// example above, myBytes is {0x10, 0x01, 0x01, 0x19, 0xaa}. bytekey must
						// hold at least three bytes, or the indexing throws.
						byte[] myBytes={0x10,0x01,bytekey[0],bytekey[1],bytekey[2]};
						Log.e(TAG,"转换是C:"+Utils.bytesToHexString(myBytes));
						// Each descriptor of this characteristic is set to
						// ENABLE_NOTIFICATION_VALUE locally and passed to mBLE.gattDescriptor.
						// Because of that, getValue below logs the notification bytes.
						List<BluetoothGattDescriptor> gattDescriptors = gattCharacteristic.getDescriptors();
						for (BluetoothGattDescriptor gattDescriptor : gattDescriptors) {
							Log.e(TAG, "-------->desc uuid:" + gattDescriptor.getUuid());

							int descPermission = gattDescriptor.getPermissions();
							gattDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
							mBLE.gattDescriptor(gattDescriptor);
							Log.e(TAG, "-------->desc permission:" + Utils.getDescPermission(descPermission));

							byte[] desData = gattDescriptor.getValue();
							if (desData != null && desData.length > 0) {
								Log.e(TAG, "-------->desc value:" + Utils.bytesToHexString(desData));
							}
						}
						// The profile is written last, after the notification setup above.
						gattCharacteristic.setValue(myBytes);
						mBLE.writeCharacteristic(gattCharacteristic);
					}
				}
			}
		}

		// The value of the characteristic passed in is parsed as a measurement first, so its hex
		// string must be at least 38 characters for parsingData. The loop then writes the same
		// five-byte profile to the 29f11080 characteristic again, this time after a length check.
		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			Log.e("bluetooth", "onCharWrite "+gatt.getDevice().getName()
					+" write "
					+characteristic.getUuid().toString()
					+" -> 结果是："
					+Utils.bytesToHexString(characteristic.getValue()));
			parsingData(Utils.bytesToHexString(characteristic.getValue()));
			List<BluetoothGattService> gattServices = gatt.getServices();
			for (BluetoothGattService gattService : gattServices) {
				int type = gattService.getType();
				Log.e("bluetooth", "-->service type:" + Utils.getServiceType(type));
				Log.e("bluetooth", "-->includedServices size:" + gattService.getIncludedServices().size());
				Log.e("bluetooth", "-->service uuid:" + gattService.getUuid());

				List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
				for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
					Log.e("bluetooth", "---->char uuid:" + gattCharacteristic.getUuid());

					int permission = gattCharacteristic.getPermissions();
					Log.e("bluetooth", "---->char permission:" + Utils.getCharPermission(permission));

					int property = gattCharacteristic.getProperties();
					Log.e("bluetooth", "---->char property:" + Utils.getCharPropertie(property));

					byte[] data = gattCharacteristic.getValue();
					if (data != null && data.length > 0) {
						Log.e("bluetooth", "---->char value:" + Utils.bytesToHexString(data));
					}
					if(gattCharacteristic.getUuid().toString()
							.equals("29f11080-75b9-11e2-8bf6-0002a5d5c51b")){
						// Same frame as in onCharacteristicRead. For example, mGender "0", mAge
						// "30" and mHeight "160" give "00", "1e" and "a0", so the bytes are 10 01
						// 00 1e a0.
						String age=Integer.toHexString(Integer.parseInt(mAge));
						String high=Integer.toHexString(Integer.parseInt(mHeight));
						String gender=Integer.toHexString(Integer.parseInt(mGender));
						if(age.length()<2){
							age="0"+age;
						}
						if(gender.length()<2){
							gender="0"+gender;
						}
						if(high.length()<2){
							high="0"+high;
						}
						String submit =gender+age+high;
						byte[] bytekey=Utils.hexStringToBytes(submit);
						byte[] myBytes={0x10,0x01,bytekey[0],bytekey[1],bytekey[2]};
						Log.e(TAG,"转换是C:"+Utils.bytesToHexString(myBytes));
						// Five bytes print as ten hex characters, so this checks that the frame
						// came out whole. Otherwise a toast is shown and return leaves the whole
						// callback, skipping any remaining services.
						if(!isEmpty(Utils.bytesToHexString(myBytes))&&Utils.bytesToHexString(myBytes).length()==10){
							List<BluetoothGattDescriptor> gattDescriptors = gattCharacteristic.getDescriptors();
							for (BluetoothGattDescriptor gattDescriptor : gattDescriptors) {
								Log.e(TAG, "-------->desc uuid:" + gattDescriptor.getUuid());
								int descPermission = gattDescriptor.getPermissions();
								gattDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
								mBLE.gattDescriptor(gattDescriptor);
								Log.e(TAG, "-------->desc permission:" + Utils.getDescPermission(descPermission));

								byte[] desData = gattDescriptor.getValue();
								if (desData != null && desData.length > 0) {
									Log.e(TAG, "-------->desc value:" + Utils.bytesToHexString(desData));
								}
							}
							mBLE.setCharacteristicNotification(gattCharacteristic,true);
							gattCharacteristic.setValue(myBytes);
							mBLE.writeCharacteristic(gattCharacteristic);
						}else{
							ToastUtils.makeToast(VisiteUpdateActivity.this,"蓝牙数据错误...");
							return;
						}
					}
				}
			}
		}

		// 从秤返回的十六进制数据中截取各项测量值
		private void parsingData(String data){
			// Offsets count hex characters, two per byte, so characters 8 to 11 are bytes 4 and 5
			// of the value. The string must hold at least 38 characters (19 bytes), or substring
			// throws StringIndexOutOfBoundsException. The 28–30 field is a single byte. Every
			// other field is two bytes. The flag passed to hexToDecimal decides whether a field is
			// divided by 10.
			mWeight = hexToDecimal(data.substring(8, 12), true);
			// Example: characters 12–15 "00fe" give 254, which is divided by 10 to 25.4, so mFat
			// becomes "25.4".
			mFat = hexToDecimal(data.substring(12, 16), true);
			mWater = hexToDecimal(data.substring(16, 20), true);
			mBone = hexToDecimal(data.substring(20, 24), true);
			mChicken = hexToDecimal(data.substring(24, 28), true);
			// This field is one byte and is not divided: "0c" gives "12.0", and "ff" gives "".
			mEntails = hexToDecimal(data.substring(28, 30), false);
			// mKaka keeps whole units: "05dc" is 1500, giving "1500.0".
			mKaka = hexToDecimal(data.substring(30, 34), false);
			mBmi = hexToDecimal(data.substring(34, 38), true);
			// Sent after every parse, even when nothing changed, so the sound check and every
			// label run each time.
			handler_UI.sendEmptyMessage(0);
			// Message 999 goes out only when weight and water both differ from the values that
			// last sent it and water is non-empty. For example, a first reading of weight "65.3"
			// and water "55.0" sends it and stores both. A repeat of that pair does not send it,
			// and neither does a change in weight alone.
			if (!mWeight.equals(indentyWeight) && !mWater.equals(indentyWater) && mWater.length() != 0) {
				indentyWater = mWater;
				indentyWeight = mWeight;
				Message msg = Message.obtain();
				msg.what = 999;
				mHandler.sendMessage(msg);
			}
		}
		// 十六进制转为十进制字符串，tenths为true时除以10；ff/ffff表示无数据
		private String hexToDecimal(String str, boolean tenths) {
			String value = "";
			// The empty result makes handler_UI clear that field's text and leave its label
			// untouched.
			if (str.equals("ffff") || str.equals("ff")) {
				value = "";
			} else {
				// Radix 16: "028d" is 653, and with tenths 653 / 10.0f prints "65.3". A string
				// that is not hex throws NumberFormatException, which passes up through
				// parsingData.
				int a = Integer.parseInt(str, 16);
				if (tenths) {
					value = a / 10.0f + "";
				} else {
					// The float cast adds a fraction part, so 12 becomes "12.0". handler_UI reads
					// these strings back with Double.parseDouble.
					value = (float) a + "";
				}
			}
			return value;
		}
	};
    
	/**
	 * Called from service discovery. It logs every service, and for the characteristic matching
	 * the 1a2ea400 literal it turns on notifications through each descriptor. It then reads that
	 * characteristic 500 ms later, and the result is handled in
	 * mOnDataAvailable.onCharacteristicRead.
	 */
	private void displayGattServices(List<BluetoothGattService> gattServices) {
		Log.w(TAG, "displayGattServices");
		// A null list ends the method with nothing enabled and no read scheduled.
		if (gattServices == null)
			return;

		for (BluetoothGattService gattService : gattServices) {
			int type = gattService.getType();
			Log.e("bluetooth", "-->service type:" + Utils.getServiceType(type));
			Log.e("bluetooth", "-->includedServices size:" + gattService.getIncludedServices().size());
			Log.e("bluetooth", "-->service uuid:" + gattService.getUuid());

			List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
			for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
				Log.e("bluetooth", "---->char uuid:" + gattCharacteristic.getUuid());

				int permission = gattCharacteristic.getPermissions();
				Log.e("bluetooth", "---->char permission:" + Utils.getCharPermission(permission));

				int property = gattCharacteristic.getProperties();
				Log.e("bluetooth", "---->char property:" + Utils.getCharPropertie(property));

				byte[] data = gattCharacteristic.getValue();
				if (data != null && data.length > 0) {
					Log.e("bluetooth", "---->char value:" + Utils.bytesToHexString(data));
				}
				if(gattCharacteristic.getUuid().toString()
						.equals("1a2ea400-75b9-11e2-be05-0002a5d5c51b")){

					List<BluetoothGattDescriptor> gattDescriptors = gattCharacteristic.getDescriptors();
					for (BluetoothGattDescriptor gattDescriptor : gattDescriptors) {
						Log.e(TAG, "-------->desc uuid:" + gattDescriptor.getUuid());

						int descPermission = gattDescriptor.getPermissions();
						// Same descriptor step as in the read and write callbacks, applied here to
						// the 1a2ea400 characteristic.
						gattDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
						mBLE.gattDescriptor(gattDescriptor);
						Log.e(TAG, "-------->desc permission:" + Utils.getDescPermission(descPermission));

						byte[] desData = gattDescriptor.getValue();
						if (desData != null && desData.length > 0) {
							Log.e(TAG, "-------->desc value:" + Utils.bytesToHexString(desData));
						}
					}

					mBLE.setCharacteristicNotification(gattCharacteristic,true);
					// Android's GATT client runs one request at a time, so the read waits 500 ms
					// behind the descriptor writes. The mBLE field is read when the Runnable runs,
					// not when it is posted.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							mBLE.readCharacteristic(gattCharacteristic);
						}
					}, 500);
				}
			}
		}
	}
	
	/**
	 * Registers mReceiver for adapter state changes and for ACL links going up and down. Receivers
	 * registered this way run on the main thread, so onReceive changes views directly.
	 */
	private void makeFilter() {
		final IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
		final IntentFilter deviceConnectFilter = new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED);
		final IntentFilter deviceNConnectFilter = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);

		//开启蓝牙广播接收器
		registerReceiver(mReceiver, filter);
		//连接上某设备蓝牙广播接收器
		registerReceiver(mReceiver, deviceConnectFilter);
		//断开设备蓝牙广播接收器
		registerReceiver(mReceiver, deviceNConnectFilter);
	}
	
	/**
	 * The status icon, text, isConnect and the sounds follow these broadcasts. ACL events are not
	 * filtered by device, so any remote device connecting or disconnecting changes the scale
	 * status.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent){
			//检测当前是手机蓝牙什么状态
			if(intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)){
				// The Integer.MIN_VALUE default matches no case, so an intent without the extra
				// changes nothing.
				int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE);
					switch(state){
					case BluetoothAdapter.STATE_OFF:
					Log.d("aaa", "STATE_OFF "+"手机蓝牙关闭");
					// STATE_OFF changes only the icon and text. mBLE and any scan are left as they
					// are here.
					lanya.setImageDrawable(getResources().getDrawable(R.drawable.airdorp_fail));
					lanyalianjie.setText("您未开启蓝牙");
					break;
					case BluetoothAdapter.STATE_TURNING_OFF:
					Log.d("aaa", "STATE_TURNING_OFF "+"手机蓝牙正在关闭");
					break;
					case BluetoothAdapter.STATE_ON:
					Log.d("aaa", "STATE_ON "+"手机蓝牙开启");
					lanyalianjie.setText("体脂秤未连接");
					// mBLE is null while the screen is stopped.
					if(mBLE!=null){
						scanLeDevice(true);
					}
					break;
					case BluetoothAdapter.STATE_TURNING_ON:
					Log.d("aaa", "STATE_TURNING_ON "+"手机蓝牙正在开启");
					break;
				}
			}

			//检测与体脂秤配对状态
			if(intent.getAction().equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)){
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				String name = device.getName();
				Log.i("aaa", "device name: " + name);
				
				int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
					switch (state) {
				case BluetoothDevice.BOND_NONE:
					Log.i("aaa", "BOND_NONE" + " 删除配对");
					break;
					case BluetoothDevice.BOND_BONDING:
					Log.i("aaa", "BOND_BONDING" + " 正在配对");
					break;
					case BluetoothDevice.BOND_BONDED:
					Log.i("aaa", "BOND_BONDED" + " 配对成功");
					break;
				}
			}
			
			//检测与手机蓝牙是否连上
			if(intent.getAction().equals(BluetoothDevice.ACTION_ACL_CONNECTED)){
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				Log.i("aaa", device.getName() + " ACTION_ACL_CONNECTED");
					lanya.setImageDrawable(getResources().getDrawable(R.drawable.airdorp));
					lanyalianjie.setText("体脂秤连接成功");
					isConnect=true;
				// The connect sound plays only while mediaPlayer_s is null. Only onCreate sets it
				// back to null, so it sounds once for each activity instance.
				if(mediaPlayer_s==null){
					mediaPlayer_s=MediaPlayer.create(VisiteUpdateActivity.this, R.raw.sucess);
					mediaPlayer_s.setLooping(false);
					mediaPlayer_s.start();
				}
			}else if (intent.getAction().equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				Log.i("aaa", device.getName() + " ACTION_ACL_DISCONNECTED");
					lanya.setImageDrawable(getResources().getDrawable(R.drawable.airdorp_fail));
					lanyalianjie.setText("体脂秤未连接");
					isConnect=false;
					// The disconnect sound follows the same rule, and only onCreate resets
					// mediaPlayer_c to null.
					if(mediaPlayer_c==null){
					mediaPlayer_c=MediaPlayer.create(VisiteUpdateActivity.this, R.raw.cut);
					mediaPlayer_c.setLooping(false);
					mediaPlayer_c.start();
					}
			}
		}
	};

	/**
	 * Stops the three sounds but keeps the player objects, so the null checks elsewhere still see
	 * them.
	 */
	@Override
	protected void onStop() {
		super.onStop();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        if (mediaPlayer_s != null) {
            mediaPlayer_s.stop();
        }
        if(mediaPlayer_c!=null){
        	mediaPlayer_c.stop();
        }
        // After onStop the scan and the scale connection are gone, so that a scale found now is
        // not connected through the cleared mBLE. onRestart opens them again.
        if(mBLE!=null){
            scanLeDevice(false);
            mBLE.disconnect();
        	mBLE=null;
        };
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Back on screen, the scale is searched for anew. mAge is set only when onCreate set the
		// scale up.
		if(!isEmpty(mAge)){
			openBluetooth();
		}
	}

	/**
	 * Share button and avatar, bound in initView. The share button's click builds the URL passed
	 * to showPopwindow.
	 */
	private PercentRelativeLayout fangkefenxiang;
	private CircleImageView celiangtou;
			
	/**
	 * Builds a bottom popup of share targets for url. The window behind is dimmed to alpha 0.7
	 * while the popup shows, and the dismiss listener sets it back to 1. That listener runs for
	 * every close, including each share button and the quit row.
	 */
	private void showPopwindow(final String url){
		LayoutInflater  inflater =(LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		View view =inflater.inflate(R.layout.popwindowlayout, null);
		// Full width and content height. Focusable, so the popup takes key and touch focus from
		// the activity while it is open.
		final PopupWindow pop=new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		PercentRelativeLayout layout=(PercentRelativeLayout) view.findViewById(R.id.yaoqingmalayout_id);
		TextView inviteCode=(TextView)view.findViewById(R.id.invite_code);
		pop.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(Color.WHITE);//设置背景颜色
		pop.setBackgroundDrawable(dw);
		pop.setAnimationStyle(R.style.mypopwindow_anim_style);
		View rootview=LayoutInflater.from(VisiteUpdateActivity.this).inflate(R.layout.visite_update_layout, null);
		pop.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
        WindowManager.LayoutParams lp=getWindow().getAttributes();
        lp.alpha=0.7f;
        getWindow().setAttributes(lp);
		ImageView wechatquan=(ImageView)view.findViewById(R.id.wechatquan);
        ImageView wechat=(ImageView)view.findViewById(R.id.wechat);
        ImageView qq=(ImageView)view.findViewById(R.id.qq);
        final ImageView xinl=(ImageView)view.findViewById(R.id.xinl);
        // ShareSDK is initialised each time the popup opens, before any click handler fetches a
        // platform.
        ShareSDK.initSDK(this);
        wechatquan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	pop.dismiss();
                WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
                // Text and title both come from the stored string under "Invite_alert_student",
                // with "" as the default argument.
                sp.setText(SharePrefUtil.getString(VisiteUpdateActivity.this,"Invite_alert_student",""));
                sp.setImageUrl(UrlConfig.YUMING + "Statics/images/icon_student_180.png");
                sp.setTitle(SharePrefUtil.getString(VisiteUpdateActivity.this,"Invite_alert_student",""));
                sp.setUrl(url);
                sp.setShareType(1);
                sp.setShareType(4);
                // The platform object is fetched on each click. Its listener shows a toast on
                // success or error and does nothing on cancel.
                Platform weibo = ShareSDK.getPlatform(WechatMoments.NAME);
                weibo.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    	ToastUtils.makeToast(VisiteUpdateActivity.this, "已成功分享到朋友圈");
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                    	ToastUtils.makeToast(VisiteUpdateActivity.this, "分享失败");
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {

                    }
                });
                weibo.share(sp);
            }
        });
        wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	pop.dismiss();
                Wechat.ShareParams sp = new Wechat.ShareParams();
                sp.setText(SharePrefUtil.getString(VisiteUpdateActivity.this,"Invite_alert_student",""));
                sp.setImageUrl(UrlConfig.YUMING + "Statics/images/icon_student_180.png");
                sp.setTitle("美动");
                sp.setUrl(url);
                sp.setShareType(1);
                sp.setShareType(4);
                // Unlike the other three listeners, this one shows nothing for any outcome.
                Platform weibo = ShareSDK.getPlatform(Wechat.NAME);
                weibo.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {

                    }
                });
                weibo.share(sp);
            }
        });
         qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	pop.dismiss();
                QQ.ShareParams sp = new QQ.ShareParams();
                sp.setText(SharePrefUtil.getString(VisiteUpdateActivity.this,"Invite_alert_student",""));
                sp.setImageUrl(UrlConfig.YUMING + "Statics/images/icon_student_180.png");
                sp.setTitle("美动");
                // QQ takes the link through setTitleUrl, where the other three platforms use
                // setUrl.
                sp.setTitleUrl(url);
                sp.setShareType(1);
                sp.setShareType(4);
                Platform weibo = ShareSDK.getPlatform(QQ.NAME);
                weibo.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    	ToastUtils.makeToast(VisiteUpdateActivity.this, "成功分享到QQ好友");
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                    	ToastUtils.makeToast(VisiteUpdateActivity.this, "分享失败");
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {

                    }
                });
                weibo.share(sp);
            }
        });
         xinl.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
            	 pop.dismiss();
                 SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
                 sp.setText(SharePrefUtil.getString(VisiteUpdateActivity.this,"Invite_alert_student",""));
                 sp.setImageUrl(UrlConfig.YUMING + "Statics/images/icon_student_180.png");
                 sp.setTitle("美动");
                 sp.setUrl(url);
                 sp.setShareType(1);
                 sp.setShareType(4);
                 Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                 weibo.setPlatformActionListener(new PlatformActionListener() {
                     @Override
                     public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    	 ToastUtils.makeToast(VisiteUpdateActivity.this, "分享成功");
                     }

                     @Override
                     public void onError(Platform platform, int i, Throwable throwable) {
                    	 ToastUtils.makeToast(VisiteUpdateActivity.this, "分享失败");
                     }

                     @Override
                     public void onCancel(Platform platform, int i) {

                     }
                 });
                 weibo.share(sp);
             }
         });
		// The quit row only dismisses the popup. The dim is undone in the dismiss listener.
		PercentRelativeLayout quit=(PercentRelativeLayout) view.findViewById(R.id.yaoqingpopquit_id);
		quit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pop.dismiss();
				}
			});
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {  
            public void onDismiss() {
                 WindowManager.LayoutParams lp=getWindow().getAttributes();
                 lp.alpha=1f;
                 getWindow().setAttributes(lp);
             }
        });
	}

}
