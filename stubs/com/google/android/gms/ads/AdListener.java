package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdListener, which no registry here serves. A concrete class
 * whose five callbacks do nothing; the app subclasses it and calls super.
 */
public class AdListener {

	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdLeftApplication() {
	}

	public void onAdLoaded() {
	}

	public void onAdOpened() {
	}
}
