/*
 * Runs the splash screen. On first launch the user must accept a privacy dialog, and declining
 * closes the screen. A permission prompt may follow, and only after that does startSplashFlow
 * begin. The flow posts message 2000, which the handler turns into showAdByType to pick one of two
 * splash ad paths. Ad callbacks, the skip button, onResume or a two-second fallback then post
 * message 1000, which opens the next screen. The flags adFinished, adClicked and comeFromAd are
 * shared by the ad callbacks, onPause and onResume, so that returning from a clicked ad still
 * leaves the screen.
 */
package com.symezo.subjectwyc.ui.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.symezo.subjectwyc.DriverExamOneApplication;
import com.symezo.subjectwyc.R;
import com.symezo.subjectwyc.ad.AdConfig;
import com.symezo.subjectwyc.ad.AdManager;
import com.symezo.subjectwyc.ad.AdPolicy;
import com.symezo.subjectwyc.ad.BannerAdManager;
import com.symezo.subjectwyc.ad.listener.AdEventListener;
import com.symezo.subjectwyc.config.AppState;
import com.symezo.subjectwyc.ui.base.BaseActivity;
import com.symezo.subjectwyc.ui.widget.privacy.AuthorityDialog;
import com.symezo.subjectwyc.ui.widget.privacy.PrivacyDialog;
import com.symezo.subjectwyc.util.PermissionUtils;
import com.symezo.subjectwyc.util.PrefUtil;
import com.jaeger.library.StatusBarUtil;
import com.umeng.commonsdk.UMConfigure;

import java.lang.ref.WeakReference;

public class StartUpActivity extends BaseActivity implements View.OnClickListener {

    private PrivacyDialog privacyDialog;
    private RelativeLayout adContainer;
    private AuthorityDialog authorityDialog;
    /**
     * Stays true until startSplashFlow or onADPresent clears it. The SDK dismiss callback and
     * onResume set it back to true just before posting message 1000, so between them they navigate
     * at most once per ad.
     */
    private boolean adFinished;
    private Handler handler;
    /**
     * Set when the SDK splash ad reports a click. Together with comeFromAd it keeps onADDismissed
     * from navigating, leaving that to onResume.
     */
    private boolean adClicked;
    /**
     * Set by onPause whenever PermissionUtils reports nothing to request. onResume only navigates
     * once it is set.
     */
    private boolean comeFromAd = false;
    /**
     * Time in milliseconds of the last accepted skip tap, used to ignore taps within one second of
     * it.
     */
    private long lastClickTime = 0;

    @Override
    protected void initArguments() {
        setContentView(R.layout.activity_startup);
    }

    @Override
    protected void initData() {
        // Starts true so that a pause and resume while the privacy or permission dialog is open
        // does not navigate away. startSplashFlow clears it.
        adFinished = true;
        // Created before any dialog so every later path can post messages to it.
        handler = new StartUpHandler(this);
        // The flag is written only on acceptance, so a declined dialog appears again on the next
        // launch.
        if (!PrefUtil.getBoolean(context, "privacy_allow", false)) {
            privacyDialog = new PrivacyDialog(StartUpActivity.this, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    privacyDialog.dismiss();
                    // Once this is persisted, later launches skip the dialog and go straight to
                    // the permission check in the else branch.
                    PrefUtil.putBoolean(context, "privacy_allow", true);
                    // Reports the grant to the Umeng SDK and then starts the app's SDKs; both
                    // happen only after acceptance.
                    UMConfigure.submitPolicyGrantResult(getApplicationContext(), true);
                    DriverExamOneApplication.initSdks();
                    boolean isNeedRequestPermissions = PermissionUtils.needRequestPermissions(StartUpActivity.this, true);
                    Log.i("appdebug", "needRequestPermissions:" + isNeedRequestPermissions);
                    if (!isNeedRequestPermissions) {
                        startSplashFlow();
                    } else {
                        // The first button skips the request and starts the splash flow directly.
                        // The second asks the system for permissions with request code 0, and
                        // onRequestPermissionsResult then continues the flow.
                        authorityDialog = new AuthorityDialog(context, new View.OnClickListener[]{new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                authorityDialog.dismiss();
                                startSplashFlow();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                authorityDialog.dismiss();
                                PermissionUtils.requestPermissions(StartUpActivity.this, 0);
                            }
                        }});
                        authorityDialog.show();
                    }
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    privacyDialog.dismiss();
                    // Declining closes the splash screen without saving the flag.
                    finish();
                }
            });
            privacyDialog.show();
        } else {
            // Same permission handling as the accept path above, for launches where the policy was
            // already accepted.
            boolean isNeedRequestPermissions = PermissionUtils.needRequestPermissions(this, true);
            Log.i("appdebug", "needRequestPermissions:" + isNeedRequestPermissions);
            if (!isNeedRequestPermissions) {
                startSplashFlow();
            } else {
                authorityDialog = new AuthorityDialog(context, new View.OnClickListener[]{new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        authorityDialog.dismiss();
                        startSplashFlow();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        authorityDialog.dismiss();
                        PermissionUtils.requestPermissions(StartUpActivity.this, 0);
                    }
                }});
                authorityDialog.show();
            }
        }

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void applyStatusBar() {
        // Tints the status bar with the app's status bar colour.
        StatusBarUtil.setColor(this, ContextCompat.getColor(context, R.color.status_bar_color), 0);
    }

    @Override
    protected void initViews() {
        adContainer = findViewById(R.id.adcontainer);
        LinearLayout skipContainer = findViewById(R.id.skip_container);
        // The skip area is the only view wired to onClick.
        skipContainer.setOnClickListener(this);
    }

    /**
     * Shows the draw-type ad through AdManager. Only onAdClose and onError lead on to the next
     * screen; the other callbacks do nothing.
     */
    private void showSplashAdLoader() {
        AdManager adManager = new AdManager(context, this);
        boolean isShow = adManager.showDrawAd(new AdEventListener() {

            @Override
            public void onADLoaded(long l) {

            }

            @Override
            public void onADTick(long l) {

            }

            @Override
            public void onADDismissed() {

            }

            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdClose() {
                Log.i("StartUpActivity", "onAdClose");
                handler.sendEmptyMessage(1000);
            }

            @Override
            public void onADPresent() {

            }

            @Override
            public void onError(int code, String msg) {
                Log.i("StartUpActivity", String.valueOf(msg));
                handler.sendEmptyMessage(1000);
            }

            @Override
            public void onADClicked() {

            }

            @Override
            public void onADExposure() {

            }

            @Override
            public void onNoAD() {

            }

            @Override
            public void onAdSkip() {

            }

            @Override
            public void onAdTimeOver() {

            }

        }, adContainer);
        // When the ad cannot be shown, the next screen opens after a two-second delay instead of
        // at once.
        if (!isShow) {
            handler.sendEmptyMessageDelayed(1000, 2000);
        }
    }

    /**
     * Shows the SDK splash ad in adContainer and tracks its lifecycle through the shared flags.
     */
    private void showSplashAdSdk() {
        BannerAdManager bannerAdManager = new BannerAdManager(context, this);
        boolean isLoad = bannerAdManager.showSplashAd(adContainer, new AdEventListener() {
            @Override
            public void onADLoaded(long l) {

            }

            @Override
            public void onADTick(long l) {
                Log.i("StartUpActivity", "onADTick:" + l);
            }

            @Override
            public void onADDismissed() {
                Log.i("StartUpActivity", "onADDismissed");
                // Example: if the user clicked the ad (adClicked) and the app was paused
                // (comeFromAd), this dismiss is skipped and onResume navigates. If either flag is
                // unset, the dismiss navigates here.
                if (!adFinished) {
                    if (!adClicked || !comeFromAd) {
                        adFinished = true;
                        handler.sendEmptyMessage(1000);
                    }
                }
            }

            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdClose() {
            }

            @Override
            public void onADPresent() {
                Log.i("StartUpActivity", "onADPresent");
                // Marks an ad as on screen, which allows onADDismissed and onResume to navigate.
                adFinished = false;
            }

            @Override
            public void onError(int code, String msg) {
                Log.i("StartUpActivity", String.valueOf(msg));
                // Errors here and onNoAD below both move on at once, without touching adFinished.
                handler.sendEmptyMessage(1000);
            }

            @Override
            public void onADClicked() {
                Log.i("StartUpActivity", "onAdClik");
                adClicked = true;
            }

            @Override
            public void onADExposure() {
                Log.i("StartUpActivity", "onADExposure");
            }

            @Override
            public void onNoAD() {
                Log.i("StartUpActivity", "onNoAD");
                handler.sendEmptyMessage(1000);
            }

            @Override
            public void onAdSkip() {

            }

            @Override
            public void onAdTimeOver() {

            }

        });
        Log.i("StartUpActivity", "isLoad:" + isLoad);
        // Same two-second fallback as the draw ad path.
        if (!isLoad) {
            handler.sendEmptyMessageDelayed(1000, 2000);
        }
    }

    /**
     * Static and holding only a weak reference, so queued delayed messages do not keep a finished
     * activity alive. A message that arrives after the activity is collected does nothing. Code
     * 1000 navigates, 2000 shows the ad, and other codes are ignored.
     */
    private static class StartUpHandler extends Handler {
        private final WeakReference<StartUpActivity> activityRef;

        public StartUpHandler(StartUpActivity activity) {
            this.activityRef = new WeakReference<StartUpActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            StartUpActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case 1000:
                        activity.navigateToHome();
                        break;
                    case 2000:
                        activity.showAdByType();
                        break;
                }
            }
        }
    }

    private void navigateToHome() {
        // Several paths post message 1000 (an ad callback, onResume, the skip button); only the
        // first one leaves.
        if (isFinishing()) {
            return;
        }
        //如果没有选择驾考类型，跳到选择驾考类型界面
        Intent intent;
        if (!TextUtils.isEmpty(PrefUtil.getString(context, "city_name"))) {
            intent = new Intent(context, MainAllActivity.class);
        } else {
            intent = new Intent(context, QuestionBankTypeActivity.class);
            intent.putExtra("is_to_main", true);
        }
        startActivityWithAnimation(intent);
        finish();
        // Called right after finish so these animations replace the default transition between the
        // two screens.
        overridePendingTransition(R.anim.activity_anim_one, R.anim.activity_anim_two);
    }

    /**
     * 展示广告
     */
    private void showAdByType() {
        // Mode 1 always uses the SDK splash ad, and modes 2 and 3 always use the draw ad loader.
        // Any other value rotates between the two by the stored counter.
        if (AdConfig.getAdShow(this) == 1) {
            showSplashAdSdk();
        } else if (AdConfig.getAdShow(this) == 2 || AdConfig.getAdShow(this) == 3) {
            showSplashAdLoader();
        } else {
            // 按启动次数轮换广告来源
            int count = PrefUtil.getInt(this, "init_ad_type", 0);
            // Modes 4 and 5 pick the loader on odd counts and the SDK on even ones; mode 6 does
            // the reverse. Example: with counter 0 in mode 4, the SDK ad shows and 1 is stored, so
            // the loader shows on the next launch.
            if (AdConfig.getAdShow(this) == 4) {
                if (count % 2 != 0) {
                    showSplashAdLoader();
                } else {
                    showSplashAdSdk();
                }
            } else if (AdConfig.getAdShow(this) == 5) {
                if (count % 2 != 0) {
                    showSplashAdLoader();
                } else {
                    showSplashAdSdk();
                }
            } else if (AdConfig.getAdShow(this) == 6) {
                if (count % 2 == 0) {
                    showSplashAdLoader();
                } else {
                    showSplashAdSdk();
                }
            } else {
                // Any other mode uses the loader two launches in three: counts 1 and 2 pick the
                // loader, while 0 and 3 pick the SDK.
                if (count % 3 != 0) {
                    showSplashAdLoader();
                } else {
                    showSplashAdSdk();
                }
            }
            // Only rotating modes advance the counter. It is kept in prefs and mirrored in
            // AppState.
            count++;
            AppState.initAdType = count;
            PrefUtil.putInt(this, "init_ad_type", count);
        }
    }

    private void playLogoAnimation() {

        ImageView logoImage = findViewById(R.id.logo_image);
        TextView logoText = findViewById(R.id.logo_text);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // logo浮入动画效果
        ObjectAnimator translateAnim = ObjectAnimator.ofFloat(logoImage, "translationY",
                outMetrics.heightPixels * 0.22f, 0);
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(logoImage, "scaleX",
                0.6f, 1.0f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(logoImage, "scaleY",
                0.6f, 1.0f);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(logoImage, "alpha",
                0.4f, 1.0f);
        ObjectAnimator textAlphaAnim = ObjectAnimator.ofFloat(logoText, "alpha",
                0.3f, 1.0f);

        AnimatorSet set = new AnimatorSet();
        // The logo starts 22% of the screen height below its place, for example 440 px lower on a
        // 2000 px tall display. It rises while growing from 60% and fading in from 40%, the text
        // fades in from 30%, and all of this runs together over 1500 ms.
        set.setDuration(1500).play(translateAnim).with(scaleXAnim).with(scaleYAnim).with(alphaAnim).with(textAlphaAnim);
        set.start();
    }

    /**
     * Back presses are ignored while the splash screen is up.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.skip_container) {
            // Taps less than one second after the last accepted one are dropped. Pending ad and
            // navigation messages are cleared so the next screen opens once, right away.
            if (System.currentTimeMillis() - lastClickTime > 1000L) {
                lastClickTime = System.currentTimeMillis();
                cancelPendingMessages();
                handler.sendEmptyMessage(1000);
            }
        }
    }

    /**
     * 组件被销毁的时候调用
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears queued messages so no delayed ad load or navigation runs after the activity is
        // destroyed.
        cancelPendingMessages();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // When PermissionUtils reports nothing to request, pending messages are dropped and
        // comeFromAd is set. The delayed timers stop while paused, and onResume then decides on
        // navigation.
        if (!PermissionUtils.needRequestPermissions(this, false)) {
            cancelPendingMessages();
            comeFromAd = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.i("appdebug", "onRequestPermissionsResult");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults != null && grantResults.length > 0) {
            int length = grantResults.length;
            for (int i = 0; i < length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    break;
                }
            }
        }
        // The splash flow starts whatever the grant results are.
        startSplashFlow();
    }

    private void cancelPendingMessages() {
        // Clears both message codes the handler understands.
        handler.removeMessages(1000);
        handler.removeMessages(2000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a pause, navigates only if an ad was started and not yet finished. Setting
        // adFinished first stops onADDismissed from navigating again.
        if (comeFromAd) {
            Log.i("StartUpActivity", "isComeFromAd");
            if (!adFinished) {
                adFinished = true;
                handler.sendEmptyMessage(1000);
            }
        }
    }

    private void startSplashFlow() {
        // Cleared so the ad callbacks and onResume may navigate from now on.
        adFinished = false;
        // When no ad will show, the logo animation plays during the wait.
        if (!AdPolicy.shouldShowAd(context)) {
            playLogoAnimation();
        }
        // Message 2000 later calls showAdByType. cancelPendingMessages removes it if the user
        // skips or the screen is paused first.
        handler.sendEmptyMessageDelayed(2000, 200);
    }
}
