/*
 * Shows a modal dialog with an optional title, an optional message and up to two caller-supplied
 * buttons, and by default fills an ad container below them. onCreate inflates the layout and then
 * calls three setup steps in order: setView binds the views and sizes the card, setListener
 * attaches the caller's click handlers by array index, and setData fills the text, lays out the
 * buttons and, when ads are on, calls loadAd. loadAd reads the dialog ad setting and the shared
 * AppState.adCount to pick either the BannerAdManager path or the AdManager path. Both ad
 * callbacks replace whatever the container holds, and dismiss releases whichever manager was
 * created.
 */
package com.symezo.subjectwyc.ui.widget.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.symezo.subjectwyc.R;
import com.symezo.subjectwyc.ad.AdConfig;
import com.symezo.subjectwyc.ad.AdManager;
import com.symezo.subjectwyc.ad.BannerAdManager;
import com.symezo.subjectwyc.ad.KsNativeAdManager;
import com.symezo.subjectwyc.ad.listener.BannerAdListener;
import com.symezo.subjectwyc.config.AppState;
import com.symezo.subjectwyc.util.AppInfo;

public class CommonDialog extends AlertDialog {

    private Context mContext;
    /**
     * Container for the ad view. Both ad paths clear it before adding, so it holds at most one ad
     * view at a time.
     */
    private RelativeLayout mNativeSpotAdLayout;
    private String mTitle;
    private String mContent;
    public String[] mButtonNames;
    public View.OnClickListener[] mListeners;
    private TextView mTvTitle;
    private TextView mTvContent;
    private Button mBtnFirst;
    private Button mBtnSecond;
    private ConstraintLayout mClCommon;
    private View mViewLine;
    /**
     * Fixed at construction; when false, setData never calls loadAd and the ad container keeps its
     * layout state.
     */
    private boolean mIsAdShow;
    private KsNativeAdManager mKsManager;
    private BannerAdManager mGdtManager;
    private AdManager mCsjManager;
    /**
     * When true, onBackPressed swallows the back key so the dialog stays open.
     */
    private boolean mIsBackFailed;
    private boolean mHasShowDownloadActive = false;



    /**
     * Ads are on by default; use the six-argument constructor with false to show a dialog without
     * one.
     */
    public CommonDialog(Context context, String title, String content, String[] names, View.OnClickListener[] listeners) {
        this(context, title, content, names, listeners, true);
    }

    /**
     * Button names and listeners are matched by index: names[0] and listeners[0] go to the first
     * button, names[1] and listeners[1] to the second. Entries past index 1 are ignored. The ad
     * managers cast the context to Activity, so with ads on the context must be an Activity.
     */
    public CommonDialog(Context context, String title, String content, String[] names, View.OnClickListener[] listeners, boolean isAdShow) {
        super(context, R.style.dialog_style);
        mContext = context;
        mTitle = title;
        mContent = content;
        mButtonNames = names;
        mListeners = listeners;
        mIsAdShow = isAdShow;
    }

    /**
     * Creates the AdManager once and reuses it on later calls; dismiss calls destroyInterstitialAd
     * on it.
     */
    private void loadCsjNativeAd() {
        if (mCsjManager == null) {
            mCsjManager = new AdManager(mContext, (Activity) mContext);
        }
        mCsjManager.showInterstitialAd(new BannerAdListener() {
            @Override
            public void onADLoaded(View view) {

            }

            // Unhides the container if a dislike had hidden it, then swaps in the rendered view.
            // The container is used without a null check, so this needs onCreate to have run
            // first.
            @Override
            public void onRenderSuccess(View nativeView) {
                if (mNativeSpotAdLayout.getVisibility() != View.VISIBLE){
                    mNativeSpotAdLayout.setVisibility(View.VISIBLE);
                }
                if (mNativeSpotAdLayout.getChildCount() >  0){
                    mNativeSpotAdLayout.removeAllViews();
                }
                mNativeSpotAdLayout.addView(nativeView);
            }

            // Empties and hides the container; onRenderSuccess makes it visible again if another
            // ad renders.
            @Override
            public void onDislike() {
                if (mNativeSpotAdLayout != null && mNativeSpotAdLayout.getChildCount() > 0) {
                    mNativeSpotAdLayout.removeAllViews();
                    mNativeSpotAdLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onADClosed() {

            }

            @Override
            public void onDownloadActive() {
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                }
            }

            public void onKsADLoaded(View view) {
            }

            public void onKsDislikeClicked() {
            }

            public void onVideoPageOpen() {

            }

            public void onVideoPageClose() {

            }
        });
    }

    /**
     * Empty or null strings hide their TextView so the card shrinks rather than leaving a blank
     * row.
     */
    private void setData() {
        if (TextUtils.isEmpty(mTitle)) {
            mTvTitle.setVisibility(View.GONE);
        } else {
            mTvTitle.setVisibility(View.VISIBLE);
            mTvTitle.setText(mTitle);
        }
        if (TextUtils.isEmpty(mContent)) {
            mTvContent.setVisibility(View.GONE);
        } else {
            mTvContent.setVisibility(View.VISIBLE);
            mTvContent.setText(mContent);
        }
        // One name shows only the first button and hides the divider; two or more show both
        // buttons and the divider; null or empty hides both buttons, leaving a dialog with no
        // buttons.
        if (mButtonNames != null && mButtonNames.length > 0) {
            if (mButtonNames.length == 1) {
                mBtnFirst.setVisibility(View.VISIBLE);
                mBtnFirst.setText(mButtonNames[0]);
                mBtnSecond.setVisibility(View.GONE);
                mViewLine.setVisibility(View.GONE);
            } else {
                mViewLine.setVisibility(View.VISIBLE);
                mBtnFirst.setVisibility(View.VISIBLE);
                mBtnFirst.setText(mButtonNames[0]);
                mBtnSecond.setVisibility(View.VISIBLE);
                mBtnSecond.setText(mButtonNames[1]);
            }
        } else {
            mBtnFirst.setVisibility(View.GONE);
            mBtnSecond.setVisibility(View.GONE);
            mViewLine.setVisibility(View.GONE);
        }
        if (mIsAdShow){
            loadAd();
        }
    }

    /**
     * Listeners are only attached, so closing the dialog on click is up to the caller's handler. A
     * missing entry leaves that button without a click handler.
     */
    private void setListener() {
        if (mListeners != null && mListeners.length >= 1) {
            mBtnFirst.setOnClickListener(mListeners[0]);
        }
        if (mListeners != null && mListeners.length >= 2) {
            mBtnSecond.setOnClickListener(mListeners[1]);
        }
    }

    /**
     * Creates the BannerAdManager once; dismiss calls destroy on it.
     */
    private void setNativeAd() {
        if (mGdtManager == null) {
            mGdtManager = new BannerAdManager(mContext, (Activity) mContext);
        }
        mGdtManager.showNativeAd(new BannerAdListener() {
            // Clears the container but leaves its visibility as it is.
            @Override
            public void onADClosed() {
                // 清除原生广告
                if (mNativeSpotAdLayout != null &&
                        mNativeSpotAdLayout.getChildCount() > 0){
                    mNativeSpotAdLayout.removeAllViews();
                }
            }

            // Uses the view handed over at load time; onRenderSuccess on this path does nothing.
            @Override
            public void onADLoaded(View nativeView) {
                // 清除原生广告
                if (mNativeSpotAdLayout.getChildCount() > 0){
                    mNativeSpotAdLayout.removeAllViews();
                }
                mNativeSpotAdLayout.addView(nativeView);

            }

            @Override
            public void onRenderSuccess(View view) {
            }

            @Override
            public void onDislike() {

            }

            @Override
            public void onDownloadActive() {

            }

            public void onKsADLoaded(View view) {

            }

            public void onKsDislikeClicked() {

            }

            public void onVideoPageOpen() {

            }

            public void onVideoPageClose() {

            }
        });
    }

    // 设置 view
    private void setView() {
        // Card width is 85% of the screen width, truncated to an int: a 1080 px screen gives 918
        // px.
        mClCommon = findViewById(R.id.cl_common);
        // 宽度设置为屏幕的0.85
        int widthScreen = AppInfo.getScreenWidth(mContext);
        ViewGroup.LayoutParams params = mClCommon.getLayoutParams();
        params.width = (int) (widthScreen * 0.85);
        mClCommon.setLayoutParams(params);

        mTvTitle = findViewById(R.id.tv_title);
        mTvContent = findViewById(R.id.tv_content);
        mBtnFirst = findViewById(R.id.btn_first);
        mBtnSecond = findViewById(R.id.btn_second);
        mViewLine = findViewById(R.id.view_line);
        mNativeSpotAdLayout = findViewById(R.id.nt_ad_layout);
    }

    /**
     * super.dismiss runs first, then only the managers that were actually created are released.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (mGdtManager != null){
            mGdtManager.destroy();
        }
        if (mCsjManager != null){
            mCsjManager.destroyInterstitialAd();
        }
    }

    /**
     * Public, but it writes into views bound in setView, so it must only be called after onCreate.
     * The setting is read again on each comparison. Setting 1 always uses setNativeAd and settings
     * 2 and 3 always use loadCsjNativeAd; neither touches the counter.
     */
    public void loadAd() {
        if (AdConfig.getDialogAdShow(mContext) == 1) {
            setNativeAd();
        } else if ((AdConfig.getDialogAdShow(mContext) == 2) || AdConfig.getDialogAdShow(mContext) == 3) {
            loadCsjNativeAd();
        } else {
            // Settings 4 and 5 behave the same way: an even count uses setNativeAd and an odd
            // count uses loadCsjNativeAd, so counts 0, 1, 2 give native, Csj, native.
            if (AdConfig.getDialogAdShow(mContext) == 4) {
                // AppState.adCount is static, so the alternation carries across dialog
                // instances.
                if (AppState.adCount % 2 == 0) {
                    setNativeAd();
                } else {
                    loadCsjNativeAd();
                }
            } else if (AdConfig.getDialogAdShow(mContext) == 5) {
                if (AppState.adCount % 2 == 0) {
                    setNativeAd();
                } else {
                    loadCsjNativeAd();
                }
            } else if (AdConfig.getDialogAdShow(mContext) == 6) {
                // Setting 6 is the reverse of 4 and 5: an even count uses loadCsjNativeAd.
                if (AppState.adCount % 2 == 0) {
                    loadCsjNativeAd();
                } else {
                    setNativeAd();
                }
            } else {
                // Any other value, including 0 and negatives, uses a cycle of three: counts 0, 1,
                // 2 give native, Csj, Csj, and count 3 starts the cycle again.
                if (AppState.adCount % 3 == 0) {
                    setNativeAd();
                } else {
                    loadCsjNativeAd();
                }
            }
            // 轮换计数只在交替展示的模式下递增
            AppState.adCount++;
        }
    }

    /**
     * Takes effect on the next back press, so it can be set before or after show.
     */
    public void setBackPressFail(boolean backPressFail) {
        mIsBackFailed = backPressFail;
    }

    @Override
    public void onBackPressed() {
        if (!mIsBackFailed){
            super.onBackPressed();
        }
    }

    /**
     * Order matters: setView must bind the views before setListener and setData use them. Tapping
     * outside does not cancel the dialog, so only back (unless blocked) or a caller's handler
     * closes it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_common);
        setView();
        setListener();
        setData();
    }
}
