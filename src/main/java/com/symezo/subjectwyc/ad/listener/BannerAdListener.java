/*
 * Callbacks for banner, native and interstitial ads, passing the ad view on load and on render.
 */
package com.symezo.subjectwyc.ad.listener;

import android.view.View;

/**
 * 横幅、原生和插屏广告事件
 */
public interface BannerAdListener {
    void onADLoaded(View view);

    void onRenderSuccess(View view);

    void onDislike();

    void onADClosed();

    void onDownloadActive();
}
