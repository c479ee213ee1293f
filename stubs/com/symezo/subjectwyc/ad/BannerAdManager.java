package com.symezo.subjectwyc.ad;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.symezo.subjectwyc.ad.listener.AdEventListener;
import com.symezo.subjectwyc.ad.listener.BannerAdListener;

/**
 * Stand-in for the splash, banner and native ad SDK wrapper. Ad services are not rebuilt here:
 * this never has an ad, so callers always take their no-ad paths.
 */
public class BannerAdManager {

    public BannerAdManager(Context context, Activity activity) {
    }

    /**
     * Returns false: nothing is loaded and the listener is never called.
     */
    public boolean showSplashAd(ViewGroup container, AdEventListener listener) {
        return false;
    }

    public void showNativeAd(BannerAdListener listener) {
    }

    public void show(ViewGroup container) {
    }

    public void destroy() {
    }
}
