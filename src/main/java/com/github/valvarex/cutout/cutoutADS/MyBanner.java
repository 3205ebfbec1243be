/*
 * Wraps one AdMob AdView. Each loadAd call creates a fresh view, sizes it from the size string,
 * empties the container, centres the view in it and starts the request. The outcome comes back
 * through AdListener callbacks and reaches listener only when that activity implements
 * LoadAdsListener; otherwise it is dropped. No reference to the AdView is kept, so a repeated call
 * simply replaces the banner in the container.
 */
package com.github.valvarex.cutout.cutoutADS;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import com.github.valvarex.cutout.Constances.Constances;
import com.github.valvarex.cutout.callback.LoadAdsListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

/**
 * An AdMob banner of the size named by a Constances banner name, placed in the container. The
 * load result goes to the listener when it is a LoadAdsListener.
 */
public class MyBanner {
    private final Activity activity;
    private final AdConfig config;
    private final RelativeLayout container;
    private final String size;
    /**
     * Typed as Activity; report checks at run time whether it implements LoadAdsListener.
     */
    private final Activity listener;

    public MyBanner(Activity activity, AdConfig config, RelativeLayout container, String size, Activity listener) {
        this.activity = activity;
        this.config = config;
        this.container = container;
        this.size = size;
        this.listener = listener;
    }

    public void loadAd() {
        AdView adView = new AdView(activity);
        // Size and unit id are both set before loadAd, as AdView needs them before a request.
        adView.setAdSize(adSize());
        adView.setAdUnitId(config.admobID);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                report(true);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                report(false);
            }
        });
        // Emptying the container first keeps a single banner in it, even when loadAd runs again.
        container.removeAllViews();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.addView(adView, params);
        adView.loadAd(new AdRequest.Builder().build());
    }

    private void report(boolean loaded) {
        if (listener instanceof LoadAdsListener) {
            ((LoadAdsListener) listener).loadAds(loaded);
        }
    }

    private AdSize adSize() {
        // A name that matches no case falls back to the standard banner. A null size throws
        // NullPointerException, because a switch on a String dereferences it.
        switch (size) {
            case Constances.LARGE_BANNER: return AdSize.LARGE_BANNER;
            case Constances.MEDIUM_RECTANGLE: return AdSize.MEDIUM_RECTANGLE;
            case Constances.FULL_BANNER: return AdSize.FULL_BANNER;
            case Constances.LEADERBOARD: return AdSize.LEADERBOARD;
            case Constances.SMART_BANNER: return AdSize.SMART_BANNER;
            case Constances.WIDE_SKYSCRAPER: return AdSize.WIDE_SKYSCRAPER;
            case Constances.FLUID: return AdSize.FLUID;
            case Constances.SEARCH: return AdSize.SEARCH;
            case Constances.ADAPTIVE_BANNER:
                DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
                // The adaptive width is the screen width in dp, cut down to an integer; for
                // example, 1080 px at density 2.625 gives 411 from 411.4.
                return AdSize.getCurrentOrientationAnchoredAdaptiveBannerSize(activity, (int) (metrics.widthPixels / metrics.density));
            default: return AdSize.BANNER;
        }
    }
}
