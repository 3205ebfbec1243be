/*
 * Loads one AdMob rewarded video for each call to loadRewardedVideoAd and shows it on the given
 * activity as soon as it arrives. Nothing is kept between calls, so every call makes a fresh
 * request. The callback is tied to the reward listener and not to dismissal, so closing the video
 * early never calls it.
 */
package com.github.valvarex.cutout.cutoutADS;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/**
 * An AdMob rewarded video, shown as soon as it loads. The callback runs only when the user earns
 * the reward; when no video loads nothing happens.
 */
public class MyRewardedVideoAd {
    static final String REWARDED_AD_UNIT_ID = "YOUR_REWARDED_AD_UNIT_ID";
    /** The video is loaded for the activity given to loadRewardedVideoAd. */
    public MyRewardedVideoAd(Activity activity) {
    }

    public void loadRewardedVideoAd(Activity activity, AdCallback callback) {
        RewardedAd.load(activity, REWARDED_AD_UNIT_ID, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                rewardedAd.show(activity, rewardItem -> callback.doNext());
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
            }
        });
    }
}
