package com.prinono.pyhstudent.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.prinono.pyhstudent.activity.StudentLoginActivity;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base activity with the shared request helpers; the Activity twin of MyFragment.
 */
public class BaseActivity extends AppCompatActivity {
	// The main screen, set by MainActivity; the login screen finishes it. Not set here.
	public static Activity instance;
	private static long lastClickTime = 0;
	// Guards the login buttons against sending twice; a refusal (status 2), a failed reply or the subclass sets it back.
	public boolean isClick = true;
	private String time = "";
	private String token = "";
	private String sign = "";

	public void showProgress(String message) {
		ProgressBarUtil.showProgressDialog(this, message);
	}

	public void disappearProgress() {
		ProgressBarUtil.dismissProgressDialog();
	}

	public void mlog(Object str) {
		Log.i("mlog", str + "");
	}

	public void mlog(String path, HashMap<String, String> map) {
		token = LoginUtil.gettoken(this);
		sign = LoginUtil.getsignutil(this);
		time = LoginUtil.gettime();
		String str = path + "?token=" + token + "&sign=" + sign + "&time=" + time;
		if (map == null) {
			Log.i("mlog", str);
		} else {
			// The caller's map is modified: token, sign and time are added.
			map.put("token", token);
			map.put("sign", sign);
			map.put("time", time);
			Log.i("mlog", path + "?" + StringUtil.encodeUrl(map));
		}
	}

	/**
	 * Signed POST: token, sign and time are added to the caller's map. 401-403 log the user out,
	 * 2 toasts msg, hides the progress and frees isClick, as a reply that is not JSON or a network
	 * error do too; anything else reaches the handler as the raw body in msg.obj.
	 */
	public void myRequest(RequestQueue mRequestQueue, final String path,
			final Context context, final Handler handler,
			final HashMap<String, String> map) {
		if (LoginUtil.gettoken(context) != null) {
			token = LoginUtil.gettoken(context);
			sign = LoginUtil.getsignutil(context);
			time = LoginUtil.gettime();
		}
		final String str = StringUtil.encodeUrl(map);
		StringRequest mPostRequest = new StringRequest(Request.Method.POST, path,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Message msg = Message.obtain();
						msg.obj = response;
						try {
							JSONObject jsonObject = new JSONObject(response);
							int status = JSONUtils.getInt(jsonObject, "status", 0);
							String message = JSONUtils.getString(jsonObject, "msg", "");
							Log.i("mlog", path + "?" + str + "&time=" + time + "\n" + response + "\n");
							if (status == 401 || status == 402 || status == 403) {
								SharePrefUtil.clear(context);
								LoginUtil.setlogin(context, false);
								Intent quitlogin = new Intent(context, StudentLoginActivity.class);
								context.startActivity(quitlogin);
							} else if (status == 2) {
								isClick = true;
								disappearProgress();
								if (!path.contains("coachList")) {
									ToastUtils.makeToast(context, message);
								}
							} else {
								if (response.length() != 0) {
									handler.sendMessage(msg);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// 不是 JSON 的回复 (如错误页): 同拒绝一样收起进度, 放开按钮
							isClick = true;
							disappearProgress();
							ToastUtils.makeToast(context, "数据解析失败");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						isClick = true;
						disappearProgress();
						ToastUtils.makeToast(context, VolleyErrorHelper.getMessage(error, context));
						Log.i("mlog", path + "?" + str + "&time=" + time + "\nerror\n");
					}
				}) {
			// 重写getParams方法，设置Post请求的参数
			protected Map<String, String> getParams() throws AuthFailureError {
				map.put("token", token);
				map.put("sign", sign);
				map.put("time", time);
				return map;
			}
		};
		mPostRequest.setTag("post");// 请求的Tag标记，可以通过RequestQueue对指定Tag的请求进行撤销
		mRequestQueue.add(mPostRequest);
	}

	/**
	 * 判断手机号码格式：11 位，1 开头，第二位 3-9。
	 */
	public boolean isMobile(String mobile) {
		return mobile != null && Pattern.matches("^1[3-9]\\d{9}$", mobile);
	}

	/**
	 * True for null, empty, whitespace-only or the literal text "null".
	 */
	public boolean isEmpty(String s) {
		if (null == s)
			return true;
		if (s.trim().length() == 0)
			return true;
		if (s.equals("null"))
			return true;
		return false;
	}

	/**
	 * True when the top activity of the running task is cls of package pkg.
	 */
	public boolean isClsRunning(String pkg, String cls, Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
			return false;
		}
		ActivityManager.RunningTaskInfo task = tasks.get(0);
		return TextUtils.equals(task.topActivity.getPackageName(), pkg)
				&& TextUtils.equals(task.topActivity.getClassName(), cls);
	}

	/**
	 * True for a second click within 500 ms of the previous one.
	 */
	public static boolean isFastDoubleClick() {
		long now = System.currentTimeMillis();
		long interval = now - lastClickTime;
		lastClickTime = now;
		return interval >= 0 && interval < 500;
	}

	// 隐藏软键盘
	public void hiden() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = getCurrentFocus();
		if (imm != null && view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public String currentDate(String type) {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based, so +1 gives 1 to 12.
		int monthOfYear = calendar.get(Calendar.MONTH) + 1;
		int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		switch (type) {
		case "year":
			return String.valueOf(year);
		case "month":
			return String.valueOf(monthOfYear);
		case "day":
			return String.valueOf(dayOfMonth);
		default:
			// Parts are not zero-padded, e.g. month 3 stays "3", not "03".
			return year + "-" + monthOfYear + "-" + dayOfMonth;
		}
	}
}
