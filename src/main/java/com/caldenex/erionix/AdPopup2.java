/*
 * Shows a non-cancelable dialog that hosts a medium-rectangle banner ad and counts down before
 * closing itself. Each call increments a counter persisted in shared preferences and compares it
 * with a threshold read from a preference store. Reaching the threshold selects the primary ad
 * unit, and anything lower selects the secondary one. The ad listener then drives the dialog: a
 * load starts the countdown, and a load failure or opening the ad closes it. In the primary
 * branch, these events also write zero under keys taken from the string table.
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

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.calveto.PreferenceStore;
import com.util.AppConfig;
import com.draretec.erionix.R;
import app.resources.ToastMaker;
import io.strings.table.StringTable;

public class AdPopup2 {
	/**
	 * The dialog, views, editor and ad view are captured by the anonymous listeners below, so they
	 * stay reachable after this method returns.
	 */
	public static void showAdPopup(final Context context) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.adspopup);
		// The back button and outside taps cannot close the dialog until the countdown's onFinish
		// makes it cancelable again.
		dialog.setCancelable(false);
		final TextView countdownText = dialog.findViewById(R.id.textklkads);
		final ImageView closeButton = dialog.findViewById(R.id.mbyllads);
		closeButton.setClickable(false);
		final RelativeLayout layout = dialog.findViewById(R.id.admainrelative);
		PreferenceStore store = new PreferenceStore(context);
		store.putInt(StringTable.get(1469), 2);
		// This is the threshold that the persisted popup counter is compared with to pick a
		// branch.
		int threshold = store.getInt(StringTable.get(1470));

		SharedPreferences preferences =
				context.getSharedPreferences(StringTable.get(1471), Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = preferences.edit();
		
		int count = preferences.getInt(StringTable.get(1472), 0);
		// Because of the pre-increment, the first call stores and compares 1. With a threshold of
		// 2, the first call takes the secondary branch and the second call takes the primary one.
		editor.putInt(StringTable.get(1473), ++count).apply();
		
		// This in-memory tally is kept apart from the persisted counter and is not read in this
		// method.
		AppConfig.popupCount += 1;
		String primaryUnitId = AppConfig.primaryAdUnitId;
		String backupUnitId = AppConfig.secondaryAdUnitId;
		
		if (count >= threshold) {
			final AdView adView = new AdView(context);
			adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
			adView.setAdUnitId(primaryUnitId);
			AdRequest request = new AdRequest.Builder().build();
			int childIndex = 0;
			// Each child's background is cleared before the ad view is added, so the ad itself is
			// not affected, only the layout around it becomes see-through.
			while (childIndex < layout.getChildCount()) {
				layout.getChildAt(childIndex).setBackgroundColor(Color.TRANSPARENT);
				childIndex += 1;
			}
			layout.setBackgroundColor(Color.TRANSPARENT);
			layout.addView(adView);
			adView.loadAd(request);
			Window window = dialog.getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			params.gravity = Gravity.CENTER;
			window.setAttributes(params);
			dialog.getWindow().getAttributes().windowAnimations = R.style.dilhiqu;
			dialog.show();
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdFailedToLoad(int errorCode) { dialog.dismiss(); editor.putInt(StringTable.get(1458), 0).commit(); }

				@Override
				public void onAdLoaded() {
					closeButton.setVisibility(View.INVISIBLE);
					// The timer counts down AppConfig.countdownMillis in one-second steps. The
					// seconds shown are truncated by integer division, so 4999 ms remaining shows
					// as 4.
					new CountDownTimer(AppConfig.countdownMillis, 1000) {
						@Override
						public void onFinish() {
							countdownText.setText(StringTable.get(1456));
							countdownText.setTextSize(15);
							closeButton.setClickable(true);
							closeButton.setVisibility(View.VISIBLE);
							dialog.setCancelable(true);
							dialog.dismiss();
							adView.destroy();
							ToastMaker.makeText(context, StringTable.get(1457), Toast.LENGTH_LONG).show();
						}

						@Override
						public void onTick(long millisUntilFinished) {
							countdownText.setText(StringTable.get(1454) + (millisUntilFinished / 1000) + StringTable.get(1455));
							countdownText.setTextSize(13);
						}
					}.start();
					// Zero is committed as soon as the ad loads, while the countdown is still
					// running.
					editor.putInt(StringTable.get(1459), 0).commit();
				}

				@Override
				public void onAdOpened() {
					ToastMaker.makeNoticeText(context, StringTable.get(1460), Toast.LENGTH_LONG).show();
					dialog.dismiss();
					editor.putInt(StringTable.get(1461), 0).commit();
				}
			});
			// A manual close also destroys the ad view before the toast is shown.
			closeButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
					adView.destroy();
					ToastMaker.makeText(context, StringTable.get(1462), Toast.LENGTH_LONG).show();
				}
			});
			// This write happens right after show() and before any ad callback, so it takes effect
			// whether or not the ad loads.
			editor.putInt(StringTable.get(1474), 0).commit();
		} else {
			final AdView adView = new AdView(context);
			adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
			adView.setAdUnitId(backupUnitId);
			AdRequest request = new AdRequest.Builder().build();
			int childIndex = 0;
			while (childIndex < layout.getChildCount()) {
				layout.getChildAt(childIndex).setBackgroundColor(Color.TRANSPARENT);
				childIndex += 1;
			}
			layout.setBackgroundColor(Color.TRANSPARENT);
			layout.addView(adView);
			adView.loadAd(request);
			Window window = dialog.getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			params.gravity = Gravity.CENTER;
			window.setAttributes(params);
			dialog.getWindow().getAttributes().windowAnimations = R.style.dilhiqu;
			dialog.show();
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdFailedToLoad(int errorCode) { dialog.dismiss(); }

				@Override
				public void onAdLoaded() {
					closeButton.setVisibility(View.INVISIBLE);
					new CountDownTimer(AppConfig.countdownMillis, 1000) {
						@Override
						public void onFinish() {
							countdownText.setText(StringTable.get(1465));
							countdownText.setTextSize(15);
							closeButton.setClickable(true);
							closeButton.setVisibility(View.VISIBLE);
							dialog.setCancelable(true);
							dialog.dismiss();
							adView.destroy();
							ToastMaker.makeText(context, StringTable.get(1466), Toast.LENGTH_LONG).show();
						}

						@Override
						public void onTick(long millisUntilFinished) {
							countdownText.setText(StringTable.get(1463) + (millisUntilFinished / 1000) + StringTable.get(1464));
							countdownText.setTextSize(13);
						}
					}.start();
				}

				@Override
				public void onAdOpened() {
					ToastMaker.makeNoticeText(context, StringTable.get(1467), Toast.LENGTH_LONG).show();
					dialog.dismiss();
				}
			});
			closeButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
					adView.destroy();
					ToastMaker.makeText(context, StringTable.get(1468), Toast.LENGTH_LONG).show();
				}
			});
		}
	}
}
