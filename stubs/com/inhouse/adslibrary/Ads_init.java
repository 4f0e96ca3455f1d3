// Stand-in for the in-house ads library (ad services are not rebuilt): never loads an ad.
package com.inhouse.adslibrary;

import android.app.Activity;

public class Ads_init {
    public Ads_init(Activity activity, String packageName, String developerName) {
    }

    public void loadInterstitialAds() {
    }

    public static boolean isLoaded() {
        return false;
    }

    public static void showInterstitialAd(Activity activity, String packageName, String developerName) {
    }
}
