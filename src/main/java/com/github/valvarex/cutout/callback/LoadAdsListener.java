/*
 * One method; MyBanner passes true when its ad loads and false when it fails.
 */
package com.github.valvarex.cutout.callback;

/**
 * Told by a banner whether its ad loaded.
 */
public interface LoadAdsListener {
    void loadAds(boolean fb);
}
