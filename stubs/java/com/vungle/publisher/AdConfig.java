package com.vungle.publisher;

/** Stand-in for the Vungle SDK (no ad network is reached here): the settings of its ads. */
public class AdConfig {
	private boolean soundEnabled = false;

	public void setSoundEnabled(boolean enabled) {
		soundEnabled = enabled;
	}
}
