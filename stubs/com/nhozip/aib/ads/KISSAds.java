// Stand-in for the KISSAds ad helper library (an ad service, not rebuilt here; no registry here serves it):
// the screens only create it, so it holds nothing.
package com.nhozip.aib.ads;

public class KISSAds {
    public KISSAds() {
    }
}
