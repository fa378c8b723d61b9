package com.facebook.ads;

/** Stand-in for the Facebook Audience Network SDK (no ad network is reached here): a banner's size in dp. */
public class AdSize {
	final int width, height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
