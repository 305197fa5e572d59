/*
 * Shows the student's profile tab: the name, signature and avatar, with a blurred copy of the
 * avatar as the header background, the state of the message bell and the teacher-message marker,
 * all read from shared preferences. It also shows a set of entries that open other activities.
 * onCreateView inflates the layout, registers with ListenerManager, finds the views and wires
 * their clicks. onResume then calls refrush, which re-reads the preferences and starts a worker
 * thread; that thread loads and blurs the avatar and passes the bitmap to handler_head on the main
 * thread. The invite entry opens a bottom popup that dims the activity and shares through one of
 * four ShareSDK platforms. ListenerManager events either switch the bell icon or rerun refrush.
 */
package com.prinono.pyhstudent.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.prinono.pyhstudent.MainActivity;
import com.prinono.pyhstudent.R;
import com.prinono.pyhstudent.activity.BindMobileActivity;
import com.prinono.pyhstudent.activity.BuyActivity;
import com.prinono.pyhstudent.activity.ClockActivity;
import com.prinono.pyhstudent.activity.MyInfoActivity;
import com.prinono.pyhstudent.activity.NewsActivity;
import com.prinono.pyhstudent.activity.PopulationComparisonActivity;
import com.prinono.pyhstudent.activity.QrCodeActivity;
import com.prinono.pyhstudent.activity.StudentLoginActivity;
import com.prinono.pyhstudent.activity.TutorActivity;
import com.prinono.pyhstudent.activity.UserSetActivity;
import com.prinono.pyhstudent.utils.ListenerManager;
import com.prinono.pyhstudent.utils.LoginUtil;
import com.prinono.pyhstudent.utils.MyFragment;
import com.prinono.pyhstudent.utils.SharePrefUtil;
import com.prinono.pyhstudent.utils.ToastUtils;
import com.prinono.pyhstudent.utils.UrlConfig;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.zhy.android.percent.support.PercentRelativeLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.HashMap;

/**
 * The lint check is silenced because the only constructor takes a Context. Every preference read,
 * intent, Picasso load and RenderScript call here uses that stored context rather than
 * getActivity().
 */
@SuppressLint("ValidFragment")
public class UserFragment extends MyFragment implements View.OnClickListener, ListenerManager.IListener {

    private View myfriend;
    private View mywallet;
    private View mytutor;
    private View mysign;
    private TextView username_id;
    private TextView userqianming_id;
    private PercentRelativeLayout set;
    private CircleImageView touxiangicon;
    private View myinfo;
    private View waketime;
    private View checkpeple;
    private View mycode;
    private View myfavorable;
    /**
     * Holds the most recent blurred avatar, which handler_head assigns on the main thread.
     */
    private Bitmap bit;
    /**
     * Created in onCreateView, before onResume can call refrush, so the worker threads always have
     * a handler to post to.
     */
    private Handler handler_head;
    private PercentRelativeLayout iconbackground;
    /**
     * Set in onAttach to the host MainActivity; only the mysign entry uses it.
     */
    FragmentCallBack fragmentCallBack = null;
    private String head;
    private String url;
    /**
     * Starts empty and is passed as the default when "news" is read, so a missing key keeps the
     * last value seen.
     */
    private String news = "";
    private PercentRelativeLayout mybell;
    private CircleImageView msg_mark;
    private ImageView message_rm;

    private String invite_code;
    private String icon;
    private String content;
    /**
     * Supplied by the constructor and used in place of the attached activity for preferences,
     * intents, image loading and RenderScript.
     */
    private Context context;

    public UserFragment(Context context) {
        this.context = context;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.wode, container, false);
        // Paired with unRegisterListener in onDestroyView, so notifyAllActivity is only called
        // while the views it touches exist.
        ListenerManager.getInstance().registerListtener(this);
        content = SharePrefUtil.getString(context, "Invite_alert_student", "");
        icon = SharePrefUtil.getString(context, "fileName", "");
        url = SharePrefUtil.getString(context, "Invite_url_student", "");
        // Must run before initlistener, which dereferences the view fields that initview fills.
        initview(view);
        // Read once per view creation; the invite popup shows this value, so a code stored later
        // appears only after the view is rebuilt.
        invite_code = SharePrefUtil.getString(context, "invite_code", "");
        initlistener();
        // Applies the blurred avatar as header background once the worker thread has produced it
        handler_head = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // msg.obj is the bitmap returned by blurBitmap on a refrush worker thread; the
                // what value 0 is not checked.
                bit = (Bitmap) msg.obj;
                iconbackground.setBackground(new BitmapDrawable(bit));
            }
        };
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs every time the fragment becomes visible again, so a name, signature or avatar
        // changed in another activity shows on return.
        refrush();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ListenerManager.getInstance().unRegisterListener(this);
    }

    /**
     * Re-reads every displayed preference and updates the views; it runs on the main thread and is
     * also triggered by the "change" event.
     */
    public void refrush() {

        head = SharePrefUtil.getString(context, "URL", "");

        String name = SharePrefUtil.getString(context, "myname", "");
        String qianming = SharePrefUtil.getString(context, "mysign", "");

        // An empty avatar URL skips both the avatar load and the blur, leaving the header
        // background as it was.
        if (head != null && !head.equals("")) {
            // Loads asynchronously into the round avatar view; the normal caches are allowed for
            // this copy.
            Picasso.with(context).load(head).into(touxiangicon);
            // Picasso's get() blocks, so it runs on a plain thread. Each refrush starts a new
            // thread, several can run at once, and the last to post sets the background.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Bypasses both memory and network caches. blurBitmap recycles its input,
                        // so the bitmap must not be one Picasso keeps cached or shares with
                        // touxiangicon. Each thread keeps its own bitmap and hands it over in the message.
                        Bitmap raw = Picasso.with(context).load(head).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).get();
                        // obtainMessage with sendToTarget moves the bitmap to handleMessage on the
                        // handler's looper, where the view may be changed.
                        handler_head.obtainMessage(0, blurBitmap(raw)).sendToTarget();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

        news = SharePrefUtil.getString(context, "news", news);
        // Three cases: a non-empty value other than "0", such as "3", selects bell; exactly "0"
        // selects bell2; an empty value leaves whichever icon was set last, for example by
        // notifyAllActivity.
        if (!isEmpty(news) && !news.equals("0")) {
            message_rm.setImageResource(R.drawable.bell);
        } else if (news.equals("0")) {
            message_rm.setImageResource(R.drawable.bell2);
        }

        username_id.setText(name);
        userqianming_id.setText(qianming);

        String teachermsg = SharePrefUtil.getString(context, "teachermsg", "");
        // The marker shows only when the stored value is exactly "teachermsg". INVISIBLE keeps its
        // space in the layout, so the header does not shift.
        if (teachermsg.equals("teachermsg")) {
            msg_mark.setVisibility(View.VISIBLE);
        } else {
            msg_mark.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The casts must match the widget types declared in R.layout.wode; the other entries are used
     * only as plain clickable views.
     */
    private void initview(View view) {
        msg_mark = (CircleImageView) view.findViewById(R.id.msg_mark);
        touxiangicon = (CircleImageView) view.findViewById(R.id.touxiangicon);
        set = (PercentRelativeLayout) view.findViewById(R.id.myinfo_set_id);
        mybell = (PercentRelativeLayout) view.findViewById(R.id.mybell);
        iconbackground = (PercentRelativeLayout) view.findViewById(R.id.imagebackground_id);
        myinfo = view.findViewById(R.id.myinfo);
        mysign = view.findViewById(R.id.mysign);
        myfavorable = view.findViewById(R.id.myfavorable);
        waketime = view.findViewById(R.id.waketime);
        checkpeple = view.findViewById(R.id.checkpeple);
        mywallet = view.findViewById(R.id.mywallet);
        mycode = view.findViewById(R.id.mycode);
        myfriend = view.findViewById(R.id.myfriend);
        mytutor = view.findViewById(R.id.mytutor);
        username_id = (TextView) view.findViewById(R.id.username_id);
        userqianming_id = (TextView) view.findViewById(R.id.userqianming_id);
        message_rm = (ImageView) view.findViewById(R.id.message_rm);
    }

    /**
     * Eleven entries route to onClick; the avatar and the message marker are not clickable.
     */
    private void initlistener() {
        set.setOnClickListener(this);
        mybell.setOnClickListener(this);
        myinfo.setOnClickListener(this);
        mysign.setOnClickListener(this);
        myfavorable.setOnClickListener(this);
        waketime.setOnClickListener(this);
        checkpeple.setOnClickListener(this);
        mywallet.setOnClickListener(this);
        mycode.setOnClickListener(this);
        myfriend.setOnClickListener(this);
        mytutor.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mybell:
                if (LoginUtil.getlogin(context)) {
                    Intent newsintent = new Intent(context, NewsActivity.class);
                    startActivity(newsintent);
                } else {
                    Intent login = new Intent(context, StudentLoginActivity.class);
                    startActivity(login);
                }

                break;
            case R.id.myinfo_set_id:
                if (LoginUtil.getlogin(context)) {
                    Intent set = new Intent(context, UserSetActivity.class);
                    startActivity(set);
                } else {
                    Intent login = new Intent(context, StudentLoginActivity.class);
                    startActivity(login);
                }

                break;
            case R.id.myinfo:
                if (LoginUtil.getlogin(context)) {
                    Intent myinfintent = new Intent(context, MyInfoActivity.class);
                    startActivity(myinfintent);
                } else {
                    Intent login = new Intent(context, StudentLoginActivity.class);
                    startActivity(login);
                }

                break;
            case R.id.mysign:
                if (LoginUtil.getlogin(context)) {
                    // Starts no activity; the code 222 goes to the host MainActivity through the
                    // callback set in onAttach, and the host decides what happens.
                    fragmentCallBack.callbackFun(222);
                } else {
                    Intent login = new Intent(context, StudentLoginActivity.class);
                    startActivity(login);
                }
                break;
            case R.id.myfavorable:
                if (LoginUtil.getlogin(context)) {
                    Intent proveintent = new Intent(context, BuyActivity.class);
                    startActivity(proveintent);
                } else {
                    Intent login = new Intent(context, StudentLoginActivity.class);
                    startActivity(login);
                }
                break;
            case R.id.waketime:
                if (LoginUtil.getlogin(context)) {
                    Intent clock = new Intent(context, ClockActivity.class);
                    startActivity(clock);
                } else {
                    Intent login = new Intent(context, StudentLoginActivity.class);
                    startActivity(login);
                }

                break;
            case R.id.checkpeple:
                if (LoginUtil.getlogin(context)) {
                    Intent check = new Intent(context, PopulationComparisonActivity.class);
                    startActivity(check);
                } else {
                    Intent login = new Intent(context, StudentLoginActivity.class);
                    startActivity(login);
                }
                break;
            case R.id.mywallet:
                if (LoginUtil.getlogin(context)) {
                    String mobile = SharePrefUtil.getString(context, "mobile", "");
                    // An empty value or "0" counts as no bound number. For example, "0" opens
                    // BindMobileActivity, while any other stored number only shows a toast.
                    if (isEmpty(mobile) || mobile.equals("0")) {
                        Intent wallet = new Intent(context, BindMobileActivity.class);
                        startActivity(wallet);
                    } else
                        ToastUtils.makeToast(context, "您已绑定手机号");
                } else {
                    Intent login = new Intent(context, StudentLoginActivity.class);
                    startActivity(login);
                }
                break;
            case R.id.mycode:
                if (LoginUtil.getlogin(context)) {
                    Intent qrcodeintent = new Intent(context, QrCodeActivity.class);
                    startActivity(qrcodeintent);
                } else {
                    Intent login = new Intent(context, StudentLoginActivity.class);
                    startActivity(login);
                }

                break;
            case R.id.myfriend:
                // The only entry that works without a login.
                showPopwindow();
                break;
            case R.id.mytutor:
                if (LoginUtil.getlogin(context)) {
                    Intent tutorintent = new Intent(context, TutorActivity.class);
                    startActivity(tutorintent);
                } else {
                    Intent login = new Intent(context, StudentLoginActivity.class);
                    startActivity(login);
                }
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public Bitmap blurBitmap(Bitmap bitmap) {
        Bitmap outBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        RenderScript rs = RenderScript.create(context.getApplicationContext());
        // U8_4 is four 8-bit channels per pixel, the layout of an ARGB_8888 bitmap.
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation allIn = Allocation.createFromBitmap(rs, bitmap);
        Allocation allOut = Allocation.createFromBitmap(rs, outBitmap);
        blurScript.setRadius(25f);
        blurScript.setInput(allIn);
        blurScript.forEach(allOut);
        // forEach writes only into the allocation, so the pixels must be copied back before
        // outBitmap holds the result.
        allOut.copyTo(outBitmap);
        // Recycled only after the blur and the copy, when allIn no longer needs its pixels.
        bitmap.recycle();
        // Frees the context after the output has been copied out; the allocations were created
        // from it.
        rs.destroy();
        return outBitmap;
    }

    private void showPopwindow() {
        // Inflated without a parent because the popup window itself hosts the view.
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popwindowlayout, null);
        // Spans the full width and is as tall as its content.
        final PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        PercentRelativeLayout layout = (PercentRelativeLayout) view.findViewById(R.id.yaoqingmalayout_id);
        TextView inviteCodeText = (TextView) view.findViewById(R.id.invite_code);
        inviteCodeText.setText(invite_code);
        // The window is focusable and has a background drawable, so it receives key and touch
        // events, including those that dismiss it.
        window.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(Color.WHITE);
        window.setBackgroundDrawable(dw);
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        // This freshly inflated copy of the fragment layout serves only as the anchor passed to
        // showAtLocation, which places the window at the bottom with zero offsets.
        View rootview = LayoutInflater.from(context).inflate(R.layout.wode, null);
        window.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
        // Dims the whole activity window to 70% opacity while the popup is open; the dismiss
        // listener sets it back to 1.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.7f;
        getActivity().getWindow().setAttributes(lp);


        ImageView wechatquan = (ImageView) view.findViewById(R.id.wechatquan);
        ImageView wechat = (ImageView) view.findViewById(R.id.wechat);
        ImageView qq = (ImageView) view.findViewById(R.id.qq);
        ImageView xinl = (ImageView) view.findViewById(R.id.xinl);
        // Initialised each time the popup opens, before any platform is fetched in the click
        // handlers.
        ShareSDK.initSDK(context);

        // Each share button dismisses first, so the dismiss listener restores full opacity before
        // the sharing screen appears. The text is read from preferences at click time, not from
        // the field filled in onCreateView.
        wechatquan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
                sp.setText(SharePrefUtil.getString(context, "Invite_alert_student", ""));

                sp.setImageUrl(UrlConfig.YUMING + "Uploads/project/student.png");
                sp.setTitle("美动");
                // Unlike the other three targets, this link is a fixed string and not the
                // Invite_url_student preference.
                sp.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.prinono.pyhstudent");
                sp.setShareType(1);
                sp.setShareType(4);
                Platform momentsPlatform = ShareSDK.getPlatform(WechatMoments.NAME);
                // Success and failure show toasts, and a cancel does nothing.
                momentsPlatform.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        ToastUtils.makeToast(context, "已成功分享到朋友圈");
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        ToastUtils.makeToast(context, "分享失败");
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {

                    }
                });
                momentsPlatform.share(sp);

            }
        });

        wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                Wechat.ShareParams sp = new Wechat.ShareParams();
                // mlog is inherited from MyFragment. Here the parameters, and below the results,
                // are logged and not shown as toasts.
                mlog(sp);
                sp.setText(SharePrefUtil.getString(context, "Invite_alert_student", ""));
                sp.setImageUrl(UrlConfig.YUMING + "Uploads/project/student.png");
                sp.setTitle("美动");
                sp.setUrl(SharePrefUtil.getString(context, "Invite_url_student", ""));
                sp.setShareType(1);
                sp.setShareType(4);
                Platform wechatPlatform = ShareSDK.getPlatform(Wechat.NAME);
                wechatPlatform.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        mlog(hashMap);
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        mlog(throwable);
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        mlog("取消");
                    }
                });
                wechatPlatform.share(sp);
            }
        });

        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                QQ.ShareParams sp = new QQ.ShareParams();
                sp.setText(SharePrefUtil.getString(context, "Invite_alert_student", ""));
                mlog(SharePrefUtil.getString(context, "Invite_alert_student", ""));
                sp.setImageUrl(UrlConfig.YUMING + "Uploads/project/student.png");
                sp.setTitle("美动");
                // QQ takes the link through setTitleUrl, while the other targets use setUrl.
                sp.setTitleUrl(SharePrefUtil.getString(context, "Invite_url_student", ""));
                sp.setShareType(1);
                sp.setShareType(4);
                Platform qqPlatform = ShareSDK.getPlatform(QQ.NAME);
                qqPlatform.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        ToastUtils.makeToast(context, "成功分享到QQ好友");
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        ToastUtils.makeToast(context, "分享失败");
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {

                    }
                });
                qqPlatform.share(sp);
            }
        });

        xinl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
                sp.setText(SharePrefUtil.getString(context, "Invite_alert_student", ""));
                sp.setImageUrl(UrlConfig.YUMING + "Uploads/project/student.png");
                sp.setTitle("美动");
                sp.setUrl(SharePrefUtil.getString(context, "Invite_url_student", ""));
                sp.setShareType(1);
                sp.setShareType(4);
                Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                weibo.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        ToastUtils.makeToast(context, "分享成功");
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        ToastUtils.makeToast(context, "分享失败");
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {

                    }
                });
                weibo.share(sp);
            }
        });

        // The quit area only dismisses; the dismiss listener still restores the opacity.
        PercentRelativeLayout quit = (PercentRelativeLayout) view.findViewById(R.id.yaoqingpopquit_id);
        quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });

        // Runs on every way of closing the popup (a share button, quit, or a touch or key that
        // dismisses the window), so the dimming from showPopwindow is always undone.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast ties this fragment to MainActivity; attaching it to any other activity throws
        // ClassCastException here.
        fragmentCallBack = (MainActivity) activity;
    }


    @Override
    public void notifyAllActivity(String eventType) {

        if (eventType.equals("msgId")) {
            message_rm.setImageResource(R.drawable.bell);
        } else if (eventType.equals("change")) {
            refrush();
        }

    }

    /**
     * The two-number events do not affect this fragment.
     */
    @Override
    public void notifyAllActivity(long first, long second) {

    }
}
