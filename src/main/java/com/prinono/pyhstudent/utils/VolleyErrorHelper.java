/*
 * Turns a Volley failure into a Chinese user message chosen by the error's class; context is not
 * read.
 */
package com.prinono.pyhstudent.utils;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * A message for the user for each kind of Volley failure.
 */
public class VolleyErrorHelper {
	public static String getMessage(VolleyError error, Context context) {
		if (error instanceof TimeoutError) {
			return "网络请求超时，请稍后重试";
		} else if (error instanceof NetworkError) {
			return "网络连接失败，请检查网络";
		} else if (error instanceof AuthFailureError || error instanceof ServerError) {
			return "服务器异常，请稍后重试";
		} else if (error instanceof ParseError) {
			return "数据解析失败";
		}
		// Any other VolleyError, and null, gets the generic network message.
		return "网络异常，请稍后重试";
	}
}
