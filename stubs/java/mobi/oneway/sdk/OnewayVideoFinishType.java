package mobi.oneway.sdk;

/** Stand-in for the Oneway SDK (no ad network is reached here): how a video ended. */
public enum OnewayVideoFinishType {
	COMPLETED, SKIPPED, ERROR
}
