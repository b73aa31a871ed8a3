package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google Mobile Ads' InterstitialAd, which no registry here serves. An ad service is
 * not rebuilt: nothing is fetched or drawn. loadAd marks the ad loaded and reports onAdLoaded;
 * show() on a loaded ad reports onAdOpened then onAdClosed. Each report is posted on the main
 * looper and goes to the listener set when it runs, so the flows that wait on an ad go on.
 */
public class InterstitialAd {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private AdListener adListener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		adListener = listener;
	}

	public void loadAd(AdRequest request) {
		// Never reports onAdFailedToLoad here; Google Mobile Ads does when no ad is served.
		mainHandler.post(() -> {
			loaded = true;
			if (adListener != null) {
				adListener.onAdLoaded();
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	/** Does nothing unless an ad is loaded; a shown ad is used up. */
	public void show() {
		if (!loaded) {
			return;
		}
		loaded = false;
		mainHandler.post(() -> {
			if (adListener != null) {
				adListener.onAdOpened();
			}
		});
		mainHandler.post(() -> {
			if (adListener != null) {
				adListener.onAdClosed();
			}
		});
	}
}
