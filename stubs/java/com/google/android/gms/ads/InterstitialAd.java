package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the AdMob SDK (no ad network is reached here): an interstitial loads at once (reported when a listener
 * is set), unless a test's own call to failNextLoad makes the next load fail; shown, it reports opened, then closed.
 */
public class InterstitialAd {
	private static boolean failNextLoad = false;
	private AdListener listener;
	private boolean loaded = false;

	public static void failNextLoad() {
		failNextLoad = true;
	}

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				loaded = !failNextLoad;
				failNextLoad = false;
				if (listener != null && loaded) {
					listener.onAdLoaded();
				} else if (listener != null) {
					listener.onAdFailedToLoad(2); // a network error
				}
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		loaded = false;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onAdOpened();
				listener.onAdClosed();
			}
		});
	}
}
