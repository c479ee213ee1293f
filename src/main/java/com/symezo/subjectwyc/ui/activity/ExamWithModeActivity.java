/*
 * Runs a timed mock exam. initData reserves a new exam index in AppState, draws QUESTION_COUNT
 * questions for the current vehicle and subject, and starts a 30-minute countdown. Answers arrive
 * as event code 1002, which refreshes the answer sheet and moves the pager on. The confirm dialog
 * and the timer's finish both call submitExam, which scores the stored records, saves the result
 * and questions under the reserved index, and replaces this screen with the report.
 */
package com.symezo.subjectwyc.ui.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.symezo.subjectwyc.R;
import com.symezo.subjectwyc.config.AppState;
import com.symezo.subjectwyc.database.entity.ExamQuestions;
import com.symezo.subjectwyc.database.entity.ExamResult;
import com.symezo.subjectwyc.db.DatabaseManager;
import com.symezo.subjectwyc.event.CodedResult;
import com.symezo.subjectwyc.ui.adapter.ExamModePagerAdapter;
import com.symezo.subjectwyc.ui.adapter.QuestionSheetAdapter;
import com.symezo.subjectwyc.ui.base.BaseActivity;
import com.symezo.subjectwyc.ui.widget.common.CommonDialog;
import com.symezo.subjectwyc.util.AppInfo;

import java.util.List;
import java.util.Locale;

import io.reactivex.functions.Consumer;

/**
 * 模拟考试：按考试规则抽题，倒计时，交卷或时间到时计分并打开考试报告
 */
public class ExamWithModeActivity extends BaseActivity implements View.OnClickListener {

    // 20 题，满分均分到每题；考试时长 30 分钟
    private static final int QUESTION_COUNT = 20;
    /**
     * 30 × 60 × 1000 = 1,800,000 ms.
     */
    private static final long EXAM_MILLIS = 30 * 60 * 1000L;

    private ViewPager viewPager;
    private TextView emptyText;
    private TextView timeText;
    private View bottomBar;

    // package-private for the tests
    List<ExamQuestions> questions;
    /**
     * Stays null when no questions load, as does timer, because initData returns before creating
     * them.
     */
    private QuestionSheetAdapter sheetAdapter;
    private CountDownTimer timer;
    private CommonDialog submitDialog;
    /**
     * Taken from elapsedRealtime, a monotonic clock, so the recorded duration is not affected by
     * wall-clock changes.
     */
    private long startTime;

    @Override
    protected void initArguments() {
        setContentView(R.layout.activity_exam_with_mode);
    }

    @Override
    protected void initViews() {
        viewPager = findViewById(R.id.view_pager);
        emptyText = findViewById(R.id.empty_text);
        timeText = findViewById(R.id.time_text);
        bottomBar = findViewById(R.id.bottom_bar);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.submit_button).setOnClickListener(this);
        // 答完一题：答题卡更新该题，翻到下一题
        subscribeEvent(new Consumer<CodedResult>() {
            @Override
            public void accept(CodedResult result) {
                // Other event codes are ignored.
                if (result.getCode() != 1002) {
                    return;
                }
                // indexOf relies on ExamQuestions.equals, so the payload must match one of these
                // questions; anything else leaves the sheet and the page unchanged.
                int position = questions.indexOf(result.getData());
                if (position >= 0) {
                    sheetAdapter.notifyItemChanged(position);
                    // On the last question the pager stays put instead of moving past the end.
                    if (position + 1 < questions.size()) {
                        viewPager.setCurrentItem(position + 1);
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        // 本次考试的编号，考试记录和错题以它为来源
        AppState.examIndex = DatabaseManager.getInstance().nextExamIndex();
        questions = DatabaseManager.getInstance().getExamQuestions(AppState.vehicleType,
                AppState.subjectType, QUESTION_COUNT);
        // With no questions, the bottom bar is hidden and the method returns before the adapter,
        // sheet and timer exist.
        if (questions.isEmpty()) {
            emptyText.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.GONE);
            return;
        }
        viewPager.setAdapter(new ExamModePagerAdapter(context, questions, 0));
        sheetAdapter = QuestionSheetAdapter.attach(findViewById(R.id.sheet_view),
                findViewById(R.id.sheet_button), viewPager, questions);

        startTime = SystemClock.elapsedRealtime();
        // Ticks once a second; it is cancelled in submitExam and onDestroy so onFinish cannot
        // submit a second time or after the screen is gone.
        timer = new CountDownTimer(EXAM_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds: 59,001 ms gives (59,001 + 999) / 1000 = 60, shown as
                // 01:00, and 1 ms still shows 00:01 rather than 00:00.
                long seconds = (millisUntilFinished + 999) / 1000;
                timeText.setText(String.format(Locale.CHINA, "剩余 %02d:%02d", seconds / 60, seconds % 60));
            }

            @Override
            public void onFinish() {
                // Running out of time submits without asking for confirmation.
                submitExam();
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_button:
                // A new dialog is built on each tap and kept in submitDialog so that submitExam
                // can dismiss it.
                submitDialog = new CommonDialog(context, "交卷", "确定要交卷吗？", new String[]{"取消", "交卷"},
                        new View.OnClickListener[]{new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                submitDialog.dismiss();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                submitExam();
                            }
                        }}, false);
                submitDialog.show();
                break;
        }
    }

    /**
     * 计分（答对一题 5 分，未答算错），保存成绩和考试记录，打开考试报告
     */
    private void submitExam() {
        // Cancelling first keeps the countdown from reaching onFinish and submitting again after a
        // manual submit.
        timer.cancel();
        if (submitDialog != null) {
            submitDialog.dismiss();
        }
        // Only a record whose result is 1 counts; questions without a record (unanswered) and any
        // other result count as wrong.
        int correct = 0;
        for (ExamQuestions question : questions) {
            if (question.getExamRecord() != null && question.getExamRecord().getResult() == 1) {
                correct++;
            }
        }
        ExamResult result = new ExamResult();
        result.setId(AppState.examIndex);
        result.setExamType(AppState.vehicleType);
        result.setSubject(AppState.subjectType);
        result.setMode(0);
        // Multiplying before dividing keeps integer precision: with a total of 100, 17 correct
        // gives 17 * 100 / 20 = 85, whereas 17 / 20 * 100 would give 0.
        result.setScore(correct * AppInfo.getTotalScore(AppState.vehicleType, 0) / QUESTION_COUNT);
        // Whole seconds since startTime, truncated.
        result.setDuration((int) ((SystemClock.elapsedRealtime() - startTime) / 1000));
        result.setExamTime(System.currentTimeMillis());
        // Stored under the index reserved in initData, together with the questions and their
        // records.
        DatabaseManager.getInstance().saveExamResult(result, questions);

        Intent intent = new Intent(context, ExamOfReportActivity.class);
        intent.putExtra("exam_result", result);
        // Finishing after the report starts means Back from the report skips the finished exam.
        startActivityWithAnimation(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // timer is null when no questions loaded.
        if (timer != null) {
            timer.cancel();
        }
    }
}
