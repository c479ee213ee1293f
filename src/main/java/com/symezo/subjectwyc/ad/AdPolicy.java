/*
 * Any positive source enables ads; -1 from a missing parameter, and zero, disable them.
 */
package com.symezo.subjectwyc.ad;

import android.content.Context;

/**
 * 是否展示广告：只有配置了广告来源时才展示
 */
public class AdPolicy {

    public static boolean shouldShowAd(Context context) {
        return AdConfig.getAdShow(context) > 0;
    }
}
