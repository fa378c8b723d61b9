package com.vungle.publisher;

/** Stand-in for the Vungle SDK (no ad network is reached here): the events of its ads. */
public interface EventListener {
	@Deprecated
	void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis);

	void onAdStart();

	void onAdEnd(boolean wasSuccessfulView, boolean wasCallToActionClicked);

	void onAdPlayableChanged(boolean isAdPlayable);

	void onAdUnavailable(String reason);
}
