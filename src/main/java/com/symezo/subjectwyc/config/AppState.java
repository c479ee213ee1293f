package com.symezo.subjectwyc.config;

/**
 * 全局状态：当前驾考类型、科目，以及广告轮换计数。
 * vehicleType and subjectType are restored from the "vehicle_type" / "subject_type" prefs when
 * the app starts.
 */
public class AppState {
    /**
     * 驾考类型，8 为网约车
     */
    public static int vehicleType = 8;
    /**
     * 科目：1 为全国题，大于 1 为地方题
     */
    public static int subjectType = 1;
    /**
     * 弹窗和结果页的广告轮换计数
     */
    public static int adCount;
    /**
     * 当前模拟考试的编号，考试记录和错题以它为来源
     */
    public static int examIndex;
    /**
     * 开屏广告来源的轮换计数，与 "init_ad_type" 同步
     */
    public static int initAdType;
}
