/*
 * Holds shared string constants: ad unit identifiers, banner size names given to the ad classes,
 * mode names, screen and picker tags, and the preference key for the unlock flag.
 */
package com.github.valvarex.cutout.Constances;

public class Constances {
    /**
     * These two are complete ad unit identifiers in the provider's format, unlike the per-screen
     * entries further down.
     */
    public final static String ID_TEST_INTER="ca-app-pub-3940256099942544/1033173712";
    public final static String ID_TEST_BANNER="ca-app-pub-3940256099942544/6300978111";
    /**
     * Size names are passed as text; ShareActivity hands ADAPTIVE_BANNER to MyBanner as its size
     * argument.
     */
    public final static String BANNER="BANNER";
    public final static String LARGE_BANNER="LARGE_BANNER";
    public final static String MEDIUM_RECTANGLE="MEDIUM_RECTANGLE";
    public final static String FULL_BANNER="FULL_BANNER";
    public final static String LEADERBOARD="LEADERBOARD";
    public final static String ADAPTIVE_BANNER="ADAPTIVE_BANNER";
    public final static String SMART_BANNER="SMART_BANNER";
    public final static String WIDE_SKYSCRAPER="WIDE_SKYSCRAPER";
    public final static String FLUID="FLUID";
    public final static String SEARCH="SEARCH";

    /**
     * These are per-screen ad unit values; ShareActivity puts BANNER_SHARE and INTER_SHARE into
     * AdConfig.admobID for its banner and its interstitial.
     */
    public final static String BANNER_SHARE = "YOUR_BANNER_SHARE_AD_UNIT_ID";
    public final static String INTER_SAVE_IMAGE = "YOUR_INTER_SAVE_IMAGE_AD_UNIT_ID";
    public final static String INTER_SELECT_IN_HOME = "YOUR_INTER_SELECT_IN_HOME_AD_UNIT_ID";
    public final static String INTER_ADD_TEXT = "YOUR_INTER_ADD_TEXT_AD_UNIT_ID";
    public final static String BANNER_CHOSE_IMAGE = "YOUR_BANNER_CHOSE_IMAGE_AD_UNIT_ID";
    public final static String BANNER_PREVIEW = "YOUR_BANNER_PREVIEW_AD_UNIT_ID";
    public final static String BANNER_GRALIDE = "YOUR_BANNER_GRALIDE_AD_UNIT_ID";
    public final static String INTER_SHARE = "YOUR_INTER_SHARE_AD_UNIT_ID";

    public static final String  TYPE_CREATE_NEW="TYPE_CREATE_NEW";
    public static final String  TYPE_EDIT="TYPE_EDIT";


    public final static String FORM_EDITOR = "FORM_EDITOR";
    public final static String FORM_FRAMES = "FORM_FRAMES";
    public final static String CHOSE_TEXT_IMAGE = "CHOSE_TEXT_IMAGE";
    public final static String CHOSE_FONTS = "CHOSE_FONTS";
    public final static String CHOSE_COLOR_TEXT_SHADOW = "CHOSE_COLOR_TEXT_SHADOW";
    public final static String CHOSE_COLOR_BACKGROUND_TEXT = "CHOSE_COLOR_BACKGROUND_TEXT";
    public final static String COLOR_TEXT = "COLOR_TEXT";
    public final static String COLOR_SHADOW = "COLOR_SHADOW";
    public final static String TEXT_STICKER_VIEW = "TEXT_STICKER_VIEW";
    public final static String STICKER_VIEW = "STICKER_VIEW";
    /**
     * UnLockActivity stores true under this preference key after a rewarded ad. Its text differs
     * from the field name, and changing it would leave a flag stored under the old key unread.
     */
    public final static String UNLOCK = "UNLOCKKk";


}
