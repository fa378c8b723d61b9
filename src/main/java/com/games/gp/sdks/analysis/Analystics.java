package com.games.gp.sdks.analysis;

import android.app.Activity;
import android.content.Context;

import com.games.gp.sdks.Logger;

/**
 * The game's analytics events. No analytics service is bundled, so they are reported through Logger.
 */
public class Analystics {

	public static void Init(Context context) {
		Logger.i("Analystics Init : " + context.getPackageName());
	}

	public static void StartActivity(Activity activity) {
		Logger.i("Analystics StartActivity : " + activity.getLocalClassName());
	}

	public static void StopActivity(Activity activity) {
		Logger.i("Analystics StopActivity : " + activity.getLocalClassName());
	}

	public static void Send(String category, String action, String label) {
		Logger.i("Analystics Send : " + category + " , " + action + " , " + label);
	}
}
