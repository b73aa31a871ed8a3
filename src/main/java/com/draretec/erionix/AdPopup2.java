/*
 * Shows an ad in a dialog that cannot be cancelled and picks one of two ad unit ids from counters
 * kept in preferences. Each call stores a value through PreferenceStore, reads a threshold from
 * it, and raises a shared-preferences display count by one. The primary unit is used once that
 * count reaches the threshold, and the secondary unit otherwise. When the ad loads, the close
 * button is hidden and a countdown of AppConfig.countdownMillis rewrites the message each second.
 * When the countdown ends, the dialog closes by itself and the ad view is destroyed. A failed load
 * or an opened ad closes the dialog at once.
 */
package com.draretec.erionix;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.calveto.PreferenceStore;
import com.util.AppConfig;
import app.resources.ToastMaker;
import io.strings.table.StringTable;

public class AdPopup2 {

    /**
     * Must be called on the UI thread with a Context that can host a dialog, because it builds
     * views and starts a CountDownTimer whose callbacks touch those views. It returns right after
     * showing the dialog, and everything that follows happens in the listeners.
     */
    public static void showAdDialog(final Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.adspopup);
        // While the dialog is not cancelable, back presses and outside taps cannot close it. It
        // becomes cancelable only when the countdown finishes, just before it is dismissed.
        dialog.setCancelable(false);
        final TextView messageText = (TextView) dialog.findViewById(R.id.textklkads);
        final ImageView closeButton = (ImageView) dialog.findViewById(R.id.mbyllads);
        closeButton.setClickable(false);
        RelativeLayout adMainRelative = (RelativeLayout)dialog.findViewById(R.id.admainrelative);
        PreferenceStore prefStore = new PreferenceStore(context);
        prefStore.putInt(StringTable.get(1856), 2);
        int fshehadsc = prefStore.getInt(StringTable.get(1857));
        SharedPreferences preferences = context.getSharedPreferences(StringTable.get(1858), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // A missing entry reads as 0, so the first call gives 1. For example, a stored 3 becomes
        // 4, and that value is compared with fshehadsc below.
        int dAdsCount = (preferences.getInt(StringTable.get(1859), 0)+1);
        // apply writes in the background. The later commit calls on this same editor write
        // synchronously.
        editor.putInt(StringTable.get(1860), dAdsCount).apply();
        // This is a process-wide counter held in AppConfig. Nothing in this method persists it.
        AppConfig.popupShowCount = AppConfig.popupShowCount+1;
        String primaryAdId = AppConfig.primaryAdUnitId;
        String secondaryAdId = AppConfig.secondaryAdUnitId;
        // Once the stored count reaches the threshold, show the first ad unit and reset the count
        if (dAdsCount >= fshehadsc) {
            final AdView adView = new AdView(context);
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            adView.setAdUnitId(primaryAdId);
            AdRequest adRequest = new AdRequest.Builder().build();
            View v = null;
            // The container and all its existing children are made transparent, so only the ad's
            // own content shows through them.
            for (int i = 0; i < adMainRelative.getChildCount(); i++) {
                v = adMainRelative.getChildAt(i);
                v.setBackgroundColor(Color.TRANSPARENT);
            }
            adMainRelative.setBackgroundColor(Color.TRANSPARENT);
            // The ad view is added after the existing children, so RelativeLayout draws it above
            // them.
            adMainRelative.addView(adView);
            adView.loadAd(adRequest);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.CENTER;
            window.setAttributes(wlp);
            // Sets the window's enter and exit animation style before show is called.
            dialog.getWindow().getAttributes().windowAnimations = R.style.dilhiqu;
            dialog.show();
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    dialog.dismiss();
                    // On this branch, a zero is committed under a table key in every outcome: load
                    // failure, load success, ad opened, and at setup.
                    editor.putInt(StringTable.get(1845), 0).commit();
                }
                @Override
                public void onAdLoaded() {
                    closeButton.setVisibility(View.INVISIBLE);
                    // Ticks every 1000 ms. The shown seconds truncate: with 5000 ms, a tick at
                    // 4987 ms left shows 4987 / 1000 = 4.
                    new CountDownTimer(AppConfig.countdownMillis, 1000) {
                        public void onTick(long millisUntilFinished) {
                            messageText.setText(StringTable.get(1841) + millisUntilFinished / 1000 + StringTable.get(1842));
                            messageText.setTextSize(13);
                        }
                        // Once the wait ends, the dialog is dismissed automatically, the ad view
                        // is destroyed and an info toast is shown.
                        public void onFinish() {
                            messageText.setText(StringTable.get(1843));
                            messageText.setTextSize(15);
                            closeButton.setClickable(true);
                            closeButton.setVisibility(View.VISIBLE);
                            dialog.setCancelable(true);
                            dialog.dismiss();
                            adView.destroy();
                            ToastMaker.makeInfo(context, StringTable.get(1844), Toast.LENGTH_LONG).show();
                        }
                    }.start();
                    // This zero is written as soon as the ad loads, while the countdown is still
                    // running.
                    editor.putInt(StringTable.get(1846), 0).commit();
                }
                @Override
                public void onAdOpened() {
                    // When the ad is opened, the dialog closes straight away without waiting for
                    // the countdown.
                    ToastMaker.makeNotice(context, StringTable.get(1847), Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                    editor.putInt(StringTable.get(1848), 0).commit();
                }
            });
            // Closing with the button dismisses the dialog, releases the ad view and shows an info
            // toast.
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    adView.destroy();
                    ToastMaker.makeInfo(context, StringTable.get(1849), Toast.LENGTH_LONG).show();
                }
            });
            // Committed synchronously during setup, before any ad callback can run.
            editor.putInt(StringTable.get(1861), 0).commit();
        } else {
            // Same setup as above, but with the secondary ad unit id. Its callbacks commit nothing
            // to preferences.
            final AdView adView = new AdView(context);
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            adView.setAdUnitId(secondaryAdId);
            AdRequest adRequest = new AdRequest.Builder().build();
            View v = null;
            for (int i = 0; i < adMainRelative.getChildCount(); i++) {
                v = adMainRelative.getChildAt(i);
                v.setBackgroundColor(Color.TRANSPARENT);
            }
            adMainRelative.setBackgroundColor(Color.TRANSPARENT);
            adMainRelative.addView(adView);
            adView.loadAd(adRequest);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.CENTER;
            window.setAttributes(wlp);
            dialog.getWindow().getAttributes().windowAnimations = R.style.dilhiqu;
            dialog.show();
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // A load failure only closes the dialog, and no preference is touched.
                    dialog.dismiss();
                }
                @Override
                public void onAdLoaded() {
                    closeButton.setVisibility(View.INVISIBLE);

                    new CountDownTimer(AppConfig.countdownMillis, 1000) {
                        public void onTick(long millisUntilFinished) {
                            messageText.setText(StringTable.get(1850) + millisUntilFinished / 1000 + StringTable.get(1851));
                            messageText.setTextSize(13);
                        }
                        public void onFinish() {
                            messageText.setText(StringTable.get(1852));
                            messageText.setTextSize(15);
                            closeButton.setClickable(true);
                            closeButton.setVisibility(View.VISIBLE);
                            dialog.setCancelable(true);
                            dialog.dismiss();
                            adView.destroy();
                            ToastMaker.makeInfo(context, StringTable.get(1853), Toast.LENGTH_LONG).show();
                        }
                    }.start();
                }
                @Override
                public void onAdOpened() {
                    ToastMaker.makeNotice(context, StringTable.get(1854), Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                }
            });
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    adView.destroy();
                    ToastMaker.makeInfo(context, StringTable.get(1855), Toast.LENGTH_LONG).show();
                }
            });
        }
    }
}
