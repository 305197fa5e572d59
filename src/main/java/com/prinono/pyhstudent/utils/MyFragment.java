/*
 * Base Fragment that gives subclasses helpers for date strings, URL path stripping, text checks,
 * and Volley GET and POST calls whose JSON replies are sorted by their status field. Status 401,
 * 402 or 403 wipes SharePrefUtil data, clears the login flag and opens StudentLoginActivity.
 * Status 2 shows the reply's msg as a toast, and any other parsed reply goes to the caller's
 * Handler with the raw string in Message.obj. The token, sign and time fields are shared:
 * myRequest and mlog overwrite them, and the POST body reads them only when Volley calls
 * getParams.
 */
package com.prinono.pyhstudent.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.prinono.pyhstudent.activity.StudentLoginActivity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFragment extends Fragment {
	Context context;
	private String time = "";
	private String token = "";
	private String sign = "";
	public HashMap<String, String> map = new HashMap<String, String>();

	public String currentDate(String type) {
		Calendar calendar = Calendar.getInstance();
		final int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so 1 is added.
		final int monthOfYear = calendar.get(Calendar.MONTH) + 1;
		final int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

		String result;
		switch (type) {
		case "year":
			result = String.valueOf(year);
			break;
		case "month":
			result = String.valueOf(monthOfYear);
			break;
		case "day":
			result = String.valueOf(dayOfMonth);
			break;
		default:
			// The parts are not zero-padded, so the fifth of March ends in "-3-5".
			result = year + "-" + monthOfYear + "-" + dayOfMonth;
			break;
		}
		return result;
	}

	/**
	 * 去域名方法
	 */
	public String KillDomain(String url) {
		if (url.startsWith("http://")) {
			url = url.substring(7);
		} else if (url.startsWith("https://")) {
			url = url.substring(8);
		}
		int pos = url.indexOf("/");
		// 没有路径时即根路径
		return pos == -1 ? "/" : url.substring(pos).replace("//", "/");
	}

	public String getNumber(String str) {
		// Returns the text before the first '(', e.g. "12(x)" gives "12"; without a '(' the input
		// comes back unchanged.
		int pos = str.indexOf("(");
		if (pos != -1) {
			return str.substring(0, pos);
		} else {
			return str;
		}

	}

	public void mlog(Object str) {
		Log.i("mlog", str + "");
	}
	/**
	 * Logs the signed form of a request, refreshing the shared token, sign and time fields from
	 * the context field. When a map is given, the three values are written into that map before
	 * StringUtil.encodeUrl builds the query.
	 */
	public void mlog(String path, HashMap<String, String> map) {
		token = LoginUtil.gettoken(context);
		sign = LoginUtil.getsignutil(context);
		time = LoginUtil.gettime();
		String str = path+"?token=" + token + "&sign=" + sign
				+ "&time=" + time;
		if(map==null){
			Log.i("mlog",str);
		}else{
			map.put("token", token);
			map.put("sign", sign);
			map.put("time", time);
			String str2 = StringUtil.encodeUrl(map);
			Log.i("mlog", path+"?"+str2);
		}
		
	}

	/**
	 * An unsigned GET that sends the path as given. A reply that is not JSON throws before any
	 * branch, so the handler gets nothing.
	 */
	public static void myRequestGet(RequestQueue mRequestQueue,
			final String path, final Context context, final Handler handler) {
		StringRequest mGetRequest = new StringRequest(
				Request.Method.GET,
				path,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Message msg = Message.obtain();
						msg.obj = response;
						try {
							JSONObject jsonObject = new JSONObject(response);
							int status = JSONUtils.getInt(jsonObject,
									"status", 0);
							String message = JSONUtils.getString(jsonObject,
									"msg", "");
							Log.i("mlog", path + "\n" + response + "\n");
							if (status == 401 || status == 402 || status == 403) {
								SharePrefUtil.clear(context);
								LoginUtil.setlogin(context, false);
								Intent quitlogin = new Intent(context,
										StudentLoginActivity.class);
								context.startActivity(quitlogin);
							} else if (status == 2) {
								ToastUtils.makeToast(context, message);
							} else {
								if (response.length() != 0) {
									handler.sendMessage(msg);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtils.makeToast(context, "网络连接失败，请检查网络");
						Log.i("mlog",
								path + "\nerror\n");
					}
				});
		// 设置Request对象
		mGetRequest.setTag("get");// 请求的Tag标记，可以通过RequestQueue对指定Tag的请求进行撤销
		mRequestQueue.add(mGetRequest);
	}

	public void myRequest(RequestQueue mRequestQueue, final String path,
			final Context context, final Handler handler,
			final HashMap<String, String> map) {
		// Refreshes token, sign and time on each call. str is encoded before getParams adds those
		// three, so it holds only the caller's own fields and is used only in log lines.
		if (LoginUtil.gettoken(context) != null) {
			token = LoginUtil.gettoken(context);
			sign = LoginUtil.getsignutil(context);
			time = LoginUtil.gettime();
		}
		final String str = StringUtil.encodeUrl(map);
		StringRequest mPostRequest = new StringRequest(
				Request.Method.POST, path,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Message msg = Message.obtain();
						msg.obj = response;
						try {
							JSONObject jsonObject = new JSONObject(response);
							int status = JSONUtils.getInt(jsonObject,
									"status", 0);
							String message = JSONUtils.getString(jsonObject,
									"msg", "");
							Log.i("mlog", path + "?" + str
									+ "&time=" + time + "\n"
									+ response + "\n");
							if (status == 401 || status == 402 || status == 403) {
								SharePrefUtil.clear(context);
								LoginUtil.setlogin(context, false);
								Intent quitlogin = new Intent(context,
										StudentLoginActivity.class);
								context.startActivity(quitlogin);
							} else if (status == 2) {
								// Replies to coachList requests show no toast on status 2.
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
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtils.makeToast(context, "网络连接失败，请检查网络");
						Log.i("mlog",
								path + "?" + str + "&time=" + time
										+ "\nerror\n");
					}
				}) {
			// 重写getParams方法，设置Post请求的参数
			protected Map<String, String> getParams() throws AuthFailureError {
				// Writes into the caller's map, so that map also ends up holding token, sign and
				// time, taken from the fields as they stand when Volley asks for the body.
				map.put("token", token);
				map.put("sign", sign);
				map.put("time", time);
				return map;
			}
		};

		// 设置Request对象
		mPostRequest.setTag("post");// 请求的Tag标记，可以通过RequestQueue对指定Tag的请求进行撤销
		mRequestQueue.add(mPostRequest);
	}

	/**
	 * Returns true only for HTTP 200; a bad URL or an I/O error is printed and gives false.
	 * getResponseCode blocks on the network, so the call must run off the main thread, where
	 * Android raises the uncaught NetworkOnMainThreadException.
	 */
	public boolean checkURL(String url) {
		boolean value = false;
		HttpURLConnection conn;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			if (conn.getResponseCode() != 200)
				value = false;
			else
				value = true;
		} catch (MalformedURLException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}

		return value;
	}

	/**
	 * True for null, empty, whitespace-only, or exactly "null". " null " gives false because the
	 * last check uses the untrimmed string.
	 */
	public boolean isEmpty(String s) {
		if (null == s)
			return true;
		if (s.length() == 0)
			return true;
		if (s.trim().length() == 0)
			return true;
		if (s.equals("null"))
			return true;
		return false;
	}

}
