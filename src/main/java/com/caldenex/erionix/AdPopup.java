/*
 * Shows a dialog that cannot be cancelled and holds a medium-rectangle banner ad, and picks one of
 * two ad units using a call count kept in shared preferences. Each call raises the count and
 * compares it with a threshold read from the preference store. At or above the threshold the
 * primary unit is used and the count goes back to zero; below it the secondary unit is used. Once
 * the ad loads, a countdown timer shows the seconds left and, when it ends, closes the dialog,
 * frees the ad view and shows a toast. A failed load or the user opening the ad also closes the
 * dialog.
 */
package com.caldenex.erionix;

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
     * Must run on the main thread with a context that can host a dialog, since it builds and shows
     * the dialog and its views directly. It returns right after setup; the rest happens in the ad
     * and timer callbacks, which capture the dialog, editor, views and context as final locals.
     */
    public static void showAdPopup(Context context) {
        Dialog dialog = new Dialog(context);

        // Remove title bar
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Set content view
        dialog.setContentView(R.layout.adspopup);
        // Back presses and outside taps cannot close the dialog; only the callbacks below dismiss
        // it, and onFinish turns cancelling back on.
        dialog.setCancelable(false);

        // Find views
        final TextView countdownText = dialog.findViewById(R.id.textklkads);
        final ImageView closeButton = dialog.findViewById(R.id.mbyllads);
        closeButton.setClickable(false);
        RelativeLayout layout = dialog.findViewById(R.id.admainrelative);

        // Preferences setup
        PreferenceStore preferenceStore = new PreferenceStore(context);
        // The threshold is written and read under separate table entries, so the threshold is 2 only
        // if both entries name the same key.
        preferenceStore.put(StringTable.get(312), 2);
        final int threshold = preferenceStore.getInt(StringTable.get(313));

        // The counter lives in this private shared-preferences file, apart from the preference
        // store that holds the threshold.
        SharedPreferences sharedPreferences = context.getSharedPreferences(StringTable.get(314), Context.MODE_PRIVATE);
        // One editor serves the count write below and every reset in the listeners; apply writes
        // in the background, while the later commit calls block until written.
        final SharedPreferences.Editor editor = sharedPreferences.edit();

        // The count is read and written under separate entries. Assuming they match, with threshold
        // 2 the calls alternate: count 1 uses the secondary unit, count 2 uses the primary unit
        // and then resets.
        int currentCount = sharedPreferences.getInt(StringTable.get(315), 0);
        // Example: a stored 1 becomes 2, which meets a threshold of 2 and selects the primary
        // unit.
        currentCount++;
        editor.putInt(StringTable.get(316), currentCount).apply();

        // Get ad unit IDs
        String primaryUnitId = AppConfig.primaryAdUnitId;
        String secondaryUnitId = AppConfig.secondaryAdUnitId;

        // Use the primary ad unit once the count reaches the threshold
        if (currentCount >= threshold) {
            // Create ad view
            final AdView adView = new AdView(context);
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            adView.setAdUnitId(primaryUnitId);

            // Setup ad request
            AdRequest request = new AdRequest.Builder().build();

            // Make layout backgrounds transparent
            for (int i = 0; i < layout.getChildCount(); i++) {
                // Only direct children are made transparent, not deeper descendants, and the
                // layout itself follows after the loop.
                View child = layout.getChildAt(i);
                child.setBackgroundColor(Color.TRANSPARENT);
            }
            layout.setBackgroundColor(Color.TRANSPARENT);
            // The ad view is added last, after the layout's existing children.
            layout.addView(adView);
            // Loading runs asynchronously; its outcome reaches the listener attached below.
            adView.loadAd(request);

            // Set dialog position and animation
            Window window = dialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.CENTER;
            window.setAttributes(wlp);
            dialog.getWindow().getAttributes().windowAnimations = R.style.dilhiqu;

            dialog.show();

            // Ad loading listener
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Hidden while the countdown runs; onFinish shows it again.
                    closeButton.setVisibility(View.INVISIBLE);
                    new CountDownTimer(AppConfig.countdownMillis, 1000) {

                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Ticks come once a second and integer division floors the seconds, so
                            // 4999 ms left shows 4 between the two table strings.
                            countdownText.setText(StringTable.get(297) + millisUntilFinished / 1000 + StringTable.get(298));
                            countdownText.setTextSize(13);
                        }

                        @Override
                        public void onFinish() {
                            // Restores the close icon and cancelling, then dismisses the dialog
                            // and destroys the ad in the same step, so the dialog closes on its
                            // own when time runs out.
                            countdownText.setText(StringTable.get(299));
                            countdownText.setTextSize(15);
                            closeButton.setClickable(true);
                            closeButton.setVisibility(View.VISIBLE);
                            dialog.setCancelable(true);
                            dialog.dismiss();
                            adView.destroy();
                            ToastMaker.makeText(context, StringTable.get(300), Toast.LENGTH_LONG).show();
                        }
                    }.start();

                    // Clears the count synchronously, under another table entry, once a
                    // primary-unit ad has actually loaded.
                    editor.putInt(StringTable.get(302), 0).commit();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // No countdown starts on failure: the dialog closes at once, the ad view is
                    // released and the count is cleared again; the error code is not read.
                    dialog.dismiss();
                    adView.destroy();
                    editor.putInt(StringTable.get(301), 0).commit();
                }

                @Override
                public void onAdOpened() {
                    // Runs when the user opens the ad: an info toast, then the dialog closes and
                    // the count is cleared.
                    ToastMaker.makeInfo(context, StringTable.get(303), Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                    editor.putInt(StringTable.get(304), 0).commit();
                }
            });

            // Close button listener
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the dialog and releases the ad; it only fires once the icon is
                    // clickable.
                    dialog.dismiss();
                    adView.destroy();
                    ToastMaker.makeText(context, StringTable.get(305), Toast.LENGTH_LONG).show();
                }
            });
            // The listener makes the icon clickable: it stays off until the countdown ends.
            closeButton.setClickable(false);

            // This reset happens during setup, before any callback, so the next call counts from 1
            // even if this ad never loads.
            editor.putInt(StringTable.get(317), 0).commit();
        } else {
            // Create ad view
            final AdView adView = new AdView(context);
            // Same layout and flow as the primary branch with other table strings, but nothing
            // here resets the count, so it keeps rising until a call reaches the threshold.
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            adView.setAdUnitId(secondaryUnitId);

            // Setup ad request
            AdRequest request = new AdRequest.Builder().build();

            // Make layout backgrounds transparent
            for (int i = 0; i < layout.getChildCount(); i++) {
                View child = layout.getChildAt(i);
                child.setBackgroundColor(Color.TRANSPARENT);
            }
            layout.setBackgroundColor(Color.TRANSPARENT);
            layout.addView(adView);
            adView.loadAd(request);

            // Set dialog position and animation
            Window window = dialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.CENTER;
            window.setAttributes(wlp);
            dialog.getWindow().getAttributes().windowAnimations = R.style.dilhiqu;

            dialog.show();

            // Ad loading listener
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    closeButton.setVisibility(View.INVISIBLE);
                    // Same one-second countdown as the primary branch, using the secondary
                    // branch's strings.
                    new CountDownTimer(AppConfig.countdownMillis, 1000) {

                        @Override
                        public void onTick(long millisUntilFinished) {
                            countdownText.setText(StringTable.get(306) + millisUntilFinished / 1000 + StringTable.get(307));
                            countdownText.setTextSize(13);
                        }

                        @Override
                        public void onFinish() {
                            countdownText.setText(StringTable.get(308));
                            countdownText.setTextSize(15);
                            closeButton.setClickable(true);
                            closeButton.setVisibility(View.VISIBLE);
                            dialog.setCancelable(true);
                            dialog.dismiss();
                            adView.destroy();
                            ToastMaker.makeText(context, StringTable.get(309), Toast.LENGTH_LONG).show();
                        }
                    }.start();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Failure closes the dialog and releases the ad view; the stored count is left
                    // unchanged.
                    dialog.dismiss();
                    adView.destroy();
                }

                @Override
                public void onAdOpened() {
                    ToastMaker.makeInfo(context, StringTable.get(310), Toast.LENGTH_LONG).show();
                    // Opening the ad closes the dialog after the toast; unlike the primary branch,
                    // the count is not touched.
                    dialog.dismiss();
                }
            });

            // Close button listener
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    adView.destroy();
                    ToastMaker.makeText(context, StringTable.get(311), Toast.LENGTH_LONG).show();
                }
            });
            // The listener makes the icon clickable: it stays off until the countdown ends.
            closeButton.setClickable(false);
        }
    }
}
