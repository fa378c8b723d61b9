package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Stand-in for the Vungle SDK (no ad network is reached here): after init an ad is playable at once; played, it reports start and a successful end, and the next
 * ad is playable. */
public class VunglePub {
	private static final VunglePub instance = new VunglePub();
	private final AdConfig globalAdConfig = new AdConfig();
	private EventListener[] listeners = new EventListener[0];
	private boolean playable = false;

	public static VunglePub getInstance() {
		return instance;
	}

	public boolean init(Context context, String appId) {
		setPlayable();
		return true;
	}

	private void setPlayable() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				playable = true;
				for (EventListener listener : listeners) {
					listener.onAdPlayableChanged(true);
				}
			}
		});
	}

	public AdConfig getGlobalAdConfig() {
		return globalAdConfig;
	}

	public void setEventListeners(EventListener... eventListeners) {
		listeners = eventListeners;
	}

	public boolean isAdPlayable() {
		return playable;
	}

	public void playAd() {
		playable = false;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				for (EventListener listener : listeners) {
					listener.onAdStart();
					listener.onAdEnd(true, false);
				}
				setPlayable();
			}
		});
	}
}
