package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

/**
 * Stand-in for Google Mobile Ads' RewardedVideoAd, which no registry here serves; instances come
 * from MobileAds.getRewardedVideoAdInstance. An ad service is not rebuilt: see MobileAds for what
 * loading and showing report.
 */
public interface RewardedVideoAd {

	void loadAd(String adUnitId, AdRequest request);

	boolean isLoaded();

	void show();

	void setRewardedVideoAdListener(RewardedVideoAdListener listener);

	void pause(Context context);

	void resume(Context context);

	void destroy(Context context);
}
