/*
 * Requests one AdMob native ad for each showNativeAd call. When it arrives, builds a minimal
 * NativeAdView that holds only a headline TextView and puts it in the frame in place of whatever
 * the frame held. The progress bar is shown before the request and hidden by whichever outcome
 * happens, the ad arriving or the load failing.
 */
package com.github.valvarex.cutout.cutoutADS;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * An AdMob native ad shown in a frame while a progress bar turns; the bar is hidden when the ad
 * shows or fails to load.
 */
public class MyUnifiedNativeAd {
    static final String NATIVE_AD_UNIT_ID = "YOUR_NATIVE_AD_UNIT_ID";

    public void showNativeAd(Activity activity, FrameLayout frame, ProgressBar progressBar) {
        progressBar.setVisibility(View.VISIBLE);
        new AdLoader.Builder(activity, NATIVE_AD_UNIT_ID)
                .forNativeAd(nativeAd -> {
                    NativeAdView adView = new NativeAdView(activity);
                    TextView headline = new TextView(activity);
                    headline.setText(nativeAd.getHeadline());
                    adView.addView(headline);
                    // Registering the TextView as the headline, and then calling setNativeAd, lets
                    // the SDK treat it as the ad's headline asset for clicks and impressions.
                    adView.setHeadlineView(headline);
                    adView.setNativeAd(nativeAd);
                    // Cleared first, so repeated calls leave one ad in the frame instead of
                    // stacking them.
                    frame.removeAllViews();
                    frame.addView(adView);
                    progressBar.setVisibility(View.GONE);
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        progressBar.setVisibility(View.GONE);
                    }
                })
                .build()
                .loadAd(new AdRequest.Builder().build());
    }
}
