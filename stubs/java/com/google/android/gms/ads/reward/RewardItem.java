package com.google.android.gms.ads.reward;

/** Stand-in for the AdMob SDK (no ad network is reached here): the reward of a watched video. */
public interface RewardItem {
	String getType();

	int getAmount();
}
