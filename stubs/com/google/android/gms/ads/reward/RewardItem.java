package com.google.android.gms.ads.reward;

/**
 * Stand-in for Google Mobile Ads' RewardItem, which no registry here serves. The app only receives
 * it in onRewarded and reads nothing from it, so it has no members.
 */
public interface RewardItem {
}
