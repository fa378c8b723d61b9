package com.facebook.ads;

/** Stand-in for the Facebook Audience Network SDK (no ad network is reached here): a banner's size in dp. */
public class AdSize {
	final int height;

	public AdSize(int width, int height) {
		this.height = height;
	}
}
