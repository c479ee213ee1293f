/*
 * Splash ad callbacks covering loading, countdown ticks, display, clicks, exposure, skipping,
 * time-out, dismissal, no-fill and errors with a code and message.
 */
package com.symezo.subjectwyc.ad.listener;

/**
 * 开屏广告事件
 */
public interface AdEventListener {
    void onADLoaded(long l);

    void onADTick(long l);

    void onADDismissed();

    void onAdShow();

    void onAdClose();

    void onADPresent();

    void onError(int code, String msg);

    void onADClicked();

    void onADExposure();

    void onNoAD();

    void onAdSkip();

    void onAdTimeOver();
}
