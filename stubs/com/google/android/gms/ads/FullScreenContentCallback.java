// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): told when a full-screen ad is closed or fails to show.
package com.google.android.gms.ads;

/**
 * Lacks the SDK's onAdShowedFullScreenContent.
 */
public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
