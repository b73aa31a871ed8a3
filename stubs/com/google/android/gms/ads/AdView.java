package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for Google Mobile Ads' AdView, which no registry here serves. An ad service is not
 * rebuilt: this is an empty view that layouts can hold and code can add. It fetches and shows
 * no ad; loadAd only reports "loaded" to the listener set at that time, posted on the main
 * looper, so the screens that wait on a banner go on.
 */
public class AdView extends FrameLayout {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private AdListener adListener;

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdSize(AdSize adSize) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		adListener = listener;
	}

	public void loadAd(AdRequest request) {
		// Always reports loaded and never onAdFailedToLoad, unlike the real AdView.
		mainHandler.post(() -> {
			if (adListener != null) {
				adListener.onAdLoaded();
			}
		});
	}

	/** Drops the listener, so nothing reaches it after the view is destroyed. */
	public void destroy() {
		adListener = null;
	}
}
