package com.games.gp.sdks.account;

import android.content.Context;

/**
 * The game's context, set by AdSDKApi.initAd when the SDK starts.
 */
public class Global {
	public static Context gameContext = null;
}
