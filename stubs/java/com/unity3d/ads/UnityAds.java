package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** Stand-in for the Unity Ads SDK (no ad network is reached here): it serves the one placement PLACEMENT, ready at once after initialize; shown, it reports start and
 * a completed finish, and is ready again. */
public class UnityAds {
	public static final String PLACEMENT = "rewardedVideo";

	public enum FinishState {
		ERROR, SKIPPED, COMPLETED
	}

	public enum UnityAdsError {
	}

	private static IUnityAdsListener listener = null;
	private static boolean ready = false;

	public static void initialize(Activity activity, String gameId, IUnityAdsListener adsListener) {
		listener = adsListener;
		load();
	}

	private static void load() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				ready = true;
				listener.onUnityAdsReady(PLACEMENT);
			}
		});
	}

	public static boolean isReady(String placementId) {
		return ready && PLACEMENT.equals(placementId);
	}

	public static void show(Activity activity) {
		ready = false;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onUnityAdsStart(PLACEMENT);
				listener.onUnityAdsFinish(PLACEMENT, FinishState.COMPLETED);
				load();
			}
		});
	}
}
