// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): the (empty) result of MobileAds.initialize.
package com.google.android.gms.ads.initialization;

/**
 * Lacks the SDK's getAdapterStatusMap.
 */
public interface InitializationStatus {
}
