/*
 * A plain data holder with public fields and no checks; callers fill in every field they need.
 */
package com.github.valvarex.cutout.cutoutADS;

/**
 * Ad unit ids and test-device hashes for one placement. Only the AdMob id is used: the Facebook
 * (FAN) fields and the network order have no SDK in this build.
 */
public class AdConfig {
    public String admobID;
    public String fanID;
    public String admobTestDeviceHash;
    public String fanTestDeviceHash;
    public boolean showAdmobFirst;
}
