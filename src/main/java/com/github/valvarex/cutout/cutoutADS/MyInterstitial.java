/*
 * Keeps at most one loaded AdMob interstitial in interstitialAd. loadAd fills the field
 * asynchronously when a request succeeds and clears it when one fails, and showAd takes the ad out
 * of the field. The field is cleared before the ad is shown, so a second showAd while the ad is on
 * screen runs its callback at once instead of showing the same ad again. Once the shown ad closes
 * or fails to show, the callback runs and loadAd starts the next request.
 */
package com.github.valvarex.cutout.cutoutADS;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * An AdMob interstitial. showAd runs the callback at once when no ad is loaded, otherwise when
 * the shown ad is closed; a shown ad is used up and the next one is loaded.
 */
public class MyInterstitial {
    private final Activity activity;
    private final AdConfig config;
    /**
     * Null until a load succeeds, and null again after a failed load or once showAd has taken the
     * ad.
     */
    private InterstitialAd interstitialAd;

    public MyInterstitial(Activity activity, AdConfig config) {
        this.activity = activity;
        this.config = config;
    }

    public void loadAd() {
        InterstitialAd.load(activity, config.admobID, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                interstitialAd = null;
            }
        });
    }

    public void showAd(AdCallback callback) {
        // Read into a local because the field is cleared below, but this ad must still be shown.
        InterstitialAd ad = interstitialAd;
        if (ad == null) {
            callback.doNext();
            return;
        }
        interstitialAd = null;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                callback.doNext();
                // Runs after the callback, so the next ad starts loading only once the caller has
                // moved on.
                loadAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                callback.doNext();
                loadAd();
            }
        });
        ad.show(activity);
    }
}
