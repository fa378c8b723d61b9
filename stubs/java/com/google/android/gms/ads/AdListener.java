package com.google.android.gms.ads;

/** Stand-in for the AdMob SDK (no ad network is reached here): the events of an interstitial or banner. */
public abstract class AdListener {
	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdLeftApplication() {
	}

	public void onAdOpened() {
	}

	public void onAdLoaded() {
	}

	public void onAdClicked() {
	}

	public void onAdImpression() {
	}
}
