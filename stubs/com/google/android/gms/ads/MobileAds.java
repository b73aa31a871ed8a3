package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * Stand-in for Google Mobile Ads' MobileAds, which no registry here serves. An ad service is not
 * rebuilt: initialize contacts nothing, and the rewarded video ad fetches and plays nothing.
 * Its loadAd marks it loaded and reports onRewardedVideoAdLoaded; show() on a loaded ad reports
 * opened, started, completed, rewarded and closed, in that order. Each report is posted on the
 * main looper and goes to the listener set when it runs (so a listener removed in onRewarded
 * gets no more), so the flows that wait on a reward go on.
 */
public final class MobileAds {

	private MobileAds() {
	}

	public static void initialize(Context context, String appId) {
	}

	public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
		return new StandInRewardedVideoAd();
	}

	private static final class StandInRewardedVideoAd implements RewardedVideoAd {

		private final Handler mainHandler = new Handler(Looper.getMainLooper());
		private RewardedVideoAdListener listener;
		private boolean loaded;

		@Override
		public void loadAd(String adUnitId, AdRequest request) {
			// Always loads and never calls onRewardedVideoAdFailedToLoad, unlike Google Mobile
			// Ads.
			mainHandler.post(() -> {
				loaded = true;
				if (listener != null) {
					listener.onRewardedVideoAdLoaded();
				}
			});
		}

		@Override
		public boolean isLoaded() {
			return loaded;
		}

		/** Does nothing unless an ad is loaded; a shown ad is used up. */
		@Override
		public void show() {
			if (!loaded) {
				return;
			}
			loaded = false;
			mainHandler.post(() -> {
				if (listener != null) {
					listener.onRewardedVideoAdOpened();
				}
			});
			mainHandler.post(() -> {
				if (listener != null) {
					listener.onRewardedVideoStarted();
				}
			});
			mainHandler.post(() -> {
				if (listener != null) {
					listener.onRewardedVideoCompleted();
				}
			});
			mainHandler.post(() -> {
				if (listener != null) {
					// This item carries no reward type or amount, unlike Google Mobile Ads' items.
					listener.onRewarded(new RewardItem() {
					});
				}
			});
			mainHandler.post(() -> {
				if (listener != null) {
					listener.onRewardedVideoAdClosed();
				}
			});
		}

		@Override
		public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
			this.listener = listener;
		}

		@Override
		public void pause(Context context) {
		}

		@Override
		public void resume(Context context) {
		}

		/** Forgets the loaded ad and the listener. */
		@Override
		public void destroy(Context context) {
			loaded = false;
			listener = null;
		}
	}
}
