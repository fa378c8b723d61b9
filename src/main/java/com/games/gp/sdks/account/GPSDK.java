package com.games.gp.sdks.account;

import com.games.gp.sdks.ad.util.DataCenter;

import java.util.UUID;

/**
 * The player's guest account: its uid and token are made on first use and kept.
 */
public class GPSDK {

	public static String getUid() {
		return GetOrMake("gp_uid");
	}

	public static String getToken() {
		return GetOrMake("gp_token");
	}

	private static String GetOrMake(String key) {
		String value = DataCenter.GetString(key, "");
		if ("".equals(value)) {
			value = UUID.randomUUID().toString();
			DataCenter.SetString(key, value);
		}
		return value;
	}
}
