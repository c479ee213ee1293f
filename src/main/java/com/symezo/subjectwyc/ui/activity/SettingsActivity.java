/*
 * Shows the app version, the vehicle type, the saved city, and a dot when a remotely configured
 * version is newer than the installed one. Each row's click is routed through onClick by view id.
 * Rows open the app store, copy a contact number to the clipboard, open QuestionBankTypeActivity
 * or CityPickActivity, or load a page in WebPageActivity. An RxBus subscription keeps the city and
 * vehicle type labels current: 1003 carries a city name, and 1005, posted when the question bank
 * type is confirmed, makes it re-read preferences and AppState.
 */
package com.symezo.subjectwyc.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symezo.subjectwyc.R;
import com.symezo.subjectwyc.config.AppState;
import com.symezo.subjectwyc.event.CodedResult;
import com.symezo.subjectwyc.util.AppInfo;
import com.symezo.subjectwyc.util.PrefUtil;
import com.symezo.subjectwyc.util.StringUtils;
import com.symezo.subjectwyc.ui.base.BaseActivity;
import com.symezo.subjectwyc.ui.widget.common.CommonToast;
import com.umeng.cconfig.UMRemoteConfig;

import io.reactivex.functions.Consumer;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout checkUpdateLayout;
    private TextView versionText;

    private LinearLayout rateLayout;

    private LinearLayout copyQqLayout;

    private LinearLayout bankTypeLayout;
    private TextView vehicleTypeText;

    private LinearLayout cityLayout;
    private TextView cityText;

    /**
     * Its visibility is only changed when the remote version string is non-empty; otherwise the
     * layout's own setting stands.
     */
    private ImageView updateDot;

    private LinearLayout agreementLayout;
    private LinearLayout privacyLayout;

    @Override
    protected void initArguments() {
        setContentView(R.layout.activity_settings);
    }

    @Override
    protected void initData() {
        versionText.setText(AppInfo.getVersionName(context));
        vehicleTypeText.setText(AppInfo.getExamTypeName(AppState.vehicleType));

        // An empty saved city leaves the layout's default text in place.
        String cityName = PrefUtil.getString(context, "city_name");
        if (!TextUtils.isEmpty(cityName)) {
            cityText.setText(cityName);
        }

        // Show the update dot when the remotely configured version is newer than the installed one
        String strAppVersion = UMRemoteConfig.getInstance().getConfigValue("app_version");
        if (!TextUtils.isEmpty(strAppVersion)) {
            // For example, remote "25" against installed version 24 shows the dot, while remote
            // "25" against installed 25 hides it.
            int nAppVersion = StringUtils.parseIntSafely(strAppVersion);
            int nLocalVersion = AppInfo.getVersionCode(context);
            if (nLocalVersion < nAppVersion) {
                updateDot.setVisibility(View.VISIBLE);
            } else {
                updateDot.setVisibility(View.GONE);
            }
        }

        subscribeEvent(new Consumer<CodedResult>() {
            @Override
            public void accept(CodedResult codedResult) throws Exception {
                if (codedResult == null) {
                    return;
                }

                switch (codedResult.getCode()) {
                    case 1003:
                        // A null or empty name is ignored, so the label keeps its last value.
                        String strCityName = (String) codedResult.getData();
                        if (!TextUtils.isEmpty(strCityName)) {
                            cityText.setText(strCityName);
                        }
                        break;
                    case 1005:
                        // Reads preferences and AppState instead of event data, because
                        // QuestionBankTypeActivity saves both before posting 1005.
                        String cityName = PrefUtil.getString(context, "city_name");
                        if (!TextUtils.isEmpty(cityName)) {
                            cityText.setText(cityName);
                        }

                        vehicleTypeText.setText(AppInfo.getExamTypeName(AppState.vehicleType));
                        break;
                }
            }
        });
    }

    @Override
    protected void initListeners() {
        checkUpdateLayout.setOnClickListener(this);
        rateLayout.setOnClickListener(this);
        copyQqLayout.setOnClickListener(this);

        bankTypeLayout.setOnClickListener(this);
        cityLayout.setOnClickListener(this);

        agreementLayout.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        checkUpdateLayout = findViewById(R.id.ll_check_update);
        versionText = findViewById(R.id.tv_version);

        rateLayout = findViewById(R.id.ll_rate);

        copyQqLayout = findViewById(R.id.ll_copy_qq);

        bankTypeLayout = findViewById(R.id.ll_question_bank_type);
        vehicleTypeText = findViewById(R.id.tv_vehicle_type);

        cityLayout = findViewById(R.id.ll_city);
        cityText = findViewById(R.id.tv_city);

        updateDot = findViewById(R.id.iv_update_dot);

        agreementLayout = findViewById(R.id.ll_agreement);
        privacyLayout = findViewById(R.id.ll_privacy);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_check_update:
                // The remote value is read again at click time, so a config value that arrives
                // after initData is still taken into account.
                String strAppVersion = UMRemoteConfig.getInstance().getConfigValue("app_version");
                if (!TextUtils.isEmpty(strAppVersion)) {
                    int nAppVersion = StringUtils.parseIntSafely(strAppVersion);
                    int nLocalVersion = AppInfo.getVersionCode(context);
                    if (nLocalVersion < nAppVersion) {
                        Intent marketIntent = new Intent();
                        marketIntent.setAction(Intent.ACTION_VIEW);
                        // Uses this app's own package name, and a chooser lets the user pick which
                        // store app handles the market link.
                        Uri marketUri = Uri.parse( "market://details?id=" + context.getPackageName());
                        marketIntent.setData(marketUri);
                        context.startActivity(Intent.createChooser(marketIntent, "有新版本需要更新~"));

                        // Returning here skips the "already latest" toast below.
                        return;
                    }
                }

                // Reached when the remote version is empty or not newer than the installed one.
                CommonToast.getInstance().showToast(context, "已是最新版本~");
                break;
            case R.id.ll_rate:
                Intent rateIntent = new Intent();
                rateIntent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse( "market://details?id=" + context.getPackageName());
                rateIntent.setData(uri);
                context.startActivity(Intent.createChooser(rateIntent, "亲，给个好评哦~"));
                break;
            case R.id.ll_copy_qq:
                copyQqNumber();
                break;
            case R.id.ll_question_bank_type:
                Intent bankTypeIntent = new Intent(context, QuestionBankTypeActivity.class);
                startActivityWithAnimation(bankTypeIntent);
                break;
            case R.id.ll_city:
                Intent cityIntent = new Intent(context, CityPickActivity.class);
                startActivityWithAnimation(cityIntent);
                break;
            case R.id.ll_agreement:
                Intent agreementIntent = new Intent(context, WebPageActivity.class);
                // Both document rows use WebPageActivity with a "detail_url" extra: the agreement
                // loads a page bundled in the app's assets, and the privacy policy loads a remote
                // page.
                agreementIntent.putExtra("detail_url", "file:///android_asset/web/011310324062.html");
                startActivityWithAnimation(agreementIntent);
                break;
            case R.id.ll_privacy:
                Intent privacyIntent = new Intent(context, WebPageActivity.class);
                privacyIntent.putExtra("detail_url", "http://www.appmaker.example/privacy/wyc/");
                startActivityWithAnimation(privacyIntent);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void copyQqNumber() {
        // The clipboard service comes from the application context. The confirmation toast only
        // shows when the service is available and the text was set.
        ClipboardManager cm = (ClipboardManager) context.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("qq", "123456789"));
            CommonToast.getInstance().showToast(context, "已复制~");
        }
    }
}
