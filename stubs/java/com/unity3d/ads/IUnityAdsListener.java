package com.unity3d.ads;

/** Stand-in for the Unity Ads SDK (no ad network is reached here): the events of its placements. */
public interface IUnityAdsListener {
	void onUnityAdsReady(String placementId);

	void onUnityAdsStart(String placementId);

	void onUnityAdsFinish(String placementId, UnityAds.FinishState result);

	void onUnityAdsError(UnityAds.UnityAdsError error, String message);
}
