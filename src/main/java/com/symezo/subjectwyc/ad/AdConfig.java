/*
 * Reads the two ad-source parameters from Umeng online config as ints, converting them with
 * StringUtils.parseIntSafely.
 */
package com.symezo.subjectwyc.ad;

import android.content.Context;

import com.symezo.subjectwyc.util.StringUtils;
import com.umeng.cconfig.UMRemoteConfig;

/**
 * 广告来源配置，取自在线参数：1 为 SDK 广告，2、3 为自有加载器，4 到 6 交替，其他值按 3 次轮换。
 * 没有在线参数时为 -1。
 */
public class AdConfig {

    public static int getAdShow(Context context) {
        // Nothing is cached here, so each call sees the latest remote value.
        return StringUtils.parseIntSafely(UMRemoteConfig.getInstance().getConfigValue("ad_show"));
    }

    /**
     * 弹窗中的广告来源，取值含义同 getAdShow
     */
    public static int getDialogAdShow(Context context) {
        return StringUtils.parseIntSafely(UMRemoteConfig.getInstance().getConfigValue("dialog_ad_show"));
    }
}
