package com.prinono.pyhstudent.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class StringUtil {
	/**
	 * True when str is one or more digits 0-9.
	 */
	public static boolean isNumeric(String str) {
		return str != null && str.matches("[0-9]+");
	}

	/**
	 * True when str is a whole number, with an optional sign.
	 */
	public static boolean isInteger(String str) {
		return str != null && str.matches("[-+]?[0-9]+");
	}

	/**
	 * The map as URL-encoded form text, e.g. "a=1&b=x%20y".
	 */
	public static String encodeUrl(HashMap<String, String> map) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			if (sb.length() > 0) {
				sb.append("&");
			}
			sb.append(encode(entry.getKey())).append("=").append(encode(entry.getValue()));
		}
		return sb.toString();
	}

	private static String encode(String s) {
		try {
			return s == null ? "" : URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
