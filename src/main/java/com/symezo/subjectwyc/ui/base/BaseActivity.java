/*
 * Base for the app's activities. onCreate sets the context field, colours the status bar and
 * restores the saved vehicle and subject type into AppState. It then runs the subclass hooks
 * initArguments, initViews, initListeners and initData in that order around AppInfo.setupActivity.
 * Forward and back navigation use paired slide animations, and an optional RxBus subscription to
 * CodedResult events is disposed in onDestroy.
 */
package com.symezo.subjectwyc.ui.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.symezo.subjectwyc.R;
import com.symezo.subjectwyc.config.AppState;
import com.symezo.subjectwyc.event.CodedResult;
import com.symezo.subjectwyc.event.RxBus;
import com.symezo.subjectwyc.ui.widget.common.CommonToast;
import com.symezo.subjectwyc.util.AppInfo;
import com.jaeger.library.StatusBarUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Points at this activity itself. It is set at the start of onCreate so that applyStatusBar
     * and the init hooks can use it.
     */
    protected Context         context;
    protected ProgressDialog  progressDialog;
    private   Disposable      disposable;

    public void finishWithAnimation() {
        super.finish();
        overridePendingTransition(R.anim.anim_left_in,
                R.anim.anim_right_out);
    }

    protected abstract void initArguments();

    protected abstract void initViews();

    protected abstract void initListeners();

    protected abstract void initData();

    protected void applyStatusBar() {
        int color;
        // From API 23 the light-status-bar flag asks for dark icons and is paired with a light bar
        // colour. Older versions, which lack the flag, get a different colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            color = ContextCompat.getColor(context, R.color.StatusLightColor);
        } else {
            color = ContextCompat.getColor(context, R.color.StatusColor);
        }
        StatusBarUtil.setColor(this, color, 0);
    }

    protected void showProgressDialog() {
        // Built once and reused on later calls. It cannot be cancelled, so the caller has to
        // dismiss it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("正在更新中...");
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    public void startActivityWithAnimation(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.anim_right_in,
                R.anim.anim_left_out);
    }

    /**
     * 重启恢复状态
     */
    protected void restoreSessionState(Bundle savedInstanceState) {
        // These keys must match the ones written in onSaveInstanceState.
        AppState.vehicleType = savedInstanceState.getInt("vehiceltype");
        AppState.subjectType = savedInstanceState.getInt("subjecttype");
    }

    protected void subscribeEvent(Consumer<CodedResult> consumer) {
        // Only the latest subscription is kept in the field, and it is the one unsubscribeEvent
        // disposes.
        disposable = RxBus.getInstance()
                .toObservable(CodedResult.class)
                .subscribe(consumer);
    }

    protected void unsubscribeEvent() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through finishWithAnimation, so leaving uses the reverse of the slide in
        // startActivityWithAnimation.
        finishWithAnimation();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        applyStatusBar();
        // Restored before initArguments so subclasses read the values from before the activity was
        // recreated.
        if (savedInstanceState != null) {
            restoreSessionState(savedInstanceState);
        }
        initArguments();
        AppInfo.setupActivity(this, true);
        initViews();
        initListeners();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unsubscribeEvent();
        CommonToast.getInstance().release();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("vehiceltype", AppState.vehicleType);
        outState.putInt("subjecttype", AppState.subjectType);
    }
}
