/*
 * Shows a non-cancelable dialog holding a medium-rectangle AdMob banner and picks one of two ad
 * unit ids from AppConfig. It does this by comparing a launch counter in SharedPreferences with a
 * threshold read through PreferenceStore. The one static method builds the dialog and bumps the
 * counter, then runs one of two nearly identical branches. Each branch adds an AdView to the
 * layout, loads it, shows the dialog and attaches listeners. Once the ad loads, a CountDownTimer
 * of AppConfig.popupCountdownMillis writes the remaining seconds into the message text; when it
 * ends, the timer dismisses the dialog and destroys the ad. Only the primary branch writes zeros
 * into further preference keys.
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

import app.resources.ToastMaker;
import com.calveto.PreferenceStore;
import com.util.AppConfig;
import io.strings.table.StringTable;

public class AdPopup {
    /**
     * Must run on the UI thread with a context that can host a dialog, since it creates views, a
     * Dialog and a CountDownTimer; each call builds a fresh dialog and AdView and keeps nothing
     * between calls.
     */
    public static void showAdPopup(Context context){
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.adspopup);
        // Back presses and outside taps cannot close the dialog until onFinish makes it
        // cancelable; until then it closes only through the dismiss calls in the listeners.
        dialog.setCancelable(false);
        final TextView messageText = (TextView) dialog.findViewById(R.id.textklkads);
        final ImageView closeButton = (ImageView) dialog.findViewById(R.id.mbyllads);
        // The close icon starts inert, and only the countdown's onFinish makes it clickable and
        // visible again.
        closeButton.setClickable(false);
        final RelativeLayout layout = (RelativeLayout) dialog.findViewById(R.id.admainrelative);

        PreferenceStore prefStore = new PreferenceStore(context);
        // Writes 2 under the key at entry 699, then reads the threshold from a separate key at
        // entry 700, so this write does not feed the read below.
        prefStore.setInt(StringTable.get(699), 2);
        int visitThreshold = prefStore.getInt(StringTable.get(700));
        SharedPreferences prefs = context.getSharedPreferences(StringTable.get(701), Context.MODE_PRIVATE);
        // The counter is read from the key at entry 702 with a default of 0, incremented, and
        // stored under the key at entry 703 with apply(), which writes in the background; the
        // branch test uses the in-memory value.
        int appVisitCount = prefs.getInt(StringTable.get(702), 0);
        SharedPreferences.Editor editor = prefs.edit();
        appVisitCount++;
        editor.putInt(StringTable.get(703), appVisitCount).apply();
        String primaryAdUnitId = "", secondaryAdUnitId = "";
        primaryAdUnitId = AppConfig.primaryPopupAdUnitId;
        // Example: a stored count of 4 and a threshold of 5 give 5 after the increment, and 5 >= 5
        // picks the primary unit; a stored count of 2 gives 3 and the secondary unit.
        secondaryAdUnitId = AppConfig.secondaryPopupAdUnitId;
        // The ad unit depends on the updated counter reaching the stored threshold
        if (appVisitCount >= visitThreshold) {
            // Creating Admob Ad view to show popup ad
            final AdView adView = new AdView(context);
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            adView.setAdUnitId(primaryAdUnitId);
            AdRequest adRequest = new AdRequest.Builder().build();

            // Only the children present before the AdView is added are made transparent, so the ad
            // view keeps its own background.
            for (int i = 0; i < layout.getChildCount(); ++i) { layout.getChildAt(i).setBackgroundColor(Color.TRANSPARENT); }
            layout.setBackgroundColor(Color.TRANSPARENT);

            layout.addView(adView);
            // The request starts before the dialog is shown, and its outcome arrives through the
            // listener set below.
            adView.loadAd(adRequest);

            Window window = dialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();

            wlp.gravity = Gravity.CENTER;
            window.setAttributes(wlp);
            dialog.getWindow().getAttributes().windowAnimations = R.style.dilhiqu;

            dialog.show();

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorcode) {
                    // A failed load just closes the dialog and stores 0 under the key at entry
                    // 688, using commit(), which writes synchronously on the UI thread.
                    dialog.dismiss();
                    editor.putInt(StringTable.get(688), 0).commit();
                }

                @Override
                public void onAdLoaded() {
                    //countdown
                    closeButton.setVisibility(View.INVISIBLE);
                    // Ticks come every 1000 ms, and the seconds shown use integer division: 4999
                    // ms left displays 4.
                    new CountDownTimer(AppConfig.popupCountdownMillis, 1000) {

                        public void onTick(long millisUntilFinished) {
                            messageText.setText(StringTable.get(684) + millisUntilFinished / 1000 + StringTable.get(685));
                            messageText.setTextSize(13);
                        }

                        public void onFinish() {
                            messageText.setText(StringTable.get(686));
                            messageText.setTextSize(15);
                            // The icon and cancelability are restored, but the dialog is dismissed
                            // on the next lines, so the end of the countdown closes the popup by
                            // itself.
                            closeButton.setClickable(true);
                            closeButton.setVisibility(View.VISIBLE);
                            dialog.setCancelable(true);
                            dialog.dismiss();
                            adView.destroy();
                            ToastMaker.makeCloseToast(context, StringTable.get(687), Toast.LENGTH_LONG).show();
                        }
                    }.start();
                    // Runs as soon as the countdown starts, not when it ends.
                    editor.putInt(StringTable.get(689), 0).commit();
                }

                @Override
                public void onAdOpened() {
                    // When the ad opens a full-screen overlay, the popup closes at once and 0 is
                    // stored under the key at entry 691.
                    ToastMaker.makeOpenToast(context, StringTable.get(690), Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                    editor.putInt(StringTable.get(691), 0).commit();
                }
            });

            // A tap can reach this only after onFinish re-enables the icon.
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    adView.destroy();
                    ToastMaker.makeCloseToast(context, StringTable.get(692), Toast.LENGTH_LONG).show();
                }
            });

            // Written right after setup and before any ad callback, so this zero is stored on
            // every primary call whatever the load outcome.
            editor.putInt(StringTable.get(704), 0).commit();
        } else {
            // Creating Admob Ad view to show popup ad
            final AdView adView = new AdView(context);
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            // Same setup as the primary branch with the other unit id and its own string entries,
            // but none of its callbacks write preferences.
            adView.setAdUnitId(secondaryAdUnitId);
            AdRequest adRequest = new AdRequest.Builder().build();

            for (int i = 0; i < layout.getChildCount(); ++i) { layout.getChildAt(i).setBackgroundColor(Color.TRANSPARENT); }
            layout.setBackgroundColor(Color.TRANSPARENT);

            layout.addView(adView);
            adView.loadAd(adRequest);

            Window window = dialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();

            wlp.gravity = Gravity.CENTER;
            window.setAttributes(wlp);
            dialog.getWindow().getAttributes().windowAnimations = R.style.dilhiqu;

            dialog.show();

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorcode) {
                    // A failure only closes the dialog and touches no counter.
                    dialog.dismiss();
                }

                @Override
                public void onAdLoaded() {
                    //countdown
                    closeButton.setVisibility(View.INVISIBLE);
                    new CountDownTimer(AppConfig.popupCountdownMillis, 1000) {

                        public void onTick(long millisUntilFinished) {
                            messageText.setText(StringTable.get(693) + millisUntilFinished / 1000 + StringTable.get(694));
                            messageText.setTextSize(13);
                        }

                        public void onFinish() {
                            messageText.setText(StringTable.get(695));
                            messageText.setTextSize(15);
                            closeButton.setClickable(true);
                            closeButton.setVisibility(View.VISIBLE);
                            dialog.setCancelable(true);
                            dialog.dismiss();
                            adView.destroy();
                            ToastMaker.makeCloseToast(context, StringTable.get(696), Toast.LENGTH_LONG).show();
                        }
                    }.start();
                }

                @Override
                public void onAdOpened() {
                    ToastMaker.makeOpenToast(context, StringTable.get(697), Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                }
            });

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    adView.destroy();
                    ToastMaker.makeCloseToast(context, StringTable.get(698), Toast.LENGTH_LONG).show();
                }
            });
        }
    }
}
