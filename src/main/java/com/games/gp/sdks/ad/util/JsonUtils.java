package com.games.gp.sdks.ad.util;

import org.json.JSONObject;

public class JsonUtils {

	/** The value under key, or defValue when it is missing or not a number. */
	public static int GetInt(JSONObject json, String key, int defValue) {
		return json.optInt(key, defValue);
	}

	public static float GetFloat(JSONObject json, String key, float defValue) {
		return (float) json.optDouble(key, defValue);
	}
}
