package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/** Stand-in for the Facebook Audience Network SDK (no ad network is reached here): a banner, shown as a plain coloured bar of its size's height. */
public class AdView extends View implements Ad {
	private final String placementId;
	private AdListener listener;

	public AdView(Context context, String placementId, AdSize size) {
		super(context);
		this.placementId = placementId;
		setBackgroundColor(Color.rgb(24, 119, 242));
		setMinimumHeight((int) (size.height * getResources().getDisplayMetrics().density));
	}

	public String getPlacementId() {
		return placementId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onAdLoaded(AdView.this);
			}
		});
	}

	public void destroy() {
	}
}
