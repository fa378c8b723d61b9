package com.games.gp.sdks.ad.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.Global;

import java.io.InputStream;
import java.util.Properties;

/**
 * The SDK's state: values kept across runs in SharedPreferences, and the ad settings shipped in
 * the app's assets as CONFIG_FILE.
 */
public class DataCenter {
	public static final String CONFIG_FILE = "sdk_config.properties";

	/** True while an ad or the loading dialog is on screen. */
	public static boolean isPlaying = false;

	private static Properties config = null;

	private static SharedPreferences Prefs() {
		return Global.gameContext.getSharedPreferences("gp_sdk_data", Context.MODE_PRIVATE);
	}

	public static String GetString(String key, String defValue) {
		return Prefs().getString(key, defValue);
	}

	public static void SetString(String key, String value) {
		Prefs().edit().putString(key, value).apply();
	}

	public static int GetInt(String key, int defValue) {
		return Prefs().getInt(key, defValue);
	}

	public static void SetInt(String key, int value) {
		Prefs().edit().putInt(key, value).apply();
	}

	public static synchronized String GetStringFromConfig(String key, String defValue) {
		if (config == null) {
			config = new Properties();
			try {
				InputStream in = Global.gameContext.getAssets().open(CONFIG_FILE);
				config.load(in);
				in.close();
			} catch (Exception e) {
				Logger.printStackTrace(e);
			}
		}
		return config.getProperty(key, defValue);
	}

	/** The distribution channel the app was published through. */
	public static String GetChannelId() {
		return GetStringFromConfig("channelId", "");
	}
}
