/*
 * Maps ad category names to the AdCategory enum and back. Also holds the permission request code
 * that AdMediationSDK matches in its permission callback.
 */
package com.tellanor.admediation.sdk;

public final class Const {
    public final static String REWARDED_VIDEO = "rewarded_video";
    public final static String INTERSTITIAL = "interstitial";
    public final static String INTERSTITIAL_VIDEO = "interstitial_video";
    public final static String BANNER = "banner";
    public final static String NATIVE = "native";
    public final static String SPLASH = "splash";

    public final static int PERMISSIONS_REQUEST_CODE = 5757;

    public enum AdCategory {
        REWARDED_VIDEO,
        INTERSTITIAL,
        INTERSTITIAL_VIDEO,
        BANNER,
        NATIVE,
        SPLASH,
    }

    /**
     * Each enum value returns its own name. A null argument throws NullPointerException from the
     * switch, and the trailing empty string is reached only by a constant without a case.
     */
    public static String getAdCategory(AdCategory category) {
        switch (category) {
            case REWARDED_VIDEO:
                return REWARDED_VIDEO;
            case INTERSTITIAL:
                return INTERSTITIAL;
            case INTERSTITIAL_VIDEO:
                return INTERSTITIAL_VIDEO;
            case BANNER:
                return BANNER;
            case NATIVE:
                return NATIVE;
            case SPLASH:
                return SPLASH;
        }
        return "";
    }

    /**
     * Matching ignores case, so "Interstitial_Video" gives INTERSTITIAL_VIDEO. The full-string
     * match keeps "interstitial" from capturing the video name. An unknown name returns null, and
     * a null argument throws NullPointerException.
     */
    public static AdCategory getAdCategory(String category) {
        if (category.equalsIgnoreCase(REWARDED_VIDEO)) {
            return AdCategory.REWARDED_VIDEO;
        }
        if (category.equalsIgnoreCase(INTERSTITIAL)) {
            return AdCategory.INTERSTITIAL;
        }
        if (category.equalsIgnoreCase(INTERSTITIAL_VIDEO)) {
            return AdCategory.INTERSTITIAL_VIDEO;
        }
        if (category.equalsIgnoreCase(BANNER)) {
            return AdCategory.BANNER;
        }
        if (category.equalsIgnoreCase(NATIVE)) {
            return AdCategory.NATIVE;
        }
        if (category.equalsIgnoreCase(SPLASH)) {
            return AdCategory.SPLASH;
        }
        return null;
    }
}
