/*
 * Two GET helpers that queue Volley StringRequests on the application's shared RequestQueue and
 * hand the results to a CallonResponse. getdata reads the JSON status field first; for "401" or
 * "402" it marks the user logged out and shows a toast instead of calling back. getcommon always
 * passes the body through and adds a network-failure toast on error.
 */
package com.prinono.pyhstudent.utils;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.prinono.pyhstudent.LitePalApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpVolleyGetUtil {
	public static void getdata(final Context context, final String path,
			final CallonResponse callonResponse) {
		// A one-element array lets the anonymous listener write the parsed status, because the
		// local variable itself must be effectively final.
		final String status[] = new String[1];
		StringRequest mGetRequest = new StringRequest(
				Request.Method.GET,
				path,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							// optString returns an empty string when status is absent. If the body
							// is not JSON, the slot stays null, so the raw body still goes to
							// callresponse.
							status[0] = jsonObject.optString("status");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if ("401".equals(status[0]) || "402".equals(status[0])) {
							LoginUtil.setlogin(context, false);
							Toast.makeText(context, "登录状态异常，请尝试重新登录",
									Toast.LENGTH_SHORT).show();
						} else {
							callonResponse.callresponse(response);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						callonResponse.callerr(error);
					}
				});
		// The "get" tag lets callers cancel these requests through RequestQueue.cancelAll("get").
		mGetRequest.setTag("get");
		// Every call uses the app's one shared RequestQueue.
		RequestQueue mRequestQueue = LitePalApplication.getInstance().getRequestQueue();
		mRequestQueue.add(mGetRequest);
	}

	public static void getcommon(final Context context, final String path,
			final CallonResponse callonResponse) {
		final String status[] = new String[1];
		StringRequest mGetRequest = new StringRequest(
				Request.Method.GET,
				path,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							status[0] = jsonObject.optString("status");
						} catch (JSONException e) {
							e.printStackTrace();
						}

						callonResponse.callresponse(response);

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Unlike getdata, the caller's error handler runs first and the toast
						// follows.
						callonResponse.callerr(error);
						Toast.makeText(context, "网络连接失败，请检查网络",
								Toast.LENGTH_SHORT).show();
					}
				});
		mGetRequest.setTag("get");
		RequestQueue mRequestQueue = LitePalApplication.getInstance().getRequestQueue();
		mRequestQueue.add(mGetRequest);
	}

	public interface CallonResponse {
		public void callresponse(String s);

		public void callerr(VolleyError s);
	}
}
