// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): a native ad's assets; none is ever served.
package com.google.android.gms.ads.nativead;

/**
 * Only the headline of the SDK's assets is offered.
 */
public abstract class NativeAd {
    public abstract String getHeadline();

    public abstract void destroy();

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
