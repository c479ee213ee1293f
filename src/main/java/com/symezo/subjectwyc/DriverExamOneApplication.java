/*
 * Sets up the process on start: it publishes itself as a static instance, stamps the first launch
 * time once, restores the saved vehicle and subject into AppState, and pre-initialises the Umeng
 * SDK. Full SDK start-up runs here only when the "privacy_allow" pref is already true; otherwise
 * initSdks must be called later.
 */
package com.symezo.subjectwyc;

import android.app.Application;

import com.symezo.subjectwyc.config.AppState;
import com.symezo.subjectwyc.util.PrefUtil;
import com.umeng.cconfig.RemoteConfigSettings;
import com.umeng.cconfig.UMRemoteConfig;
import com.umeng.commonsdk.UMConfigure;

public class DriverExamOneApplication extends Application {

    private static final String UMENG_CHANNEL = "official";

    /**
     * Set in onCreate and null before it; initSdks and DatabaseManager.getInstance both read it.
     */
    private static DriverExamOneApplication instance;

    public static DriverExamOneApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // 记录首次启动时间，首日不请求权限
        if (PrefUtil.getLong(this, "first_start_date", -1) < 0) {
            // The -1 default marks an unset pref, so later launches keep the first timestamp.
            PrefUtil.putLong(this, "first_start_date", System.currentTimeMillis());
        }
        AppState.vehicleType = PrefUtil.getInt(this, "vehicle_type", 8);
        AppState.subjectType = PrefUtil.getInt(this, "subject_type", 1);
        // 预初始化不采集信息；同意隐私政策后才初始化各 SDK
        UMConfigure.preInit(this, null, UMENG_CHANNEL);
        if (PrefUtil.getBoolean(this, "privacy_allow", false)) {
            initSdks();
        }
    }

    /**
     * 初始化统计和在线参数 SDK，只在用户同意隐私政策后调用
     */
    public static void initSdks() {
        // 在线参数自动更新；UMConfigure.init 会随之启动 UMRemoteConfig
        UMRemoteConfig.getInstance().setConfigSettings(new RemoteConfigSettings.Builder().setAutoUpdateModeEnabled(true).build());
        // Uses the static instance, so this only works once onCreate has run.
        UMConfigure.init(instance, null, UMENG_CHANNEL, UMConfigure.DEVICE_TYPE_PHONE, null);
    }
}
