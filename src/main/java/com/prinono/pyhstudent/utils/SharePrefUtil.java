package com.prinono.pyhstudent.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's one preferences file. The step service and StepActivity read the same file by its
 * name, "relevant_data".
 */
public class SharePrefUtil {
	private static final String FILE = "relevant_data";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	public static void saveString(Context context, String key, String value) {
		sp(context).edit().putString(key, value).commit();
	}

	public static String getString(Context context, String key, String defValue) {
		return sp(context).getString(key, defValue);
	}

	public static void saveInt(Context context, String key, int value) {
		sp(context).edit().putInt(key, value).commit();
	}

	public static int getInt(Context context, String key, int defValue) {
		return sp(context).getInt(key, defValue);
	}

	public static void saveLong(Context context, String key, long value) {
		sp(context).edit().putLong(key, value).commit();
	}

	public static long getLong(Context context, String key, long defValue) {
		return sp(context).getLong(key, defValue);
	}

	public static void saveBoolean(Context context, String key, boolean value) {
		sp(context).edit().putBoolean(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return sp(context).getBoolean(key, defValue);
	}

	// 退出登录时清空全部保存的数据
	public static void clear(Context context) {
		sp(context).edit().clear().commit();
	}

	/**
	 * Saves the list as a JSON array of objects under key.
	 */
	public static void savelistMap(Context context, List<Map<String, String>> list, String key) {
		JSONArray array = new JSONArray();
		for (Map<String, String> map : list) {
			array.put(new JSONObject(map));
		}
		saveString(context, key, array.toString());
	}

	/**
	 * The list saved by savelistMap, empty when nothing is saved under key.
	 */
	public static List<Map<String, String>> getlistMap(Context context, String key) {
		List<Map<String, String>> list = new ArrayList<>();
		try {
			JSONArray array = new JSONArray(getString(context, key, "[]"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				Map<String, String> map = new HashMap<>();
				Iterator<String> keys = object.keys();
				while (keys.hasNext()) {
					String k = keys.next();
					map.put(k, object.getString(k));
				}
				list.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Saves the list as a JSON array of strings under key.
	 */
	public static void savelistString(Context context, List<String> list, String key) {
		saveString(context, key, new JSONArray(list).toString());
	}

	/**
	 * The list saved by savelistString, empty when nothing is saved under key.
	 */
	public static List<String> getlistString(Context context, String key) {
		List<String> list = new ArrayList<>();
		try {
			JSONArray array = new JSONArray(getString(context, key, "[]"));
			for (int i = 0; i < array.length(); i++) {
				list.add(array.getString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
