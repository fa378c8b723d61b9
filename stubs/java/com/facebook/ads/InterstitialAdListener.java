package com.facebook.ads;

/** Stand-in for the Facebook Audience Network SDK (no ad network is reached here): the events of an interstitial. */
public interface InterstitialAdListener extends AdListener {
	void onInterstitialDisplayed(Ad ad);

	void onInterstitialDismissed(Ad ad);
}
