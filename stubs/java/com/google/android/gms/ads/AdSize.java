package com.google.android.gms.ads;

/** Stand-in for the AdMob SDK (no ad network is reached here): a banner's size in dp. */
public class AdSize {
	private final int height;

	public AdSize(int width, int height) {
		this.height = height;
	}

	public int getHeight() {
		return height;
	}
}
