/*
 * Holds one app-wide mutable switch, true until code changes it.
 */
package com.symezo.subjectwyc.config;

public class AppConfig {
    /**
     * 首页标题栏右侧的城市是否可点击进入城市选择
     */
    public static boolean cityPickEnabled = true;
}
