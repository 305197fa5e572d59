package com.prinono.pyhstudent.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads values out of JSON with a default instead of an exception. Strings are returned as the
 * JSON holds them; numbers, objects and arrays as their JSON text.
 */
public class JSONUtils {

	public static int getInt(JSONObject jsonObject, String key, int defaultValue) {
		if (jsonObject == null || key == null) {
			return defaultValue;
		}
		try {
			return jsonObject.getInt(key);
		} catch (JSONException e) {
			return defaultValue;
		}
	}

	public static String getString(JSONObject jsonObject, String key, String defaultValue) {
		if (jsonObject == null || key == null) {
			return defaultValue;
		}
		try {
			return jsonObject.getString(key);
		} catch (JSONException e) {
			return defaultValue;
		}
	}

	public static String getString(String jsonData, String key, String defaultValue) {
		JSONObject jsonObject = toObject(jsonData);
		return jsonObject == null ? defaultValue : getString(jsonObject, key, defaultValue);
	}

	public static JSONObject getJSONObject(JSONObject jsonObject, String key, JSONObject defaultValue) {
		if (jsonObject == null || key == null) {
			return defaultValue;
		}
		try {
			return jsonObject.getJSONObject(key);
		} catch (JSONException e) {
			return defaultValue;
		}
	}

	/**
	 * The object under key as a map of its values, or null when there is none.
	 */
	public static Map<String, String> getMap(JSONObject jsonObject, String key) {
		return parseKeyAndValueToMap(getString(jsonObject, key, null));
	}

	/**
	 * The array under key, each element as text (objects as their JSON text).
	 */
	public static List<String> getStringList(JSONObject jsonObject, String key, List<String> defaultValue) {
		if (jsonObject == null || key == null) {
			return defaultValue;
		}
		try {
			JSONArray array = jsonObject.getJSONArray(key);
			List<String> list = new ArrayList<String>();
			for (int i = 0; i < array.length(); i++) {
				list.add(array.getString(i));
			}
			return list;
		} catch (JSONException e) {
			return defaultValue;
		}
	}

	public static List<String> getStringList(String jsonData, String key, List<String> defaultValue) {
		JSONObject jsonObject = toObject(jsonData);
		return jsonObject == null ? defaultValue : getStringList(jsonObject, key, defaultValue);
	}

	public static String[] getStringArray(JSONObject jsonObject, String key, String[] defaultValue) {
		List<String> list = getStringList(jsonObject, key, null);
		return list == null ? defaultValue : list.toArray(new String[list.size()]);
	}

	/**
	 * The top-level keys of a JSON object text and their values as text, or null when the text
	 * is not a JSON object.
	 */
	public static Map<String, String> parseKeyAndValueToMap(String source) {
		JSONObject jsonObject = toObject(source);
		if (jsonObject == null) {
			return null;
		}
		Map<String, String> map = new HashMap<String, String>();
		Iterator<String> keys = jsonObject.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, getString(jsonObject, key, ""));
		}
		return map;
	}

	private static JSONObject toObject(String jsonData) {
		if (jsonData == null || jsonData.length() == 0) {
			return null;
		}
		try {
			return new JSONObject(jsonData);
		} catch (JSONException e) {
			return null;
		}
	}
}
