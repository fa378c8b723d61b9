package com.google.android.gms.ads;

/** Stand-in for the AdMob SDK (no ad network is reached here): a request for an ad. */
public class AdRequest {

	public static class Builder {
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
