/*
 * Sends a form-encoded POST through a Volley queue and routes the JSON reply by its status field.
 * Statuses 401, 402 and 403 clear stored preferences, mark the user logged out and open the login
 * screen. Status 2 toasts the server message and 101 shows it in a dialog. Any other status hands
 * the raw reply string to the caller's Handler. Only that last branch reaches the Handler, so the
 * caller hears nothing for the others or for network failures.
 */
package com.prinono.pyhstudent.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.prinono.pyhstudent.activity.StudentLoginActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestUtil {

    /**
     * map becomes the POST body through getParams, and handler receives the reply string as
     * msg.obj.
     */
    public static void myRequest(RequestQueue mRequestQueue, final String path, final Context context, final Handler handler, final HashMap<String, String> map) {

        StringRequest mPostRequest = new StringRequest(Request.Method.POST, path,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Message msg = Message.obtain();
                        msg.obj = response;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A reply with no status field gets -1, so it falls through to the
                            // Handler branch.
                            int status = JSONUtils.getInt(jsonObject, "status", -1);
                            String message = JSONUtils.getString(jsonObject, "msg", "");
                            // 只记录地址和状态码，不记录请求参数和响应内容
                            Log.i("mlog", path + "\nstatus " + status + "\n");
                            if (status == 401 || status == 402 || status == 403) {
                                ToastUtils.makeToast(context, message);
                                SharePrefUtil.clear(context);
                                LoginUtil.setlogin(context, false);
                                Intent quitlogin = new Intent(context, StudentLoginActivity.class);
                                context.startActivity(quitlogin);

                            } else if(status==2){//异常
                                // A path containing projectList, such as UrlConfig.XIANTI_PROJECT,
                                // gets no toast for status 2.
                                if (!path.contains("projectList")) {
                                    ToastUtils.makeToast(context, message);

                                }


                            } else if(status==101) {
                                //弹窗告警
                                new AlertDialog.Builder(context).setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                            } else {
                                if (response.length() != 0)
                                    handler.sendMessage(msg);
                            }
                        } catch (JSONException e) {
                            // A reply that is not a JSON object ends here, with no toast and no
                            // Handler message.
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures are toasted unless the path contains demo-app.php; either way
                // the Handler is not told.
                if (!path.contains("demo-app.php")) {
                    ToastUtils.makeToast(context, "网络连接失败，请检查网络");
                }

                Log.i("mlog", path + "\nerror\n");


            }
        }) {

            protected Map<String, String> getParams() throws AuthFailureError {
                return map;
            }

            ;
        };
        // A 5000 ms timeout, 0 retries and a backoff multiplier of 1.0 allow a single attempt,
        // after which the error listener runs.
        mPostRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));
        // The shared tag lets a caller cancel every request sent from here with cancelAll("post")
        // on the queue.
        mPostRequest.setTag("post");
        mRequestQueue.add(mPostRequest);
    }
}
