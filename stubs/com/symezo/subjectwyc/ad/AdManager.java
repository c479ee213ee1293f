package com.symezo.subjectwyc.ad;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.symezo.subjectwyc.ad.callback.AdCallback;
import com.symezo.subjectwyc.ad.listener.AdEventListener;
import com.symezo.subjectwyc.ad.listener.BannerAdListener;

/**
 * Stand-in for the ad SDK wrapper (draw, interstitial and reward ads). Ad services are not
 * rebuilt here: this never has an ad, so callers always take their no-ad paths.
 */
public class AdManager {

    public AdManager(Context context, Activity activity) {
    }

    /**
     * Returns false: no ad is shown and the listener is never called.
     */
    public boolean showDrawAd(AdEventListener listener, ViewGroup container) {
        return false;
    }

    public void showInterstitialAd(BannerAdListener listener) {
    }

    public void destroyInterstitialAd() {
    }

    public void showRewardAd(AdCallback callback) {
    }

    public void destroyRewardAd() {
    }
}
