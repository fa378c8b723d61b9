package com.vungle.publisher;

/** Stand-in for the Vungle SDK (no ad network is reached here): the settings of its ads. */
public class AdConfig {
	public void setSoundEnabled(boolean enabled) {
	}
}
