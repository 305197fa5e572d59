/*
 * Shows a swipeable, zoomable gallery of guide images whose addresses come from the server.
 * onCreate sends one request to UrlConfig.CONFIG on a Volley queue owned by this activity and then
 * builds the pager. The pager starts empty because its page count is the size of list_guide. When
 * the reply arrives, handler_config copies the "guide_url" array into list_guide and tells the
 * adapter to refresh, which builds PhotoView pages loaded through Picasso. Scrolling updates a
 * "current/total" counter, and onDestroy cancels and stops the private queue.
 */
package com.prinono.pyhstudent.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.prinono.pyhstudent.R;
import com.prinono.pyhstudent.library.PhotoView;
import com.prinono.pyhstudent.utils.JSONUtils;
import com.prinono.pyhstudent.utils.RequestUtil;
import com.prinono.pyhstudent.utils.UrlConfig;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TestActivity extends Activity {

    RequestQueue mRequestQueue;
    int pos;
    private TextView photoviewpagernum;
    private ImageView photoviewpagerback;
    private String result_config;
    /**
     * Backing list for the adapter; it is only appended to, in handler_config, on the main thread.
     */
    private List<String> list_guide = new ArrayList<>();
    /**
     * Holds only the page most recently built by instantiateItem, not every page on screen.
     */
    private PhotoView view;
    private ViewPager mPager;
    private String[] guides = null;
    private Handler handler_config = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            result_config = (String) msg.obj;
            JSONObject object = null;
            try {
                object = new JSONObject(result_config);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The third argument is the fallback used when the key is absent, which here is
            // whatever guides held before, null on the first reply.
            guides = JSONUtils.getStringArray(object, "guide_url",guides);
            for (int i = 0; i < guides.length; i++) {
                list_guide.add(guides[i]);
            }
            // ViewPager needs this after the list grows, or it would not build pages for the new
            // entries.
            mPager.getAdapter().notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String path_config;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view_pager);
        // This queue belongs to this activity rather than the app, so onDestroy cancels requests
        // on this queue and stops its threads.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(this);
        }
        path_config = UrlConfig.CONFIG;
        // Passes no parameters, and the reply reaches handler_config, which uses mPager. initview
        // below still runs first, because onCreate itself occupies the main thread that would
        // deliver the message.
        RequestUtil.myRequest(mRequestQueue, path_config, this, handler_config, null);

        initview();
        initctrl();
    }

    private void initview() {
        mPager = (ViewPager) findViewById(R.id.pager);
        photoviewpagernum = (TextView) findViewById(R.id.photoviewpagernum_id);
        photoviewpagerback = (ImageView) findViewById(R.id.photoviewpagerback_id);
        // 设置ViewPager的间距
        mPager.setPageMargin((int) (getResources().getDisplayMetrics().density * 15));
        mPager.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                return list_guide.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key, so comparing by
                // identity is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                view = new PhotoView(TestActivity.this);
                view.enable();
                view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Picasso.with(TestActivity.this).load(list_guide.get(position)).into(view);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                container.removeView((View) object);
            }

        });
        mPager.setCurrentItem(pos, false);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.i("eweewqerwrfweqrq", position + "");
                // The counter is one-based: position 0 of three images shows "1/3". It changes
                // only while scrolling, so before the first swipe it keeps the layout's text.
                photoviewpagernum.setText((position + 1 + "/" + list_guide.size()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initctrl() {
        photoviewpagerback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRequestQueue.cancelAll(this);
        mRequestQueue.stop();

    }
}
