package mobi.oneway.sdk;

/** Stand-in for the Oneway SDK (no ad network is reached here): why a video failed. */
public enum OnewaySdkError {
	CAMPAIGN_NO_FILL
}
