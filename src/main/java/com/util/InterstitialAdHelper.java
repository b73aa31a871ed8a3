package com.util;

import android.app.Activity;

import com.google.android.gms.ads.InterstitialAd;

/**
 * Loads an interstitial for the configured unit and shows it once it has loaded.
 */
public class InterstitialAdHelper {

    public static void showInterstitialAd(Activity activity) {
        InterstitialAd interstitialAd = new InterstitialAd(activity);
        // The listener holds this same ad object, so it can show it once the load completes.
        AppUtils.loadInterstitial(interstitialAd, new AppUtils(activity).new ShowOnLoadListener(interstitialAd));
    }
}
