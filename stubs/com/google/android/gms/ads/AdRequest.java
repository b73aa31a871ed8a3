package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdRequest, which no registry here serves. An ad service is not
 * rebuilt: a request carries nothing, it only lets loadAd be called as the app does.
 */
public final class AdRequest {

	private AdRequest() {
	}

	public static final class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
