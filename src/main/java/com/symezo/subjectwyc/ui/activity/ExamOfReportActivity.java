/*
 * Shows the report for a finished exam, using the ExamResult passed in the "exam_result" intent
 * extra, and closes itself if none arrived. initViews finds the views, and initData must run after
 * it because it writes into them: it colours the pass or fail state, formats the score, duration
 * and date, and then shows one ad. The ad type depends on AdConfig.getAdShow and on the shared
 * AppState.adCount counter. The buttons open ExamOfCheckActivity for the same result or return to
 * ExamWithModeActivity, and onDestroy releases whichever ad managers were created.
 */
package com.symezo.subjectwyc.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.symezo.subjectwyc.R;
import com.symezo.subjectwyc.ad.AdConfig;
import com.symezo.subjectwyc.ad.AdManager;
import com.symezo.subjectwyc.ad.BannerAdManager;
import com.symezo.subjectwyc.ad.callback.AdCallback;
import com.symezo.subjectwyc.config.AppState;
import com.symezo.subjectwyc.database.entity.ExamResult;
import com.symezo.subjectwyc.ui.base.BaseActivity;
import com.symezo.subjectwyc.util.AppInfo;
import com.symezo.subjectwyc.util.DateUtils;

public class ExamOfReportActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleText;
    private TextView scoreText;
    private TextView examTypeText;
    private TextView modeText;
    private TextView durationText;
    private TextView dateText;
    private TextView resultText;
    private TextView reviewAllButton;
    private TextView reviewWrongButton;
    private TextView retryButton;

    /**
     * Loaded once in initData, then sent unchanged to ExamOfCheckActivity by both review buttons.
     */
    private ExamResult examResult;

    private BannerAdManager bannerAd;
    private AdManager interstitialAd;

    /**
     * Setting 1 always shows a banner, and settings 2 and 3 always show the interstitial. Settings
     * 4 and 5 show the interstitial on odd counter values, and setting 6 shows it on even ones.
     */
    private void showAd() {
        if (AdConfig.getAdShow(context) == 1) {
            showBannerAd();
        } else if (AdConfig.getAdShow(context) == 2 || AdConfig.getAdShow(context) == 3) {
            showInterstitialAd();
        } else {
            if (AdConfig.getAdShow(context) == 4) {
                if (AppState.adCount % 2 != 0)
                    showInterstitialAd();
                else
                    showBannerAd();
            } else if (AdConfig.getAdShow(context) == 5) {
                if (AppState.adCount % 2 != 0)
                    showInterstitialAd();
                else
                    showBannerAd();
            } else if (AdConfig.getAdShow(context) == 6) {
                if (AppState.adCount % 2 == 0)
                    showInterstitialAd();
                else
                    showBannerAd();
            } else {
                // Any other setting shows a banner only when the counter is a multiple of 3.
                // Counts 0 to 5 give banner, interstitial, interstitial, banner, interstitial,
                // interstitial.
                int count = AppState.adCount;
                if (count % 3 != 0) {
                    showInterstitialAd();
                } else {
                    showBannerAd();
                }
            }
            // The rotation counter only advances for the alternating modes
            AppState.adCount++;
        }
    }

    /**
     * Created on first use and reused on later calls, so onDestroy has at most one manager to
     * release.
     */
    private void showInterstitialAd() {
        if (interstitialAd == null) {
            interstitialAd = new AdManager(context, this);
        }
        interstitialAd.showRewardAd(new AdCallback() {});
    }

    /**
     * The banner manager is also created lazily and kept for onDestroy.
     */
    private void showBannerAd() {
        if (bannerAd == null) {
            bannerAd = new BannerAdManager(context, this);
        }
        bannerAd.show(null);
    }

    @Override
    protected void initArguments() {
        setContentView(R.layout.activity_examof_report);
    }

    @Override
    protected void initData() {
        if (getIntent() != null) {
            examResult = (ExamResult) getIntent().getSerializableExtra("exam_result");
        }

        // finish() does not stop this method, so the return is needed to keep the later lines from
        // dereferencing a null result.
        if (examResult == null) {
            finish();
            return;
        }

        // 计算是否及格
        int passScore = AppInfo.getTotalScore(examResult.getExamType(), examResult.getMode())
                - AppInfo.getScoreOffset(examResult.getExamType(), examResult.getMode());

        // The pass mark is the total minus the offset. With a total of 100 and an offset of 10, a
        // score of 90 passes because the check is inclusive, while 89 fails.
        if (examResult.getScore() >= passScore) {
            scoreText.setTextColor(ContextCompat.getColor(context, R.color.green));
            titleText.setText("恭喜您通过考试");
            titleText.setTextColor(ContextCompat.getColor(context, R.color.green));
            resultText.setText("合格");
            resultText.setBackgroundResource(R.drawable.bg_green);
        } else {
            scoreText.setTextColor(ContextCompat.getColor(context, R.color.red));
            titleText.setText("很遗憾未通过考试");
            titleText.setTextColor(ContextCompat.getColor(context, R.color.red));
            resultText.setText("不合格");
            resultText.setBackgroundResource(R.drawable.bg_red);
        }

        scoreText.setText(examResult.getScore() + "分");
        examTypeText.setText(AppInfo.getExamTypeName(examResult.getExamType().intValue()));
        modeText.setText(AppInfo.getModeName(this, examResult.getMode().intValue()));
        int duration = examResult.getDuration();
        // Integer division splits the seconds. For example, 125 gives 2 minutes and 5 seconds,
        // shown as "2分5秒".
        int minute = duration / 60;
        int second = duration - minute * 60;
        durationText.setText(minute + "分" + second + "秒");
        long date = examResult.getExamTime();
        dateText.setText(DateUtils.formatDate(date, "yyyy-MM-dd"));

        // Runs only after the views are filled, and only when a result was present.
        showAd();
    }

    @Override
    protected void initListeners() {
        reviewAllButton.setOnClickListener(this);
        reviewWrongButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        titleText = findViewById(R.id.title_text);
        scoreText = findViewById(R.id.score_text);
        examTypeText = findViewById(R.id.exam_type_text);
        modeText = findViewById(R.id.mode_text);
        durationText = findViewById(R.id.duration_text);
        dateText = findViewById(R.id.date_text);
        resultText = findViewById(R.id.result_text);
        reviewAllButton = findViewById(R.id.review_all_button);
        reviewWrongButton = findViewById(R.id.review_wrong_button);
        retryButton = findViewById(R.id.retry_button);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.review_all_button:
                intent = new Intent(context, ExamOfCheckActivity.class);
                intent.putExtra("exam_result", examResult);
                // Both review buttons send the same result and differ only in this value, 0 here
                // and 1 for the wrong-answers button.
                intent.putExtra("check_mode", 0);
                startActivityWithAnimation(intent);
                break;
            case R.id.review_wrong_button:
                intent = new Intent(context, ExamOfCheckActivity.class);
                intent.putExtra("exam_result", examResult);
                intent.putExtra("check_mode", 1);
                startActivityWithAnimation(intent);
                break;
            case R.id.retry_button:
                startActivityWithAnimation(new Intent(context, ExamWithModeActivity.class));
                // Finishing means Back from the new exam setup skips this report.
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Either manager may never have been created if its ad type was not chosen, so each one is
        // checked before release.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroyRewardAd();
        }
    }

}
