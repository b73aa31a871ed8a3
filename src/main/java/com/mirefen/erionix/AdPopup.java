/*
 * Shows a modal dialog holding a medium-rectangle banner ad and, once the ad loads, runs a
 * countdown after which the dialog closes itself. A show counter kept in SharedPreferences is
 * incremented on every call and compared with a threshold read from PreferenceStore, which picks
 * the AdView's unit ID from AppConfig. The two branches build the same dialog and differ in the ad
 * unit, the displayed strings and whether zero is written back to preferences. Countdown end, load
 * failure, ad opening and a tap on the close image each dismiss the dialog and destroy the AdView.
 */
package com.mirefen.erionix;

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

import app.resources.ToastMaker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.calveto.PreferenceStore;
import com.util.AppConfig;
import com.draretec.erionix.R;
import io.strings.table.StringTable;

public class AdPopup {

    /**
     * Builds and shows a fresh Dialog and AdView on each call; nothing is reused between calls,
     * and the countdown, listeners and preference editor all capture these locals.
     */
    public static void showAdPopup(Context context) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.adspopup);
        // Back presses and outside touches cannot close the dialog; only onFinish turns
        // cancelation back on.
        dialog.setCancelable(false);
        final TextView textklkads = (TextView) dialog.findViewById(R.id.textklkads);
        final ImageView mbyllads = (ImageView) dialog.findViewById(R.id.mbyllads);
        // The close image stays unclickable until the countdown's onFinish sets it clickable
        // again.
        mbyllads.setClickable(false);

        final RelativeLayout adContainer = (RelativeLayout) dialog.findViewById(R.id.admainrelative);

        PreferenceStore pref = new PreferenceStore(context);
        pref.putInt(StringTable.get(312), 2);
        // The threshold is read right after an int of 2 is stored under a separate key; both go
        // through the same PreferenceStore.
        int threshold = pref.getInt(StringTable.get(313));
        // Counts how many times the popup has been shown
        SharedPreferences adPrefs = context.getSharedPreferences(StringTable.get(314), Context.MODE_PRIVATE);
        final SharedPreferences.Editor adEditor = adPrefs.edit();
        // The count defaults to 0 when absent and is incremented before the comparison, so the
        // first call sees 1; with a threshold of 3, the third call takes the threshold branch.
        int showCount = adPrefs.getInt(StringTable.get(315), 0);
        showCount = showCount + 1;
        // apply writes asynchronously, unlike the commit calls in the listeners.
        adEditor.putInt(StringTable.get(316), showCount).apply();

        final String thresholdAdUnitId = AppConfig.thresholdAdUnitId;
        final String defaultAdUnitId = AppConfig.defaultAdUnitId;

        // At or above the threshold the threshold ad unit is used and zero is written to
        // preferences; below it the default unit is used and nothing more is written.
        if (showCount >= threshold) {
            final AdView adView = new AdView(context);
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            adView.setAdUnitId(thresholdAdUnitId);
            AdRequest adRequest = new AdRequest.Builder().build();

            // Every child of the container, and the container itself, is made transparent so no
            // background colour is drawn around the ad.
            int childIndex = 0;
            while (childIndex < adContainer.getChildCount()) {
                adContainer.getChildAt(childIndex).setBackgroundColor(Color.TRANSPARENT);
                childIndex = childIndex + 1;
            }
            adContainer.setBackgroundColor(Color.TRANSPARENT);
            adContainer.addView(adView);
            // loadAd only starts the request; its outcome arrives through the listener attached
            // after the dialog is shown.
            adView.loadAd(adRequest);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            // Centres the dialog window on screen.
            wlp.gravity = Gravity.CENTER;
            window.setAttributes(wlp);

            // The animation style is set on the window attributes before show so it applies to
            // this showing.
            dialog.getWindow().getAttributes().windowAnimations = R.style.dilhiqu;
            dialog.show();

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Hides the close image so the countdown must run out before the user can
                    // close the dialog.
                    mbyllads.setVisibility(View.INVISIBLE);
                    // Ticks every 1000 ms over AppConfig.adCountdownMillis; onTick shows whole
                    // seconds left by integer division, so 4500 ms remaining displays 4.
                    CountDownTimer countdown = new CountDownTimer(AppConfig.adCountdownMillis, 1000) {
                        public void onTick(long millisUntilFinished) {
                            textklkads.setText(StringTable.get(297) + millisUntilFinished / 1000 + StringTable.get(298));
                            textklkads.setTextSize(13);
                        }

                        // Restores closability, then dismisses the dialog and frees the AdView, so
                        // the restored state is never seen in this dialog.
                        public void onFinish() {
                            textklkads.setText(StringTable.get(299));
                            textklkads.setTextSize(15);
                            mbyllads.setClickable(true);
                            mbyllads.setVisibility(View.VISIBLE);
                            dialog.setCancelable(true);
                            dialog.dismiss();
                            adView.destroy();
                            ToastMaker.makeText(context, StringTable.get(300), Toast.LENGTH_LONG).show();
                        }
                    };
                    countdown.start();
                    // commit writes synchronously, so the zero is stored before this callback
                    // returns.
                    adEditor.putInt(StringTable.get(302), 0)
                            .commit();
                }

                @Override
                public void onAdFailedToLoad(int error) {
                    // On a load failure the dialog closes at once, since no countdown was started.
                    dialog.dismiss();
                    adView.destroy();
                    adEditor.putInt(StringTable.get(301), 0)
                            .commit();
                }

                @Override
                public void onAdOpened() {
                    // Code to be executed when an ad opens an overlay that
                    // covers the screen.
                    ToastMaker.makeNotice(context, StringTable.get(303), Toast.LENGTH_LONG).show();
                    // When the ad opens a full-screen overlay, the dialog and AdView are torn down
                    // and the preference is zeroed.
                    dialog.dismiss();
                    adView.destroy();
                    adEditor.putInt(StringTable.get(304), 0)
                            .commit();
                }
            });

            // Closing by tap also destroys the AdView, so each exit path releases the ad.
            mbyllads.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    adView.destroy();
                    ToastMaker.makeText(context, StringTable.get(305), Toast.LENGTH_LONG).show();
                }
            });

            // This zero is written as soon as the threshold branch is set up, before the ad has
            // loaded or failed.
            adEditor.putInt(StringTable.get(317), 0)
                    .commit();

        } else {
            // Mirrors the threshold branch with the default ad unit and its own strings, but
            // writes no preference values in any callback.
            final AdView adView = new AdView(context);
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            adView.setAdUnitId(defaultAdUnitId);
            AdRequest adRequest = new AdRequest.Builder().build();

            int childIndex = 0;
            while (childIndex < adContainer.getChildCount()) {
                adContainer.getChildAt(childIndex).setBackgroundColor(Color.TRANSPARENT);
                childIndex = childIndex + 1;
            }
            adContainer.setBackgroundColor(Color.TRANSPARENT);
            adContainer.addView(adView);
            adView.loadAd(adRequest);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.CENTER;
            window.setAttributes(wlp);

            dialog.getWindow().getAttributes().windowAnimations = R.style.dilhiqu;
            dialog.show();

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    mbyllads.setVisibility(View.INVISIBLE);
                    CountDownTimer countdown = new CountDownTimer(AppConfig.adCountdownMillis, 1000) {
                        public void onTick(long millisUntilFinished) {
                            textklkads.setText(StringTable.get(306) + millisUntilFinished / 1000 + StringTable.get(307));
                            textklkads.setTextSize(13);
                        }

                        public void onFinish() {
                            textklkads.setText(StringTable.get(308));
                            textklkads.setTextSize(15);
                            mbyllads.setClickable(true);
                            mbyllads.setVisibility(View.VISIBLE);
                            dialog.setCancelable(true);
                            dialog.dismiss();
                            adView.destroy();
                            ToastMaker.makeText(context, StringTable.get(309), Toast.LENGTH_LONG).show();
                        }
                    };
                    countdown.start();
                }

                @Override
                public void onAdFailedToLoad(int error) {
                    dialog.dismiss();
                    adView.destroy();
                }

                @Override
                public void onAdOpened() {
                    // Code to be executed when an ad opens an overlay that
                    // covers the screen.
                    ToastMaker.makeNotice(context, StringTable.get(310), Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                    adView.destroy();
                }
            });

            mbyllads.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    adView.destroy();
                    ToastMaker.makeText(context, StringTable.get(311), Toast.LENGTH_LONG).show();
                }
            });

        }

    }

}
