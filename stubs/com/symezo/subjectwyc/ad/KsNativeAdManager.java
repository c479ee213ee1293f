package com.symezo.subjectwyc.ad;

/**
 * Stand-in for a native ad SDK wrapper. Ad services are not rebuilt here; callers only hold a
 * field of this type and never have an ad.
 */
public class KsNativeAdManager {
}
