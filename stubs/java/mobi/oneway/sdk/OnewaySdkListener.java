package mobi.oneway.sdk;

/** Stand-in for the Oneway SDK (no ad network is reached here): the events of its videos. */
public interface OnewaySdkListener {
	void onAdReady(String placementId);

	void onAdStart(String placementId);

	void onAdFinish(String placementId, OnewayVideoFinishType finishType);

	void onSdkError(OnewaySdkError error, String message);
}
