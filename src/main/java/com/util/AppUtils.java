/*
 * Helpers for the default SharedPreferences, interstitial ads, random numbers, network state and
 * package checks. Each static save and get method opens the default preferences file, so a value
 * stored by a saver is read back by the matching getter under the same key. loadInterstitial sets
 * the ad unit from AppConfig and a caller-supplied listener before loading. The two inner listener
 * classes show the ad as soon as it reports loaded. Instance methods use the context given to the
 * constructor.
 */
package com.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import io.strings.table.StringTable;

import java.util.Random;

public class AppUtils {
    private static final String logTag = StringTable.get(639);

    /**
     * Used by isNetworkConnected and isPackageInstalled; the static helpers take a context
     * argument instead.
     */
    private Context context;

    public AppUtils(Context context) {
        this.context = context;
    }

    public static String getStringResource(Context context, int stringResId) {
        return context.getResources().getString(stringResId);
    }

    /**
     * commit() writes synchronously and its boolean result is ignored; the Boolean is unboxed for
     * putBoolean, so a null value throws a NullPointerException.
     */
    public static void saveBoolean(Context context, String key, Boolean value) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Same pattern as saveBoolean; a null Integer throws on unboxing.
     */
    public static void saveInteger(Context context, String key, Integer value) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Same pattern; a null Long throws on unboxing.
     */
    public static void saveLong(Context context, String key, Long value) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * Unlike the boxed savers this accepts null, which SharedPreferences treats as removing the
     * key.
     */
    public static void saveString(Context context, String key, String value) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * The unit id and listener are set before loadAd so this load uses that unit and its callbacks
     * reach the listener; the ad is not shown here.
     */
    public static void loadInterstitial(InterstitialAd interstitialAd, AdListener adListener) {
        Log.e(StringTable.get(637), StringTable.get(638));
        interstitialAd.setAdUnitId(AppConfig.interstitialAdUnitId);
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.setAdListener(adListener);
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Inner, non-static class, so creating one needs an AppUtils instance; it shows the
     * interstitial on load and only logs the other callbacks.
     */
    class ShowOnLoadListener extends AdListener {
        private final InterstitialAd interstitialAd;

        ShowOnLoadListener(InterstitialAd interstitialAd) {
            this.interstitialAd = interstitialAd;
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
            Log.e(StringTable.get(624), StringTable.get(625));
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            Log.e(StringTable.get(626), StringTable.get(627));
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
            Log.e(StringTable.get(628), StringTable.get(629));
        }

        @Override
        public void onAdLoaded() {
            Log.e(StringTable.get(622), StringTable.get(623));
            // isLoaded is checked again before show(), so a load callback for an ad that is not
            // ready does nothing.
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            Log.e(StringTable.get(630), StringTable.get(631));
        }
    }

    /**
     * Same behaviour as ShowOnLoadListener, including showing the ad on load; only the logged
     * strings differ.
     */
    class LoggingAdListener extends AdListener {
        private final InterstitialAd interstitialAd;

        LoggingAdListener(InterstitialAd interstitialAd) {
            this.interstitialAd = interstitialAd;
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
            Log.e(StringTable.get(614), StringTable.get(615));
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            Log.e(StringTable.get(616), StringTable.get(617));
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
            Log.e(StringTable.get(618), StringTable.get(619));
        }

        @Override
        public void onAdLoaded() {
            Log.e(StringTable.get(612), StringTable.get(613));
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            Log.e(StringTable.get(620), StringTable.get(621));
        }
    }

    /**
     * The boxed default is unboxed, so a null default throws a NullPointerException; a key stored
     * with another type makes the getter throw ClassCastException.
     */
    public static long getSavedLong(Context context, String key, Long defaultValue) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getLong(key, defaultValue);
    }

    /**
     * The stored int comes back boxed as Integer; a null default throws on unboxing.
     */
    public static Integer getSavedInteger(Context context, String key, Integer defaultValue) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getInt(key, defaultValue);
    }

    /**
     * A null default is allowed and is returned when the key is absent.
     */
    public static String getSavedString(Context context, String key, String defaultValue) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getString(key, defaultValue);
    }

    public static boolean getSavedBoolean(Context context, String key, Boolean defaultValue) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getBoolean(key, defaultValue);
    }

    /**
     * Inclusive on both ends: nextInt(max - min + 1) gives 0 to max - min, then min is added; for
     * min 3 and max 5 the bound is 3, giving 3, 4 or 5. If max is below min, or the span overflows
     * int (Integer.MIN_VALUE to Integer.MAX_VALUE gives bound 0), nextInt throws
     * IllegalArgumentException.
     */
    public int randomInt(int min, int max) {
        Random random = new Random();
        return random.nextInt(max - min + 1) + min;
    }

    public void closeActivity(Activity activity) {
        activity.finish();
    }

    /**
     * Returns false when there is no active network (getActiveNetworkInfo gives null) or when it
     * is not connected; the table string must name the connectivity service for the cast to hold.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(StringTable.get(636));
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

    /**
     * Same lookup as AceStream's private helper, but each outcome is logged with the package name
     * and a table suffix.
     */
    public boolean isPackageInstalled(String packagename) {
        try {
            context.getPackageManager().getPackageInfo(packagename, 0);
            Log.i(StringTable.get(632), packagename + StringTable.get(633));
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Log.i(StringTable.get(634), packagename + StringTable.get(635));
            return false;
        }
    }

}
